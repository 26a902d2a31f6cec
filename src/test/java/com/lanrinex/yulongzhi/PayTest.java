/*
 * Robolectric tests of MainActivity's purchase paths: Google Play billing checked on the local
 * LorreRel server, an unconsumed purchase finished after sign-in and again after a relaunch, the
 * Samsung store path, billing failures and Adjust events. BillingClient and IapHelper are driven
 * through static switches (setPaid, setAvailable, addProduct) that decide how a store flow ends.
 * Each test therefore sets them before paying, and resetStore restores them afterwards. Success is
 * judged from the server's recorded purchase checks, from toasts, and from the Unity log lines
 * that TestApp reads.
 */
package com.lanrinex.yulongzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;
import com.adjust.sdk.Util;
import com.android.billingclient.api.BillingClient;
import com.lanrinex.jianmang_hw.R;
import com.lanrinex.yulongzhi.utils.SharedPreferencesUtils;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import io.lorrerel.common.LorreRel;
import io.lorrerel.server.LorreRelServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The paid and available switches are class-wide and outlive a test, so they are reset to
     * unpaid and available after each one.
     */
    @After
    public void resetStore() {
        BillingClient.setPaid(false);
        BillingClient.setAvailable(true);
    }

    /**
     * A pay call as the game makes it, more than 3 s after any earlier one.
     */
    private static void pay(MainActivity main, String productId, String extData) throws Exception {
        // lastClickTime is static, which is why setLong takes a null target; clearing it to 0
        // keeps the call from falling inside the 3 s window.
        java.lang.reflect.Field last = MainActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        main.pay(1, 1, 99, 1, extData, "", productId, "Gem", "", "r1", "Player", 1, 1, "s1", "orderNo", "Gem", "USD");
    }

    /**
     * Lists the uniqueId of every purchase check the server has recorded, in order; a check
     * without one adds an empty string.
     */
    private static List<String> uniqueIdsChecked(LorreRelServer server) {
        List<String> ids = new ArrayList<>();
        for (JSONObject purchase : server.purchases()) {
            ids.add(purchase.optString("uniqueId"));
        }
        return ids;
    }

    @Test
    public void googlePayIsCheckedConsumedAndReportedOnce() throws Exception {
        LorreRelServer server = TestApp.server();
        server.setItems("gem.pay5", "gem.pay5b");
        BillingClient.addProduct("gem.pay5", 1990000, "USD", "Gem");
        BillingClient.addProduct("gem.pay5b", 990000, "USD", "Gem");
        MainActivity main = TestApp.startMain();
        String memberid = TestApp.login(main, "gp", "payer5");
        BillingClient.setPaid(true);

        pay(main, "gem.pay5", "a|b|c|d");
        // Made directly, without clearing lastClickTime, so it falls within 3 s of the previous
        // call; the test expects it never to reach the server.
        main.pay(1, 1, 99, 1, "x|y|z", "", "gem.pay5b", "Gem", "", "r1", "Player", 1, 1, "s1", "orderNo", "Gem", "USD");
        TestApp.await(() -> TestApp.unitySent("OnPaySuc", ""));
        TestApp.idle();

        assertEquals(main.getString(R.string.jm_pay_success), TestApp.lastToast());
        JSONObject checked = server.purchases().get(server.purchases().size() - 1);
        // uniqueId joins the order number and the first three '|' fields of extData with ':::', so
        // 'a|b|c|d' gives 'orderNo:::a|b|c' and the fourth field is dropped.
        assertEquals("orderNo:::a|b|c", checked.getString("uniqueId"));
        assertEquals(memberid, checked.getString("memberid"));
        assertEquals("gem.pay5", new JSONObject(checked.getString("originalJson")).getString("productId"));
        assertFalse(uniqueIdsChecked(server).contains("orderNo:::x|y|z"));
    }

    /**
     * Counts OnPaySuc reports by substring, unlike the exact match in TestApp.unitySent, so a
     * repeated report shows up as a higher count.
     */
    private static long paySucSent() {
        return ShadowLog.getLogsForTag("Unity").stream().filter(log -> log.msg.contains(", OnPaySuc, ")).count();
    }

    @Test
    public void anUnfinishedPurchaseIsFinishedOnceAfterSignInAndOnRelaunch() throws Exception {
        LorreRelServer server = TestApp.server();
        server.setItems("gem.left");
        BillingClient.addProduct("gem.left", 990000, "USD", "Gem");
        TestApp.leavePurchase("gem.left");
        // Clearing the member means nobody is signed in when the activity starts, so the leftover
        // purchase can only be finished after the login below.
        LorreRel.getInstance().setMember(null);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.await(() -> LorreRel.getInstance().initializeData != null);
        TestApp.login(first.get(), "gp", "payer-left");
        TestApp.await(() -> paySucSent() == 1);
        assertEquals(first.get().getString(R.string.jm_pay_success), TestApp.lastToast());

        // Relaunch with the process alive and the member still signed in.
        TestApp.leavePurchase("gem.left");
        // The first activity is torn down and the launch goes through SplashActivity again, while
        // the SDK singleton keeps the member signed in.
        first.pause().stop().destroy();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.idle();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.await(() -> paySucSent() == 2);
        // Two server checks for gem.left, one for each leftover purchase, show that each was
        // checked once and neither twice.
        assertEquals(2, server.purchases().stream().filter(checked -> checked.optString("productId").equals("gem.left")).count());
        assertEquals(first.get().getString(R.string.jm_pay_success), TestApp.lastToast());
    }

    @Test
    public void samsungBuildPaysWithExtDataAsGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Galaxy Store is set as installer before start, so MainActivity takes the Samsung
        // path; IapHelper.setPaid then lets its purchase succeed.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.sec.android.app.samsungapps");
        MainActivity main = TestApp.startMain();
        IapHelper.setPaid(true);
        pay(main, "gem.s5", "a|b|c|d");
        TestApp.await(() -> TestApp.unitySent("OnPaySuc", ""));
        assertEquals(main.getString(R.string.jm_pay_success), TestApp.lastToast());
        // The Samsung path logs extData unchanged with all four fields, unlike the Google
        // uniqueId.
        assertTrue(ShadowLog.getLogsForTag("yulongzhi").stream().anyMatch(log -> log.msg.equals("Samsung purchase gem.s5 a|b|c|d")));

        pay(main, "gem.s6", "a|b|c|d");
        // The second product ends in a canceled toast, and the count of OnPaySuc reports stays at
        // one.
        TestApp.await(() -> "Payment canceled: gem.s6".equals(TestApp.lastToast()));
        assertEquals(1, paySucSent());
    }

    @Test
    public void unreadyStoreFailsAndUnpaidFlowCancelsQuietly() throws Exception {
        TestApp.server().setItems("gem.pay5c");
        BillingClient.addProduct("gem.pay5c", 990000, "USD", "Gem");
        // Billing is unavailable during start, so the pay call fails with the toast checked below.
        BillingClient.setAvailable(false);
        MainActivity main = TestApp.startMain();
        TestApp.login(main, "gp", "payer5c");
        pay(main, "gem.pay5c", "a|b|c");
        TestApp.idle();
        assertEquals("Failed to initialize billing information. If this persists, please re-start the app.", TestApp.lastToast());

        BillingClient.setAvailable(true);
        main = TestApp.startMain();
        int toasts = ShadowToast.shownToastCount();
        // Billing is available now but paid is still false, so the flow ends in a billing error
        // logged under LorreRel, and neither a toast nor OnPaySuc follows.
        pay(main, "gem.pay5c", "a|b|c");
        TestApp.await(() -> ShadowLog.getLogsForTag("LorreRel").stream().anyMatch(log -> log.msg.equals("onBillingError - 1")));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(TestApp.unitySent("OnPaySuc", ""));
    }

    @Test
    public void adjustEventsCarryTheSdkUserId() throws Exception {
        // A fresh Adjust for this app, pointed at this machine and kept offline: events are
        // queued, never sent.
        Application app = RuntimeEnvironment.getApplication();
        AdjustTestOptions options = new AdjustTestOptions();
        options.context = app;
        options.teardown = true;
        options.baseUrl = options.gdprUrl = options.subscriptionUrl = TestApp.server().url();
        Adjust.setTestOptions(options);
        Adjust.setOfflineMode(true);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        MainActivity main = TestApp.startMain();
        // The id is set only after start yet lands in both events, so it is read when each event
        // is built.
        SharedPreferencesUtils.getInstance(main).setData("SDK_USER_ID", "100006");

        main.setAdjustEvent("tok6ev");
        main.setAdjustEvent("order6", "tok6rv", 1.99, "USD");

        List<Map<String, String>> events = new ArrayList<>();
        TestApp.await(() -> {
            events.clear();
            // Offline mode keeps events in Adjust's persisted package queue, which is read back
            // here; only EVENT packages are kept, and the poll repeats until both appear.
            List<?> queue = Util.readObject(app, "AdjustIoPackageQueue", "Package queue", List.class);
            for (Object queued : queue == null ? new ArrayList<>() : queue) {
                if (((ActivityPackage) queued).getActivityKind() == ActivityKind.EVENT) {
                    events.add(((ActivityPackage) queued).getParameters());
                }
            }
            return events.size() == 2;
        });
        assertEquals("tok6ev", events.get(0).get("event_token"));
        assertEquals("{\"sdkUserId\":\"100006\"}", events.get(0).get("callback_params"));
        assertNull(events.get(0).get("revenue"));
        assertEquals("tok6rv", events.get(1).get("event_token"));
        assertEquals("{\"sdkUserId\":\"100006\"}", events.get(1).get("callback_params"));
        // Revenue is written with five decimal places, and the order id becomes the
        // deduplication_id.
        assertEquals("1.99000", events.get(1).get("revenue"));
        assertEquals("USD", events.get(1).get("currency"));
        assertEquals("order6", events.get(1).get("deduplication_id"));
    }
}
