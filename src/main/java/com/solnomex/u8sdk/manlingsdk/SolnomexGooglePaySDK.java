package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ext.ThirdGetParamsTool;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play 支付封装sdk类
 * Holds the billing client and the product lists; GooglePayCallBack is the listener of every billing
 * call. A purchase is sent to the order's verify URL on the server and, once the server accepts it,
 * consumed (in-app) or acknowledged (subscription) and reported through onPaySuccess.
 */
public class SolnomexGooglePaySDK {

    private static SolnomexGooglePaySDK instance;

    private Activity mActivity;
    private String mBillPubKey;
    private OnLoginListener mListener;
    private BillingClient billingClient;
    private GooglePayCallBack mPayCallBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<String> mGoogleSkuList = new ArrayList<String>();
    private List<String> mGoogleSubSkuList = new ArrayList<String>();
    private final Map<String, SkuDetails> mGoogleSkuDetails = new HashMap<String, SkuDetails>();
    private final Map<String, SkuDetails> mGoogleSkuSubsDetails = new HashMap<String, SkuDetails>();

    /** Orders handed to buyProduct, by product id; the latest order for a product wins. */
    private final Map<String, Map<String, String>> mOrders = new HashMap<String, Map<String, String>>();
    /** Verify URL of the latest order, used for purchases found again by queryPurchases. */
    private String mOrderVerifyUrl;
    /** Role info from the createRole/enterGame/upgrade events (userId, roleId, serverId...). */
    private Map<String, String> mRoleInfo;
    /** Purchase tokens whose server verify is running, so one purchase is not verified twice at once. */
    private final Set<String> mVerifying = new HashSet<String>();

    private SolnomexGooglePaySDK() {
    }

    public static SolnomexGooglePaySDK getInstance() {
        if (instance == null) {
            instance = new SolnomexGooglePaySDK();
        }
        return instance;
    }

    /**
     * Keeps the product lists and the listener, then connects the billing client; the setup answer
     * (GooglePayCallBack.onBillingSetupFinished) queries the SKU details.
     */
    public void init(Activity activity, String billPubKey, List<String> productIds, List<String> subProductIds, OnLoginListener listener) {
        LogUtil.d("SolnomexGooglePaySDK init");
        this.mActivity = activity;
        this.mBillPubKey = billPubKey;
        this.mListener = listener;
        this.mGoogleSkuList = withoutEmpty(productIds);
        this.mGoogleSubSkuList = withoutEmpty(subProductIds);
        LogUtil.d("SolnomexGooglePaySDK billing public key set:" + (mBillPubKey != null && mBillPubKey.length() > 0));
        if (mPayCallBack == null) {
            mPayCallBack = new GooglePayCallBack();
        }
        billingClient = null;
        getBillingClient().startConnection(mPayCallBack);
    }

    /** "a,,b".split(",") and "".split(",") leave empty ids; those are no products. */
    private static List<String> withoutEmpty(List<String> ids) {
        List<String> list = new ArrayList<String>();
        if (ids == null) {
            return list;
        }
        for (String id : ids) {
            if (id != null && id.trim().length() > 0) {
                list.add(id.trim());
            }
        }
        return list;
    }

    /**
     * The billing client, built on first use (and again after onDestory) with GooglePayCallBack as
     * its purchase listener.
     */
    public BillingClient getBillingClient() {
        if (billingClient == null) {
            if (mPayCallBack == null) {
                mPayCallBack = new GooglePayCallBack();
            }
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(mPayCallBack)
                    .enablePendingPurchases()
                    .build();
        }
        return billingClient;
    }

    public List<String> getGoogleSkuList() {
        return mGoogleSkuList;
    }

    public List<String> getGoogleSubSkuList() {
        return mGoogleSubSkuList;
    }

    public void setGoogleSkuDetails(String sku, SkuDetails skuDetails) {
        mGoogleSkuDetails.put(sku, skuDetails);
    }

    public void setGoogleSkuSubsDetails(String sku, SkuDetails skuDetails) {
        mGoogleSkuSubsDetails.put(sku, skuDetails);
    }

    /**
     * @param type 0 for in-app products, 1 for subscriptions
     */
    public void querySkuDetails(List<String> skuList, int type) {
        if (skuList == null || skuList.isEmpty()) {
            LogUtil.d("querySkuDetails: no products of type " + type);
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(type == 1 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP)
                .build();
        getBillingClient().querySkuDetailsAsync(params, mPayCallBack);
    }

    /**
     * Purchases made and not yet consumed (in-app) or not yet acknowledged (subscriptions), e.g. a
     * pending purchase that completed while the game was away, go to the server verify again.
     */
    public void queryPurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            LogUtil.d("queryPurchases: billing client is not ready");
            return;
        }
        List<Purchase> found = new ArrayList<Purchase>();
        Purchase.PurchasesResult inapp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (inapp.getResponseCode() == BillingClient.BillingResponseCode.OK && inapp.getPurchasesList() != null) {
            found.addAll(inapp.getPurchasesList());
        }
        Purchase.PurchasesResult subs = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (subs.getResponseCode() == BillingClient.BillingResponseCode.OK && subs.getPurchasesList() != null) {
            for (Purchase purchase : subs.getPurchasesList()) {
                if (!purchase.isAcknowledged()) {
                    found.add(purchase);
                }
            }
        }
        LogUtil.d("queryPurchases: " + found.size() + " to deliver");
        for (Purchase purchase : found) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                dealPayCallBack(purchase, false);
            }
        }
    }

    /**
     * Starts the Google purchase of an order. The map holds SolnomexOrderId, OrderId, ServerId,
     * ServerName, RoleId, RoleName, Level, Amount, AccountId, ProductId, OrderVeriryUrl and, for
     * subscriptions, itemPayType "subs".
     */
    public void buyProduct(Map<String, String> dataMap) {
        String productId = dataMap.get("ProductId");
        boolean isSubs = "subs".equals(dataMap.get("itemPayType"));
        LogUtil.d("buyProduct:" + productId + " subs:" + isSubs);
        mOrders.put(productId, dataMap);
        mOrderVerifyUrl = dataMap.get("OrderVeriryUrl");

        if (billingClient == null || !billingClient.isReady()) {
            getBillingClient().startConnection(mPayCallBack);
            payFailure("-1", "Google Play billing is not ready", dataMap);
            return;
        }
        SkuDetails skuDetails = isSubs ? mGoogleSkuSubsDetails.get(productId) : mGoogleSkuDetails.get(productId);
        if (skuDetails == null) {
            payFailure("-2", "product not found:" + productId, dataMap);
            return;
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        String accountId = dataMap.get("AccountId");
        if (accountId != null && accountId.length() > 0) {
            builder.setObfuscatedAccountId(accountId);
        }
        // The order id rides with the purchase, so a purchase found later by queryPurchases still
        // names its order.
        builder.setObfuscatedProfileId(dataMap.get("SolnomexOrderId"));
        BillingResult result = billingClient.launchBillingFlow(mActivity, builder.build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            payFailure("" + result.getResponseCode(), result.getDebugMessage(), dataMap);
        }
    }

    /**
     * Sends a completed purchase to the server verify, then consumes (in-app) or acknowledges
     * (subscription) it. The listener gets onPaySuccess when notify is set (a purchase of the
     * running pay flow), onFailure when the server refuses.
     */
    public void dealPayCallBack(final Purchase purchase, final boolean notify) {
        final String token = purchase.getPurchaseToken();
        synchronized (mVerifying) {
            if (mVerifying.contains(token)) {
                LogUtil.d("dealPayCallBack: verify already running for " + purchase.getSku());
                return;
            }
            mVerifying.add(token);
        }
        final String productId = purchase.getSku();
        Map<String, String> order = mOrders.get(productId);
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        String orderId = ids != null ? ids.getObfuscatedProfileId() : null;
        if ((orderId == null || orderId.length() == 0) && order != null) {
            orderId = order.get("SolnomexOrderId");
        }
        // The kept order is used only when it is the order this purchase was made for.
        if (order != null && orderId != null && !orderId.equals(order.get("SolnomexOrderId"))) {
            order = null;
        }
        final String verifyUrl = order != null ? order.get("OrderVeriryUrl") : mOrderVerifyUrl;
        if (verifyUrl == null || verifyUrl.length() == 0) {
            LogUtil.e("dealPayCallBack: no verify url for " + productId);
            synchronized (mVerifying) {
                mVerifying.remove(token);
            }
            return;
        }
        final boolean isSubs = order != null ? "subs".equals(order.get("itemPayType")) : mGoogleSubSkuList.contains(productId);

        final Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId == null ? "" : orderId);
        params.put("productId", productId);
        params.put("purchaseToken", token);
        params.put("googleOrderId", purchase.getOrderId());
        params.put("packageName", purchase.getPackageName());
        params.put("purchaseData", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature() == null ? "" : purchase.getSignature());
        params.put("payType", isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
        if (order != null) {
            params.put("accountId", nonNull(order.get("AccountId")));
            params.put("amount", nonNull(order.get("Amount")));
            params.put("roleId", nonNull(order.get("RoleId")));
            params.put("serverId", nonNull(order.get("ServerId")));
        } else {
            if (ids != null && ids.getObfuscatedAccountId() != null) {
                params.put("accountId", ids.getObfuscatedAccountId());
            } else if (mRoleInfo != null) {
                params.put("accountId", nonNull(mRoleInfo.get("userId")));
            }
            if (mRoleInfo != null) {
                params.put("roleId", nonNull(mRoleInfo.get("roleId")));
                params.put("serverId", nonNull(mRoleInfo.get("serverId")));
            }
        }
        final Map<String, String> orderForFailure = order;

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    String appKey = ThirdGetParamsTool.isContainExtSdk() ? ThirdGetParamsTool.getExtAppkey() : MLSDK.getInstance().getAppKey();
                    Map<String, String> headers = MLHttpUtils.getHeaderParams();
                    headers.put("X-App-Sign", MLHttpUtils.Sign(params, headers, appKey));
                    response = MLHttpUtils.sendPost(verifyUrl, params, headers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String verifyResponse = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onVerifyResponse(purchase, isSubs, notify, verifyResponse, orderForFailure);
                    }
                });
            }
        }).start();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private void onVerifyResponse(Purchase purchase, boolean isSubs, boolean notify, String response, Map<String, String> order) {
        String token = purchase.getPurchaseToken();
        synchronized (mVerifying) {
            mVerifying.remove(token);
        }
        LogUtil.d("pay verify response:" + response);
        if (response == null) {
            payFailure("-3", "pay verify request failed", order);
            return;
        }
        int result;
        String msg;
        try {
            JSONObject json = new JSONObject(response);
            result = json.optInt("result");
            msg = json.optString("msg");
        } catch (JSONException e) {
            payFailure("-4", "pay verify response unreadable", order);
            return;
        }
        if (result != 200) {
            // The purchase stays unconsumed, so queryPurchases offers it to the server again later.
            showTip(msg);
            payFailure("" + result, msg, order);
            return;
        }
        if (isSubs) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                getBillingClient().acknowledgePurchase(params, mPayCallBack);
            }
        } else {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();
            getBillingClient().consumeAsync(params, mPayCallBack);
        }
        if (order != null) {
            mOrders.remove(purchase.getSku());
        }
        if (notify && mListener != null) {
            mListener.onPaySuccess();
        }
    }

    private void payFailure(String code, String msg, Map<String, String> order) {
        LogUtil.e("google pay fail code:" + code + " msg:" + msg);
        if (mListener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("msg", msg);
        if (order != null) {
            map.put("OrderId", order.get("SolnomexOrderId"));
            map.put("ProductId", order.get("ProductId"));
        }
        mListener.onFailure(map);
    }

    public void showTip(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        MLSDK.getInstance().showTips(msg);
    }

    /**
     * Keeps the role info of the createRole / enterGame / upgrade events; a purchase found again by
     * queryPurchases without its order is verified for this account and role.
     */
    public void setIsCreateOrEnterGame(Map<String, String> dataMap) {
        LogUtil.d("setIsCreateOrEnterGame:" + dataMap.get("eventName"));
        mRoleInfo = new HashMap<String, String>(dataMap);
    }

    /**
     * Play Billing reports purchases through its listener, not through activity results; the result
     * is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("SolnomexGooglePaySDK.onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    public void onDestory() {
        LogUtil.d("SolnomexGooglePaySDK.onDestory");
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
    }
}
