package com.lanrinex.yulongzhi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.example.stubs.StubActivity;
import com.lanrinex.jianmang_hw.R;

import io.lorrerel.common.LorreRel;
import io.lorrerel.server.LorreRelServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as tests drive it, against the local LorreRel server. The server and the SDK's
 * singletons live as long as the JVM: use an account id of your own in each test.
 */
public class TestApp {
    public static LorreRelServer server() {
        return LorreRelServer.start();
    }

    /**
     * MainActivity started with storage granted and the initialize data loaded; the server's app
     * status is back to normal.
     */
    public static MainActivity startMain() {
        server().setAppStatus("normal", "", "", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> LorreRel.getInstance().initializeData != null);
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until cond holds, for answers from other threads; fails after 10 s.
     */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A paid purchase the store owns and nobody consumed, as when the app closed during the
     * server check.
     */
    public static Purchase leavePurchase(String sku) {
        List<Purchase> bought = new ArrayList<>();
        BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((code, purchases) -> bought.addAll(purchases)).build();
        store.startConnection(code -> { });
        idle();
        BillingClient.setPaid(true);
        store.launchBillingFlow(null, new BillingFlowParams(sku, "inapp"));
        BillingClient.setPaid(false);
        idle();
        return bought.get(0);
    }

    public static boolean unitySent(String method, String data) {
        String line = "UnitySendMessage((from_android_callback), " + method + ", " + data + ")";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Logs in as the game does: agrees when asked, picks ("gp", "fb", "naver") when pick is given,
     * signs in as accountId; answers the member id once OnLoginSuc carries it.
     */
    public static String login(MainActivity main, String pick, String accountId) {
        startLogin(main, pick, accountId);
        await(() -> LorreRel.getInstance().getMember() != null && unitySent("OnLoginSuc", LorreRel.getInstance().getMember().optString("memberid")));
        return LorreRel.getInstance().getMember().optString("memberid");
    }

    public static void startLogin(MainActivity main, String pick, String accountId) {
        main.login();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.lorrerel_agree_ok) != null) {
            dialog.findViewById(R.id.lorrerel_agree_all).performClick();
            dialog.findViewById(R.id.lorrerel_agree_ok).performClick();
            idle();
        }
        if (pick != null) {
            int id = pick.equals("gp") ? R.id.jm_login_google : pick.equals("fb") ? R.id.jm_login_facebook : R.id.jm_login_naver;
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
            idle();
        }
        signIn(main, accountId);
    }

    /**
     * Answers the sign-in screen the activity started last: signed in as accountId, or cancelled
     * when it is null.
     */
    public static void signIn(Activity activity, String accountId) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                accountId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                accountId == null ? null : StubActivity.account(accountId, "Name " + accountId, accountId + "@example.com"));
        idle();
    }
}
