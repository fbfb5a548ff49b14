/*
 * Runs StartPay end to end: the bridge call, the pay apply request to the local server at
 * localhost, the in-app billing service and the onPayFinish message Unity gets.
 * IInAppBillingService.setPaid decides whether a buy succeeds; it is static, so setUp clears it
 * and leaveOver sets it only around a single buy. The server's request log at /_requests is
 * counted before and after an action, so entries from earlier tests don't affect the result. In
 * these tests goods ids 1, 2 and 3 map to items t1, t5 and t10 priced 1, 5 and 10, and id 4 to
 * t20.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.unity3d.player.UnityPlayer;

import csec.changit.com.uandroidlib.AndroidPlugin;
import csec.changit.com.uandroidlib.LilithSDKManager;
import csec.changit.com.uandroidlib.SdkJavaBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

/** StartPay through the Google Play billing stand-in and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private static final String PKG = "com.galnotra.sdk";
    /**
     * Used to inspect owned purchases and to buy or consume directly, outside the SDK.
     */
    private final IInAppBillingService billing = new IInAppBillingService();

    @Before
    public void setUp() {
        BroadcastActions.ApiEndpoints.customHost = "localhost";
        BroadcastActions.ApiEndpoints.customHostEnabled = true;
        IInAppBillingService.setPaid(false);
        Robolectric.buildActivity(AndroidPlugin.class).setup();
        UnityPlayer.messages.clear();
    }

    private static void call(String func, String json) {
        // Unlike the other tests' call, this one doesn't idle the looper; awaitPay does that while
        // polling.
        SdkJavaBridge.CallJavaBridgeFun(func, json);
    }

    /** The onPayFinish Unity got for the item (any item when null), or null. */
    private static JSONObject pay(String item) throws Exception {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // Only onPayFinish messages are parsed; the rest give null and are skipped.
                JSONObject json = "onPayFinish".equals(m[1]) ? new JSONObject(m[2]) : null;
                if (json != null && (item == null || item.equals(json.getString("itemID")))) {
                    return json;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until Unity gets onPayFinish for the item. */
    private static JSONObject awaitPay(String item) throws Exception {
        // 300 rounds of 50 ms, about 15 s, before failing.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pay(item) != null) {
                return pay(item);
            }
            Thread.sleep(50);
        }
        fail("no onPayFinish for " + item);
        return null;
    }

    /** How often text appears in the server stand-in's request log. */
    private static int logged(String text) throws Exception {
        // The \\A delimiter makes next() return the whole body as one token.
        Scanner log = new Scanner(new URL("https://localhost/_requests").openStream(), "UTF-8").useDelimiter("\\A");
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one is
        // the exact count; Pattern.quote stops characters such as dots acting as regex. Example:
        // "x/a y/a" split on "/a" gives three parts, so the count is 2.
        return log.next().split(Pattern.quote(text), -1).length - 1;
    }

    /** Waits for text to be logged more than before times. */
    private static void awaitLogged(String text, int before) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 s.
        for (int i = 0; i < 100 && logged(text) <= before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(text, logged(text) > before);
    }

    private static GooglePayManager manager() {
        return (GooglePayManager) SDKRuntime.getInstance().getManager(3);
    }

    /** A purchase of the item bought earlier and never handled, made for the order. */
    private JSONObject leaveOver(String item, String orderId) throws Exception {
        IInAppBillingService.setPaid(true);
        // The buy runs with setPaid true so it succeeds and stays owned; the flag then goes back
        // to false, so a fresh buy by StartPay would fail and only restoring the owned purchase
        // can succeed.
        String data = billing.getBuyResult(PKG, item, "inapp", orderId).getString("INAPP_PURCHASE_DATA");
        IInAppBillingService.setPaid(false);
        return new JSONObject(data);
    }

    @Test
    public void unpaidStartPayAnswersFailureWithTheProduct() throws Exception {
        call("SdkInit", "{}");
        call("StartPay", "{\"goods_id\":\"1\"}");
        JSONObject pay = awaitPay("com.youzhu.cs.ticket.t1");
        assertFalse(pay.getBoolean("bSuccess"));
        assertEquals(1, pay.getInt("price"));
        assertTrue(billing.getPurchases(PKG, "inapp").isEmpty());
    }

    @Test
    public void unknownGoodsOrNoSdkInitStartsNothing() throws Exception {
        // Both StartPay calls must start nothing: the first comes before SdkInit with goodsMap
        // emptied, the second asks for goods id 9.
        LilithSDKManager.goodsMap = new Hashtable<String, String>();
        int applies = logged("/api/sdk/pay/apply");
        call("StartPay", "{\"goods_id\":\"1\"}");
        call("SdkInit", "{}");
        call("StartPay", "{\"goods_id\":\"9\"}");
        // A fixed wait, since success here is the absence of any message or apply request.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pay(null));
        assertEquals(applies, logged("/api/sdk/pay/apply"));
    }

    @Test
    public void paidPurchaseIsConfirmedReportedAndConsumed() throws Exception {
        int confirms = logged("/api/sdk/pay/purchase");
        int reports = logged("Purcharse");
        IInAppBillingService.setPaid(true);
        call("SdkInit", "{}");
        call("StartPay", "{\"goods_id\":\"2\"}");
        JSONObject pay = awaitPay("com.youzhu.cs.ticket.t5");
        assertTrue(pay.getBoolean("bSuccess"));
        assertEquals(5, pay.getInt("price"));
        // Confirmation and the Purcharse report go out after onPayFinish, so each is awaited on
        // its own.
        awaitLogged("/api/sdk/pay/purchase", confirms);
        awaitLogged("Purcharse", reports);
        assertTrue(manager().getUnHandledTransactions().isEmpty());
        // Nothing is left owned, so the purchase was consumed after confirmation.
        assertTrue(billing.getPurchases(PKG, "inapp").isEmpty());
    }

    @Test
    public void leftOverPurchaseIsRestoredInsteadOfBoughtAgain() throws Exception {
        call("SdkInit", "{}");
        Map<String, String> order = new HashMap<String, String>();
        order.put("item_id", "com.youzhu.cs.ticket.t10");
        // An order is applied for directly over HTTPS first, so the left-over purchase carries an
        // order id the server issued.
        String orderId = SDKRuntime.getInstance().getHttpsEngine()
                .post(BroadcastActions.ApiEndpoints.PATH_PAY_APPLY, order).getString("order_id");
        leaveOver("com.youzhu.cs.ticket.t10", orderId);
        call("StartPay", "{\"goods_id\":\"3\"}");
        JSONObject pay = awaitPay("com.youzhu.cs.ticket.t10");
        assertTrue(pay.getBoolean("bSuccess"));
        assertEquals(10, pay.getInt("price"));
        assertTrue(billing.getPurchases(PKG, "inapp").isEmpty());
    }

    @Test
    public void purchaseTheServerRefusesStaysUnhandledAndOwned() throws Exception {
        call("SdkInit", "{}");
        // no-such-order was never issued by the server, so the confirmation is refused.
        JSONObject left = leaveOver("com.youzhu.cs.ticket.t20", "no-such-order");
        call("StartPay", "{\"goods_id\":\"4\"}");
        assertFalse(awaitPay("com.youzhu.cs.ticket.t20").getBoolean("bSuccess"));
        List<String> unhandled = manager().getUnHandledTransactions();
        // The refused purchase's orderId is the only unhandled transaction.
        assertEquals(Collections.singletonList(left.getString("orderId")), unhandled);
        // Consuming it here returns 0, so it was still owned and the SDK had not consumed it.
        assertEquals(0, billing.consumePurchase(PKG, left.getString("purchaseToken")));
    }
}
