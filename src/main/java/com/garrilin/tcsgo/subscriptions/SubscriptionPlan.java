/*
 * Holds one offered plan: product id, name, price, thumbnail, region, description and pricing
 * plan, plus payment and period types, all fixed at construction. The shorter constructor
 * delegates to the full one with both type fields set to 0.
 */
package com.garrilin.tcsgo.subscriptions;

/**
 * A plan offered by api/subscriptions/plans or plans-google; paymentType is one of
 * MyAppCompatActivity.PAYMENT_RECURRING / PAYMENT_ONE_TIME.
 */
public class SubscriptionPlan {

    private String productId;
    private String name;
    private double price;
    private String thumb;
    private String regionId;
    private String description;
    private String pricingPlan;
    /**
     * Stored as a plain int; the constructor does not check it against any constant.
     */
    private int paymentType;
    private int periodType;

    public SubscriptionPlan(String productId, String name, double price, String thumb, String regionId,
                            String description, String pricingPlan, int paymentType, int periodType) {
        this.productId = productId;
        this.name = name;
        this.price = price;
        this.thumb = thumb;
        this.regionId = regionId;
        this.description = description;
        this.pricingPlan = pricingPlan;
        this.paymentType = paymentType;
        this.periodType = periodType;
    }

    /**
     * The older root Subscribe knows no payment type or period type.
     */
    public SubscriptionPlan(String productId, String name, double price, String thumb, String regionId,
                            String description, String pricingPlan) {
        // Both paymentType and periodType become 0 on this path.
        this(productId, name, price, thumb, regionId, description, pricingPlan, 0, 0);
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    /**
     * The price is kept as the double given, with no rounding or currency applied here.
     */
    public double getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getPricingPlan() {
        return pricingPlan;
    }
}
