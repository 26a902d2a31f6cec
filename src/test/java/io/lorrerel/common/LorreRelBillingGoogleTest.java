/*
 * Runs the Google purchase path of the LorreRel singleton against the test server and the billing
 * stub under Robolectric. Each answer from doPurchase or from a LorreRelBillingGoogle listener is
 * appended to heard, and next() waits for the oldest entry and removes it, so assertions read
 * answers in the order they arrived. signIn logs in through /member/login and sets the returned
 * member, and the purchase checks then run as that member. The @After step clears the member and
 * the stub's paid flag, so the next test starts signed out and any purchase flow answers
 * USER_CANCELED.
 */
package io.lorrerel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lanrinex.yulongzhi.TestApp;

import io.lorrerel.server.LorreRelServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LorreRelBillingGoogleTest {
    /**
     * JUnit makes a new test instance for each test method, so this queue starts empty every test;
     * an answer left unread here would be returned by the next call to next() in the same test.
     */
    private final List<Object> heard = new ArrayList<>();
    private final LorreRel lorreRel = LorreRel.getInstance();

    @Before
    public void noAppBilling() {
        lorreRel.setPurchaseListener(null);
    }

    @After
    public void reset() {
        BillingClient.setPaid(false);
        lorreRel.setMember(null);
    }

    private Object next() {
        // Waits for at least one answer, then takes the oldest, so two answers queued together
        // come out in arrival order.
        TestApp.await(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    private void signIn(String account) {
        // A one-slot array, because the anonymous listener can only write to an effectively final
        // local.
        JSONObject[] member = new JSONObject[1];
        // A Google-channel login with a fixed token and an empty name and email; only the member
        // object of a successful answer is kept, and a failure leaves member[0] null, so the await
        // below never sees it set.
        lorreRel.request("/member/login", new JSONObject(java.util.Map.of("channel", "GOOGLE", "userid", account, "token", "t", "name", "", "email", "")), new LorreRelListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                member[0] = data.optJSONObject("member");
            }

            @Override
            public void onFailure(LorreRelError error) {
            }
        });
        TestApp.await(() -> member[0] != null);
        // The checks below answer 401 while no member is set, as the second test shows, so this
        // must run before any purchase that should succeed.
        lorreRel.setMember(member[0]);
    }

    /**
     * The server's answer to one purchase check: its data, or its error.
     */
    private Object check(String signature, String productId, String originalJson) {
        // The unique id u1, currency USD and 990000 price micros are fixed, so only the signature,
        // product id and receipt vary between checks.
        lorreRel.doPurchase(LorreRelPaymentType.GOOGLE, "u1", signature, productId, originalJson, "", "USD", 990000, "", new LorreRelListener<String>() {
            @Override
            public void onSuccess(String data) {
                heard.add(data);
            }

            @Override
            public void onFailure(LorreRelError error) {
                heard.add(error);
            }
        });
        // Returns whichever answer arrives first, so no other answer may be pending in heard when
        // this is called.
        return next();
    }

    @Test
    public void serverRefusesPurchasesTheStoreDidNotMake() throws Exception {
        LorreRelServer server = TestApp.server();
        // The server sells two items while the store lists only gem.g21, so the second check below
        // names a product that this receipt was not bought for.
        server.setItems("gem.g21", "gem.g21b");
        BillingClient.addProduct("gem.g21", 990000, "USD", "Gem");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lorreRel.setup(activity, "project21", server.url());
        signIn("buyer21");
        // Its signature is reused below with receipts and product ids it was not made for.
        Purchase bought = TestApp.leavePurchase("gem.g21");

        String madeUp = "{\"orderId\":\"GPA.0\",\"productId\":\"gem.g21\",\"purchaseToken\":\"made-up\"}";
        // The stub signed the exact JSON text of bought, not this made-up text, and the server
        // refuses it with 403.
        assertEquals(403, ((LorreRelError) check(bought.getSignature(), "gem.g21", madeUp)).getCode());
        // The genuine receipt sent under another product id is refused with 403 as well.
        assertEquals(403, ((LorreRelError) check(bought.getSignature(), "gem.g21b", bought.getOriginalJson())).getCode());
        // Neither refusal was recorded among the server's purchases for this project.
        assertTrue(server.purchases().stream().noneMatch(checked -> checked.optString("projectId").equals("project21")));
        // Only the untouched receipt with its own product id is accepted, and the answer is a
        // String.
        assertTrue(check(bought.getSignature(), "gem.g21", bought.getOriginalJson()) instanceof String);
        // Consumes the purchase so the stub's static owned list does not carry gem.g21 into other
        // tests; startConnection comes first because consumeAsync answers SERVICE_DISCONNECTED on
        // an unconnected client, and each idle runs the callbacks the stub posted to the main
        // looper.
        BillingClient store = BillingClient.newBuilder(activity).build();
        store.startConnection(code -> { });
        TestApp.idle();
        store.consumeAsync(bought.getPurchaseToken(), (code, token) -> { });
        TestApp.idle();
    }

    @Test
    public void serverCheckDecidesConsumptionAndStoreErrorsFail() throws Exception {
        LorreRelServer server = TestApp.server();
        server.setItems("gem.g20");
        BillingClient.addProduct("gem.g20", 990000, "USD", "Gem");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lorreRel.setup(activity, "project20", server.url());
        // Waits until setup has filled initializeData before billing is constructed.
        TestApp.await(() -> lorreRel.initializeData != null);
        LorreRelBillingGoogle billing = new LorreRelBillingGoogle(activity, "key", new LorreRelPurchaseListener<LorreRelPurchaseInfo>() {
            @Override
            public void onSuccess(LorreRelPurchaseInfo info) {
                heard.add(info);
            }

            @Override
            public void onFailure(LorreRelError error) {
                heard.add(error);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        // Waits until the billing object holds exactly one product detail.
        TestApp.await(() -> billing.getDetails().size() == 1);
        // A second client on the same static store, connected so the test can read and consume the
        // owned purchases directly.
        BillingClient store = BillingClient.newBuilder(activity).build();
        store.startConnection(code -> { });
        TestApp.idle();
        // From here launchBillingFlow completes purchases instead of answering USER_CANCELED.
        BillingClient.setPaid(true);

        // Refused (signed out): the purchase stays in the store.
        lorreRel.setMember(null);
        billing.purchase("gem.g20", "u1");
        // With no member, the server check fails with 401.
        assertEquals(401, ((LorreRelError) next()).getCode());
        List<Purchase> owned = store.queryPurchases("inapp").getPurchasesList();
        assertEquals(1, owned.size());

        // The server already gave it: 405, consumed, and the failure reported after consumption.
        signIn("buyer20");
        Purchase given = owned.get(0);
        // Sends the owned receipt straight to the server so it is recorded as given before billing
        // checks it again.
        assertTrue(check(given.getSignature(), "gem.g20", given.getOriginalJson()) instanceof String);
        billing.queryPurchases();
        assertEquals(405, ((LorreRelError) next()).getCode());
        assertTrue(store.queryPurchases("inapp").getPurchasesList().isEmpty());

        // Left unconsumed, then checked and consumed through queryPurchases.
        lorreRel.setMember(null);
        billing.purchase("gem.g20", "u2");
        assertEquals(401, ((LorreRelError) next()).getCode());
        signIn("buyer20");
        // The receipt left by the refused u2 purchase is checked now, under the signed-in member.
        billing.queryPurchases();
        assertTrue(next() instanceof LorreRelPurchaseInfo);
        assertTrue(store.queryPurchases("inapp").getPurchasesList().isEmpty());
        // The newest server record is that purchase: it carries the unique id given to the
        // purchase call, not u1, and the current member's id.
        JSONObject checked = server.purchases().get(server.purchases().size() - 1);
        assertEquals("u2", checked.getString("uniqueId"));
        assertEquals(lorreRel.getMember().getString("memberid"), checked.getString("memberid"));

        // A store error reaches onFailure with its message.
        billing.purchase("gem.unsold", "u3");
        // gem.unsold is neither in the store nor on the server, and the failure arrives as a
        // LorreRelError with code 5000.
        LorreRelError unsold = (LorreRelError) next();
        assertEquals(5000, unsold.getCode());
        assertEquals("해당 아이템이 존재 하지 않습니다.", unsold.getMessage());
    }
}
