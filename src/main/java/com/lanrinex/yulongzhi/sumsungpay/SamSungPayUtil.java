package com.lanrinex.yulongzhi.sumsungpay;

import android.app.Activity;

import com.lanrinex.yulongzhi.utils.LogUtil;
import com.lanrinex.yulongzhi.utils.ToastUtil;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelPurchaseInfo;

/**
 * Samsung in-app purchase for the build the Galaxy Store installed.
 */
public class SamSungPayUtil {
    private static final String GALAXY_STORE_PACKAGE = "com.sec.android.app.samsungapps";
    private static SamSungPayUtil instance;
    private IapHelper mIapHelper;

    public static synchronized SamSungPayUtil getInstance() {
        if (instance == null) {
            instance = new SamSungPayUtil();
        }
        return instance;
    }

    public void init(Activity activity) {
        mIapHelper = IapHelper.getInstance(activity);
    }

    /**
     * True when the Galaxy Store installed this app.
     */
    public boolean isSamSungPlatform(Activity activity) {
        String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        return GALAXY_STORE_PACKAGE.equals(installer);
    }

    /**
     * Pays for the item with the extension as its pass-through value; a paid purchase goes to the
     * LorreRel purchase listener, as a Google one does, and a failure is shown as a toast.
     */
    public void buy(final Activity activity, String itemId, String extension) {
        mIapHelper.startPayment(itemId, extension, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo error, PurchaseVo purchase) {
                if (error.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                    LogUtil.d("Samsung purchase " + purchase.getItemId() + " " + purchase.getPassThroughParam());
                    LorreRelPurchaseInfo info = new LorreRelPurchaseInfo(purchase.getPassThroughParam(), "", "");
                    info.setProductId(purchase.getItemId());
                    LorreRel.getInstance().getPurchaseListener().onSuccess(info);
                } else {
                    ToastUtil.centerS(error.getErrorString(), activity);
                }
            }
        });
    }

    public void onDestroy(Activity activity) {
        if (mIapHelper != null) {
            mIapHelper.dispose();
            mIapHelper = null;
        }
    }
}
