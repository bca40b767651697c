/*
 * Wraps the Play billing client. The constructor builds the client and starts a connection, and a
 * successful setup is reported through onServiceConnected. Query and purchase calls go through
 * executeServiceRequest, which runs them at once when connected or otherwise starts a new
 * connection and runs them after setup succeeds. Results and purchase updates all go to the single
 * PurchaseHelperListener, and when that listener is null they are dropped. mIsServiceConnected is
 * the shared flag that the setup and disconnect callbacks toggle and that request routing reads.
 */
package com.valberex.architecture.component.premium.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

import org.json.JSONException;

class PurchaseHelper {
    private final String TAG = "PurchaseHelper";

    private BillingClient mBillingClient;
    /**
     * Set true only on a successful setup and false on disconnect; it decides whether requests run
     * directly or wait for a reconnect.
     */
    private boolean mIsServiceConnected;
    /**
     * Holds the code from the last successful setup, which is what onServiceConnected receives.
     */
    private int billingSetupResponseCode;
    private final PurchaseHelperListener purchaseHelperListener;
    private final Context context;

    public PurchaseHelper(Context context, PurchaseHelperListener purchaseHelperListener) {
        this.context = context;
        // Pending purchases are enabled, and every purchase update is forwarded through the
        // listener from getPurchaseUpdatedListener.
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(getPurchaseUpdatedListener())
                .enablePendingPurchases().build();
        this.purchaseHelperListener = purchaseHelperListener;
        // The connection starts immediately, so a listener learns that billing is ready through
        // onServiceConnected.
        startConnection(getServiceConnectionRequest());
    }

    private void startConnection(Runnable onSuccessRequest) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished: " + billingResult);
                // On any non-OK setup result the flag stays as it was and the pending request is
                // not run.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    billingSetupResponseCode = billingResult.getResponseCode();
                    if (onSuccessRequest != null) {
                        onSuccessRequest.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
                Log.d(TAG, "onBillingServiceDisconnected: ");
            }
        });
    }

    public boolean isServiceConnected() {
        return mIsServiceConnected;
    }

    /**
     * Ends the connection only when the client is ready, then drops the client reference.
     */
    public void endConnection() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    private Runnable getServiceConnectionRequest() {
        return () -> {
            if (purchaseHelperListener != null) {
                purchaseHelperListener.onServiceConnected(billingSetupResponseCode);
            }
        };
    }

    private boolean isSubscriptionSupported() {
        int result = mBillingClient.isFeatureSupported("subs").getResponseCode();
        if (result != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "isSubscriptionSupported() got an error response: " + result);
        }
        return result == BillingClient.BillingResponseCode.OK;
    }

    private boolean isInAppSupported() {
        int result = mBillingClient.isFeatureSupported("inapp").getResponseCode();
        if (result != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "isInAppSupported() got an error response: " + result);
        }
        return result == BillingClient.BillingResponseCode.OK;
    }

    public void getPurchasedItems(String type) {
        executeServiceRequest(() -> {
            // queryPurchases answers synchronously from the client's cache, so the listener is
            // called on the thread that runs this request.
            Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(type);
            if (purchaseHelperListener != null) {
                purchaseHelperListener.onPurchaseHistoryResponse(purchaseResult.getPurchasesList());
            }
        });
    }

    public void getSkuDetails(List<String> productIds, String type) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setType(type).setSkusList(productIds).build();
            mBillingClient.querySkuDetailsAsync(params,
                    (billingResult, skuDetailsList) -> {
                        Log.d(TAG, "getSkuDetails: " + billingResult);
                        // Only an OK result with a non-null list reaches the listener; other
                        // outcomes are just logged.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            if (purchaseHelperListener != null) {
                                purchaseHelperListener.onSkuQueryResponse(skuDetailsList);
                            }
                        }
                    });
        });
    }

    public void launchBillingFLow(Activity activity, String skuId, String skuDetails) {
        executeServiceRequest(() -> {
            try {
                // skuDetails must hold the JSON form of a SkuDetails; if it cannot be parsed, the
                // stack trace is printed and no flow is launched.
                SkuDetails sku = new SkuDetails(skuDetails);
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(sku).build();
                mBillingClient.launchBillingFlow(activity, billingFlowParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens the store's subscription management page for this app's package through a view intent
     * on the stored context.
     */
    public void gotoManageSubscription(){
        String packName = context.getPackageName();
        Log.d(TAG, "gotoManageSubscription: " + packName);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package="+packName));
        context.startActivity(i);
    }

    private PurchasesUpdatedListener getPurchaseUpdatedListener() {
        // Only the response code and the purchase list reach the listener, and the list can be
        // null.
        return (billingResult, list) -> {
            if (purchaseHelperListener != null) {
                purchaseHelperListener.onPurchasesUpdated(billingResult.getResponseCode(),
                        list);
            }
        };
    }

    /**
     * Example: after a disconnect, a getSkuDetails call starts a new connection, and its query
     * runs inside the setup callback once the result is OK.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    /**
     * Extends ConsumeResponseListener so the same object can be passed wherever a consume listener
     * is expected.
     */
    public interface PurchaseHelperListener extends ConsumeResponseListener {
        @Override
        void onConsumeResponse(BillingResult billingResult, String s);

        void onServiceConnected(int resultCode);

        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);

        void onSkuQueryResponse(List<SkuDetails> skuDetails);

        void onPurchaseHistoryResponse(List<Purchase> purchases);
    }
}
