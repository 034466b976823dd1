/*
 * Receives every asynchronous Play Billing callback for the payment module and routes the results
 * into the SolnomexGooglePaySDK singleton. When a connection finishes setting up with OK, it
 * queries in-app product details at once and re-reads existing purchases. It queries subscription
 * details two seconds later. Both detail responses land in onSkuDetailsResponse, which gathers
 * prices into one shared JSON object and forwards it to MLSDK. Purchase updates pass each
 * purchased item to dealPayCallBack and only show tips for the other states. A disconnect
 * reconnects with this same object as the listener, up to a limit counted by a field that each
 * finished setup resets.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.os.Handler;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.MLSDK;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayCallBack implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {
    /**
     * Fetched again from the pay SDK singleton on each reconnect and used only to restart the
     * connection.
     */
    private BillingClient billingClient;
    /**
     * Shared by every sku details response, so in-app and subscription prices end up in one
     * object; created in the constructor, recreated only if null, and never cleared.
     */
    private JSONObject json;
    /**
     * Consecutive reconnect attempts since the last finished setup.
     */
    private int count;

    public GooglePayCallBack() {
        LogUtil.d("GooglePayCallBack");
        json = new JSONObject();
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        // Reset on every finished setup, whether or not it succeeded, so the reconnect limit only
        // counts disconnects that follow one another.
        count = 0;
        LogUtil.d("onBillingSetupFinished: " + responseCode + " " + debugMessage);
        if (responseCode == BillingClient.BillingResponseCode.OK) {//0
            // The list getter and the flag go together: 0 with getGoogleSkuList here, 1 with
            // getGoogleSubSkuList in the delayed query below.
            SolnomexGooglePaySDK.getInstance().querySkuDetails(SolnomexGooglePaySDK.getInstance().getGoogleSkuList(), 0);
            SolnomexGooglePaySDK.getInstance().queryPurchases();
            // Handler() binds to the calling thread's Looper. The 2000 ms delay puts the
            // subscription query after the in-app one, which matters because onSkuDetailsResponse
            // only forwards prices when the last detail it handles is not a subscription.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SolnomexGooglePaySDK.getInstance().querySkuDetails(SolnomexGooglePaySDK.getInstance().getGoogleSubSkuList(), 1);
                }
            }, 2000);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        LogUtil.d("onBillingServiceDisconnected");
        // Trace: count passes this check at 0 through 10 and is incremented each time, so at most
        // 11 reconnects run in a row; the next disconnect returns without retrying.
        if (count > 10) {
            return;
        }
        count++;
        billingClient = SolnomexGooglePaySDK.getInstance().getBillingClient();
        // Passing this sends the reconnect result back to onBillingSetupFinished, which resets
        // count and runs all the queries again.
        billingClient.startConnection(this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        if (result == null) {
            LogUtil.d("onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        LogUtil.d("onPurchasesUpdated: $responseCode:" + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                LogUtil.i("SERVICE_DISCONNECTED: startConnection");
                // Only the connection is restarted; the purchase that failed is not retried here.
                SolnomexGooglePaySDK.getInstance().getBillingClient().startConnection(this);
                break;
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    Iterator<Purchase> iterator = purchases.iterator();

                    while (iterator.hasNext()) {
                        Purchase purchase = iterator.next();
                        // Only PURCHASED reaches dealPayCallBack with true; pending, unspecified
                        // and other states just show a tip and wait for a later update.
                        switch (purchase.getPurchaseState()) {
                            case Purchase.PurchaseState.PURCHASED:
                                LogUtil.d("googlepay success");
                                SolnomexGooglePaySDK.getInstance().dealPayCallBack(purchase, true);
                                break;
                            case Purchase.PurchaseState.PENDING:
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is PENDING");
                                LogUtil.d("googlepay PENDING");
                                break;
                            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                LogUtil.d("googlepay UNSPECIFIED_STATE");
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is UNSPECIFIED_STATE");
                                break;
                            default:
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is " + purchase.getPurchaseState());
                                LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                        }
                    }
                } else {
                    LogUtil.i("onPurchasesUpdated: purchases is null");
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // A cancel is only logged; unlike other codes it shows no tip.
                LogUtil.i("onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                SolnomexGooglePaySDK.getInstance().showTip("user already owns this item");
                LogUtil.i("onPurchasesUpdated: The user already owns this item");
                // Purchases delivered with this code get the same handling as OK, so an owned item
                // still reaches dealPayCallBack.
                if (purchases != null) {
                    Iterator<Purchase> iterator = purchases.iterator();
                    while (iterator.hasNext()) {
                        Purchase purchase = iterator.next();
                        switch (purchase.getPurchaseState()) {
                            case Purchase.PurchaseState.PURCHASED:
                                LogUtil.d("googlepay success");
                                SolnomexGooglePaySDK.getInstance().dealPayCallBack(purchase, true);
                                break;
                            case Purchase.PurchaseState.PENDING:
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is PENDING");
                                LogUtil.d("googlepay PENDING");
                                break;
                            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                LogUtil.d("googlepay UNSPECIFIED_STATE");
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is UNSPECIFIED_STATE");
                                break;
                            default:
                                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is " + purchase.getPurchaseState());
                                LogUtil.d("googlepay fail" + purchase.getPurchaseState());
                        }
                    }
                }
                break;
            default:
                // Any code not handled above is shown to the user as a tip with its raw number.
                SolnomexGooglePaySDK.getInstance().showTip("Google Pay State is " + responseCode);
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        if (result == null) {
            LogUtil.e("onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // json outlives each response, so entries from the in-app and subscription queries
                // merge; a product id seen again overwrites its earlier entry.
                if (json == null) {
                    json = new JSONObject();
                }
                try {
                    json.put("eventName", "GetProductId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // true when the last detail handled is a subscription
                boolean lastIsSubs = false;
                // Details of type "inapp", and of any type other than "subs", go to
                // setGoogleSkuDetails; "subs" details go to setGoogleSkuSubsDetails.
                for (SkuDetails skuDetails : skuDetailsList) {
                    String type = skuDetails.getType();
                    if (type != null && type.equals("inapp")) {
                        SolnomexGooglePaySDK.getInstance().setGoogleSkuDetails(skuDetails.getSku(), skuDetails);
                        lastIsSubs = false;
                    } else if (type != null && type.equals("subs")) {
                        lastIsSubs = true;
                        SolnomexGooglePaySDK.getInstance().setGoogleSkuSubsDetails(skuDetails.getSku(), skuDetails);
                    } else {
                        SolnomexGooglePaySDK.getInstance().setGoogleSkuDetails(skuDetails.getSku(), skuDetails);
                        lastIsSubs = false;
                    }
                    final String productId = skuDetails.getSku();
                    String amount = skuDetails.getPrice();
                    String currency = skuDetails.getPriceCurrencyCode();
                    LogUtil.d("=====sku:" + productId + "=====price:" + amount + "=====curreny:" + currency);
                    // Each product maps to a string, not a nested object: for example sku
                    // "gem_100" at "$0.99" in USD becomes "gem_100":
                    // "{\"amount\":\"$0.99\",\"curreny\":\"USD\"}".
                    JSONObject price = new JSONObject();
                    try {
                        price.put("amount", amount);
                        price.put("curreny", currency);
                        json.put(productId, price.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A response whose last detail is a subscription is not forwarded; an empty list,
                // or one ending with an in-app item, sends everything gathered so far, including
                // the earlier query's entries.
                if (!lastIsSubs) {
                    MLSDK.getInstance().onCustomData(json.toString());
                }
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                // These failures log the debug message and show a failure tip.
                LogUtil.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                MLSDK.getInstance().showTips("onSkuDetailsResponse:fail" + responseCode);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                LogUtil.i("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            // These response codes are not expected.
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
            default:
                MLSDK.getInstance().showTips("onSkuDetailsResponse:" + responseCode);
                LogUtil.e("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        // The consume result is only logged; nothing is passed back to the pay SDK.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            LogUtil.d("onConsumeResponse:success");
        } else {
            LogUtil.d("onConsumeResponse:fail" + result.getResponseCode());
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        // Like consume, the acknowledge result is only logged.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            LogUtil.d("onAcknowledgePurchaseResponse:success");
        } else {
            LogUtil.d("onAcknowledgePurchaseResponse:fail" + result.getDebugMessage());
        }
    }
}
