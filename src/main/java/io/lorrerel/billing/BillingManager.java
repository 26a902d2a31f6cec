/*
 * Connects one activity to Play Billing. The constructor builds the client with itself as the
 * purchase listener and starts the connection. Purchases, SKU queries and consumes go to the
 * client, and their results come back as calls on a BillingUpdatesListener. Calls that need the
 * client should wait for onBillingClientSetupFinished, and destroy ends the connection.
 */
package io.lorrerel.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.lorrerel.common.LorreRelLog;

import java.util.List;

/**
 * Wraps the Play Billing client for one activity. The client connects at construction; answers
 * reach the listener on the main thread. Signatures are checked by the LorreRel server, so the
 * public key is not used here.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Implemented by the owner. onPurchasesUpdated receives both new purchases from the billing
     * flow and owned purchases from queryPurchases, so it has to handle a purchase it has seen
     * before.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(Purchase purchase, int result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onBillingError(int responseCode);
    }

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, String publicKey, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Because this class is the client's listener, the results of launchBillingFlow arrive in
        // onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // A failed setup is only logged: the store stays unready and purchases are refused.
                LorreRelLog.d("billing setup finished - " + responseCode);
                if (responseCode == BillingResponse.OK) {
                    BillingManager.this.listener.onBillingClientSetupFinished();
                }
            }
        });
    }

    /**
     * Owned in-app purchases, or null when the store cannot answer.
     */
    public Purchase.PurchasesResult queryPurchasesOnCharge() {
        // The call returns at once with a result object. Any response code other than OK is
        // reduced to null, so the exact code is lost.
        Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
        return result.getResponseCode() == BillingResponse.OK ? result : null;
    }

    public void initiatePurchaseFlow(String sku, String type) {
        // Nothing is answered here; the user's choice reaches onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, new BillingFlowParams(sku, type));
    }

    public void querySkuDetailsAsync(String type, List<String> skuList, SkuDetailsResponseListener detailsListener) {
        billingClient.querySkuDetailsAsync(new SkuDetailsParams(type, skuList), detailsListener);
    }

    /**
     * Hands the owned in-app purchases to onPurchasesUpdated.
     */
    public void queryPurchases() {
        // When the query fails, the listener is not called at all.
        Purchase.PurchasesResult result = queryPurchasesOnCharge();
        if (result != null) {
            listener.onPurchasesUpdated(result.getPurchasesList());
        }
    }

    public void consumeAsync(final Purchase purchase) {
        billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // The code is passed on whether it is OK or not, together with the original
                // purchase, so the listener decides whether to grant the item.
                listener.onConsumeFinished(purchase, responseCode);
            }
        });
    }

    public void destroy() {
        // The client is only built in the constructor, so after this a new BillingManager is
        // needed.
        billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any code other than OK goes to onBillingError with the code and without the purchases,
        // including the code for a user cancel.
        if (responseCode == BillingResponse.OK) {
            listener.onPurchasesUpdated(purchases);
        } else {
            listener.onBillingError(responseCode);
        }
    }
}
