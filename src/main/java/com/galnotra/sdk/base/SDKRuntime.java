/*
 * Holds the process-wide SDK runtime: one lazily built instance that keeps the application
 * context, a config Bundle read through AppUtils.getConfigValue, and the centers of managers,
 * handlers and reporters plus helper objects. create loads the config, starts the thread manager,
 * installs the uncaught-exception handler, registers three broadcast receivers and sets READY;
 * destroy unregisters the receivers, tears the centers down and sets STOPPED. Broadcasts and
 * sendEvent calls become Object arrays whose first element is the event number, handed to the
 * current EventDispatcher, which each create replaces. Activity results fan out to a
 * priority-sorted listener list that is copied before each pass. The center and helper getters
 * throw LilithSDKException only while the state is IDLE, so they keep returning objects after
 * destroy.
 */
package com.galnotra.sdk.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.galnotra.sdk.AccountService;
import com.galnotra.sdk.ActivityHandler;
import com.galnotra.sdk.ActivityRecord;
import com.galnotra.sdk.ConfigStore;
import com.galnotra.sdk.GoogleGamesLoginManager;
import com.galnotra.sdk.LoginListener;
import com.galnotra.sdk.LoginService;
import com.galnotra.sdk.SdkLogListener;
import com.galnotra.sdk.RuntimeExceptionHandler;
import com.galnotra.sdk.StartSessionTask;
import com.galnotra.sdk.DelayedRuntimeTask;
import com.galnotra.sdk.BooleanRuntimeTask;
import com.galnotra.sdk.ThreadManager;
import com.galnotra.sdk.DBHelperCenter;
import com.galnotra.sdk.Diagnoser;
import com.galnotra.sdk.BaseHandler;
import com.galnotra.sdk.HandlerCenter;
import com.galnotra.sdk.EventRecorder;
import com.galnotra.sdk.BaseManager;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.HttpsEngine;
import com.galnotra.sdk.EventDispatcher;
import com.galnotra.sdk.BaseListener;
import com.galnotra.sdk.PullGameVoucher;
import com.galnotra.sdk.BaseReporter;
import com.galnotra.sdk.ReporterCenter;
import com.galnotra.sdk.PendingCallback;
import com.galnotra.sdk.BroadcastActions;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.logger.LogManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKRuntime
{
    private static final String TAG = "SDKRuntime";

    /**
     * Formats month-day then time of day with milliseconds; the static block below sets its zone
     * once, to the device default at class load, so later changes to the default zone do not reach
     * it.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    /**
     * IDLE lasts until the first create, create sets READY, and destroy sets STOPPED; a create
     * that starts from STOPPED also builds a fresh ThreadManager.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_STOPPED = 2;

    static {
        synchronized (SDKRuntime.class) {
            TIME_FORMAT.setTimeZone(TimeZone.getDefault());
        }
    }

    private SDKRuntime() {}

    /**
     * Double-checked locking: the volatile field makes sure a thread that sees a non-null instance
     * also sees it fully constructed, and the private constructor keeps this the only instance.
     */
    private static volatile SDKRuntime instance = null;
    public static SDKRuntime getInstance() {
        if (instance == null) {
            synchronized (SDKRuntime.class) {
                if (instance == null) {
                    instance = new SDKRuntime();
                }
            }
        }
        return instance;
    }

    /**
     * Set by create to the application context when there is one, so the weak reference does not
     * hold an Activity; before create, getContext returns null and the context helpers below
     * return null or do nothing.
     */
    public WeakReference<Context> contextRef;

    public final Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }
    public final String getPackageName() {
        Context context = getContext();
        return context == null ? null : context.getPackageName();
    }
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        Context context = getContext();
        // 始终以私有模式打开
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    public final void sendBroadcast(Intent intent) {
        Context context = getContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }
    /**
     * Same as sendBroadcast, so it is silently dropped while there is no context.
     */
    public final void sendIntent(Intent intent) {
        sendBroadcast(intent);
    }

    // 会话和同步逻辑相关的公共数据
    private final Lock stateLock = new ReentrantLock();
    private final Condition stateCondition = stateLock.newCondition();
    /**
     * Builds the array the dispatcher expects, with the event number first. For example,
     * sendEvent(5, true, 600, "gem") dispatches [5, true, 600, "gem"]. A null params array gives
     * just [event].
     */
    public final void sendEvent(int event, Object... params) {
        int len = 0;
        if (params != null) {
            len = params.length;
        }
        Object[] eventArgs = new Object[len + 1];
        eventArgs[0] = event;
        for (int i = 0; i < len; ++i) {
            eventArgs[i + 1] = params[i];
        }
        eventDispatcher.dispatch(eventArgs);
    }
    /**
     * The task is only queued while READY; in any other state the call is dropped without notice,
     * and when it is queued it runs on the thread manager's executor, not on the caller's thread.
     */
    public final void runBooleanTask(final int event, boolean enable) {
        if (state == STATE_READY) {
            threadManager.getExecutor().execute(new BooleanRuntimeTask(this, enable, event));
        }
    }
    /**
     * The Handler is bound to the main looper, so the task runs on the main thread whichever
     * thread calls this.
     */
    public final void postDelayed(long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedRuntimeTask(this), delayMs);
    }
    /**
     * Kills the app's process after the delay (DelayedRuntimeTask).
     */
    public final void scheduleExit(long delayMs) {
        postDelayed(delayMs);
    }
    /**
     * Returns at once when already ready, otherwise blocks until setState(STATE_READY) has run. An
     * interrupt is only printed, so the method can return while the state is still not ready.
     */
    private void awaitReady() {
        // Fast path reads the volatile state without taking the lock; the loop re-checks after
        // each wake because setState signals only on READY and await can wake spuriously.
        if (state == STATE_READY) {
            return;
        }
        stateLock.lock();
        try {
            while (state != STATE_READY) {
                stateCondition.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            stateLock.unlock();
        }
    }

    // 公共配置信息
    private final Bundle readableConfig = new Bundle();
    /**
     * Unlike readableConfig, create never clears this bundle; it only grows through
     * mergeOuterConfig.
     */
    public final Bundle outerConfig = new Bundle();

    /**
     * The boolean is always stored, false when the value is absent, so every switch key exists in
     * readableConfig after create.
     */
    private static void putConfigBoolean(Context context, Bundle target, String key) {
        if (context == null || target == null || TextUtils.isEmpty(key)) {
            return;
        }
        target.putBoolean(key, AppUtils.getConfigValue(context, key, false));
    }
    /**
     * Only positive values are stored; zero or a negative value leaves the key absent, so readers
     * get their own default.
     */
    private static void putConfigInt(Context context, Bundle target, String key) {
        if (context == null || target == null || TextUtils.isEmpty(key)) {
            return;
        }
        int value = AppUtils.getConfigValue(context, key, 0);
        if (value > 0) {
            target.putInt(key, value);
        }
    }
    /**
     * Null or empty values leave the key absent rather than storing an empty string.
     */
    private static void putConfigString(Context context, Bundle target, String key) {
        if (context == null || target == null || TextUtils.isEmpty(key)) {
            return;
        }
        String value = AppUtils.getConfigValue(context, key, null);
        if (!TextUtils.isEmpty(value)) {
            target.putString(key, value);
        }
    }
    /**
     * Read as strings by create.
     */
    private static final String[] GAME_CONFIG_KEYS = new String[]{
            "lilith_sdk_game_id",
            "lilith_sdk_wechat_app_id",
            "lilith_sdk_qq_app_id",
            "lilith_sdk_payssion_api_key",
            "lilith_sdk_talking_data_app_id",
            "lilith_sdk_google_server_client_id",
            "lilith_sdk_facebook_app_id",
            "lilith_sdk_facebook_app_invite_url",
            "lilith_sdk_huawei_abroad_app_id"
    };
    /**
     * Read as booleans by create; each one ends up in readableConfig even when false.
     */
    private static final String[] SWITCH_CONFIG_KEYS = new String[]{
            "lilith_sdk_is_develop",
            "lilith_sdk_is_debug",
            "lilith_sdk_is_foreign",
            "lilith_sdk_show_lilith",
            "lilith_sdk_switcher_login_quick",
            "lilith_sdk_switcher_login_auto",
            "lilith_sdk_switcher_login_lilith",
            "lilith_sdk_switcher_login_mobile",
            "lilith_sdk_switcher_login_wechat",
            "lilith_sdk_switcher_login_qq",
            "lilith_sdk_switcher_pay_ali",
            "lilith_sdk_switcher_pay_wechat",
            "lilith_sdk_switcher_pay_union",
            "lilith_sdk_switcher_login_fb",
            "lilith_sdk_switcher_login_google_plus",
            "lilith_sdk_switcher_login_google",
            "lilith_sdk_switcher_pay_google",
            "lilith_sdk_switcher_pay_play_phone",
            "lilith_sdk_switcher_pay_my_card",
            "lilith_sdk_switcher_pay_huawei_abroad",
            "lilith_sdk_switcher_pay_paypal"
    };
    /**
     * Read as ints by create and kept only when positive.
     */
    private static final String[] OTHER_CONFIG_KEYS = new String[]{
            "lilith_sdk_google_play_services_version",
            "lilith_sdk_report_trac"
    };

    /**
     * Neither this key nor the protocol key below is among those create loads, so both read true
     * unless written through getWritableConfig.
     */
    private boolean shouldShowLogo() {
        return readableConfig.getBoolean("lilith_sdk_show_logo", true);
    }
    private boolean shouldShowProtocol() {
        return readableConfig.getBoolean("lilith_sdk_show_protocol", true);
    }
    public final boolean isDevelop() {
        return readableConfig.getBoolean("lilith_sdk_is_develop", false);
    }
    public final boolean isDebug() {
        return readableConfig.getBoolean("lilith_sdk_is_debug", false);
    }
    public final boolean isForeign() {
        return readableConfig.getBoolean("lilith_sdk_is_foreign", false);
    }
    public final boolean isShowLilith() {
        return readableConfig.getBoolean("lilith_sdk_show_lilith", false);
    }
    /**
     * Same answer as isForeign; isDomestic is its inverse.
     */
    public final boolean isAbroad() {
        return isForeign();
    }
    public final boolean isDomestic() {
        return !isForeign();
    }
    /**
     * Reads the current default locale on each call, not the config, so any English locale such as
     * en_US or en_GB gives true.
     */
    public final boolean isEnglish() {
        return "en".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Goes through getReadableConfig, so it throws while IDLE; a key missing from the config puts
     * a null value into the map.
     */
    public final void putCommonParams(Map<String, String> map) {
        Bundle bundle = getReadableConfig();
        map.put("pack_name", bundle.getString("pack_name"));
        map.put("app_id", bundle.getString("app_id"));
        map.put("game_id", bundle.getString("lilith_sdk_game_id"));
    }
    /**
     * With org.json a null value removes the key instead of storing null, so a missing app_id
     * leaves no app_id entry; a JSONException is only printed.
     */
    public final void putCommonParams(JSONObject object) {
        Bundle bundle = getReadableConfig();
        try {
            object.put("pack_name", bundle.getString("pack_name"));
            object.put("app_id", bundle.getString("app_id"));
            object.put("game_id", bundle.getString("lilith_sdk_game_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 本地通信的公共数据
    public LogReceiver logReceiver;
    /**
     * Forwards a log line to LogUtils.re only when the action matches the error-log action and
     * both log_type and log_info are present; anything else is ignored.
     */
    final static class LogReceiver extends BroadcastReceiver {
        LogReceiver() {}

        @Override
        public final void onReceive(Context context, final Intent intent) {
            if (context == null || intent == null || !BroadcastActions.BroadcastExtras.getErrorLogAction(context).equals(intent.getAction())) {
                return;
            }
            String type = null;
            String text = null;
            if (intent.hasExtra("log_type")) {
                type = intent.getStringExtra("log_type");
            }
            if (intent.hasExtra("log_info")) {
                text = intent.getStringExtra("log_info");
            }
            if (type != null && text != null) {
                LogUtils.re(type, text);
            }
        }
    }
    public NetworkInfoReceiver networkReceiver;
    /**
     * Inner class so it can dispatch through the runtime's current eventDispatcher; it caches the
     * last NetworkInfo, which create fills before registering it.
     */
    public final class NetworkInfoReceiver extends BroadcastReceiver {
        public NetworkInfoReceiver() {}

        public final void refreshNetworkInfo() {
            networkInfo = DeviceUtils.getNetworkInfo(getContext());
        }
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                return;
            }
            // The old value is taken before the refresh so listeners get event 101 as [101,
            // before, after] and can compare them.
            NetworkInfo old = networkInfo;
            refreshNetworkInfo();
            eventDispatcher.dispatch(new Object[]{101, old, networkInfo});
        }
        private NetworkInfo networkInfo;
    }
    public SdkEventReceiver sdkReceiver;
    /**
     * Turns the SDK's own broadcasts (getSdkAction) into sendEvent(type, ...) in the layouts
     * SDKObserver reads: 3 and 13 success [uid, token, LoginType], failure [false, LoginType,
     * code]; 4 [success, uid, token, LoginType]; 5 [success, price, itemId, PayType]; 12 success
     * [true], failure [false, code, msg]; any other type with no arguments.
     */
    public final class SdkEventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null || !BroadcastActions.BroadcastExtras.getSdkAction(context).equals(intent.getAction())) {
                return;
            }
            // A broadcast without a type extra gets -1 and falls to the default branch,
            // dispatching just [-1].
            int type = intent.getIntExtra("type", -1);
            boolean success = intent.getBooleanExtra("success", false);
            Object loginType = intent.getSerializableExtra("login_type");
            int code = intent.getIntExtra("", 0);
            // Missing extras fall back to defaults: uid 0, price 0, null token, item id or
            // message, and a null login or pay type.
            switch (type) {
                case 3:
                case 13:
                    if (success) {
                        sendEvent(type, intent.getLongExtra("uid", 0), intent.getStringExtra("token"), loginType);
                    } else {
                        sendEvent(type, false, loginType, code);
                    }
                    break;
                case 4:
                    sendEvent(type, success, intent.getLongExtra("uid", 0), intent.getStringExtra("token"), loginType);
                    break;
                case 5:
                    sendEvent(type, success, intent.getIntExtra("price", 0), intent.getStringExtra("item_id"), intent.getSerializableExtra("pay_type"));
                    break;
                case 12:
                    if (success) {
                        sendEvent(type, true);
                    } else {
                        sendEvent(type, false, code, intent.getStringExtra("err_msg"));
                    }
                    break;
                default:
                    sendEvent(type);
            }
        }
    }
    /**
     * Receivers for the app's own broadcasts are registered not exported where the system asks
     * for the choice (Android 13 on); system broadcasts still reach them.
     */
    private static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    // Activity result listeners, lowest priority number first
    private final List<Pair<LoginListener, Integer>> activityHandlers = new ArrayList<>();
    public final void addLoginListener(LoginListener listener, int priority) {
        synchronized (activityHandlers) {
            int index = 0;
            // The scan skips past equal priorities, so with priorities [1, 5, 5, 9] adding another
            // 5 stops at index 3, giving [1, 5, 5, 5(new), 9].
            while (index < activityHandlers.size() && activityHandlers.get(index).second <= priority) {
                index++;
            }
            activityHandlers.add(index, new Pair<>(listener, priority));
        }
    }
    /**
     * Same list and ordering as addLoginListener; handleActivityDestroyed later picks out entries
     * of this type.
     */
    public final void addActivityHandler(ActivityHandler handler, int priority) {
        addLoginListener(handler, priority);
    }
    /**
     * Matches by identity and removes every entry for that listener, so one added twice is removed
     * twice; walking backwards keeps removals from shifting entries not yet checked.
     */
    public final void removeActivityHandler(LoginListener handler) {
        synchronized (activityHandlers) {
            for (int i = activityHandlers.size() - 1; i >= 0; i--) {
                if (activityHandlers.get(i).first == handler) {
                    activityHandlers.remove(i);
                }
            }
        }
    }
    /**
     * Hands an activity (or permission) result to every listener, lowest priority number first.
     * A listener may remove itself while it runs.
     */
    public final void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<Pair<LoginListener, Integer>> handlers;
        synchronized (activityHandlers) {
            // Works on a copy so listeners can add or remove entries during the pass and the lock
            // is not held while they run; a listener removed mid-pass still gets this call if it
            // was in the copy.
            handlers = new ArrayList<>(activityHandlers);
        }
        for (Pair<LoginListener, Integer> handler : handlers) {
            handler.first.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    // 异常捕捉相关的公共数据
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Built once with the runtime, so create and destroy can compare the current default handler
     * to it by identity.
     */
    public final Thread.UncaughtExceptionHandler exceptionHandler = new RuntimeExceptionHandler(this);

    // Https引擎相关的公共数据
    public HttpsEngine httpsEngine = new HttpsEngine();
    public final HttpsEngine getHttpsEngine() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find HttpsEngine before create!");
        }
        return httpsEngine;
    }

    // 事件分发相关的公共数据
    public EventDispatcher eventDispatcher = new EventDispatcher<>();
    /**
     * Null listeners are ignored; the Handler is passed to the dispatcher along with the listener.
     */
    private void registerListenerOn(BaseListener listener, Handler handle) {
        if (listener == null) {
            return;
        }
        eventDispatcher.addListener(listener, handle);
    }
    /**
     * Same as registerListenerAt(listener, 0).
     */
    public final void registerListener(BaseListener listener) {
        if (listener == null) {
            return;
        }
        eventDispatcher.addListenerAt(listener, 0);
    }
    public final void registerListenerAt(BaseListener listener, int when) {
        if (listener == null) {
            return;
        }
        eventDispatcher.addListenerAt(listener, when);
    }
    public final void unregisterListener(BaseListener listener) {
        if (listener == null) {
            return;
        }
        eventDispatcher.removeListener(listener);
    }

    // 线程管理相关的公共数据
    public ThreadManager threadManager = new ThreadManager();
    public final ThreadManager getThreadManager() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find ThreadManager before create!");
        }
        return threadManager;
    }
    /**
     * Built once per runtime along with the Timer; a java.util.Timer starts its background thread
     * when constructed.
     */
    private final PeriodicTask periodicTask = new PeriodicTask(15);
    public final Timer timer = new Timer();
    public final class PeriodicTask extends TimerTask {
        // 参数未被使用
        PeriodicTask(int seconds) {}
        @Override
        public final native void run();
        private int pollInterval = 15;
    }

    // 控制中心相关的公共数据
    public HandlerCenter handlerCenter = new HandlerCenter();
    private HandlerCenter getHandlerCenter() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Handler Center before create!");
        }
        return handlerCenter;
    }
    /**
     * Looks the handler up by its integer type in the current center; after create, types 1 and 3
     * are registered.
     */
    public final BaseHandler getHandler(int type) {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Handler before create!");
        }
        return handlerCenter.get(type);
    }
    /**
     * Tells the handlers of a destroyed activity (ActivityHandler tags) to release.
     */
    public final void handleActivityDestroyed(Activity activity) {
        List<Pair<LoginListener, Integer>> handlers;
        synchronized (activityHandlers) {
            handlers = new ArrayList<>(activityHandlers);
        }
        for (Pair<LoginListener, Integer> handler : handlers) {
            // Only entries that are ActivityHandler instances are told; plain login listeners are
            // skipped. The copy above lets handlers remove themselves here too.
            if (handler.first instanceof ActivityHandler) {
                ((ActivityHandler) handler.first).onActivityDestroyed(activity);
            }
        }
    }
    /**
     * Same as getHandler, including the IDLE check.
     */
    public final BaseHandler getService(int type) {
        return getHandler(type);
    }
    /**
     * Replaced on each create, which registers manager types 0, 3 and 6.
     */
    public ManagerCenter managerCenter = new ManagerCenter();
    public final ManagerCenter getManagerCenter() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Manager Center before create!");
        }
        return managerCenter;
    }
    public final BaseManager getManager(int type) {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Manager before create!");
        }
        return managerCenter.get(type);
    }
    /**
     * Unlike the other centers, create never replaces this one, so registrations in it last across
     * create and destroy.
     */
    public DBHelperCenter dbCenter = new DBHelperCenter();
    public final SQLiteOpenHelper getDbHelper(int type) {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find DBHelper before create!");
        }
        return dbCenter.get(type);
    }

    // 辅助类公共数据
    public ReporterCenter reporterCenter = new ReporterCenter();
    public final ReporterCenter getReporterCenter() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find ReporterCenter before create!");
        }
        return reporterCenter;
    }
    private BaseReporter getReporter(int type) {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Reporter before create!");
        }
        return reporterCenter.get(type);
    }
    /**
     * This and the recorder, diagnoser and voucher helpers below are built once with the runtime
     * and kept across create and destroy.
     */
    public ActivityRecord activityRecord = new ActivityRecord();
    public final ActivityRecord getActivityRecord() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find ActivityRecord before create!");
        }
        return activityRecord;
    }

    public EventRecorder eventRecorder = new EventRecorder();
    public final EventRecorder getEventRecorder() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find EventRecorder before create!");
        }
        return eventRecorder;
    }
    public Diagnoser diagnoser = new Diagnoser();
    public final Diagnoser getDiagnoser() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find Diagnoser before create!");
        }
        return diagnoser;
    }

    // 辅助工具类公共数据
    public PullGameVoucher pullGameVoucher = new PullGameVoucher();
    public final PullGameVoucher getPullGameVoucher() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find PullGameVoucher before create!");
        }
        return pullGameVoucher;
    }

    // 延时调用逻辑相关的公共数据
    private final Lock pendingLock = new ReentrantLock();
    private final Map<String, PendingCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Returns null when no callback is stored under the sequence.
     */
    public final PendingCallback removePendingCallback(String sequence) {
        pendingLock.lock();
        try {
            return pendingCallbacks.remove(sequence);
        } finally {
            pendingLock.unlock();
        }
    }

    // 状态
    public volatile int state = STATE_IDLE;

    // Native接口公共逻辑
    public final native void a(Context context);
    public native void b(Context context);
    public native void c(Context context);
    public final native void a(String channel, boolean block, int seconds, Bundle extra);
    private native void A();
    private native void z();
    public final native String a(PendingCallback runnable);
    public final native void s();

    /**
     * Any value is accepted; waiters are signalled only when the new state is READY, since
     * awaitReady waits for nothing else.
     */
    public void setState(final int state) {
        stateLock.lock();
        try {
            this.state = state;
            if (this.state == STATE_READY) {
                stateCondition.signalAll();
            }
        } finally {
            stateLock.unlock();
        }

    }
    /**
     * Java body of the native create: keeps the application context, reads the config from the
     * manifest meta-data keys above (plus pack_name and app_id), installs the exception handler
     * and remote log, registers the receivers, becomes READY and then registers the managers and
     * handlers, so their onCreate may use the runtime. Create starts with no event listeners and
     * no activity handlers; a second create starts over on the new context.
     */
    public final synchronized void create(Context context) {
        // A null context fails here with a NullPointerException; the application context is kept
        // when available so the weak reference does not hold an Activity.
        Context app = context.getApplicationContext();
        contextRef = new WeakReference<>(app != null ? app : context);
        // Re-reads from the reference so every later step uses the stored context, not the one
        // passed in.
        context = getContext();
        // A fresh dispatcher, so listeners registered before this create no longer get events.
        eventDispatcher = new EventDispatcher<>();
        synchronized (activityHandlers) {
            activityHandlers.clear();
        }
        // Cleared before reloading, so keys written through getWritableConfig or left from an
        // earlier create do not survive.
        readableConfig.clear();
        for (String key : GAME_CONFIG_KEYS) {
            putConfigString(context, readableConfig, key);
        }
        for (String key : SWITCH_CONFIG_KEYS) {
            putConfigBoolean(context, readableConfig, key);
        }
        for (String key : OTHER_CONFIG_KEYS) {
            putConfigInt(context, readableConfig, key);
        }
        readableConfig.putString("pack_name", context.getPackageName());
        // Stored even when the lookup gives null, in which case getString("app_id") later returns
        // null.
        readableConfig.putString("app_id", AppUtils.getConfigValue(context, BroadcastActions.MetaDataKeys.APP_ID_KEY, null));
        // From IDLE or READY the existing manager is reused and onCreate is called on it again.
        if (state == STATE_STOPPED) {
            threadManager = new ThreadManager(); // the old one's threads were stopped by destroy
        }
        threadManager.onCreate();
        // The identity check keeps a second create from saving its own handler as the previous
        // one, which would leave destroy restoring the SDK's handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != exceptionHandler) {
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
        LogManager.setListener(new SdkLogListener(this));
        logReceiver = new LogReceiver();
        registerReceiver(context, logReceiver, BroadcastActions.BroadcastExtras.getErrorLogAction(context));
        networkReceiver = new NetworkInfoReceiver();
        networkReceiver.refreshNetworkInfo();
        registerReceiver(context, networkReceiver, "android.net.conn.CONNECTIVITY_CHANGE");
        sdkReceiver = new SdkEventReceiver();
        registerReceiver(context, sdkReceiver, BroadcastActions.BroadcastExtras.getSdkAction(context));
        // Waiters in awaitReady wake here, and from this point the getters stop throwing; the
        // centers below are built afterwards.
        setState(STATE_READY);
        managerCenter = new ManagerCenter();
        managerCenter.register(0, new ConfigStore());
        managerCenter.register(3, new GooglePayManager());
        managerCenter.register(6, new GoogleGamesLoginManager());
        handlerCenter = new HandlerCenter();
        handlerCenter.register(1, new LoginService());
        handlerCenter.register(3, new AccountService());
        reporterCenter = new ReporterCenter();
        // dbCenter is left as it was; only the manager, handler and reporter centers are rebuilt.
        reporterCenter.register(0, new BaseReporter());
    }
    /**
     * Undoes create for unInit: receivers unregistered, managers and handlers destroyed, threads
     * stopped, the earlier exception handler back, state STOPPED. Does nothing unless READY.
     */
    public final synchronized void destroy() {
        if (state != STATE_READY) {
            return;
        }
        Context context = getContext();
        // When the context has been collected, the unregister calls are skipped and the rest of
        // the teardown still runs.
        if (context != null) {
            context.unregisterReceiver(logReceiver);
            context.unregisterReceiver(networkReceiver);
            context.unregisterReceiver(sdkReceiver);
        }
        managerCenter.destroy();
        handlerCenter.destroy();
        threadManager.onDestroy();
        // Restores the saved handler only when the SDK's handler is still the default, so a
        // handler someone else installed later is left alone.
        if (Thread.getDefaultUncaughtExceptionHandler() == exceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        }
        // STOPPED is not IDLE, so getters keep returning the old, destroyed objects after this.
        setState(STATE_STOPPED);
    }
    public final Bundle getReadableConfig() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find readable ConfigInfo before create!");
        }
        // Returns a copy; changes a caller makes to it do not reach readableConfig. The values are
        // strings, booleans and ints.
        Bundle bundle = new Bundle();
        bundle.putAll(readableConfig); // 需要隔离，防止被改变
        return bundle;
    }
    public final Bundle getConfigParams() {
        return getReadableConfig();
    }
    public final Bundle getMetaData() {
        return getReadableConfig();
    }
    Bundle getOuterConfigInfo() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find OuterConfigInfo before create!");
        }
        Bundle bundle = new Bundle();
        bundle.putAll(outerConfig); // 需要隔离，防止被改变
        return bundle;
    }
    /**
     * Keys already present are overwritten and none are removed; this works in any state,
     * including IDLE.
     */
    public final void mergeOuterConfig(Bundle config) {
        if (config == null) {
            return;
        }
        outerConfig.putAll(config);
    }
    /**
     * Returns the live bundle: writes here show up in later getReadableConfig copies until the
     * next create clears it.
     */
    public final Bundle getWritableConfig() {
        if (state == STATE_IDLE) {
            throw new LilithSDKException("Can not find writable ConfigInfo before create!");
        }
        return readableConfig;
    }

    /**
     * These static accessors skip the IDLE check the instance getters make and return whatever the
     * runtime holds.
     */
    public static PeriodicTask getPeriodicTask(SDKRuntime runtime) {
        return runtime.periodicTask;
    }

    public static int getState(SDKRuntime runtime) {
        return runtime.state;
    }

    public static Timer getTimer(SDKRuntime runtime) { return runtime.timer; }

    public static DBHelperCenter getDbCenterOf(SDKRuntime runtime) {
        return runtime.dbCenter;
    }

    public static HttpsEngine getHttpsEngineOf(SDKRuntime runtime) {
        return runtime.httpsEngine;
    }

    /**
     * Returns the handler saved before create installed its own, not exceptionHandler.
     */
    public static Thread.UncaughtExceptionHandler getUncaughtHandler(SDKRuntime runtime) {
        return runtime.defaultExceptionHandler;
    }

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000;
    /**
     * Returns quietly while IDLE or when no executor exists; otherwise the task runs on the thread
     * manager's executor, not on the caller's thread.
     */
    public final void startSession() {
        if (state == STATE_IDLE || threadManager == null || threadManager.getExecutor() == null) {
            return;
        }
        threadManager.getExecutor().execute(new StartSessionTask(this));
    }

    /**
     * Splits on underscores and parses the first two parts: "120_7" gives (120, 7), "120_7_3"
     * ignores the third part, "120" gives null, and "a_7" logs the NumberFormatException and gives
     * null.
     */
    private static Pair<Long, Integer> parseVersionPair(String content) {
        Pair<Long, Integer> versionPair = null;
        if (!TextUtils.isEmpty(content)) {
            String[] versions = content.split("_");
            if (versions != null && versions.length >= 2) {
                try {
                    versionPair = new Pair<>(Long.parseLong(versions[0]), Integer.parseInt(versions[1]));
                } catch (NumberFormatException e) {
                    LogUtils.w(TAG, "warning:", e);
                }
            }
        }
        return versionPair;
    }

    /**
     * Package-private access to one lock shared by all code in the process, created in the static
     * block below.
     */
    static Lock getStaticLock() {
        return sStaticLock;
    }

    private static final Lock sStaticLock;
    static {
        sStaticLock = new ReentrantLock();
    }
}
