/*
 * Drives Google Play purchases through BillingManager and reports them to one purchase listener.
 * When setup finishes, it queries SKU details for the store ids in LorreRel's initialize data. A
 * successful answer fills inventory, queries existing purchases and opens purchasing. purchase()
 * either finishes a leftover purchase of the same sku or saves the uniqueId and starts the Play
 * flow. Each purchase reported to UpdateListener passes through doPurchase to the server, then
 * consumeAsync, then onConsumeFinished, which calls sendChargeInfo before clearing the saved
 * uniqueId.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.lorrerel.billing.BillingManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing adapter. Purchases are refused until standby becomes true, which
 * happens only after SKU details load. Every purchase is verified by the server through
 * LorreRel.doPurchase before it is consumed. The caller's uniqueId is kept in shared preferences
 * under "iap_" plus the sku until consumption finishes.
 */
public class LorreRelBillingGoogle implements LorreRelBillingInterface {
    /**
     * Used to show the dialog in onConsumeFinished when no listener is set.
     */
    private Activity activity;
    private LorreRelPurchaseListener listener;

    private final UpdateListener updateListener;
    private final String SHARED_PREFIX = "iap_";

    private BillingManager billingManager;
    /**
     * SKU details from the last successful query; null until then and replaced as a whole on each
     * later success.
     */
    private List<SkuDetails> inventory;
    /**
     * Listener-facing copy of inventory, created empty in the constructor, so getDetails never
     * returns null.
     */
    private LorreRelPurchaseDetailList detailList;
    private boolean standby = false;
    /**
     * Holds a server 405 error from doPurchase until sendChargeInfo delivers and clears it. There
     * is one field, so a second 405 before consumption finishes replaces the first.
     */
    private LorreRelError createPurchase405Error;

    public LorreRelBillingGoogle(Activity activity, String publicKey, @NonNull LorreRelPurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        updateListener = new UpdateListener();

        // Setup runs asynchronously and ends in UpdateListener.onBillingClientSetupFinished.
        billingManager = new BillingManager(activity, publicKey, updateListener);
        detailList = new LorreRelPurchaseDetailList();
    }

    @Override
    public void onDestroy() {
        LorreRelLog.d("onDestroy");
        billingManager.destroy();
    }

    @Nullable
    @Override
    public LorreRelPurchaseDetailList getDetails() {
        // Only warns; the cached list is still returned, possibly empty.
        if (!standby) {
            LorreRelLog.w("google store is not standby yet. return will null");
        }

        try {
            if (inventory != null) {
                LorreRelLog.i("inventory - "+ inventory.toString());

                // The list is rebuilt only when the sizes differ; with equal sizes the existing
                // entries are kept as they are.
                if (inventory.size() == detailList.size()) {
                    LorreRelLog.i("old detailList - "+ detailList.toString());
                } else {
                    detailList.clear();
                    for (SkuDetails detail : inventory) {
                        detailList.add(new LorreRelPurchaseDetailList.NChargeItem(detail.getSku(), detail.getType(), detail.getPrice(), detail.getPriceAmountMicros(), detail.getPriceCurrencyCode(), detail.getTitle(), detail.getDescription()));
                    }
                    LorreRelLog.i("new detailList - "+ detailList.toString());
                }
            }

        } catch (Exception e) {
            LorreRelLog.e("getDetails error occurs", e);
        }

        return detailList;
    }

    @Override
    public void purchase(@NonNull String sku, @Nullable String uniqueId) {
        LorreRelLog.d("purchase - "+ sku +", "+ uniqueId);

        if (!standby) {
            if (listener != null) {
                listener.onFailure(new LorreRelError(5005, "Failed to initialize billing information. If this persists, please re-start the app."));
            }
            LorreRelLog.w("google store is not standby yet. ignore");
        } else {
            try {
                // 컨슘 되지 않은 인앱 아이템이 있는지 체크
                Purchase.PurchasesResult purchases = billingManager.queryPurchasesOnCharge();

                if (purchases != null) {
                    boolean purchaseExist = false;

                    for(Purchase purchase : purchases.getPurchasesList()) {
                        LorreRelLog.d("remain purchase - "+ purchase);

                        // 기존거랑 매칭되는 sku를 구매시도 했다면, 일단 가진 인앱을 소비시켜야 함.
                        if (sku.equals(purchase.getSku())) {
                            LorreRelLog.d("found remained purchase! try to consume");
                            purchaseExist = true;

                            // 재결제시도로 다시 들어온 sku건과 기존에 있던 sku가 동일하면, 기존것을 처리한다.
                            doPurchase(purchase);
                            break;
                        }
                    }

                    if (purchaseExist) {
                        return;
                    }
                }

                LorreRelLog.d("don't have remain purchase. try new flow.");

                // 소비 시 다시 꺼내 쓰기 위해 구매 고유값을 저장
                LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", SHARED_PREFIX+ sku, uniqueId);

                // 새로이 구매 프로세스로
                billingManager.initiatePurchaseFlow(sku, "inapp");
            } catch (Exception e) {
                LorreRelLog.e("purchase error", e);
                if (listener != null) {
                    listener.onFailure(new LorreRelError(5000, "일시적인 오류가 발생했습니다. 현상이 지속할 경우 앱을 재실행해 주세요."));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public void queryPurchases() {
        if (billingManager != null) {
            billingManager.queryPurchases();
        }
    }

    /**
     * Sends one purchase to the server for verification and consumes it only after the server
     * answers. Price fields come from inventory; for an sku missing there, they stay an empty
     * currency and 0.
     */
    private void doPurchase(Purchase purchase) {
        LorreRelLog.d("purchase - "+ purchase.getOriginalJson());
        LorreRelLog.d("signature - "+ purchase.getSignature());

        String sharedUniqueId = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", SHARED_PREFIX+ purchase.getSku(), "");
        LorreRelLog.d("sharedUniqueId : "+ sharedUniqueId);

        String currencyCode = "";
        double priceAmount = 0;

        try {
            if (getDetails() != null && inventory != null) {
                for(SkuDetails details : inventory) {
                    if (details.getSku().equals(purchase.getSku())) {
                        currencyCode = details.getPriceCurrencyCode();
                        // Micros, so a price of 1.99 is passed as 1990000.0.
                        priceAmount = details.getPriceAmountMicros();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LorreRelLog.e("doPurchase error", e);
        }

        // Failures other than 405 go straight to the listener and leave the purchase unconsumed.
        LorreRel.getInstance().doPurchase(LorreRelPaymentType.GOOGLE, sharedUniqueId, purchase.getSignature(), purchase.getSku(), purchase.getOriginalJson(), "", currencyCode, priceAmount, "", new LorreRelListener<String>() {
            @Override
            public void onSuccess(String data) {
                billingManager.consumeAsync(purchase);
            }

            @Override
            public void onFailure(LorreRelError error) {
                if (error.getCode() == 405) {
                    // 서버에서 아이템 지급이 실패해도 구매는 소비하고, 오류는 소비 완료 후 전달함.
                    LorreRelLog.w("provide item was failed in server. Consume the purchase in client because of processing it in server.");

                    // The error is copied into the field, and consumption goes ahead as on
                    // success.
                    createPurchase405Error = new LorreRelError(error.getCode(), error.getMessage());
                    billingManager.consumeAsync(purchase);
                } else {
                    if (listener != null) {
                        listener.onFailure(error);
                    }
                }
            }
        });
    }

    /**
     * Builds the listener's purchase info from inventory and the saved uniqueId, so it must run
     * before that uniqueId is removed from preferences.
     */
    private void sendChargeInfo(Purchase purchase) {
        if (listener != null) {
            String price_code = "";
            String item_name = "";
            long price_money = 0;

            if (getDetails() != null) {
                for(SkuDetails details : inventory) {
                    if (details.getSku().equals(purchase.getSku())) {
                        price_code = details.getPriceCurrencyCode();
                        item_name = details.getTitle();
                        price_money = details.getPriceAmountMicros();
                        break;
                    }
                }

                String sharedUniqueId = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", SHARED_PREFIX+ purchase.getSku(), "");

                LorreRelPurchaseInfo purchaseInfo = new LorreRelPurchaseInfo(sharedUniqueId, purchase.getSignature(), purchase.getOriginalJson());
                purchaseInfo.setOrderId(purchase.getOrderId());
                purchaseInfo.setCurrency(price_code);
                purchaseInfo.setProductName(item_name);
                if (price_money != 0) {
                    DecimalFormat df = new DecimalFormat("#.######");
                    // Micros are divided by one million and printed with up to six decimals:
                    // 1990000 gives "1.99", and 1200000000 gives "1200". A zero amount leaves the
                    // price unset.
                    purchaseInfo.setPrice(df.format(price_money / 1E06));
                }
                purchaseInfo.setProductId(purchase.getSku());

                // A pending 405 takes the place of the success, so the listener gets onFailure for
                // a purchase that was consumed.
                if (createPurchase405Error != null) {
                    listener.onFailure(createPurchase405Error); // consume 으로 콜백 줄시, 클라이언트 콜백인 경우 405 처리해주어야 함!
                    createPurchase405Error = null;
                } else {
                    listener.onSuccess(purchaseInfo);
                }
            } else {
                LorreRelLog.w("getDetails is null. Can't send a purchaseInfoListener");
            }
        }
    }

    private class UpdateListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {
            LorreRelLog.d("onBillingClientSetupFinished");

            try {
                // Store ids come from the server's initialize data. Missing data throws here, the
                // error is logged, and standby stays false.
                List<String> skuList = new ArrayList();

                for (InitializeQuery.Google item : LorreRel.getInstance().initializeData.initialize().itemlist().google()) {
                    skuList.add(item.store_item_id());
                }

                LorreRelLog.d("skuList - "+ skuList.toString());

                billingManager.querySkuDetailsAsync("inapp", skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // A non-zero code or a null list leaves standby false, so purchase keeps
                        // failing with 5005.
                        if (responseCode == 0 &&  skuDetailsList != null) {
                            inventory = new ArrayList<>(skuDetailsList);
                            LorreRelLog.d(inventory.toString());

                            billingManager.queryPurchases();
                            // Set after inventory is assigned, so no caller sees standby true
                            // while inventory is still null.
                            standby = true;
                        }
                    }
                });
            } catch (Exception e) {
                LorreRelLog.e("query sku error!", e);
            }
        }

        @Override
        public void onConsumeFinished(final Purchase purchase, int result) {
            LorreRelLog.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // 0 is the Play Billing OK code; any other result becomes error 5003 with the code in
            // its message.
            if (result == 0) {
                LorreRelLog.d("Consumption successful. Provisioning.");

                if (listener == null) {
                    if (activity != null) {
                        // With no listener, a dialog tells the user an unfinished payment was
                        // requested again; it is posted with runOnUiThread because Android dialogs
                        // must be shown on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new AlertDialog.Builder(activity)
                                            .setMessage("정상처리 되지 않은 결제 건이 있어 재지급 요청했습니다.")
                                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();

                                } catch (Exception e) {
                                    LorreRelLog.e("", e);
                                }
                            }
                        });
                    }
                }

                // Order matters: sendChargeInfo reads the saved uniqueId, so the remove must come
                // after it.
                sendChargeInfo(purchase);
                LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", SHARED_PREFIX+ purchase.getSku());

            } else {
                if (listener != null) {
                    listener.onFailure(new LorreRelError(5003, "comsume error. code("+ result +")"));
                }
            }
            LorreRelLog.d("End consumption flow.");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            LorreRelLog.d("onPurchasesUpdated");

            // Each purchase in the update is verified and consumed on its own and produces its own
            // listener callback.
            for (final Purchase purchase : purchases) {
                LorreRelLog.d("try consume");
                doPurchase(purchase);
            }
        }

        @Override
        public void onBillingError(int responseCode) {
            LorreRelLog.d("onBillingError - "+ responseCode);

            if (listener != null) {
                String errMsg = "";
                // The cases are Play Billing response codes: 1 user canceled, 4 item unavailable,
                // 7 item already owned and 8 item not owned. Each maps to a Korean user message.
                switch (responseCode) {
                    case 1:
                        errMsg = "결제를 취소 했습니다.";
                        break;

                    case 8:
                        errMsg = "해당 아이템을 소유하고 있지 않습니다.";
                        break;

                    case 4:
                        errMsg = "해당 아이템이 존재 하지 않습니다.";
                        break;

                    case 7:
                        errMsg = "정상처리 되지 않은 구매 내역이 존재합니다. 앱을 재 실행 해주세요.";
                        break;

                    default:
                        errMsg = "결제 오류가 발생했습니다. code("+ responseCode +")";
                }

                // 사용자 취소는 오류가 아닌 취소로 전달
                if (responseCode == 1) {
                    listener.onCancel();
                } else {
                    // Every code other than cancel is reported as 5000; the Play code survives
                    // only in the default message.
                    listener.onFailure(new LorreRelError(5000, errMsg));
                }
            }
        }
    }
}
