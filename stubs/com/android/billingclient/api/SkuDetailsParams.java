// Stands in for Google Play Billing.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    final String type;
    final List<String> skus;

    public SkuDetailsParams(String type, List<String> skus) {
        this.type = type;
        this.skus = skus;
    }
}
