/*
 * Wraps the Play Billing client for subscription products: it connects on construction, looks up
 * subscription products, launches a purchase for one of them, and restores owned subscriptions.
 * Purchases from either a new buy or a restore go through handlePurchase. That method acknowledges
 * a purchase if needed, then hands it to the backend callback and the purchase-completed callback.
 * The stored callbacks and the restoring flag with its purchases list are shared between these
 * asynchronous listeners. This is how the end of a restore is detected once its last purchase
 * reaches the backend.
 */
package com.garrilin.tcsgo.subscriptions;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.garrilin.tcsgo.R;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingClient {

    private BillingClient billingClient;
    /**
     * Holds the product list from the latest queryProducts response; each response replaces it.
     */
    private List<ProductDetails> availableProducts = new ArrayList<>();
    private final Context context;
    /**
     * Holds the parameters of the most recent billing flow; launchBillingFlow replaces the list on
     * each call.
     */
    private List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
    /**
     * Receives every purchase that ends up purchased and acknowledged, and any exception raised
     * while delivering it.
     */
    GoogleBillingSendPurchaseToBackendCallback mGoogleBillingSendPurchaseToBackendCallback;
    /**
     * Set anew by each launchBillingFlow call, so failures and completions are reported to the
     * caller of the latest purchase; null until then.
     */
    PurchaseCompletedCallback mPurchaseCompletedCallback;
    GoogleBillingRestorePurchasesCallback mGoogleBillingRestorePurchasesCallback;

    /**
     * True while a restore is in progress; sendPurchaseToBackend checks it to decide whether to
     * report that the restore has finished.
     */
    private Boolean restoring = false;

    /**
     * The purchases returned by the latest restore query; the last element marks the end of the
     * restore.
     */
    private List<Purchase> purchases = new ArrayList<>();

    public GoogleBillingClient(Context context,
                               GoogleBillingSetupCallback googleBillingSetupCallback,
                               GoogleBillingSendPurchaseToBackendCallback sendPurchaseToBackendCallback) {
        this.context = context;

        // Starts the connection; the result arrives later through the setup callback, which may be
        // null.
        setupBillingClient(googleBillingSetupCallback);

        this.mGoogleBillingSendPurchaseToBackendCallback = sendPurchaseToBackendCallback;
    }

    private void setupBillingClient(GoogleBillingSetupCallback callback) {
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (callback != null)
                        callback.onBillingSetupSuccess();
                } else {
                    if (callback != null)
                        callback.onBillingSetupFailure(billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("APPTCSGO-Debug", context.getString(R.string.msg_service_disconnected));

                if (callback != null)
                    callback.onBillingSetupFailure(context.getString(R.string.msg_service_disconnected));
            }
        });
    }

    /**
     * Queries owned subscriptions and feeds each one through handlePurchase. For example, with
     * three purchases returned, onPurchasesRestored fires when the third one is sent to the
     * backend. With none returned, only onPurchasesRestoreError fires.
     */
    public void restorePurchases(GoogleBillingRestorePurchasesCallback googleBillingRestorePurchasesCallback) {
        restoring = true;
        this.mGoogleBillingRestorePurchasesCallback = googleBillingRestorePurchasesCallback;

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> list) {
                        // Saved so sendPurchaseToBackend can compare each handled purchase with
                        // the last one in this list.
                        purchases = list;
                        // An empty result is reported as an error and the loop below does nothing,
                        // so onPurchasesRestored is never called in this case.
                        if (list.size() == 0) {
                            if (mGoogleBillingRestorePurchasesCallback != null)
                                mGoogleBillingRestorePurchasesCallback.onPurchasesRestoreError(context.getString(R.string.lbl_no_purchases));
                        }
                        for (Purchase purchase : list) {
                            handlePurchase(purchase);
                        }

                        restoring = false;
                    }
                });
    }

    /**
     * Registered with the client in setupBillingClient; receives the outcome of purchases started
     * by launchBillingFlow.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // An OK result with a null list is ignored without notifying anyone.
                if(list != null) {
                    list.forEach(purchase -> handlePurchase(purchase));
                }
            } else {
                // Any non-OK code, including a user cancel, is reported with the same generic
                // purchase-error message.
                if(mPurchaseCompletedCallback != null)
                    mPurchaseCompletedCallback.onPurchaseFailed(context.getString(R.string.lbl_purchase_error));
            }
        }
    };

    /**
     * Looks up each given id as a subscription product and hands the details to the callback. An
     * empty response goes to onAvailableProductsError instead of onAvailableProducts. Unlike the
     * other callbacks, this one is called without a null check, so it must be non-null.
     */
    public void queryProducts(List<String> availableProductIds,
                              AvailableProductsCallback availableProductsCallback) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        availableProductIds.forEach(product -> {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(product)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
            );
        });

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        availableProducts = productDetailsList;

                        if (availableProducts.size() == 0)
                            availableProductsCallback.onAvailableProductsError(context.getString(R.string.lbl_no_products_available));
                        else
                            availableProductsCallback.onAvailableProducts(availableProducts);
                    }
        });
    }

    /**
     * Starts the purchase screen for one subscription, using its first offer's token. The context
     * given to the constructor must be an Activity for the cast below to succeed. The product must
     * have at least one subscription offer.
     */
    public void launchBillingFlow(ProductDetails product, PurchaseCompletedCallback purchaseCompletedCallback) {
        mPurchaseCompletedCallback = purchaseCompletedCallback;

        String offerToken = product.getSubscriptionOfferDetails().get(0).getOfferToken();
        String productName = product.getName();
        String productPrice = product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

        // A single-product flow: the offer token selects which base plan or offer of the
        // subscription is bought.
        productDetailsParamsList = ImmutableList.of(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .setOfferToken(offerToken)
                    .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        BillingResult billingResult = billingClient.launchBillingFlow(
                (Activity) context,
                billingFlowParams
        );
    }

    /**
     * Routes a purchase by its state. A purchased one that is not yet acknowledged is acknowledged
     * first, and then sent on from the acknowledge listener. An already acknowledged one is sent
     * on right away. Any other state, such as pending, is reported to the purchase-completed
     * callback as a failure.
     */
    void handlePurchase(Purchase purchase) {
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            acknowledgePurchase(purchase);
        } else if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged()){
            sendPurchaseToBackend(purchase);
        }
        else {
            if(mPurchaseCompletedCallback != null)
                mPurchaseCompletedCallback.onPurchaseFailed(context.getString(R.string.msg_couldnt_acknowledge_purchase));
        }

        restoring = false;
    }

    /**
     * Acknowledges the purchase by its token, then sends it to the backend only if the
     * acknowledgement returns OK.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    sendPurchaseToBackend(purchase);
                } else {
                    // Only the six codes checked below produce a message; any other failing code
                    // is not reported to the callback.
                    if(mPurchaseCompletedCallback != null) {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            mPurchaseCompletedCallback.onPurchaseFailed(context.getString(R.string.msg_item_already_owned));
                        }
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            mPurchaseCompletedCallback.onPurchaseFailed(context.getString(R.string.msg_user_canceled));
                        }
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                            mPurchaseCompletedCallback.onPurchaseFailed(context.getString(R.string.msg_item_unavailable));
                        }
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                            mPurchaseCompletedCallback.onPurchaseFailed(context.getString(R.string.msg_service_unavailable));
                        }
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            mPurchaseCompletedCallback.onPurchaseFailed(context.getString(R.string.msg_service_disconnected));
                        }
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                            mPurchaseCompletedCallback.onPurchaseFailed(context.getString(R.string.msg_error_acknowledging_purchase));
                        }
                    }
                }
            }
        });
    }

    /**
     * Calls the backend callback before the purchase-completed callback. If either one throws, the
     * exception message goes to onPurchaseSendToBackendError, so a failure in the completion
     * callback is reported as a backend error too.
     */
    private void sendPurchaseToBackend(Purchase purchase) {
        try {
            if(mGoogleBillingSendPurchaseToBackendCallback != null)
                mGoogleBillingSendPurchaseToBackendCallback.onPurchaseSentToBackend(purchase);

            if(mPurchaseCompletedCallback != null)
                mPurchaseCompletedCallback.onPurchaseCompleted(purchase);
        } catch (Exception e) {
            if(mGoogleBillingSendPurchaseToBackendCallback != null)
                mGoogleBillingSendPurchaseToBackendCallback.onPurchaseSendToBackendError(e.getMessage());

            e.printStackTrace();
        }

        // Restore is reported as finished once the last queried purchase has been handled
        if(restoring && purchases.size() > 0) {
            // The comparison is by reference, so it matches only the exact Purchase object taken
            // from the stored restore list.
            if(purchase == purchases.get(purchases.size() - 1)) {
                if(mGoogleBillingRestorePurchasesCallback != null)
                    mGoogleBillingRestorePurchasesCallback.onPurchasesRestored();

                restoring = false;
            }
        }
    }


    /**
     * Reports whether the initial connection succeeded. On failure it carries the library's debug
     * message or the disconnect text.
     */
    public interface GoogleBillingSetupCallback {
        void onBillingSetupSuccess();
        void onBillingSetupFailure(String message);
    }

    /**
     * Receives the product details found by queryProducts, or a message when none were returned.
     */
    public interface AvailableProductsCallback {
        void onAvailableProducts(List<ProductDetails> products);
        void onAvailableProductsError(String message);
    }

    /**
     * The caller's hook for delivering a completed purchase to its own server, with an error path
     * for exceptions thrown along the way.
     */
    public interface GoogleBillingSendPurchaseToBackendCallback {
        void onPurchaseSentToBackend(Purchase purchase);
        void onPurchaseSendToBackendError(String message);
    }

    /**
     * Receives the final outcome of a purchase started through launchBillingFlow.
     */
    public interface PurchaseCompletedCallback {
        void onPurchaseCompleted(Purchase purchase);
        void onPurchaseFailed(String message);
    }

    /**
     * Signals the end of a restore: onPurchasesRestored fires after the last purchase is sent, and
     * onPurchasesRestoreError fires when nothing is owned.
     */
    public interface GoogleBillingRestorePurchasesCallback {
        void onPurchasesRestored();
        void onPurchasesRestoreError(String message);
    }
}
