package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.mlgame.MLGameSDK;
import com.mlgame.sdk.IScreenCapturerCallBack;
import com.mlgame.sdk.MLGameListener;
import com.mlgame.sdk.verify.MLGameToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChannelTest extends GameTest {

    /**
     * What the ML SDK stand-in logged since the last call, the adapter's onResult lines among them.
     */
    private List<String> sdkLogs() {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MLGameSDK")) {
            msgs.add(item.msg);
        }
        ShadowLog.clear();
        return msgs;
    }

    private MLGameListener listener() {
        return MLGameSDK.getInstance().getSDKListener();
    }

    @Test
    public void initAnswersAtOnce() {
        assertEquals("true", call(2000, ""));
        assertEquals("true", awaitCallback(2000));
    }

    @Test
    public void loginGivesQueryStringAndLoginInfo() throws Exception {
        assertEquals("{}", call(2007, ""));
        assertEquals("true", call(2001, ""));
        String ret = awaitCallback(2001);
        assertTrue(ret, ret.matches("comsdk_token=[^&]+&extension=%7B%22channel%22%3A1%2C[^&]+&guestFlag=1"
                + "&realNameFlag=0&sdkUserID=1_\\w+&userID=\\w+&game_id=1&gcid=1&sdk_id=203&url_original=1&ky_code=.*"));
        JSONObject info = new JSONObject(call(2007, ""));
        assertTrue(ret.contains("&userID=" + info.getString("userID") + "&"));
        assertEquals(1, info.getInt("guestFlag"));
    }

    @Test
    public void payReachesTheChannelUnpaid() {
        sdkLogs();
        assertEquals("true", call(2002, "{\"produceId\":\"p1\",\"payName\":\"gem\",\"payNum\":\"648\","
                + "\"yb\":\"abc\",\"level\":\"5\",\"vipLevel\":\"2\",\"billNO\":\"B7\",\"roleId\":\"r1\"}"));
        idle();
        String order = "productId=p1&productName=gem&productDesc=&price=648&currency=CNY&buyNum=1&coinNum=0"
                + "&serverId=&serverName=&roleId=r1&roleName=&roleLevel=5&vip=2&extension=B7";
        assertTrue(sdkLogs().contains("onResult:unpaid " + order));
    }

    @Test
    public void accountCallsAnswerAndReport() {
        assertEquals("true", call(2003, ""));
        idle();
        assertTrue(sdkLogs().contains("showAccountCenter"));
        assertEquals("true", call(2004, ""));
        assertEquals("", awaitCallback(2004));
        assertEquals("true", call(2006, ""));
        assertEquals("", awaitCallback(2006));
        assertEquals("bob", call(2008, "bob"));
        assertEquals("ml", call(2009, ""));
        assertEquals("true", call(2010, "extra"));
        idle();
        assertTrue(sdkLogs().contains("customExtraData extra"));
    }

    @Test
    public void roleEventsCarryRecharge() {
        sdkLogs();
        String role = ",\"roleId\":\"r1\",\"nick\":\"n\",\"serverId\":\"s1\",\"level\":\"3\"";
        for (String cmd : new String[]{"createRole", "enterGameServer", "levelChange", "vipLevelChange",
                "ybChange", "KF", "setPlayerInfo", "unknown"}) {
            assertNull(call(2005, "{\"cmd\":\"" + cmd + "\",\"allChongZhi\":\"60\"" + role + "}"));
        }
        assertNull(call(2005, "not json"));
        List<String> events = new ArrayList<String>();
        for (String msg : sdkLogs()) {
            assertTrue(msg, msg.contains("recharge=60") && msg.contains("roleId=r1"));
            events.add(msg.replaceAll(".*eventName=(\\w+).*", "$1"));
        }
        assertEquals("[createRole, enterGame, upgrade, upgrade, ItemChange, kf]", events.toString());
    }

    @Test
    public void screenCaptureRequestReachesGameAndBitmapReachesChannel() throws Exception {
        final Bitmap[] got = new Bitmap[1];
        listener().onScreenCapturer(new IScreenCapturerCallBack() {
            @Override
            public void setScreenCapturer(Bitmap bitmap) {
                got[0] = bitmap;
            }
        });
        assertEquals("", awaitCallback(805));
        File png = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertEquals("success", call(805, "{\"path\":\"" + png + "\",\"size\":\"20*10\",\"sleep\":1}"));
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(20, got[0].getWidth());
        assertEquals(10, got[0].getHeight());
    }

    @Test
    public void backAsksTheChannelToExit() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failuresReportTheirCodes() {
        assertEquals("init sdk:true", awaitCallback(999999));
        listener().onAuthResult(new MLGameToken());
        assertEquals("", awaitCallback(2001));
        assertEquals("{}", call(2007, ""));
        listener().onResult(2, "init failed");
        listener().onResult(5, "login failed");
        listener().onResult(8, "logout");
        assertEquals("init sdk:false", awaitCallback(999999));
        assertEquals("", awaitCallback(2001));
        assertEquals("", awaitCallback(2006));
    }
}
