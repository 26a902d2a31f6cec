// Stands in for Google Play Billing.
package com.android.billingclient.api;

public class BillingFlowParams {
    final String sku;
    final String type;

    public BillingFlowParams(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
