/*
 * Process-wide singleton for the SDK's client side. setup records the application, project and
 * server, registers one activity tracker per application and loads the item list. startBilling is
 * called from setup's success, setMember and setPurchaseListener, and builds the billing only when
 * all of its inputs are present, so these calls may come in any order. request sends each POST on
 * its own thread and always answers on the main looper. Every server call and web page is built
 * from serverAddress and projectId, so setup has to run before any of them.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.lorrerel.logger.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's core: requests to the project's server for every SDK part, the signed-in member, the
 * store billing, push settings, local notifications and the SDK's own screens.
 */
public class LorreRel {
    /**
     * Preferences file of the agreement's night-push choice ("night"), kept until a member signs
     * in with it.
     */
    public static final String PREF_AGREE = "lorrerel_agree";

    /**
     * Created lazily by getInstance and never reset.
     */
    private static LorreRel instance;

    /**
     * The server's initialize data, loaded by setup; null until it is loaded.
     */
    public InitializeQuery.Data initializeData;

    private Application application;
    private String projectId;
    private String serverAddress;
    private JSONObject member;
    private LorreRelPurchaseListener<LorreRelPurchaseInfo> purchaseListener;
    private LorreRelBillingInterface billing;
    /**
     * The app's last started activity, which the billing is created with: the one that pays, as
     * the billing starts only with a member signed in.
     */
    private Activity activity;

    /**
     * Synchronized so that two threads calling at the same time still get a single instance.
     */
    public static synchronized LorreRel getInstance() {
        if (instance == null) {
            instance = new LorreRel();
        }
        return instance;
    }

    /**
     * Keeps the app, the project and the server, follows the app's activities and loads the
     * initialize data. A live billing is dropped: a new one starts once the data is loaded and a
     * member is signed in.
     */
    public void setup(Context context, String projectId, String serverAddress) {
        Application app = (Application) context.getApplicationContext();
        // The tracker is registered only when the application changes, so calling setup again with
        // the same app does not stack callbacks. The kept activity is reset because it belonged to
        // the previous app.
        if (app != application) {
            application = app;
            activity = null;
            app.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        this.projectId = projectId;
        this.serverAddress = serverAddress;
        // Drops any running billing and the old data before reloading, so a sign-in that arrives
        // meanwhile cannot start billing with stale items.
        onDestroy();
        initializeData = null;
        request("/initialize", new JSONObject(), new LorreRelListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // Expects {"itemlist":{"google":[{"store_item_id":...},...]}}. A missing key
                    // or a wrong type throws, and the exception is only logged, so initializeData
                    // stays null and billing cannot start until the next setup.
                    JSONArray items = data.getJSONObject("itemlist").getJSONArray("google");
                    List<InitializeQuery.Google> google = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        google.add(new InitializeQuery.Google(items.getJSONObject(i).getString("store_item_id")));
                    }
                    initializeData = new InitializeQuery.Data(new InitializeQuery.Initialize(new InitializeQuery.Itemlist(google)));
                    // Starts billing here only if a member and a purchase listener are already
                    // present; otherwise the later setter starts it.
                    startBilling();
                } catch (JSONException e) {
                    LorreRelLog.e("initialize data", e);
                }
            }

            @Override
            public void onFailure(LorreRelError error) {
                LorreRelLog.e("initialize failed " + error.toJSONString());
            }
        });
    }

    public Context getApplicationContext() {
        return application;
    }

    /**
     * Posting to the main looper lets any thread call this; it uses the application, so setup must
     * have run first.
     */
    public void safetyToast(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * POSTs params, with the project and the signed-in member added, to the server path on a
     * background thread, and answers on the main thread: the answer's data when its code is 0,
     * else its code and message; an I/O failure answers code -1.
     */
    public void request(String path, final JSONObject params, final LorreRelListener<JSONObject> listener) {
        // Address, project and member are captured on the calling thread, so a later setup or
        // setMember does not affect a request already made.
        final String url = serverAddress + path;
        final String project = projectId;
        final JSONObject signedIn = member;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                LorreRelError error = null;
                try {
                    // These keys are written into the caller's own params object.
                    params.put("projectId", project);
                    // The member's credentials are added only when the caller supplied neither
                    // memberid nor token; a member object missing either key throws and is
                    // answered as code -1.
                    if (signedIn != null && !params.has("memberid") && !params.has("token")) {
                        params.put("memberid", signedIn.getString("memberid"));
                        params.put("token", signedIn.getString("token"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // Connecting and reading may each take up to 15 seconds.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(params.toString().getBytes("UTF-8"));
                    out.close();
                    // For an HTTP error status, getInputStream throws IOException, so such replies
                    // become code -1 with the exception's message.
                    JSONObject answer = new JSONObject(read(connection.getInputStream()));
                    connection.disconnect();
                    // A missing code counts as -1. For example, {"code":0} without data answers an
                    // empty object, while {"code":405,"message":"x"} answers error 405 with "x".
                    if (answer.optInt("code", -1) == 0) {
                        data = answer.optJSONObject("data");
                        if (data == null) {
                            data = new JSONObject();
                        }
                    } else {
                        error = new LorreRelError(answer.optInt("code", -1), answer.optString("message"));
                    }
                } catch (IOException | JSONException e) {
                    LorreRelLog.e("request " + url, e);
                    error = new LorreRelError(-1, e.getMessage());
                }
                final JSONObject answered = data;
                final LorreRelError failed = error;
                // The listener is called exactly once, on the main thread, with either the data or
                // the error.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (failed == null) {
                            listener.onSuccess(answered);
                        } else {
                            listener.onFailure(failed);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Loops until read reports the end of the stream, then decodes the whole body at once, so
        // multi-byte UTF-8 characters split across 4096-byte chunks stay intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The signed-in member as the server answers it, null when signed out. A member signing in
     * starts the billing if none runs.
     */
    public void setMember(JSONObject member) {
        // Passing null signs out but leaves a running billing alone; only onDestroy ends it.
        this.member = member;
        startBilling();
    }

    public JSONObject getMember() {
        return member;
    }

    public void setPurchaseListener(LorreRelPurchaseListener<LorreRelPurchaseInfo> listener) {
        purchaseListener = listener;
        startBilling();
    }

    public LorreRelPurchaseListener<LorreRelPurchaseInfo> getPurchaseListener() {
        return purchaseListener;
    }

    /**
     * Starts the store billing, which checks the purchases left unconsumed, once an activity has
     * started, the purchase listener is set, the initialize data (the items the billing sells) is
     * loaded and a member is signed in for the server's check.
     */
    private void startBilling() {
        // Builds the billing once, with the activity kept at that moment; later calls do nothing
        // while it exists.
        if (billing == null && activity != null && purchaseListener != null && initializeData != null && member != null) {
            billing = new LorreRelBillingGoogle(activity, application.getString(R.string.lorrerel_google_public_key), purchaseListener);
        }
    }

    /**
     * Without a billing the purchase listener gets error 5005; with no listener set the call does
     * nothing.
     */
    public void purchase(String productId, String uniqueId) {
        if (billing != null) {
            billing.purchase(productId, uniqueId);
        } else if (purchaseListener != null) {
            purchaseListener.onFailure(new LorreRelError(5005, "Failed to initialize billing information. If this persists, please re-start the app."));
        }
    }

    /**
     * The host activity must forward its results here for the billing to see its purchase flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billing != null) {
            billing.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Ends the billing; the next setup or sign-in starts a new one.
     */
    public void onDestroy() {
        // Nulling the field allows startBilling to build a new billing later.
        if (billing != null) {
            billing.onDestroy();
            billing = null;
        }
    }

    /**
     * Sends one store purchase to the server for its check: the server's data on acceptance, its
     * code and message on a refusal (405 for a purchase it has already given).
     */
    public void doPurchase(LorreRelPaymentType type, String uniqueId, String signature, String productId, String originalJson, String unused1, String currency, double priceMicros, String unused2, final LorreRelListener<String> listener) {
        // type, unused1 and unused2 are not sent; the price goes out as a double under the key
        // "price".
        Map<String, Object> params = new HashMap<>();
        params.put("uniqueId", uniqueId);
        params.put("signature", signature);
        params.put("productId", productId);
        params.put("originalJson", originalJson);
        params.put("currency", currency);
        params.put("price", priceMicros);
        request("/purchase", new JSONObject(params), new LorreRelListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The server's data is handed on as JSON text.
                listener.onSuccess(data.toString());
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * The member's push settings, {"enable": ..., "night": ...}; empty when signed out.
     */
    public JSONObject getPushStatus() {
        // Returns the member's own push object when present; otherwise a new empty object that is
        // not stored anywhere.
        JSONObject push = member == null ? null : member.optJSONObject("push");
        return push == null ? new JSONObject() : push;
    }

    public void setPushEnable(boolean enable, LorreRelCommonListener listener) {
        setPush("enable", enable, listener);
    }

    public void setNightPushEnable(boolean enable, LorreRelCommonListener listener) {
        setPush("night", enable, listener);
    }

    private void setPush(String key, boolean on, final LorreRelCommonListener listener) {
        // Sends one flag, for example {"night":true}. The answer's data then replaces the member
        // as a whole, so later requests use the memberid and token it contains.
        request("/member/push", new JSONObject(Collections.singletonMap(key, on)), new LorreRelListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                setMember(data);
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Schedules the builder's notification and answers its id, a number counted up per app.
     */
    public int sendLocalPush(LorreRelLocalPushBuilder builder) {
        Context context = builder.context;
        // The last id is kept as text. For example, a stored "4" gives id 5, which is saved back
        // and then serves as both the extra and the PendingIntent request code, so each alarm
        // keeps its own PendingIntent.
        int id = Integer.parseInt(LorreRelSharedPref.get(context, "lorrerel_local_push", "lastId", "0")) + 1;
        LorreRelSharedPref.set(context, "lorrerel_local_push", "lastId", String.valueOf(id));
        Intent intent = new Intent(context, LorreRelLocalPushReceiver.class)
                .putExtra("id", id)
                .putExtra("title", builder.title)
                .putExtra("message", builder.message);
        // FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent with the same id;
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android.
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, builder.triggerAt, operation);
        return id;
    }

    public void cancelLocalPush(Context context, int id) {
        // Intent matching ignores extras, so a bare intent with the same id finds the scheduled
        // one; FLAG_NO_CREATE gives null when none exists, and the call then does nothing.
        PendingIntent operation = PendingIntent.getBroadcast(context, id, new Intent(context, LorreRelLocalPushReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (operation != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
            // Cancelling the PendingIntent as well, after the alarm, stops it from being fired or
            // matched again.
            operation.cancel();
        }
    }

    /**
     * The agreement dialog. The footer button is enabled while the terms and privacy boxes are
     * ticked; pressing it answers agreed and keeps a shown night-push box's choice for the next
     * login, closing the dialog answers not agreed.
     */
    public void showAgreeDialog(final Activity activity, final LorreRelAgreeBuilder builder, final LorreRelListener<LorreRelAgreeInfo> listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lorrerel_agree_dialog);
        dialog.findViewById(R.id.lorrerel_agree_header).setBackground(gradient(builder.headerBackGradient));
        ((ImageView) dialog.findViewById(R.id.lorrerel_agree_header_icon)).setImageResource(builder.headerIconDrawable);
        TextView title = dialog.findViewById(R.id.lorrerel_agree_title);
        title.setText(builder.headerTitle);
        title.setTextColor(builder.headerTitleColor);
        TextView close = dialog.findViewById(R.id.lorrerel_agree_close);
        close.setTextColor(builder.contentIconColor);
        dialog.findViewById(R.id.lorrerel_agree_line).setBackgroundColor(builder.headerBottomColor);
        dialog.findViewById(R.id.lorrerel_agree_content).setBackground(gradient(builder.contentBackGradient));

        final CheckBox all = checkBox(dialog, R.id.lorrerel_agree_all, builder.allMessage, builder.contentTitleColor, builder.contentCheckColor);
        final CheckBox term = checkBox(dialog, R.id.lorrerel_agree_term, builder.termMessage, builder.contentShowColor, builder.contentCheckColor);
        final CheckBox privacy = checkBox(dialog, R.id.lorrerel_agree_privacy, builder.privacyMessage, builder.contentShowColor, builder.contentCheckColor);
        final CheckBox night = checkBox(dialog, R.id.lorrerel_agree_night, builder.nightPushMessage, builder.contentShowColor, builder.contentCheckColor);
        night.setVisibility(builder.showNightPush ? View.VISIBLE : View.GONE);
        // The night box joins the items only when shown, so the all box and the item checks never
        // depend on a hidden box.
        final CheckBox[] items = builder.showNightPush ? new CheckBox[]{term, privacy, night} : new CheckBox[]{term, privacy};
        // Both eye icons share this setup; the clicked view's id picks the terms or the privacy
        // page.
        for (int id : new int[]{R.id.lorrerel_agree_term_show, R.id.lorrerel_agree_privacy_show}) {
            ImageView show = dialog.findViewById(id);
            show.setImageResource(builder.contentIconDrawable);
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(activity, v.getId() == R.id.lorrerel_agree_term_show ? "/terms" : "/privacy");
                }
            });
        }

        dialog.findViewById(R.id.lorrerel_agree_footer).setBackground(gradient(builder.footerBackGradient));
        final Button ok = dialog.findViewById(R.id.lorrerel_agree_ok);
        GradientDrawable button = gradient(builder.footerButtonGradient);
        // The 2 dp outline is converted to pixels; at a density of 3 that is 6 px.
        button.setStroke((int) (2 * activity.getResources().getDisplayMetrics().density), builder.footerButtonOutlineColor);
        ok.setBackground(button);
        ok.setText(builder.footerTitle);
        ok.setTextColor(builder.footerTitleColor);

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking all copies its new state to every item. Each setChecked fires
                // itemChanged, which recomputes all and the button.
                boolean checked = all.isChecked();
                for (CheckBox item : items) {
                    item.setChecked(checked);
                }
            }
        });
        CompoundButton.OnCheckedChangeListener itemChanged = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton changed, boolean isChecked) {
                // All is ticked only when every listed item is. The OK button needs only terms and
                // privacy, so the night box is optional.
                boolean every = true;
                for (CheckBox item : items) {
                    every &= item.isChecked();
                }
                all.setChecked(every);
                ok.setEnabled(term.isChecked() && privacy.isChecked());
            }
        };
        for (CheckBox item : items) {
            item.setOnCheckedChangeListener(itemChanged);
        }

        // A one-element array lets the click listener change the answer that the dismiss listener
        // reads; it starts as not agreed.
        final LorreRelAgreeInfo[] answer = {new LorreRelAgreeInfo(false)};
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer[0] = new LorreRelAgreeInfo(true);
                if (builder.showNightPush) {
                    // Stored as "true" or "false" text.
                    LorreRelSharedPref.set(activity, PREF_AGREE, "night", String.valueOf(night.isChecked()));
                }
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Runs for every way the dialog closes, including back, so the listener is answered once;
        // OK sets the answer before dismissing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onSuccess(answer[0]);
            }
        });
        dialog.show();
    }

    private static GradientDrawable gradient(int[] colors) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    private static CheckBox checkBox(Dialog dialog, int id, String text, int textColor, int checkColor) {
        CheckBox box = dialog.findViewById(id);
        box.setText(text);
        box.setTextColor(textColor);
        CompoundButtonCompat.setButtonTintList(box, ColorStateList.valueOf(checkColor));
        return box;
    }

    /**
     * An update or maintenance answer: its message; for an update a button to its store address;
     * when it may be skipped a button that hands on the user (onNext). Any other way of closing it
     * calls onClose.
     */
    public void showAppStatusPopup(final Activity activity, final LorreRelAppStatus status, final LorreRelAppCloseListener listener) {
        final boolean[] next = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(status.getMessage());
        if (LorreRelAppStatus.UPDATE.equals(status.getType())) {
            builder.setPositiveButton(R.string.lorrerel_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Starting the store also dismisses the dialog, and since next stays false,
                    // onClose follows.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(status.getUrl())));
                }
            });
        } else {
            // A button with no listener just dismisses, which leads to onClose.
            builder.setPositiveButton(R.string.lorrerel_close, null);
        }
        if (status.isCanSkip()) {
            builder.setNegativeButton(R.string.lorrerel_next, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Set before the dialog's automatic dismiss, so the dismiss listener sees it.
                    next[0] = true;
                }
            });
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (next[0]) {
                    listener.onNext(status.getUserInfo());
                } else {
                    listener.onClose();
                }
            }
        });
        builder.show();
    }

    public void showCSWebView(Activity activity) {
        // When signed out the memberid is empty; both values are URL-encoded.
        String memberid = member == null ? "" : member.optString("memberid");
        showWebView(activity, serverAddress + "/cs?projectId=" + Uri.encode(projectId) + "&memberid=" + Uri.encode(memberid));
    }

    public void showTerms(Activity activity) {
        showPage(activity, "/terms");
    }

    private void showPage(Activity activity, String path) {
        // For example, path "/terms" loads serverAddress + "/terms?projectId=" followed by the
        // encoded project id.
        showWebView(activity, serverAddress + path + "?projectId=" + Uri.encode(projectId));
    }

    private static void showWebView(Activity activity, String url) {
        WebView web = new WebView(activity);
        // With a WebViewClient set, links open inside this view instead of an outside browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(web);
        dialog.show();
    }

    /**
     * Keeps the last started activity for the billing.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity started) {
            // The latest started activity replaces the earlier one, so billing is built with the
            // one in front.
            activity = started;
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            // Cleared only if the destroyed activity is the one kept, since another may have
            // started since then.
            if (destroyed == activity) {
                activity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
