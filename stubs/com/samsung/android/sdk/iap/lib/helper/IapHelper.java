// Stand-in for Samsung's in-app purchase SDK: a payment answers unpaid unless a test set the next one paid.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public class IapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    private static IapHelper instance;
    private static boolean paid;

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void startPayment(final String itemId, final String passThroughParam, final OnPaymentListener listener) {
        final boolean isPaid = paid;
        paid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isPaid) {
                    listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), new PurchaseVo(itemId, passThroughParam));
                } else {
                    listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED, "Payment canceled: " + itemId), null);
                }
            }
        });
    }

    public void dispose() {
        instance = null;
    }
}
