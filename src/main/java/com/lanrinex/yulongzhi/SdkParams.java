/*
 * Shared string constants holding store-page start addresses, one per app market named in each
 * suffix.
 */
package com.lanrinex.yulongzhi;

public interface SdkParams {


    String START_URL_GOOGLE = "http://market.android.com/details?id=";
    String START_URL_SAMSUNG = "http://apps.samsung.com/appquery/appDetail.as?appId=YOUR_SAMSUNG_APP_ID";
    String START_URL_ONESTORE = "http://onesto.re/YOUR_ONESTORE_APP_ID";

}
