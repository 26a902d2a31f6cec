// Stands in for Google Play Billing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Random random = new Random();
    private static KeyPair keys;
    private static boolean paid;
    private static boolean available = true;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    public static synchronized void addProduct(String sku, long priceMicros, String currency, String title) {
        products.put(sku, new SkuDetails(sku, "inapp", priceMicros, currency, title));
    }

    public static synchronized void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    public static synchronized void setAvailable(boolean available) {
        BillingClient.available = available;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is not used, whereas Play Billing binds its client to it.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // Builds even when no listener was set, unlike Play Billing, whose build throws
            // without one.
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final boolean up;
        synchronized (BillingClient.class) {
            up = available;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                connected = up;
                stateListener.onBillingSetupFinished(up ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE);
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skus) {
                SkuDetails details = products.get(sku);
                if (details != null && details.getType().equals(params.type)) {
                    found.add(details);
                }
            }
        }
        final int code = connected ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        main.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(code, code == BillingResponse.OK ? found : null);
            }
        });
    }

    /**
     * Returns nothing and hands every outcome to the listener on the main looper, while Play
     * Billing's launchBillingFlow returns a response code and shows a purchase screen; here the
     * static paid flag takes the buyer's place, and false gives USER_CANCELED.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code;
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            if (!connected) {
                code = BillingResponse.SERVICE_DISCONNECTED;
            } else if (!products.containsKey(params.sku) || !products.get(params.sku).getType().equals(params.type)) {
                code = BillingResponse.ITEM_UNAVAILABLE;
            } else if (owns(params.sku)) {
                code = BillingResponse.ITEM_ALREADY_OWNED;
            } else if (!paid) {
                code = BillingResponse.USER_CANCELED;
            } else {
                Purchase purchase = buy(params.sku);
                owned.add(purchase);
                bought = Collections.singletonList(purchase);
                code = BillingResponse.OK;
            }
        }
        final int answer = code;
        final List<Purchase> purchases = bought;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(answer, purchases);
            }
        });
    }

    /**
     * Returns every owned purchase whatever skuType is asked for, unlike Play Billing, which
     * returns only purchases of that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned));
        }
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        int code = connected ? BillingResponse.ITEM_NOT_OWNED : BillingResponse.SERVICE_DISCONNECTED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (connected && purchase.getPurchaseToken().equals(purchaseToken)) {
                    owned.remove(purchase);
                    code = BillingResponse.OK;
                    break;
                }
            }
        }
        final int answer = code;
        main.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(answer, purchaseToken);
            }
        });
    }

    /**
     * The key the store signs what it sells with, for the LorreRel server stand-in's check.
     */
    public static synchronized PublicKey publicKey() {
        try {
            return keys().getPublic();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair keys() throws GeneralSecurityException {
        if (keys == null) {
            // One RSA pair is made per process, so purchases verify only against publicKey(), not
            // against any key an app holds for Play.
            keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        return keys;
    }

    private static boolean owns(String sku) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static Purchase buy(String sku) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)))
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString());
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys().getPrivate());
            signer.update(json.toString().getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
