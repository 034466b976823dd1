/*
 * Stand-in for Google Play Billing's BillingClient. It talks to no store: startConnection reports a
 * finished setup (OK); querySkuDetailsAsync answers details for the asked ids, with a price worked out
 * from the id; launchBillingFlow answers USER_CANCELED with no purchase (unpaid) unless a test has
 * called BillingClient.setTestPurchaseSucceeds(true), in which case it makes a PURCHASED Purchase and
 * hands it to the PurchasesUpdatedListener; consumeAsync/acknowledgePurchase answer OK and mark the
 * purchase; queryPurchases returns the purchases made and not yet consumed. Purchases are kept for the
 * whole process (like the store account). Listener answers are posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public static final class BillingResponseCode {
        /**
         * The library also has SERVICE_TIMEOUT, -3, which this stub lacks.
         */
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** Set only by a test's own call: makes launchBillingFlow complete a purchase. */
    private static volatile boolean testPurchaseSucceeds = false;

    /** Every purchase made in this process, with its type and whether it was consumed. */
    private static final List<Record> records = new ArrayList<Record>();
    private static int orderCounter = 0;

    private static final class Record {
        final String type;
        Purchase purchase;
        boolean consumed;

        Record(String type, Purchase purchase) {
            this.type = type;
            this.purchase = purchase;
        }
    }

    /** Test switch: true makes the next purchase flows succeed; false (the default) leaves them unpaid. */
    public static void setTestPurchaseSucceeds(boolean succeeds) {
        testPurchaseSucceeds = succeeds;
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Any context and listener pass here, null included; the library's build throws
         * IllegalArgumentException without a context or a purchases-updated listener. Here a null
         * listener makes postPurchasesUpdated drop updates.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Ready at once, before the OK callback runs. The library first binds to the Play Store
        // service, may answer setup with an error, and can later call
        // onBillingServiceDisconnected, which this stub never calls.
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    /** Price in micros from the id: 0.99 to 49.99 (USD), the same for the same id. */
    private static long priceMicros(String sku) {
        return ((sku.hashCode() & 0x7fffffff) % 50 + 1) * 1000000L - 10000L;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!connected) {
            final BillingResult disconnected = result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(disconnected, null);
                }
            });
            return;
        }
        final List<SkuDetails> list = new ArrayList<SkuDetails>();
        // Neither the type nor the list is checked: the library answers DEVELOPER_ERROR for an
        // empty type or a null list, while here a null list throws.
        String type = params.getSkuType();
        try {
            for (String sku : params.getSkusList()) {
                if (sku == null || sku.length() == 0) {
                    continue;
                }
                long micros = priceMicros(sku);
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", type);
                json.put("title", sku);
                json.put("description", sku);
                json.put("price_amount_micros", micros);
                json.put("price_currency_code", "USD");
                json.put("price", String.format(Locale.US, "$%.2f", micros / 1000000.0));
                list.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            final BillingResult error = result(BillingResponseCode.ERROR, e.getMessage());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(error, null);
                }
            });
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    private void postPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
                }
            }
        });
    }

    /**
     * Starts the (stand-in) purchase screen. The returned result says whether it started; the outcome
     * goes to the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is not used: the library starts its purchase screen from it, while here the
        // outcome comes at once from the records and the test switch.
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        }
        SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set");
        }
        String sku = skuDetails.getSku();
        String type = skuDetails.getType();
        synchronized (records) {
            for (Record record : records) {
                if (!record.consumed && record.purchase.getSku().equals(sku)) {
                    postPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned"), null);
                    return result(BillingResponseCode.OK, "");
                }
            }
        }
        if (!testPurchaseSucceeds) {
            postPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            return result(BillingResponseCode.OK, "");
        }
        try {
            Purchase purchase;
            synchronized (records) {
                orderCounter++;
                JSONObject json = new JSONObject();
                // Only shaped like a store order id: the first purchase, with counter 1, gets
                // GPA.0001-, then the id's hash modulo 10000, then -0007-00001.
                json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d",
                        orderCounter, (sku.hashCode() & 0x7fffffff) % 10000, orderCounter * 7 % 10000, orderCounter));
                json.put("packageName", context.getPackageName());
                json.put("productId", sku);
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("purchaseToken", UUID.randomUUID().toString());
                if (params.getObfuscatedAccountId() != null) {
                    json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
                }
                if (params.getObfuscatedProfileId() != null) {
                    json.put("obfuscatedProfileId", params.getObfuscatedProfileId());
                }
                json.put("acknowledged", false);
                purchase = makePurchase(json.toString());
                records.add(new Record(type, purchase));
            }
            postPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        } catch (JSONException e) {
            postPurchasesUpdated(result(BillingResponseCode.ERROR, e.getMessage()), null);
        }
        return result(BillingResponseCode.OK, "");
    }

    /** The signature is a SHA-256 digest of the JSON in Base64: the stand-in holds no store key to sign with. */
    private static Purchase makePurchase(String json) throws JSONException {
        String signature = "";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Purchase(json, signature);
    }

    private static Record findUnconsumed(String purchaseToken) {
        for (Record record : records) {
            if (!record.consumed && record.purchase.getPurchaseToken().equals(purchaseToken)) {
                return record;
            }
        }
        return null;
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult answer;
        if (!connected) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        } else {
            synchronized (records) {
                Record record = findUnconsumed(token);
                if (record == null) {
                    answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
                } else {
                    record.consumed = true;
                    answer = result(BillingResponseCode.OK, "");
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(answer, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        BillingResult answer;
        if (!connected) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
        } else {
            synchronized (records) {
                // An empty or null token finds no record and gets ITEM_NOT_OWNED; the library
                // answers DEVELOPER_ERROR for an empty token.
                Record record = findUnconsumed(params.getPurchaseToken());
                if (record == null) {
                    answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
                } else {
                    try {
                        JSONObject json = new JSONObject(record.purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        record.purchase = makePurchase(json.toString());
                        answer = result(BillingResponseCode.OK, "");
                    } catch (JSONException e) {
                        answer = result(BillingResponseCode.ERROR, e.getMessage());
                    }
                }
            }
        }
        final BillingResult finalAnswer = answer;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(finalAnswer);
            }
        });
    }

    /** The purchases of the given type made and not yet consumed. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready"), null);
        }
        List<Purchase> list = new ArrayList<Purchase>();
        synchronized (records) {
            for (Record record : records) {
                // An unknown, empty or null type gives OK with an empty list; the library answers
                // DEVELOPER_ERROR for an empty type.
                if (!record.consumed && record.type.equals(skuType)) {
                    list.add(record.purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }
}
