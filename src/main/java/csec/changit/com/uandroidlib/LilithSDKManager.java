/*
 * Connects a game's Java plugin layer to the LilithSDK UI-less SDK. Static methods take requests,
 * mostly as JSON strings, parse them and pass them to the SDK singleton fetched with SDK_CLASS.
 * Results come back through the shared observer mObserver and through one-off listeners, which
 * wrap each outcome in a JSON object and pass it to SdkJavaBridge.CallUnityMethod under a fixed
 * method name. SdkApplicationCreate sets the SDK up with the application, and Init then fills
 * goodsMap and registers mObserver, so payments and callbacks depend on Init having run. Analytics
 * events go out through Report and ReportWithRevenue along with the token fields.
 */
package csec.changit.com.uandroidlib;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;

import com.galnotra.sdk.CustomerServiceInterface;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.base.observer.UILessSDKObserver;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.special.uiless.LilithUILess;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LilithSDKManager {
    /**
     * App id added to every successful login payload; it stays 0 unless some other code assigns it
     * before login finishes.
     */
    public static long lilith_AppId = 0L;
    private static String LOG_TAG = "LilithSDK";
    /**
     * Tokens for the custom analytics events; each one is passed unchanged as the second argument
     * of Report in the matching event.
     */
    private static String role_create_token = "7hcbx1";
    private static String role_levelup_token = "9fgmpm";
    private static String role_login_token = "925wzq";
    private static String tutorial_complete_token = "3omaue";
    private static String completed_registration_token = "nwy71s";

    /**
     * Uid of the last successful login, written by onLoginFinish; it stays 0 until then.
     */
    public static long open_id = 0;

    /**
     * Key for LilithSDK.getInstance; every SDK call here passes it, so all of them reach the same
     * instance.
     */
    public static final Class<LilithUILess> SDK_CLASS = LilithUILess.class;
    /**
     * Maps the goods ids sent by StartPay to store product codes. It is empty until Init fills it,
     * and a Hashtable is used so reads and writes are synchronized.
     */
    public static Dictionary<String, String> goodsMap = new Hashtable<>();

    /**
     * Receives SDK results once Init has registered it. Each callback builds its own JSON and
     * forwards it, and the bind and switch results share one method name that is told apart by
     * callbackType.
     */
    private static final UILessSDKObserver mObserver = new UILessSDKObserver() {
        @Override
        public void onLoginFinish(long appUid, String appToken, LoginType loginType) {
            AndroidPluginTools.PrintLog(LOG_TAG, "onLoginFinish");
            // open_id is set at once, before the background task runs.
            open_id = appUid;
            // The JSON payload is built and sent on an AsyncTask worker thread, so CallUnityMethod
            // runs off the thread that delivered the callback.
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        //在此构造出一系列Json字符串
                        jsonObj.put("bSuccess", true);
                        // Positional payload whose order the receiver depends on: [appUid,
                        // appToken, lilith_AppId, package name]. Reordering these puts breaks the
                        // reader.
                        JSONArray data = new JSONArray();
                        data.put(appUid);
                        data.put(appToken);
                        data.put(lilith_AppId);
                        data.put(AndroidPlugin.getUnityActivity_().getPackageName());
                        jsonObj.put("data", data);
                        String pack = jsonObj.toString();
                        AndroidPluginTools.PrintLog(LOG_TAG, "onLoginFinish sdk login return data :" + pack);
                        // Success and failure both use the method name onLoginFinish, so the
                        // receiver has to check bSuccess before it reads data.
                        SdkJavaBridge.CallUnityMethod("onLoginFinish", pack);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return "";
                }
            };
            task.execute();
        }

        @Override
        public void onLoginFailed(LoginType loginType, int errCode) {
            AndroidPluginTools.PrintLog(LOG_TAG, "onLoginFailed errCode:" + errCode);
            // A null login type is swapped for TYPE_NONE so the payload always carries a value.
            if (loginType == null) {
                loginType = com.galnotra.sdk.common.constant.LoginType.TYPE_NONE;
            }
            try {
                JSONObject jsonObj = new JSONObject();
                //在此构造出一系列Json字符串
                jsonObj.put("bSuccess", false);
                // The failure payload is [errCode, loginType], a different layout from the success
                // array.
                JSONArray data = new JSONArray();
                data.put(errCode);
                data.put(loginType);
                jsonObj.put("data", data);
                SdkJavaBridge.CallUnityMethod("onLoginFinish", jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPayFinish(boolean bSuccess, int price, String itemID, PayType payType) {
            AndroidPluginTools.PrintLog(LOG_TAG,
                    "onPayFinish bSuccess:" + bSuccess + " price:" + price + " itemID:" + itemID + " payType:" + payType);
            try {
                JSONObject jsonObj = new JSONObject();
                //在此构造出一系列Json字符串
                jsonObj.put("bSuccess", bSuccess);
                jsonObj.put("price", price);
                jsonObj.put("itemID", itemID);
                // payType is dereferenced here and in the switch, so the JSON is built only when
                // the SDK passes a pay type.
                jsonObj.put("payType", payType.getPayType());
                // Revenue is reported only for successful payments of the listed types; any other
                // type falls to default and is only forwarded. The JSON goes out whether or not
                // the payment succeeded.
                if (bSuccess) {
                    switch (payType) {
                        case TYPE_GOOGLE:
                        case TYPE_PLAY_PHONE:
                            // Price 500 reports revenue 500.0 with the label "$500".
                            ReportWithRevenue("Purcharse", "ljhaaq", "USD", price, "$" + price);//谷歌支付
                            break;
                        case TYPE_MY_CARD:
                            // The label scales the price by 0.1 and then by 1/100. Price 500 gives
                            // 500 * 0.1f = 50.0, then 0.5, so the label is "NT$0.5", while revenue
                            // stays 500.0.
                            ReportWithRevenue("Purcharse", "ljhaaq", "TWD", price, "NT$" + price * 0.1f / 100);
                            break;
                        case TYPE_ALI:
                        case TYPE_WECHAT:
                        case TYPE_UNION:
                            // Same scaling as the TWD case: price 500 gives the label "¥0.5" and
                            // revenue 500.0.
                            ReportWithRevenue("Purcharse", "ljhaaq", "CNY", price, "¥" + price * 0.1f / 100);//支付宝 微信 银联
                            break;
                        default:
                            break;
                    }
                }
                SdkJavaBridge.CallUnityMethod("onPayFinish", jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onBindFinish(boolean bSuccess, long appUid, String appToken, LoginType loginType) {
            AndroidPluginTools.PrintLog(LOG_TAG, "onBindFinish bSuccess:" + bSuccess + " appUid:" + appUid);
            // TYPE_NONE replaces null here as well, since getLoginType is called on loginType just
            // below.
            if (loginType == null) {
                loginType = LoginType.TYPE_NONE;
            }
            try {
                JSONObject jsonObj = new JSONObject();
                //在此构造出一系列Json字符串
                jsonObj.put("callbackType", "Bind");
                jsonObj.put("bSuccess", bSuccess);
                jsonObj.put("appUid", appUid);
                jsonObj.put("appToken", appToken);
                jsonObj.put("loginType", loginType.getLoginType());
                if (bSuccess) {
                    // A successful bind also counts as a completed registration, reported with the
                    // numeric login type as text.
                    Report("completed_registration", completed_registration_token, loginType.getLoginType() + "");
                }
                // Bind and switch results share this method name, and callbackType "Bind" or
                // "Switch" tells them apart.
                SdkJavaBridge.CallUnityMethod("onBindOrSwitchAccountFinish", jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSwitchAccountFinish(long appUid, String appToken, LoginType loginType) {
            AndroidPluginTools.PrintLog(LOG_TAG, "onSwitchAccountFinish appUid:" + appUid);
            try {
                JSONObject jsonObj = new JSONObject();
                //在此构造出一系列Json字符串
                jsonObj.put("callbackType", "Switch");
                jsonObj.put("bSuccess", true);
                jsonObj.put("appUid", appUid);
                jsonObj.put("appToken", appToken);
                // There is no null fallback here, so this line depends on the SDK passing a login
                // type.
                jsonObj.put("loginType", loginType.getLoginType());
                AndroidPluginTools.PrintLog(LOG_TAG, "CallUnityMethod onSwitchAccountFinish json:" + jsonObj.toString());
                SdkJavaBridge.CallUnityMethod("onBindOrSwitchAccountFinish", jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSwitchAccountFailed(LoginType loginType, int errCode) {
            AndroidPluginTools.PrintLog(LOG_TAG,
                    "onSwitchAccountFailed loginType:" + loginType + " errCode:" + errCode);
            if (loginType == null) {
                loginType = com.galnotra.sdk.common.constant.LoginType.TYPE_NONE;
            }
            try {
                JSONObject jsonObj = new JSONObject();
                //在此构造出一系列Json字符串
                jsonObj.put("callbackType", "Switch");
                jsonObj.put("bSuccess", false);
                jsonObj.put("loginType", loginType.getLoginType());
                jsonObj.put("errCode", errCode);
                SdkJavaBridge.CallUnityMethod("onBindOrSwitchAccountFinish", jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onGoogleGamesConnectFailed(boolean bSuccess, int errcode, String errmsg) {
            AndroidPluginTools.PrintLog(LOG_TAG,
                    "onGoogleGamesConnectFailed errcode:" + errcode + " errmsg:" + errmsg);
            try {
                JSONObject jsonObj = new JSONObject();
                //在此构造出一系列Json字符串
                jsonObj.put("bAutoSignIn", false);
                AndroidPluginTools.PrintLog(LOG_TAG,
                        "CallUnityMethod onGoogleGamesConnectFailed json:" + jsonObj.toString());
                SdkJavaBridge.CallUnityMethod("onGoogleGameSignIn", jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onGoogleGameConnectSucceed(boolean bSuccess) {
            AndroidPluginTools.PrintLog(LOG_TAG, "onGoogleGameConnectSucceed bSuccess:" + bSuccess);
            try {
                JSONObject jsonObj = new JSONObject();
                //在此构造出一系列Json字符串
                jsonObj.put("bAutoSignIn", bSuccess);
                AndroidPluginTools.PrintLog(LOG_TAG,
                        "CallUnityMethod onGoogleGameConnectSucceed json:" + jsonObj.toString());
                SdkJavaBridge.CallUnityMethod("onGoogleGameSignIn", jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Performs the SDK setup that needs only the application: init, the device's default locale,
     * and an init config bundle that sets the PlayPhone gravity to bottom-left. It has to run
     * before the other calls, since each of them uses the same instance.
     */
    public static void SdkApplicationCreate() {
        AndroidPluginTools.PrintLog(LOG_TAG, "SdkApplicationCreate");
        LilithSDK.getInstance(SDK_CLASS).init(BaseApplication.Instance());
        LilithSDK.getInstance(SDK_CLASS).setLocale(Locale.getDefault());
        Bundle bundle = new Bundle();
        bundle.putInt("PlayPhoneGravity", Gravity.BOTTOM | Gravity.LEFT);
        LilithSDK.getInstance(SDK_CLASS).setInitConfig(bundle);
    }

    /**
     * Fills goodsMap, fixes landscape sensor orientation, registers mObserver, turns automatic
     * sign-in off and reports onCreate for the current activity. Calling it again puts the same
     * six keys back, so the map does not grow.
     */
    public static void Init() {
        AndroidPluginTools.PrintLog(LOG_TAG, "lilith sdk Init");
        // Goods ids are the strings "1" to "6". A goods_id sent as any other text is not found in
        // StartPay.
        goodsMap.put("1", "com.youzhu.cs.ticket.t1");
        goodsMap.put("2", "com.youzhu.cs.ticket.t5");
        goodsMap.put("3", "com.youzhu.cs.ticket.t10");
        goodsMap.put("4", "com.youzhu.cs.ticket.t20");
        goodsMap.put("5", "com.youzhu.cs.ticket.t50");
        goodsMap.put("6", "com.youzhu.cs.ticket.t60");
        LilithSDK.getInstance(SDK_CLASS).setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        LilithSDK.getInstance(SDK_CLASS).addSDKObserver(mObserver);
        LilithSDK.getInstance(SDK_CLASS).setIsGoogleAutoSignIn(false);
        LilithSDK.getInstance(SDK_CLASS).reportOnCreate(AndroidPlugin.currentActivity);

        // New customer-service messages are forwarded as {"messageCount": n}.
        LilithSDK.getInstance(SDK_CLASS).setCustomerServiceListener(new CustomerServiceInterface.CustomerServiceListener() {
            @Override
            public void onReceiveNotification(int count) {
                // Built by hand; this is valid JSON only because count is an int.
                String _json = "{\"messageCount\":" + count + "}";
                SdkJavaBridge.CallUnityMethod("onReceiveNotification", _json);
            }
        });
    }

    public static void OnPause() {
        // OnPause and OnResume pass the activity lifecycle to the SDK for the current activity.
        LilithSDK.getInstance(SDK_CLASS).reportPause(AndroidPlugin.currentActivity);
    }

    public static void OnResume() {
        LilithSDK.getInstance(SDK_CLASS).reportResume(AndroidPlugin.currentActivity);
    }

    public static void OnDestroy() {

    }

    /**
     * Shuts the SDK down with unInit; any SDK call made after this runs on an uninitialised
     * instance.
     */
    public static void OnTerminate() {
        LilithSDK.getInstance(SDK_CLASS).unInit();
    }

    public static void StartLogin() {
        AndroidPluginTools.PrintLog(LOG_TAG, "StartLogin");

        // The login UI is started on the activity's UI thread, so callers may invoke this from any
        // thread.
        AndroidPlugin.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                LilithSDK.getInstance(SDK_CLASS).startLogin(AndroidPlugin.currentActivity);
            }
        });
    }

    /**
     * Looks goods_id up in goodsMap and starts the purchase with the whole request JSON attached.
     * For example, goods_id "3" buys the t10 ticket code. An unknown id, or a call made before
     * Init, only logs, and malformed JSON is caught, so no pay callback follows.
     */
    public static void StartPay(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "StartPay ：" + jsonData);
        try {
            JSONObject jsobj = new JSONObject(jsonData);
            String goodsId = jsobj.getString("goods_id");
            AndroidPluginTools.PrintLog(LOG_TAG, "goods_id ：" + goodsId);
            String goods_code = goodsMap.get(goodsId);
            AndroidPluginTools.PrintLog(LOG_TAG, "goods_code ：" + goods_code);
            if (goods_code != null) {
                LilithSDK.getInstance(SDK_CLASS).startPay(AndroidPlugin.currentActivity, goods_code, jsonData);
            } else {
                AndroidPluginTools.PrintLog(LOG_TAG, "erro:goods_code = null!");
                AndroidPluginTools.PrintLog(LOG_TAG, "jsonData = " + jsonData + " goodsMap =" + goodsMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SwitchAccount, BindAccount and SwitchOrBindAccount all call switchOrLinkAccount, so they
     * differ only in the log line. Results arrive through the bind or switch callbacks.
     */
    public static void SwitchAccount() {
        AndroidPluginTools.PrintLog(LOG_TAG, "SwitchAccount");
        LilithSDK.getInstance(SDK_CLASS).switchOrLinkAccount(AndroidPlugin.currentActivity);
    }

    public static void BindAccount() {
        AndroidPluginTools.PrintLog(LOG_TAG, "BindAccount");
        LilithSDK.getInstance(SDK_CLASS).switchOrLinkAccount(AndroidPlugin.currentActivity);
    }

    public static void SwitchOrBindAccount() {
        AndroidPluginTools.PrintLog(LOG_TAG, "SwitchOrBindAccount");
        LilithSDK.getInstance(SDK_CLASS).switchOrLinkAccount(AndroidPlugin.currentActivity);
    }


    /**
     * Turns the numeric player fields into strings with "" +. isEnterGame is always "yes" and the
     * tags hold the one entry EnterGameYes. These keys are what the customer-service screens
     * receive.
     */
    private static Bundle CreateFAQBundle(int playerId, int serverId, int level, int vip, String name,
                                          String createTime, String lastLoginTime)//创建showFaqBundle
    {
        Bundle bundle = new Bundle();
        bundle.putString("actor ID", "" + playerId);
        bundle.putString("actor name", name);
        bundle.putString("server ID", "" + serverId);
        bundle.putString("actor Level", "" + level);
        bundle.putString("VIP Level", "" + vip);
        bundle.putString("create time", createTime);
        bundle.putString("last login time", lastLoginTime);
        bundle.putString("isEnterGame", "yes");
        ArrayList<String> list = new ArrayList<>();
        list.add("EnterGameYes");
        bundle.putStringArrayList("tags", list);
        return bundle;
    }

    /**
     * Reads seven fields. If any one is missing or has the wrong type, getInt or getString throws,
     * the exception is caught and no FAQ screen opens.
     */
    public static void ShowFAQ(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "ShowFAQ" + jsonData);
        try {
            JSONObject jsobj = new JSONObject(jsonData);
            int playerId = jsobj.getInt("Id");
            int serverId = jsobj.getInt("ServerId");
            int level = jsobj.getInt("lv");
            int vip = jsobj.getInt("vipLevel");
            String name = jsobj.getString("playerName");
            String createTime = jsobj.getString("CreateTime");
            // LastSigninTime is passed as the bundle's "last login time".
            String lastSigninTime = jsobj.getString("LastSigninTime");
            LilithSDK.getInstance(SDK_CLASS).showFAQs(AndroidPlugin.currentActivity, CreateFAQBundle(playerId, serverId, level, vip, name, createTime, lastSigninTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same seven fields as ShowFAQ into the same bundle, and opens a conversation screen
     * instead.
     */
    public static void ShowConversation(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "ShowConversation" + jsonData);
        try {
            JSONObject jsobj = new JSONObject(jsonData);
            int playerId = jsobj.getInt("Id");
            int serverId = jsobj.getInt("ServerId");
            int level = jsobj.getInt("lv");
            int vip = jsobj.getInt("vipLevel");
            String name = jsobj.getString("playerName");
            String createTime = jsobj.getString("CreateTime");
            String lastSigninTime = jsobj.getString("LastSigninTime");
            LilithSDK.getInstance(SDK_CLASS)
                    .showConversation(AndroidPlugin.currentActivity, CreateFAQBundle(playerId, serverId, level, vip, name, createTime, lastSigninTime));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void ShowRate(String url) {
        AndroidPluginTools.PrintLog(LOG_TAG, "ShowRate" + url);
        LilithSDK.getInstance(SDK_CLASS)
                .showRate(AndroidPlugin.currentActivity, url, new CustomerServiceInterface.RateActionListener() {
                    @Override
                    public void onAction(int iAction, Bundle bundle) {
                        // iAction is an int, so this string is valid JSON; the listener's bundle
                        // is ignored.
                        String _json = "{\"action\":" + iAction + "}";
                        SdkJavaBridge.CallUnityMethod("onAction", _json);
                    }
                });
    }

    /**
     * The varargs are passed on as event parameters in the order the caller gives them.
     */
    public static void Report(String eventName, String token, String... strings) {
        AndroidPluginTools.PrintLog(LOG_TAG, "上报自定义事件" + eventName);
        LilithSDK.getInstance(SDK_CLASS).report(eventName, token, strings);
    }

    /**
     * An int price widens to double here, so 500 becomes 500.0.
     */
    public static void ReportWithRevenue(String eventName, String token, String currency, double revenue, String... strings) {
        AndroidPluginTools.PrintLog(LOG_TAG, "上报充值的收入事件" + eventName);
        LilithSDK.getInstance(SDK_CLASS).reportWithRevenue(eventName, token, currency, revenue, strings);
    }

    public static void SceneMainEnter(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "SceneMainEnter" + jsonData);
        try {

            JSONObject jsobj = new JSONObject(jsonData);
            // Android's getString also accepts a numeric Id or ServerId and returns its text. The
            // parameters are sent as serverId first, then playerId.
            String playerId = jsobj.getString("Id");
            String serverId = jsobj.getString("ServerId");
            Report("role_login", role_login_token, serverId, playerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request JSON is only logged; the event always carries the single parameter "1".
     */
    public static void PlayerNewbieFinish(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "PlayerNewbieFinish" + jsonData);
        Report("tutorial_complete", tutorial_complete_token, "1");
    }

    public static void UpdatePlayerLv(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "UpdatePlayerLv" + jsonData);
        try {

            JSONObject jsobj = new JSONObject(jsonData);
            String lv = jsobj.getString("lv");
            // A JSON null comes back from getString as the text "null", and this check keeps it
            // from being reported as a level.
            if (!"null".equals(lv)) {
                Report("role_levelup", role_levelup_token, lv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void InitPlayerInfo(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "InitPlayerInfo" + jsonData);
        try {
            final JSONObject jsobj = new JSONObject(jsonData);
            int _createTime = jsobj.getInt("CreateTime");
            int _updateTime = jsobj.getInt("UpdateTime");
            int _lastSigninTime = jsobj.getInt("LastSigninTime");
            // A role counts as newly created only when all three timestamps match. For example,
            // 1000, 1000, 1000 reports role_create, while 1000, 1000, 1200 does not.
            if (_createTime == _updateTime && _createTime == _lastSigninTime) {
                // ServerId and Id are read only inside this branch, so if either is missing the
                // exception is thrown only for new roles.
                Report("role_create", role_create_token, "" + jsobj.getInt("ServerId"), "" + jsobj.getInt("Id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void GoogleLeaderBoard(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "GoogleLeaderBoard" + jsonData);
        try {
            final JSONObject jsobj = new JSONObject(jsonData);
            String leaderBoradId = jsobj.getString("leaderBoradId");
            // rawScore is read before the null-id check, so a missing rawScore throws even when
            // the id is "null".
            int rawScore = jsobj.getInt("rawScore");
            if (!"null".equals(leaderBoradId)) {
                LilithSDK.getInstance(SDK_CLASS).googleLeaderBoard(leaderBoradId, rawScore);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void GoogleAchievements(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "GoogleAchievements" + jsonData);
        try {
            final JSONObject jsobj = new JSONObject(jsonData);
            String str_id = jsobj.getString("str_id");
            // A null achievement id, read back as "null", is skipped instead of being sent to the
            // SDK.
            if (!"null".equals(str_id)) {
                LilithSDK.getInstance(SDK_CLASS).googleAchievements(str_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void GoogleAchievementsIncrement(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "GoogleAchievementsIncrement" + jsonData);
        try {
            final JSONObject jsobj = new JSONObject(jsonData);
            String str_id = jsobj.getString("str_id");
            // status is passed to the SDK as the increment amount.
            int status = jsobj.getInt("status");
            if (!"null".equals(str_id)) {
                LilithSDK.getInstance(SDK_CLASS).googleAchievementsIncrement(str_id, status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request JSON is only logged. The result arrives later through the observer's connect
     * callbacks on onGoogleGameSignIn.
     */
    public static void GoogleGameSignIn(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "GoogleGameSignIn" + jsonData);
        LilithSDK.getInstance(SDK_CLASS).googleSignIn(AndroidPlugin.currentActivity);
    }

    public static void GoogleGameSignOut(String jsonData) {

        AndroidPluginTools.PrintLog(LOG_TAG, "GoogleGameSignOut" + jsonData);
        SDKRemoteCallback onGoogleGameSignOut = new SDKRemoteCallback() {
            @Override
            public void onCallback(boolean bSuccess, int code, Bundle bundle) {
                AndroidPluginTools.PrintLog(LOG_TAG, "onGoogleGameSignOut:" + bSuccess);
                // Only a successful sign-out is forwarded, as bAutoSignIn false; a failure is only
                // logged.
                if (bSuccess){
                    try {
                        JSONObject jsonObj = new JSONObject();
                        //在此构造出一系列Json字符串
                        jsonObj.put("bAutoSignIn", false);
                        SdkJavaBridge.CallUnityMethod("onGoogleGameSignOut", jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        LilithSDK.getInstance(SDK_CLASS).googleSignOut(onGoogleGameSignOut);
    }

    /**
     * Asks the SDK right away whether the service is connected and returns the answer through
     * CallUnityMethod rather than as a return value.
     */
    public static void IsGoogleGameAutoSignIn(String jsonData) {
        AndroidPluginTools.PrintLog(LOG_TAG, "IsGoogleGameAutoSignIn" + jsonData);
        try {
            JSONObject jsonObj = new JSONObject();
            //在此构造出一系列Json字符串
            jsonObj.put("bAutoSignIn",
                    LilithSDK.getInstance(SDK_CLASS).isGoogleServiceConnect(AndroidPlugin.currentActivity));
            SdkJavaBridge.CallUnityMethod("IsGoogleGameAutoSignIn", jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity results must reach the SDK so its sign-in and payment screens can finish; the
     * current activity is passed in place of the caller's activity.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LilithSDK.getInstance(SDK_CLASS).onActivityResult(AndroidPlugin.currentActivity, requestCode, resultCode, data);
    }

}
