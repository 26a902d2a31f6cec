/*
 * A list of store items, with nothing added to ArrayList. Each NChargeItem holds one product's id,
 * type, display price, price in micros, currency, title and description. The items have no
 * getters, so toString is the only way their fields leave the class.
 */
package io.lorrerel.common;

import java.util.ArrayList;

/**
 * The store's items with their prices.
 */
public class LorreRelPurchaseDetailList extends ArrayList<LorreRelPurchaseDetailList.NChargeItem> {

    public static class NChargeItem {
        private final String productId;
        private final String type;
        private final String price;
        private final long priceAmountMicros;
        private final String currency;
        private final String title;
        private final String description;

        public NChargeItem(String productId, String type, String price, long priceAmountMicros, String currency, String title, String description) {
            this.productId = productId;
            this.type = type;
            this.price = price;
            this.priceAmountMicros = priceAmountMicros;
            this.currency = currency;
            this.title = title;
            this.description = description;
        }

        @Override
        public String toString() {
            // Example: id "gem", type "inapp", price "$1.99", 1990000 micros and "USD" give "gem
            // inapp $1.99 (1990000 USD) title: description".
            return productId + " " + type + " " + price + " (" + priceAmountMicros + " " + currency + ") " + title + ": " + description;
        }
    }
}
