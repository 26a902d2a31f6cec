/*
 * Holds the unique id, signature and original JSON of a purchase, fixed when it is built. Order
 * id, currency, product name, price and product id are filled in afterwards through setters. The
 * class has no getters.
 */
package io.lorrerel.common;

/**
 * A consumed purchase as the purchase listener receives it.
 */
public class LorreRelPurchaseInfo {
    private final String uniqueId;
    private final String signature;
    private final String originalJson;
    /**
     * Null until its setter runs; the five mutable fields may be set in any order, or not at all.
     */
    private String orderId;
    private String currency;
    private String productName;
    private String price;
    private String productId;

    public LorreRelPurchaseInfo(String uniqueId, String signature, String originalJson) {
        this.uniqueId = uniqueId;
        this.signature = signature;
        this.originalJson = originalJson;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
