/*
 * Adapts the ML channel SDK (MLGameSDK, MLGameUser, MLGamePay) to the IFenreliaSDK interface that
 * KYPlatform drives. Activity lifecycle calls are forwarded to MLGameSDK, and onCreate installs
 * the single MLGameListener through which login, logout, account switch, init and screen-capture
 * events come back. Each of those events becomes a numeric KYPlatform.callback code (2001 login,
 * 2006 logout, 2004 switch, 999999 init, 805 capture request). Requests from the game arrive as
 * method calls carrying JSON strings, are read with getJValue, and are mostly queued to the main
 * thread before they reach the SDK. The last login is kept in loginJson and loginRet, the three
 * ids are loaded lazily and cached in fields, and onCreate must run before the other calls so that
 * the listener and SDK init are in place.
 */
package com.fenrelia.ml;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.fenrelia.IFenreliaSDK;
import com.fenrelia.KYPlatform;
import com.mlgame.MLGamePay;
import com.mlgame.MLGameSDK;
import com.mlgame.MLGameUser;
import com.mlgame.sdk.IScreenCapturerCallBack;
import com.mlgame.sdk.MLGameListener;
import com.mlgame.sdk.MLInitResult;
import com.mlgame.sdk.MLPayParams;
import com.mlgame.sdk.MLPayResult;
import com.mlgame.sdk.MLUserExtraData;
import com.mlgame.sdk.plugin.MLAnalytics;
import com.mlgame.sdk.verify.MLGameToken;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ML 渠道 SDK 接入
 */

public class FenreliaSDK extends IFenreliaSDK {

    /**
     * Log tag used by every log line here, except the two onResult lines that log under
     * "MLGameSDK".
     */
    private static final String TAG = "channel_ml";
    /**
     * Query string built from the last successful auth result; it is rebuilt on each success and
     * read only when it is passed to callback 2001.
     */
    private String loginRet;
    /**
     * The three cached ids start empty, so the getters below load them on first use.
     */
    private String sdkchannelId = "";
    private String sdkgameId = "";
    private String sdkidConfig = "";
    /**
     * Key/value copy of the last successful MLGameToken, returned as JSON text by loginInfo; a
     * failed login leaves the previous values in place, and org.json removes a key whose value is
     * put as null.
     */
    private JSONObject loginJson=new JSONObject();
    /**
     * Reads the current channel from MLGameSDK and stores it as text; once it is non-empty it is
     * never read again, while a null or empty value makes the next call ask the SDK again.
     */
    private String getSdkChannelId(){
        if(sdkchannelId == null || "".equals(sdkchannelId) ){
            //渠道
            sdkchannelId = String.valueOf(MLGameSDK.getInstance().getCurrChannel());
        }
        return sdkchannelId;
    }
    /**
     * Loads the game id from sdkgameId.txt through KYPlatform.stream() on first use and caches it;
     * if the load gives null or empty, each later call retries the read.
     */
    private String getSdkGameId(){
        if(sdkgameId == null || "".equals(sdkgameId) ){
            sdkgameId = KYPlatform.stream().loadFileContent("sdkgameId.txt");
        }
        return sdkgameId;
    }
    /**
     * Same caching as getSdkGameId, but for sdkidConfig.txt; this value feeds both getSDKId and
     * the sdk_id field of the login string.
     */
    private String getSdkIdConfig(){
        if(sdkidConfig == null || "".equals(sdkidConfig) ){
            sdkidConfig = KYPlatform.stream().loadFileContent("sdkidConfig.txt");
        }
        return sdkidConfig;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent data) {
        Log.i(TAG,"dispatchKeyEvent");
        return false;
    }

    /**
     * Returns the id read from sdkidConfig.txt, loading the file on the first call.
     */
    @Override
    public String getSDKId() {
        return getSdkIdConfig();
    }

    /**
     * The suffix is fixed to "ml" whatever data is passed.
     */
    @Override
    public String getSuffix(String data) {
        return "ml";
    }

    /**
     * Maps the three feature codes this channel answers itself to MLGameUser capability names and
     * asks the SDK at call time; any other code, for example 2001, falls through to IFenreliaSDK's
     * own answer.
     */
    @Override
    public Boolean isSupport(int feature) {
        Boolean support;

        switch (feature) {
            case 2003: {  //  个人中心
                support = MLGameUser.getInstance().isSupport("showAccountCenter");
                break;
            }
            case 2006: { // 是否支持注销
                support = MLGameUser.getInstance().isSupport("logout");
                break;
            }
            case 2010: {  //  上报角色扩展数据
                support = MLGameUser.getInstance().isSupport("customExtraData");
                break;
            }
            default: {
                support = super.isSupport(feature);
                break;
            }
        }
        return support;
    }

    /**
     * Returns loginJson as text, which is "{}" before any successful login because the object
     * starts empty; the data argument is ignored.
     */
    @Override
    public String loginInfo(String data) {
        return loginJson.toString();
    }

    /**
     * Queues logout on the main thread only when the SDK supports it, and returns "true" or
     * "false" from a second isSupport check; the outcome arrives later through onLogout or
     * onResult code 8, and both report 2006.
     */
    @Override
    public String loginOut(String data) {
        if(MLGameUser.getInstance().isSupport("logout")) {
            KYPlatform.getInstance().runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    MLGameUser.getInstance().logout();
                    return false;
                }
            });
        }
        return String.valueOf(MLGameUser.getInstance().isSupport("logout"));
    }

    /**
     * Forwards the activity result to the SDK and returns null, like the other lifecycle hooks in
     * this class.
     */
    @Override
    public Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"onActivityResult");
        MLGameSDK.getInstance().onActivityResult(requestCode,resultCode,data);
        return null;
    }

    /**
     * Logs and returns null; the SDK exit call is made from PressBack instead.
     */
    @Override
    public Boolean onBackPressed() {
        Log.i(TAG,"onBackPressed");
        return null;
    }

    @Override
    public Boolean onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG,"onConfigurationChanged");

        return null;
    }

    /**
     * The listener is registered before init so that the init outcome reported through onResult
     * has a listener to reach; after that the SDK is initialised with the host activity and then
     * gets its own onCreate.
     */
    @Override
    public Boolean onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate");
        MLGameSDK.getInstance().setSDKListener(new MLGameListener() {
            /**
             * 登录信息回调
             */
            @Override
            public void onAuthResult(final MLGameToken mlGameToken) {
                // Token handling is moved to the main thread, so every token field is read there,
                // after this callback has returned.
                MLGameSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG,"onAuthResult");
                        // Only a successful token updates loginJson and loginRet.
                        if (mlGameToken.isSuc()) {
                            String authToken = mlGameToken.getToken();
                            String extension = mlGameToken.getExtension();
                            int guestFlag = mlGameToken.getGuestFlag();
                            int realNameFlag = mlGameToken.getRealNameFlag();
                            String sdkUserID = mlGameToken.getSdkUserID();
                            String userID = mlGameToken.getUserID();
                            // A JSONException is only logged, so a failed put can leave loginJson
                            // partly updated while the login still goes on.
                            try{
                                loginJson.put("token", authToken);
                                loginJson.put("extension", extension);
                                loginJson.put("guestFlag", guestFlag);
                                loginJson.put("realNameFlag", realNameFlag);
                                loginJson.put("sdkUserID", sdkUserID);
                                loginJson.put("userID", userID);

                            }catch (JSONException e){
                                e.printStackTrace();
                            }


                            // Only the token and the extension are URL-encoded, with the
                            // one-argument form; a token "a b&c" becomes "a+b%26c", so it cannot
                            // split the &-separated string, while the ids and flags go in as they
                            // are.
                            authToken = URLEncoder.encode(authToken);
                            extension = URLEncoder.encode(extension);
                            //拼接登录回调数据
                            loginRet = String.format(
                                    "comsdk_token=%s&" + "extension=%s&" + "guestFlag=%s&" + "realNameFlag=%s&" +
                                            "sdkUserID=%s&" + "userID=%s&" +
                                            "game_id=%s&" + "gcid=%s&" +
                                            "sdk_id=%s&" +
                                            "url_original=1&ky_code=%s"
                                    ,authToken, extension, guestFlag, realNameFlag,
                                            sdkUserID, userID,
                                            getSdkGameId(), getSdkChannelId(),
                                            getSdkIdConfig(),
                                            KYPlatform.info().getImei()
                            );
                            // Success reports code 2001 with the query string, e.g.
                            // comsdk_token=a+b%26c&extension=...&guestFlag=0&...&url_original=1&ky_code=...,
                            // where ky_code is KYPlatform.info().getImei(); game_id, gcid and
                            // sdk_id come from the cached getters, so their files are first read
                            // here if nothing read them earlier.
                            KYPlatform.getInstance().callback(2001,loginRet);
                        } else {

                            // A failed token reports the same code 2001 with an empty string;
                            // onResult code 5 sends the same empty 2001.
                            KYPlatform.getInstance().callback(2001,"");
                        }
                    }
                });
            }

            @Override
            public Bitmap onBitmap() {
                return null;
            }

            @Override
            public void onCustomData(String data) {

            }

            @Override
            public void onInitResult(MLInitResult result) {

            }

            @Override
            public void onLoginResult(Map map) {

            }

            // Reports code 2006 with no data on the main thread, the same code that onResult sends
            // for status 8.
            @Override
            public void onLogout() {
                Log.i(TAG,"onLogout");
                MLGameSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        KYPlatform.getInstance().callback(2006,"");
                    }
                });
            }

            @Override
            public void onPayResult(MLPayResult result) {

            }

            // SDK status codes are handled on the main thread, which the Toast also needs; only 1,
            // 2, 5 and 8 are acted on, and every other code is only logged with its message.
            @Override
            public void onResult(int code, String message) {
                MLGameSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("MLGameSDK", "onResult:" + message);
                        switch (code) {
                            case 1:    //初始化成功回调
                                Log.i(TAG,"初始化成功");
                                // The init outcome is reported under code 999999 as the text "init
                                // sdk:true" or "init sdk:false", apart from the immediate 2000
                                // that callInit sends.
                                KYPlatform.getInstance().callback(999999,"init sdk:"+"true");
                                break;
                            case 2:        //初始化失败回调
                                Log.i(TAG,"初始化失败");
                                KYPlatform.getInstance().callback(999999,"init sdk:"+"false");
                                break;
                            case 5:        //登陆失败
                                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                                KYPlatform.getInstance().callback(2001,"");
                                break;
                            case 8:        //登出
                                // The analytics plugin is logged out too before 2006 is reported.
                                MLAnalytics.getInstance().logout();
                                KYPlatform.getInstance().callback(2006,"");
                                break;
                            default:
                                Log.d("MLGameSDK", "message:" + message);
                                break;
                        }
                    }
                });
            }

            // Registers a capture callback, after removeAllScreenCaptureCallBack has run, then
            // asks for a capture by reporting code 805; the bitmap later passed to that callback
            // goes on to the SDK's IScreenCapturerCallBack, and none of this is moved to the main
            // thread.
            @Override//截屏
            public void onScreenCapturer(final IScreenCapturerCallBack iScreenCapturerCallBack) {
                KYPlatform.getInstance().removeAllScreenCaptureCallBack();
                KYPlatform.getInstance().addScreenCaptureCallBack(new KYPlatform.ScreenCaptureCallBack() {
                    @Override
                    public void callback(Bitmap bitmap) {

                        // A null bitmap is only logged, so the SDK callback is not called for a
                        // failed capture.
                        if (bitmap != null) {
                            iScreenCapturerCallBack.setScreenCapturer(bitmap);
                        } else {
                            Log.e(TAG, "bitmap 为空截图失败。。。");
                        }
                    }
                });

                KYPlatform.getInstance().callback(805,"");
            }

            // Both account-switch variants report code 2004 with empty data; the contents of the
            // map form are not passed on.
            @Override
            public void onSwitchAccount() {
                Log.i(TAG,"onSwitchAccount");
                MLGameSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        KYPlatform.getInstance().callback(2004,"");
                    }
                });
            }

            @Override
            public void onSwitchAccount(Map map) {
                Log.i(TAG,"onSwitchAccount Map");
                MLGameSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        KYPlatform.getInstance().callback(2004,"");
                    }
                });
            }
        });

        MLGameSDK.getInstance().init(getActivity());

        MLGameSDK.getInstance().onCreate();
        return null;
    }

    /**
     * Reports 2000 "true" at once without calling the SDK; the real init result arrives separately
     * as 999999 through onResult.
     */
    @Override
    public String callInit(String data) {
        Log.i(TAG,"callInit");
        KYPlatform.getInstance().callback(2000,"true");
        return "true";
    }

    /**
     * Passes the raw data string to the SDK on the main thread when customExtraData is supported;
     * the return is "true" either way, so it does not show whether anything was sent.
     */
    @Override
    public String customExtraData(final String data) {

        if(MLGameUser.getInstance().isSupport("customExtraData")) {
            MLGameSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MLGameUser.getInstance().customExtraData(data);
                }
            });
        }

        return "true";
    }

    /**
     * The user name is returned unchanged.
     */
    @Override
    public String confirmUserName(String username) {
        return username;
    }

    /**
     * Like onNewIntent, onPause, onRestart, onResume, onStart and onStop below, this logs,
     * forwards to the MLGameSDK method of the same name and returns null.
     */
    @Override
    public Boolean onDestroy() {
        Log.i(TAG,"onDestroy");
        MLGameSDK.getInstance().onDestroy();
        return null;
    }

    @Override
    public Boolean onNewIntent(Intent data) {
        Log.i(TAG,"onNewIntent");
        MLGameSDK.getInstance().onNewIntent(data);
        return null;
    }

    @Override
    public Boolean onPause() {
        Log.i(TAG,"onPause");
        MLGameSDK.getInstance().onPause();
        return null;
    }

    @Override
    public Boolean onRestart() {
        Log.i(TAG,"onRestart");
        MLGameSDK.getInstance().onRestart();
        return null;
    }

    @Override
    public Boolean onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG,"onRestoreInstanceState");
        return null;
    }

    @Override
    public Boolean onResume() {
        Log.i(TAG,"onResume");
        MLGameSDK.getInstance().onResume();
        return null;
    }

    @Override
    public Boolean onSaveInstanceState(Bundle outState) {
        Log.i(TAG,"onSaveInstanceState");
        return null;
    }

    @Override
    public Boolean onStart() {
        Log.i(TAG,"onStart");
        MLGameSDK.getInstance().onStart();
        return null;
    }

    @Override
    public Boolean onStop() {
        Log.i(TAG,"onStop");
        MLGameSDK.getInstance().onStop();
        return null;
    }

    @Override
    public Boolean onWindowFocusChanged(boolean data) {
        Log.i(TAG,"onWindowFocusChanged");
        return null;
    }

    /**
     * Turns a JSON role-event request into at most one MLUserExtraData event. cmd picks the
     * builder: createRole, enterGameServer, levelChange or vipLevelChange (both become "upgrade"),
     * ybChange, jbChange or itemChange (all become "ItemChange"), and kf. setPlayerInfo and
     * unknown commands report nothing, and the return is always null.
     */
    @Override
    public String sendData(String data) {
        Log.i(TAG,"sendData");
        // str2Json comes from IFenreliaSDK; if it yields null, getJValue returns every default, so
        // cmd is "" and no event is sent.
        JSONObject rs = str2Json( data );

        String cmd = getJValue(rs,"cmd","");
        String serverId = getJValue(rs,"serverId","");
        String roleId = getJValue(rs,"roleId","");
        String account = getJValue(rs,"account","");
        String nick = getJValue(rs,"nick","");
        String level = getJValue(rs,"level","");
        String vipLevel = getJValue(rs,"vipLevel","");

        String yb = getJValue(rs,"yb","");
        String clubName = getJValue(rs,"clubName","");
        String serverName = getJValue(rs,"serverName","");
        String createRoleTime = getJValue(rs,"createRoleTime","");
        String levelUpTime = getJValue(rs,"levelUpTime","");

        // allChongZhi defaults to "-1" rather than "", so an event built from a request without it
        // still carries recharge "-1".
        String allChongZhi = getJValue(rs,"allChongZhi","-1");
        String allXiaoFei = getJValue(rs,"allXiaoFei","");

        MLUserExtraData mlUserExtraData = null;
        if ("setPlayerInfo".equals(cmd)) {
            //setPlayerInfo 不上报
        }
        else if ("createRole".equals(cmd)) {
            //create role
            mlUserExtraData = buildCreateRoleEvent(roleId, nick, serverId, serverName, createRoleTime, level);
        } else if ("enterGameServer".equals(cmd)) {
            //enter game
            mlUserExtraData = buildEnterGameEvent(roleId, nick, serverId, serverName, createRoleTime, level, vipLevel);
        } else if ("levelChange".equals(cmd) || "vipLevelChange".equals(cmd)) {
            //level 2 event
            mlUserExtraData = buildUpgradeEvent(roleId, nick, serverId, serverName, createRoleTime, level, vipLevel);
        } else if ("ybChange".equals(cmd) || "jbChange".equals(cmd) || "itemChange".equals(cmd) ){
            //itemchange
            String itemName = getJValue(rs,"itemName","");//道具名
            String count = getJValue(rs,"count","");//道具变化数量
            String reason = getJValue(rs,"reason","");//物品变化原因
            String balance = getJValue(rs,"balance","");//物品变化后的余额

            mlUserExtraData = buildItemChangeEvent(roleId, nick, serverId, serverName,
                    createRoleTime, level, vipLevel, itemName, count, reason, balance);
        } else if ("kf".equalsIgnoreCase(cmd)) {
            // kf is the only command matched without regard to case, so "KF" also builds this
            // event.
            mlUserExtraData = buildKfEvent(roleId, nick, serverId, serverName, createRoleTime, level, vipLevel, allChongZhi);
        }
        // recharge is added to every built event; the kf event already holds the same value, so
        // this put writes it a second time.
        if (mlUserExtraData != null) {
            // 充值总额
            mlUserExtraData.setParam("recharge", allChongZhi);
            submitGameEvent(mlUserExtraData);
        }
        return null;
    }

    /**
     * Returns tval when rs is null or has no tkey, the value as a string when the key exists, and
     * null when getString throws; e.g. {"level":5} gives "5" for level and "" for a missing
     * vipLevel. A JSON null is stored by org.json as JSONObject.NULL and comes back as the text
     * "null".
     */
    private String getJValue(JSONObject rs, String tkey, String tval){
        String rval = tval;
        if( ( rs != null ) && ( rs.has( tkey ) ) ){
            try{
                rval = rs.getString(tkey);
            }catch (JSONException e){
                e.printStackTrace();
                rval = null;
            }
        }
        return rval;
    }

    /**
     * Starts the SDK login on the main thread and returns "true" at once; the result comes back as
     * callback 2001 through onAuthResult or onResult code 5.
     */
    @Override
    public String showLogin(String data) {
        Log.i(TAG,"showLogin");

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                MLGameUser.getInstance().login();
                return false;
            }
        });

        return "true";
    }

    /**
     * Parses the order on the main thread, fills MLPayParams and starts payment; "true" is
     * returned as soon as the work is queued, before the SDK has seen the order.
     */
    @Override
    public String showPay(final String data) {
        Log.i(TAG,"showPay");

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                JSONObject rs = str2Json( data );

                String serverId = getJValue(rs,"serverId","");
                String roleId = getJValue(rs,"roleId","");
                String account = getJValue(rs,"account","");
                String nick = getJValue(rs,"nick","");
                String level = getJValue(rs,"level","");
                String vipLevel = getJValue(rs,"vipLevel","");//vip等级
                //---------- -------------
                String payNum = getJValue(rs,"payNum","");
                String payName = getJValue(rs,"payName","");
                String payCount = getJValue(rs,"payCount","");
                String billNO = getJValue(rs,"billNO","");//订单号
                String payUrl = getJValue(rs,"payUrl","");//支付地址
                String yb = getJValue(rs,"yb","");//元宝数量
                String clubName = getJValue(rs,"clubName","");
                String serverName = getJValue(rs,"serverName","");
                String produceId = getJValue(rs,"produceId","");
                String descript = getJValue(rs,"descript","");
                String exchange = getJValue(rs,"exchange","");
                // Numeric fields go through stringToInt: the price from payNum defaults to 0,
                // buyNum from payCount to 1, and coinNum from yb and roleLevel to 0, so "abc" or a
                // missing value gives the default instead of an exception. The currency is fixed
                // to CNY.
                MLPayParams info = new MLPayParams();
                //道具ID
                info.setProductId(produceId);
                //道具名称
                info.setProductName(payName);
                //道具描述
                info.setProductDesc(descript);
                //单价
                info.setPrice(stringToInt(payNum, 0));
                //支付货币
                info.setCurrency("CNY");
                //物品数量，默认 1
                info.setBuyNum(stringToInt(payCount, 1));
                //当前金币数量
                info.setCoinNum(stringToInt(yb, 0));
                //区服ID
                info.setServerId(serverId);
                //区服名称
                info.setServerName(serverName);
                //角色ID
                info.setRoleId(roleId);
                //角色名称
                info.setRoleName(nick);
                //角色等级
                info.setRoleLevel(stringToInt(level, 0));
                // The VIP level is passed on as the raw string, while the role level is converted
                // to an int.
                info.setVip(vipLevel);//vip等级
                //订单扩展信息：订单号
                info.setExtension(billNO);
                Log.i(TAG,"showPay2:" + info.toString());
                // pay receives the host activity and runs here on the main thread; billNO travels
                // with the order in the extension.
                MLGamePay.getInstance().pay(getActivity(),info);

                Log.i(TAG,"showPay3");

                return false;
            }
        });


        return "true";
    }

    /**
     * Parses val as a decimal int and falls back to def on NumberFormatException, which
     * Integer.parseInt also throws for null and ""; e.g. ("648",0) gives 648, while ("6.48",0) and
     * ("99999999999",0) give 0.
     */
    private int stringToInt(String val, int def) {
        int rs = def;
        try {
            rs = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return rs;
    }

    /**
     * Calls switchLogin on the main thread and returns "true" at once; completion is reported as
     * 2004 by the onSwitchAccount callbacks.
     */
    @Override
    public String switchAccount(String data) {
        Log.i(TAG,"switchAccount");
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                MLGameUser.getInstance().switchLogin();
                return false;
            }
        });

        return "true";
    }

    //用户中心
    @Override
    public String userCenter(String data) {
        Log.i(TAG,"userCenter");
        // Opens the account center only when the SDK supports it; the returned "true" or "false"
        // comes from a fresh isSupport check, the same capability that feature code 2003 checks in
        // isSupport.
        if(MLGameUser.getInstance().isSupport("showAccountCenter")) {
            KYPlatform.getInstance().runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    MLGameUser.getInstance().showAccountCenter();
                    return false;
                }
            });
        }
        return String.valueOf(MLGameUser.getInstance().isSupport("showAccountCenter"));
    }
    /**
     * Calls the SDK exit on the main thread when the channel supports "exit", and returns that
     * same support flag as a Boolean.
     */
    @Override
    public Boolean PressBack(String data) {
        if(MLGameUser.getInstance().isSupport("exit")) {
            MLGameSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MLGameUser.getInstance().exit();
                }
            });
        }
        return MLGameUser.getInstance().isSupport("exit");
    }

    @Override
    public String SetCallback(String data) {
        return null;
    }

    /**
     * 创建角色事件
     */
    private MLUserExtraData buildCreateRoleEvent(String vRoleId, String vRoleName, String vZoneId, String vZoneName, String vRoleCTime, String vLevel) {
        // The zone parameters go in as serverId and serverName; unlike the other events, role
        // creation sends no vipLevel.
        MLUserExtraData userData = new MLUserExtraData();

        userData.setParam("eventName", "createRole");
        userData.setParam("roleId", vRoleId);
        userData.setParam("roleName", vRoleName);
        userData.setParam("serverId", vZoneId);
        userData.setParam("serverName", vZoneName);
        userData.setParam("roleCTime", vRoleCTime);
        userData.setParam("roleLevel", vLevel);
        return userData;
    }

    /**
     * 进入游戏事件
     */
    private MLUserExtraData buildEnterGameEvent(String roleId, String roleName, String zoneId, String zoneName,
                                                String roleCTime, String level, String vipLevel) {
        // Sends the same fields as createRole plus vipLevel, under eventName enterGame.
        MLUserExtraData userData = new MLUserExtraData();

        userData.setParam("eventName", "enterGame");
        userData.setParam("roleId", roleId);
        userData.setParam("roleName", roleName);
        userData.setParam("serverId", zoneId);
        userData.setParam("serverName", zoneName);
        userData.setParam("roleCTime", roleCTime);
        userData.setParam("roleLevel", level);
        userData.setParam("vipLevel", vipLevel);
        return userData;
    }

    /**
     * 角色升级事件
     */
    private MLUserExtraData buildUpgradeEvent(String roleId, String roleName, String zoneId, String zoneName, String roleCTime, String level, String vipLevel) {
        // sendData uses this for both levelChange and vipLevelChange, so both send eventName
        // upgrade with the current level and vipLevel.
        MLUserExtraData userData = new MLUserExtraData();

        userData.setParam("eventName", "upgrade");
        userData.setParam("roleId", roleId);
        userData.setParam("roleName", roleName);
        userData.setParam("serverId", zoneId);
        userData.setParam("serverName", zoneName);
        userData.setParam("roleCTime", roleCTime);
        userData.setParam("roleLevel", level);
        userData.setParam("vipLevel", vipLevel);
        return userData;
    }

    /**
     * 道具变化
     */
    private MLUserExtraData buildItemChangeEvent(String roleId, String roleName,
                                                 String zoneId, String zoneName,
                                                 String roleCTime, String level, String vipLevel,
                                                 String itemName,   //道具名
                                                 String itemCount,   //道具变化数量
                                                 String itemReason,   //物品变化原因
                                                 String itemBalance  ) //物品变化后的余额
    {
        // The item fields count, reason and balance are put in as the given strings, with no
        // numeric check.
        MLUserExtraData userData = new MLUserExtraData();

        userData.setParam("eventName", "ItemChange");
        userData.setParam("roleId", roleId);
        userData.setParam("roleName", roleName);
        userData.setParam("serverId", zoneId);
        userData.setParam("serverName", zoneName);

        userData.setParam("itemName", itemName);   //道具名
        userData.setParam("count", itemCount);   //道具变化数量
        userData.setParam("reason", itemReason);   //物品变化原因
        userData.setParam("balance", itemBalance);   //物品变化后的余额

        userData.setParam("roleCTime", roleCTime);
        userData.setParam("roleLevel", level);
        userData.setParam("vipLevel", vipLevel);
        return userData;
    }

    /**
     * kf事件
     */
    private MLUserExtraData buildKfEvent(String roleId, String roleName, String zoneId, String zoneName, String roleCTime, String level, String vipLevel, String chongzhi) {
        // The only builder that sets recharge itself, from the allChongZhi value passed by
        // sendData.
        MLUserExtraData userData = new MLUserExtraData();

        userData.setParam("eventName", "kf");
        userData.setParam("roleId", roleId);
        userData.setParam("roleName", roleName);
        userData.setParam("serverId", zoneId);
        userData.setParam("serverName", zoneName);
        userData.setParam("roleCTime", roleCTime);
        userData.setParam("roleLevel", level);
        userData.setParam("vipLevel", vipLevel);
        userData.setParam("recharge", chongzhi);
        return userData;
    }

    private void submitGameData(int level, String roleId, String roleName, String serverId,
                                String serverName, String roleCTime, String roleLevel, String vipLevel) {
        MLUserExtraData data = new MLUserExtraData();

        data.setDataType(1);
        data.setServerID("");
        data.setServerName("");
        data.setRoleID("");
        data.setRoleName("");
        data.setRoleCTime("");
        data.setRoleLevel("");
        data.setMoneyNum(0);
        MLGameUser.getInstance().submitExtraData(data);
    }

    /**
     * Drops the event without any callback when the SDK does not support submitExtraData; every
     * event from sendData goes through here.
     */
    private void submitGameEvent(MLUserExtraData userData) {
        if (MLGameUser.getInstance().isSupport("submitExtraData")) {
            MLGameUser.getInstance().submitExtraData(userData);
        }
    }

    /*
    透明度 1 -> 0
     */
    public static void fadeOut(View view) {
        // Acts only on a visible view: it is disabled, a 6000 ms alpha animation from 1 to 0
        // starts, and in the same call the view is marked INVISIBLE, so it stays hidden after the
        // fade; an INVISIBLE or GONE view is left as it is.
        if (view.getVisibility() == View.VISIBLE) {
            view.setEnabled(false);
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(6000);
            view.startAnimation(animation);
            view.setVisibility(View.INVISIBLE);
        }
    }

}
