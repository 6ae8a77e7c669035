/*
 * Holds one subscription as fields set once by a constructor and read through getters, with no
 * setters. The seven-argument constructor delegates to the full one, so both paths fill every
 * field.
 */
package com.garrilin.tcsgo.subscriptions;

import java.util.Date;

/**
 * One subscription or promo of the user, as api/subscriptions/mysubscriptions lists it.
 */
public class Subscription {

    /**
     * Kept under the underscored name; getSubscription_id returns it.
     */
    private String subscription_id;
    private double price;
    private String description;
    /**
     * Start and expiration dates are stored as the given Date objects, with no check that one
     * precedes the other.
     */
    private Date startDate;
    private Date expirationDate;
    /**
     * Exposed through getSt_product_name, not through a getter of its own name.
     */
    private String planName;
    private String status;
    /**
     * 0 whenever the seven-argument constructor built the object.
     */
    private int periodType;
    private String subscriptionType;

    public Subscription(String subscriptionId, double price, String description, Date startDate,
                        Date expirationDate, String planName, String status, int periodType,
                        String subscriptionType) {
        this.subscription_id = subscriptionId;
        this.price = price;
        this.description = description;
        this.startDate = startDate;
        this.expirationDate = expirationDate;
        this.planName = planName;
        this.status = status;
        this.periodType = periodType;
        this.subscriptionType = subscriptionType;
    }

    /**
     * The older root ManageSubscriptions knows no period type or subscription type.
     */
    public Subscription(String subscriptionId, double price, String description, Date startDate,
                        Date expirationDate, String planName, String status) {
        // Passes 0 for periodType and null for subscriptionType, so getPeriodType returns 0 for
        // these records.
        this(subscriptionId, price, description, startDate, expirationDate, planName, status, 0, null);
    }

    public String getSubscription_id() {
        return subscription_id;
    }

    public double getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Returns planName, the plan name passed as the sixth constructor argument.
     */
    public String getSt_product_name() {
        return planName;
    }

    public String getStatus() {
        return status;
    }

    public int getPeriodType() {
        return periodType;
    }
}
