/*
 * The platform singleton that the game talks to. init keeps the activity and the channel adapter,
 * creates the utilities and registers every handler in com.fenrelia.handlers under the number after
 * the last "_" of its class name. call hands a message to the handler of a code and returns its
 * answer; callback hands (code, data) to the listener that the game set. The activity's lifecycle,
 * results, key and back events are passed on to the adapter.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.fenrelia.handlers.H0000;
import com.fenrelia.inter.IKYLifeCycle;
import com.fenrelia.thds.AssetsUtils;
import com.fenrelia.thds.ClassUtils;
import com.fenrelia.thds.FenreliaInfo;
import com.fenrelia.thds.HubUtils;
import com.fenrelia.thds.NetUtils;
import com.fenrelia.thds.ObtainPictureUtils;
import com.fenrelia.thds.PermissionUtils;
import com.fenrelia.thds.StreamUtil;
import com.fenrelia.thds.SystemUtils;
import com.fenrelia.thds.VoiceUtils;
import com.fenrelia.thds.VoiceXFUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Connects the game with the channel. init stores the activity and the IFenreliaSDK adapter,
 * builds each utility afresh, and fills the handler table from the H0000 subclasses that
 * ClassUtils finds, keyed by their code(). The game sends requests through call, which looks up
 * the code and returns that handler's string. Answers come back through callback, which goes to
 * the listener set with setListener. The static accessors such as net() or assets() read the
 * utilities through the singleton, so they give null until init has run. Activity events arrive
 * through the IKYLifeCycle methods and go on to the adapter; activity results also go to
 * ObtainPictureUtils and permission results to PermissionUtils.
 */
public class KYPlatform implements IKYLifeCycle {

    private static final String TAG = "KYPlatform";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static KYPlatform instance;

    /**
     * A cached pool reuses idle threads and creates new ones as needed, so several delayed tasks
     * wait side by side, each holding its own thread while it sleeps.
     */
    private final ExecutorService worker = Executors.newCachedThreadPool();
    /**
     * Maps each code to its handler and is filled only by init. When two handler classes parse to
     * the same code, the one put last replaces the other.
     */
    private final HashMap<Integer, H0000> handlers = new HashMap<Integer, H0000>();
    /**
     * The copy-on-write list can be walked while callbacks are added or cleared on another thread;
     * getScreenCaptureCallBack hands out this same list, not a copy.
     */
    private final List<ScreenCaptureCallBack> screenCaptureCallBacks = new CopyOnWriteArrayList<ScreenCaptureCallBack>();

    private Activity activity;
    private IFenreliaSDK sdk;
    /**
     * Stays null until setListener is called; until then callback only logs.
     */
    private OnCallbackListener listener;

    private FenreliaInfo info;
    private StreamUtil stream;
    private SystemUtils sys;
    private PermissionUtils permission;
    private ObtainPictureUtils obtainPictureUtils;
    private NetUtils net;
    private VoiceUtils voice;
    private VoiceXFUtils xfVoice;
    private HubUtils hub;
    private AssetsUtils assets;

    /**
     * Synchronized, so two threads calling for the first time at once still share one instance.
     */
    public static synchronized KYPlatform getInstance() {
        if (instance == null) {
            instance = new KYPlatform();
        }
        return instance;
    }

    /**
     * Keeps the activity and the adapter, creates the utilities, then registers the handlers, whose
     * constructors may already use the utilities.
     */
    public void init(Activity activity, IFenreliaSDK sdk) {
        this.activity = activity;
        this.sdk = sdk;
        info = new FenreliaInfo();
        stream = new StreamUtil();
        sys = new SystemUtils();
        permission = new PermissionUtils();
        obtainPictureUtils = new ObtainPictureUtils();
        net = new NetUtils();
        voice = new VoiceUtils();
        xfVoice = new VoiceXFUtils();
        hub = new HubUtils();
        assets = new AssetsUtils();
        // A second init starts from an empty table, and every handler is created afresh.
        handlers.clear();
        for (Class type : ClassUtils.getAllClassByInterface(H0000.class)) {
            try {
                // newInstance needs a public no-argument constructor. A class without one, an
                // abstract class, or one whose name has no number after its last "_" (code() then
                // throws NumberFormatException) lands in the catch and is skipped.
                H0000 handler = (H0000) type.newInstance();
                handlers.put(handler.code(), handler);
            } catch (Exception e) {
                // abstract or otherwise not creatable classes are no handlers
                print("skip " + type.getName() + ": " + e);
            }
        }
        print("handlers: " + handlers.keySet());
    }

    /**
     * 游戏调用入口：把消息交给编号对应的处理者，返回其结果；没有处理者时返回 ""
     */
    public String call(int code, String message) {
        H0000 handler = handlers.get(code);
        if (handler == null) {
            print("no handler for " + code);
            return "";
        }
        // The answer comes back on the caller's thread, because handle runs enter and then tick
        // before it returns.
        return handler.handle(message);
    }

    public void setListener(OnCallbackListener listener) {
        this.listener = listener;
    }

    public void callback(int code, String data) {
        print("callback " + code + ": " + data);
        // Without a listener the answer is logged and dropped.
        if (listener != null) {
            listener.onCallback(code, data);
        }
    }

    public void runOnMain(Handler.Callback callback) {
        // The callback is posted to the main looper's queue, so it runs on the UI thread after the
        // current message, even when the caller is already on that thread; its boolean result is
        // not used.
        new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
    }

    public void runOnThread(Runnable runnable) {
        worker.execute(runnable);
    }

    public void runOnThread(final Runnable runnable, final long delayMs) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wait happens on a pool thread, not the caller's; an interrupt during the
                    // sleep drops the task without running it.
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    return;
                }
                runnable.run();
            }
        });
    }

    public void addScreenCaptureCallBack(ScreenCaptureCallBack callBack) {
        screenCaptureCallBacks.add(callBack);
    }

    public void removeAllScreenCaptureCallBack() {
        screenCaptureCallBacks.clear();
    }

    public List<ScreenCaptureCallBack> getScreenCaptureCallBack() {
        // Changes made through the returned list reach the platform directly.
        return screenCaptureCallBacks;
    }

    public Activity getActivity() {
        return activity;
    }

    public IFenreliaSDK sdk() {
        return sdk;
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static FenreliaInfo info() {
        return getInstance().info;
    }

    public static StreamUtil stream() {
        return getInstance().stream;
    }

    public static SystemUtils sys() {
        return getInstance().sys;
    }

    public static PermissionUtils permission() {
        return getInstance().permission;
    }

    public static ObtainPictureUtils obtainPictureUtils() {
        return getInstance().obtainPictureUtils;
    }

    public static NetUtils net() {
        return getInstance().net;
    }

    public static VoiceUtils voice() {
        return getInstance().voice;
    }

    public static VoiceXFUtils xfVoice() {
        return getInstance().xfVoice;
    }

    public static HubUtils hub() {
        return getInstance().hub;
    }

    public static AssetsUtils assets() {
        return getInstance().assets;
    }

    //region 生命周期转发给渠道
    @Override
    public Boolean onCreate(Bundle savedInstanceState) {
        // This forwarder and the ones like it give null while no adapter is set; MainActivity does
        // not read these results.
        return sdk == null ? null : sdk.onCreate(savedInstanceState);
    }

    @Override
    public Boolean onStart() {
        return sdk == null ? null : sdk.onStart();
    }

    @Override
    public Boolean onResume() {
        return sdk == null ? null : sdk.onResume();
    }

    @Override
    public Boolean onPause() {
        return sdk == null ? null : sdk.onPause();
    }

    @Override
    public Boolean onStop() {
        return sdk == null ? null : sdk.onStop();
    }

    @Override
    public Boolean onDestroy() {
        return sdk == null ? null : sdk.onDestroy();
    }

    /**
     * The adapter hears the back press, then its PressBack answers whether the channel took it.
     */
    @Override
    public Boolean onBackPressed() {
        // Without an adapter the back press counts as not taken, so the activity handles it.
        if (sdk == null) {
            return false;
        }
        // The adapter is told about the press first, and only PressBack's answer decides;
        // MainActivity treats a null answer the same as false.
        sdk.onBackPressed();
        return sdk.PressBack("");
    }

    @Override
    public Boolean onSaveInstanceState(Bundle outState) {
        return sdk == null ? null : sdk.onSaveInstanceState(outState);
    }

    @Override
    public Boolean onRestoreInstanceState(Bundle savedInstanceState) {
        return sdk == null ? null : sdk.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Boolean onRestart() {
        return sdk == null ? null : sdk.onRestart();
    }

    @Override
    public Boolean onNewIntent(Intent intent) {
        return sdk == null ? null : sdk.onNewIntent(intent);
    }

    @Override
    public Boolean onConfigurationChanged(Configuration newConfig) {
        return sdk == null ? null : sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public Boolean onWindowFocusChanged(boolean hasFocus) {
        return sdk == null ? null : sdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    public Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // ObtainPictureUtils sees every result before the adapter, whatever the request code. This
        // needs init to have run, since obtainPictureUtils is set only there.
        obtainPictureUtils.onActivityResult(requestCode, resultCode, data);
        return sdk == null ? null : sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Like onActivityResult, this needs init to have run, since permission is set only there.
        permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without an adapter this gives false, so the activity dispatches the key itself.
        return sdk != null && sdk.dispatchKeyEvent(event);
    }

    @Override
    public Context attachBaseContext(Context newBase) {
        // Before an adapter is set, the context passes through unchanged.
        return sdk == null ? newBase : sdk.attachBaseContext(newBase);
    }
    //endregion

    /**
     * 游戏设置的回调监听
     */
    public interface OnCallbackListener {
        void onCallback(int code, String data);
    }

    /**
     * 截图回调
     */
    public interface ScreenCaptureCallBack {
        void callback(Bitmap bitmap);
    }
}
