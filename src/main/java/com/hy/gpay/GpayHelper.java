/*
 * Connects Google Play Billing to the SDK's pay module: the static block registers one instance,
 * init builds the BillingClient and connects, and pay runs the guarded purchase path. A pay
 * request goes from pay to realPay, which first settles unconsumed purchases with the server. It
 * then goes to safePayCreateOrder and payCreateOrder for a server order, then payGG and
 * googlePayHandler for product details, and finally launchBillingFlow. Results come back through
 * purchasesUpdatedListener to handleSuccessfulPurchases, then confirmOrderWithServer, and then
 * consumeAsync, which reports the event and consumes the purchase. The steps share state through
 * mPayInfo, mGiftPurchase, mProductDetailsList, isConnection and the static
 * HyPayMgr.isPayingProcess flag.
 */
package com.hy.gpay;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.hy.sdk.HYData;
import com.hy.sdk.HYSdk;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.HyPayMgr;
import com.hy.sdk.bean.HYPayInfo;
import com.hy.sdk.core.interf.IPayModule;
import com.hy.sdk.inner.BillingError;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYSdkInnerCallBack;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.inner.LocalPurchaseCache;
import com.hy.sdk.track.EventTrackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Outside classes cannot call the private constructor, so the instance built in the static block
 * at the end is the one handed to the pay manager.
 */
public class GpayHelper implements IPayModule {

    /**
     * Stays null until init runs; init returns early once it is set, so each instance builds at
     * most one client.
     */
    private BillingClient mBillingClient;

    public static final String VENDOR_TYPE = "google";
    /**
     * reconnectBillingClient counts consecutive connection attempts against this limit, and a
     * successful setup resets the count to zero.
     */
    private static final int MAX_RETRY_ATTEMPTS = 3;
    /**
     * The latest order in play. payCreateOrder sets it from the server's created order, and
     * queryPurchases overwrites it with its argument, which may be null. confirmOrderWithServer
     * and handleSuccessfulPurchases fall back to it.
     */
    private HYPayInfo mPayInfo;
    /**
     * Set true on an OK setup and false on disconnect; checkBillingClientReady requires it in
     * addition to isReady.
     */
    private boolean isConnection = false;
    private int retryCount = 0;
    /**
     * Holds an unconsumed pre-registration gift purchase found by queryPurchases while an order
     * was given. While it is non-null, pay diverts requests, and formatReport clears it after the
     * gift event is reported.
     */
    private Purchase mGiftPurchase;
    /**
     * Product details from the most recent query, replaced by each successful query;
     * findProductDetails searches it by product id.
     */
    private List<ProductDetails> mProductDetailsList;
    /**
     * Time of the last accepted pay call, used for the one-second debounce in pay.
     */
    private long lastPayMills;

    private GpayHelper() {
    }

    /**
     * Receives the outcome of every launchBillingFlow call. It clears the paying flag first, so a
     * new pay can start whatever the outcome.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            HYUtils.getInstance().hyLog("Purchase update received: " + billingResult.getResponseCode());
            HyPayMgr.isPayingProcess = false;

            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    if (purchases != null && !purchases.isEmpty()) {
                        handleSuccessfulPurchases(purchases);
                    } else {
                        BillingError.handleError(BillingError.ERROR_PURCHASE_INVALID,
                                "Purchase list is empty", null);
                    }
                    break;

                case BillingClient.BillingResponseCode.USER_CANCELED:
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PAY_CANCEL, "User canceled");
                    break;

                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    // An owned but unconsumed item blocks the purchase. Re-querying with the last
                    // order lets queryPurchases confirm that item, or divert to the gift path if
                    // it is the pre-registration product.
                    queryPurchases(mPayInfo);
                    break;
                default:
                    BillingError.handleError(billingResult.getResponseCode(),
                            billingResult.getDebugMessage(), null);
            }
        }
    };

    @Override
    public void init() {
        if (mBillingClient != null) {
            HYUtils.getInstance().hyLog("Google Play billing already initialized");
            return;
        }
        // Pending purchases are allowed here, but later steps act only on purchases in the
        // PURCHASED state.
        mBillingClient = BillingClient.newBuilder(HYSdkApplication.getContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // A null runnable makes a successful connection run the startup pre-registration check
        // instead of a pay step.
        reconnectBillingClient(null);
    }

    /**
     * Retries happen inside the listener callbacks: each failed setup or disconnect calls this
     * again with the same runnable, so a queued pay step survives retries. Trace: the first call
     * raises the count to 1, a failure raises it to 2, and another failure to 3. A third failure
     * then meets the limit, reports billing unavailable and stops.
     */
    private void reconnectBillingClient(Runnable onConnected) {

        if (retryCount >= MAX_RETRY_ATTEMPTS) {
            HYUtils.getInstance().hyLogError("Max retry attempts reached");
            BillingError.handleError(BillingError.ERROR_BILLING_UNAVAILABLE,
                    "Failed to connect to billing service", null);
            return;
        }
        retryCount++;

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isConnection = true;
                    retryCount = 0;

                    if (onConnected != null) {
                        onConnected.run();
                    } else {
                        // The preference defaults to true when missing. queryPurchases(null) then
                        // decides the pre-registration status and reports it through preInit.
                        boolean isPreOrderEnabled = HYData.getInstance().getHYCommon().getSharedPreferences().getBoolean("KEY_IS_PREORDER", true);
                        if (isPreOrderEnabled) {
                            queryPurchases(null);
                        }
                    }
                } else {
                    HYUtils.getInstance().hyLogError("Billing setup failed: " + billingResult.getDebugMessage());
                    reconnectBillingClient(onConnected);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isConnection = false;
                HYUtils.getInstance().hyLogError("Billing service disconnected");
                reconnectBillingClient(onConnected);
            }
        });
    }

    /**
     * Reports ERROR_BILLING_UNAVAILABLE as a side effect on each failed check, so both pay and
     * isIabSetupOk emit an error when the client is not usable.
     */
    private boolean checkBillingClientReady() {
        if (mBillingClient == null || !mBillingClient.isReady() || !isConnection) {
            BillingError.handleError(BillingError.ERROR_BILLING_UNAVAILABLE,
                    "Billing service is not ready", null);
            return false;
        }
        return true;
    }

    /**
     * Builds a zero-amount order for the product whose id is the "gift_id" init parameter, with a
     * fixed product name. The server and role fields are copied from the caller's info. The cp
     * order id is the game value followed by the current millis. The order is passed to HYSdk's
     * pay entry point.
     */
    public void preRegistrationPay(HYPayInfo info) {
        Activity currentActivity = HYSdkApplication.getCurrentActivity();
        HYPayInfo mPayInfo = new HYPayInfo();
        mPayInfo.setAmount("0");
        mPayInfo.setProductId(HYUtils.getInstance().getInitParam("gift_id"));
        mPayInfo.setCpOrderId(HYData.getInstance().getHYCommon().getGame() + System.currentTimeMillis());
        mPayInfo.setProductName("预注册奖励");
        // The custom field carries the server id for this gift order.
        mPayInfo.setCustom(info.getServerId());
        mPayInfo.setServerId(info.getServerId());
        mPayInfo.setServerName(info.getServerName());
        mPayInfo.setRoleId(info.getRoleId());
        mPayInfo.setRoleName(info.getRoleName());
        mPayInfo.setRoleLevel(info.getRoleLevel());
        mPayInfo.setGameLevel(info.getGameLevel());
        HYSdk.getInstance().pay(currentActivity, mPayInfo);
    }

    @Override
    public void pay(HYPayInfo info) {
        long currentTime = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted one are dropped; lastPayMills starts at 0, so
        // the first call always passes.
        if ((currentTime - lastPayMills) < 1000) {
            return;
        }
        lastPayMills = currentTime;

        // Readiness is checked before the gift and paying flags are touched, so an unready client
        // leaves that state unchanged.
        if (!checkBillingClientReady()) {
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PAY_FAIL, "BillingClient server not ready");
            return;
        }


        // While a gift purchase is pending, a request for the gift product itself creates an order
        // so the held purchase can be verified. Any other product is not bought in this call.
        // Instead, preOrderPay "1" starts the gift order automatically, and any other value sends
        // PRE_ORDER with the gift id back to the game.
        if (mGiftPurchase != null) {
            HYUtils.getInstance().hyLog("检测到未消耗的预注册订单，先处理");
            if (Objects.equals(info.getProductId(), HYUtils.getInstance().getInitParam("gift_id"))) {
                safePayCreateOrder(info);
            } else {
                HYUtils.getInstance().hyLog("通知到未消耗的预注册订单，先处理");

                String preOrderPay = HYUtils.getInstance().getInitParam("preOrderPay");
                if (Objects.equals(preOrderPay, "1")) {
                    preRegistrationPay(info);
                } else {
                    HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PRE_ORDER, HYUtils.getInstance().getInitParam("gift_id"));
                }
            }
            return;
        }


        // Blocks a second purchase while one is in flight; purchasesUpdatedListener clears the
        // flag when the billing flow reports back.
        if (HyPayMgr.isPayingProcess) {
            return;
        }
        HyPayMgr.isPayingProcess = true;
            realPay(info);
    }

    /**
     * Settles outstanding in-app purchases before buying, because an unconsumed item can keep the
     * same product from being bought again. A failed query or an empty list goes straight to order
     * creation.
     */
    private void realPay(HYPayInfo info) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        mBillingClient.queryPurchasesAsync(
                params,
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        HYUtils.getInstance().hyLogError("queryPurchases fail: " + billingResult.getDebugMessage());
                        safePayCreateOrder(info);
                        return;
                    }

                    // 无未完成订单时继续支付流程
                    if (purchases.isEmpty()) {
                        safePayCreateOrder(info);
                        return;
                    }

                    // 处理未消耗订单
                    AtomicInteger pendingFlag = new AtomicInteger(0);
                    boolean hasPending = false;

                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;

                        hasPending = true;
                        pendingFlag.incrementAndGet();
                        // Uses the order cached under this purchase token, which may be null;
                        // confirmOrderWithServer then falls back to the mPayInfo field.
                        confirmOrderWithServer(purchase, LocalPurchaseCache.getPendingPurchases(HYSdkApplication.getContext(),purchase.getPurchaseToken()), (code, obj) -> {
                            if (pendingFlag.decrementAndGet() == 0) {
                                safePayCreateOrder(info);
                            }
                        });

                    }
                    // If every purchase was non-PURCHASED, no confirmation callback will fire, so
                    // the order is created here instead.
                    if (!hasPending) {
                        safePayCreateOrder(info);
                    }
                }
        );
    }

    @Override
    public boolean isIabSetupOk() {
        return checkBillingClientReady();
    }

    @Override
    public void error(String message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent newIntent) {

    }

    @Override
    public void startIapFlow(Activity activity) {

    }

    /**
     * A null argument comes from the startup check and reports pre-registration status through
     * preInit. A non-null one comes from the ITEM_ALREADY_OWNED path. The gift product is checked
     * first, and finding it ends the callback before any other purchase is confirmed in this pass.
     */
    @Override
    public void queryPurchases(HYPayInfo mPayInfo) {
        if (!isIabSetupOk()) {
            return;
        }
        // Assigning the argument also clears the shared order when called with null.
        this.mPayInfo = mPayInfo;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
            HYUtils.getInstance().hyLog("查询结果: code=" + billingResult.getResponseCode() + ", 未消耗订单数量:" + purchases.size());

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (!purchases.isEmpty()) {
                    //优先核验预注册订单
                    for (Purchase purchase : purchases) {
                        try {
                            // The product id is read from the purchase's original JSON; a parse
                            // failure is printed and the loop moves on to the next purchase.
                            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                            String productId = jsonObject.optString("productId");
                            if (Objects.equals(productId, HYUtils.getInstance().getInitParam("gift_id"))) {
                                HYUtils.getInstance().hyLog("检查到预注册礼包:" + productId);
                                if (mPayInfo == null) {
                                    // The startup path records pre-registration as "1" with the
                                    // purchase time, both on the server side through preInit and
                                    // in the local saved status and date.
                                    HYInterface.getInstance().preInit(String.valueOf(purchase.getPurchaseTime()), "1");
                                    //保存预注册
                                    HYUtils.getInstance().savePreStatus("1");
                                    //保存预注册日期
                                    HYUtils.getInstance().savePreorderDate(String.valueOf(purchase.getPurchaseTime()));
                                } else {
                                    // The gift purchase is kept so a later gift order can verify
                                    // it; pay diverts requests until formatReport clears this
                                    // field.
                                    mGiftPurchase = purchase;
                                    String preOrderPay = HYUtils.getInstance().getInitParam("preOrderPay");
                                    if (Objects.equals(preOrderPay, "1")) {
                                        preRegistrationPay(mPayInfo);
                                    } else {
                                        HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PRE_ORDER, jsonObject.optString("productId"));
                                    }
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    //如果没有预充礼包,那么检查未消耗订单
                    if (mGiftPurchase == null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                confirmOrderWithServer(purchase, LocalPurchaseCache.getPendingPurchases(HYSdkApplication.getContext(), purchase.getPurchaseToken()), null);
                            }
                        }
                    }
                } else {
                    // No unconsumed purchases at startup means no pre-registration: preInit gets
                    // the current time and "0".
                    if (mPayInfo == null) {
                        HYInterface.getInstance().preInit(String.valueOf(System.currentTimeMillis()), "0");
                    }
                }
            } else {
                HYUtils.getInstance().hyLogError("queryPurchases fail: "
                        + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                // A failed query at startup is treated the same as having no purchases.
                if (mPayInfo == null) {
                    HYInterface.getInstance().preInit(String.valueOf(System.currentTimeMillis()), "0");
                }
            }
        });


    }

    /**
     * Order creation needs a live foreground activity; a null or finishing one ends the flow with
     * an error.
     */
    private void safePayCreateOrder(HYPayInfo info) {
        Activity activity = HYSdkApplication.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            BillingError.handleError(BillingError.ERROR_BILLING_UNAVAILABLE, "pay activity == null", null);
            return;
        }
        payCreateOrder(activity, info);
    }

    /**
     * 创建订单
     */
    private void payCreateOrder(Activity activity, HYPayInfo info) {
        HYUtils.getInstance().hyLog("创建订单：" + info.getProductId());

        // On success, the server's HYPayInfo replaces mPayInfo, which later steps read. If a gift
        // purchase is pending and this order is for the gift, the existing purchase is verified
        // instead of opening the Google flow.
        HYInterface.getInstance().createPayOrder(activity, VENDOR_TYPE, info, (code, obj) -> {
            if (code == HYSdkInnerCallBack.CREATE_ORDER_SUC) {
                if (obj instanceof HYPayInfo) {
                    mPayInfo = (HYPayInfo) obj;
                    if (mGiftPurchase != null) {
                        if (Objects.equals(mPayInfo.getProductId(), HYUtils.getInstance().getInitParam("gift_id"))) {
                            HYUtils.getInstance().hyLog("验证预注册奖励订单");
                            confirmOrderWithServer(mGiftPurchase, mPayInfo, null);
                            return;
                        }
                    }
                    payGG(activity, mPayInfo);
                }
            } else {
                BillingError.handleError(BillingError.ERROR_CREATE_ORDER_FAILED, "create order failed " + obj, null);
            }
        });
    }

    public void payGG(Activity mActivity, HYPayInfo mPayInfo) {
        // When disconnected, the handler runs from the reconnect callback after setup succeeds. If
        // every retry fails, it never runs and only the billing-unavailable error is reported.
        if (!isConnection) {
            reconnectBillingClient(() -> {
                googlePayHandler(mActivity, mPayInfo);
            });
        } else {
            googlePayHandler(mActivity, mPayInfo);
        }
    }

    /**
     * Products are looked up by the Google product id, which can differ from the SDK product id
     * used to match the gift.
     */
    private void googlePayHandler(Activity mActivity, HYPayInfo mPayInfo) {
        if (mActivity == null || mActivity.isFinishing()) {
            HYUtils.getInstance().hyLogError("Activity is null or finishing");
            BillingError.handleError(BillingError.ERROR_PURCHASE_INVALID, "Activity is invalid", null);
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(mPayInfo.getGoogleProductId())
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                String errorMsg = "Query product details failed: " + billingResult.getDebugMessage();
                HYUtils.getInstance().hyLogError(errorMsg);
                BillingError.handleError(BillingError.ERROR_PRODUCT_NOT_FOUND, errorMsg, null);
                return;
            }

            if (productDetailsList.isEmpty()) {
                String errorMsg = "Product not found: " + mPayInfo.getGoogleProductId();
                HYUtils.getInstance().hyLogError(errorMsg);
                BillingError.handleError(BillingError.ERROR_PRODUCT_NOT_FOUND, errorMsg, null);
                return;
            }

            // Only one product was requested, so the first entry is the one used.
            ProductDetails productDetails = productDetailsList.get(0);

            if (productDetails != null) {
                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                    mPayInfo.setOriginalCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    // Micros are divided as a double, so 4990000 micros becomes "4.99".
                    mPayInfo.setOriginalPrice(String.valueOf((double) productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000));
                }
            }

            // Stored so launchBillingFlow, and later reportPurchase, can find these details
            // without another query.
            mProductDetailsList = productDetailsList;
            launchBillingFlow(mActivity, mPayInfo);
        });
    }


    private void launchBillingFlow(Activity mActivity, HYPayInfo mPayInfo) {
        HYUtils.getInstance().hyLog("launchBillingFlow:" + mPayInfo.getGoogleProductId());
        if (mActivity == null || mActivity.isFinishing()) {
            HYUtils.getInstance().hyLogError("Activity is invalid");
            BillingError.handleError(BillingError.ERROR_PURCHASE_INVALID, "Activity is invalid", null);
            return;
        }

        ProductDetails productDetails = findProductDetails(mPayInfo.getGoogleProductId());
        if (productDetails == null) {
            String errorMsg = "Product details not found: " + mPayInfo.getGoogleProductId();
            HYUtils.getInstance().hyLogError(errorMsg);
            BillingError.handleError(BillingError.ERROR_PRODUCT_NOT_FOUND, errorMsg, null);
            return;
        }

        // The account id becomes uid|serverId|roleId, for example "u1|s2|r3", and the profile id
        // carries the order's query id. confirmOrderWithServer reads both back from the purchase's
        // AccountIdentifiers for non-gift orders.
        String userInfo = HYUtils.getInstance().hyLoginResult.getD().getUid() + "|" + mPayInfo.getServerId() + "|" + mPayInfo.getRoleId();
        String orderNo = mPayInfo.getQueryId();

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(userInfo)
                .setObfuscatedProfileId(orderNo)
                .build();

        // Only the launch result comes back here; the purchase outcome arrives later in
        // purchasesUpdatedListener.
        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, flowParams);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            HYUtils.getInstance().hyLog("Launch billing flow success");
        } else {
            String errorMsg = "Launch billing flow failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
            HYUtils.getInstance().hyLogError(errorMsg);
            BillingError.handleError(BillingError.ERROR_PURCHASE_INVALID, errorMsg, null);
        }
    }


    /**
     * A cached order for the token takes priority. Otherwise, the current order is cached under
     * the token before confirming, so a restart mid-confirmation can still match it. With neither
     * available, the purchase is left for realPay or queryPurchases to confirm later.
     */
    private void handleSuccessfulPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }

            // 优先从本地缓存获取订单，没有做兜底处理，防止断网和app杀进程的意外
            HYPayInfo cachePayInfo = LocalPurchaseCache.getPendingPurchases(HYSdkApplication.getContext(), purchase.getPurchaseToken());
            if (cachePayInfo != null) {
                confirmOrderWithServer(purchase, cachePayInfo, null);
                continue;
            }

            if (mPayInfo != null) {
                LocalPurchaseCache.addPendingPurchase(HYSdkApplication.getContext(), purchase.getPurchaseToken(), mPayInfo);
                confirmOrderWithServer(purchase, mPayInfo, null);
            }
        }
    }


    /**
     * Logs the purchase fields and the ids set at launch, for tracing confirmations.
     */
    private void logPurchaseInfo(Purchase purchase) {
        HYUtils.getInstance().hyLog("Purchase Info:");
        HYUtils.getInstance().hyLog("OrderId: " + purchase.getOrderId());
        HYUtils.getInstance().hyLog("Products: " + purchase.getProducts());
        HYUtils.getInstance().hyLog("PurchaseState: " + purchase.getPurchaseState());
        HYUtils.getInstance().hyLog("PurchaseTime: " + purchase.getPurchaseTime());
        HYUtils.getInstance().hyLog("Quantity: " + purchase.getQuantity());
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers != null) {
            HYUtils.getInstance().hyLog("UserInfo: " + accountIdentifiers.getObfuscatedAccountId());
            HYUtils.getInstance().hyLog("OrderNo: " + accountIdentifiers.getObfuscatedProfileId());
        }
    }

    /**
     * Runs under the instance lock, with a null order falling back to the field and a still-null
     * order reported as invalid. For the gift product, order_no and query_id come from the
     * mPayInfo field's query id. For other products, they come from the purchase's account
     * identifiers and are left out when those are null.
     */
    private synchronized void confirmOrderWithServer(Purchase purchase, HYPayInfo mPayInfo, HYSdkCallBack callBack) {
        if (mPayInfo == null) {
            mPayInfo = this.mPayInfo;
        }

        if (mPayInfo == null) {
            BillingError.handleError(BillingError.ERROR_PURCHASE_INVALID, "PayInfo is null", callBack);
            return;
        }
        logPurchaseInfo(purchase);
        Map<String, Object> params = new HashMap<>();
        // Both purchase_token and original carry the purchase's original JSON, and prop_id is the
        // purchase's first product id.
        params.put("purchase_token", purchase.getOriginalJson());
        params.put("prop_id", purchase.getProducts().get(0));
        params.put("signature", purchase.getSignature());
        params.put("original", purchase.getOriginalJson()); // 原始订单数据

        if (Objects.equals(mPayInfo.getProductId(), HYUtils.getInstance().getInitParam("gift_id"))) {
            params.put("order_no", this.mPayInfo.getQueryId());
            params.put("query_id", this.mPayInfo.getQueryId());

        } else {
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null) {
                params.put("user_info", accountIdentifiers.getObfuscatedAccountId());
                params.put("order_no", accountIdentifiers.getObfuscatedProfileId());
                params.put("query_id", accountIdentifiers.getObfuscatedProfileId());
            }
        }


        // On success, the purchase is consumed and its cache entry removed. On failure, a cached
        // purchase stays unconsumed so it can be confirmed again later. An uncached one is
        // consumed anyway so the product can be bought again, and the verify error is reported
        // either way.
        HYInterface.getInstance().confirmOrderByType(HYSdkApplication.getContext(), params, mPayInfo, VENDOR_TYPE, (code, json) -> {
            if (code == HYSdkInnerCallBack.PAY_SUC) {
                consumeAsync(purchase, callBack);
                LocalPurchaseCache.removePendingPurchase(HYSdkApplication.getContext(), purchase.getPurchaseToken());
            } else {
                // 没有记录的消费订单也要消耗掉，否则无法继续购买
                if (!LocalPurchaseCache.containsCachePurchase(purchase.getPurchaseToken())) {
                    HYUtils.getInstance().hyLog("没有记录的消费订单也要消耗掉，否则无法继续购买");
                    consumeAsync(purchase, callBack);
                }

                BillingError.handleError(BillingError.ERROR_VERIFY_FAILED, (String) json, callBack);
            }
        });
    }


    /**
     * A gift purchase fires the "gift" event and clears mGiftPurchase, which lets pay resume its
     * normal path. Other purchases fire af_purchase with the price as a float and start the query
     * event. Any exception, including a missing one-time offer caught by requireNonNull, is logged
     * and not rethrown.
     */
    private void formatReport(ProductDetails productDetails) {
        try {
            String priceCurrencyCode = Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails()).getPriceCurrencyCode();
            float price = (float) ((double) productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000);
            if (Objects.equals(productDetails.getProductId(), HYUtils.getInstance().getInitParam("gift_id"))) {
                EventTrackManager.innerTrackEvent(HYSdkApplication.getContext(), "gift", null);
                mGiftPurchase = null;
            } else {
                Map<String, Object> param = new HashMap<>();
                param.put("af_content_id", productDetails.getProductId());
                param.put("af_content_type", BillingClient.ProductType.INAPP);
                param.put("af_revenue", price);
                param.put("items", productDetails.getName());
                param.put("af_currency", priceCurrencyCode);
                EventTrackManager.innerTrackEvent(HYSdkApplication.getContext(), "af_purchase", param);
                HYInterface.getInstance().startQueryEvent();
            }
        } catch (Exception e) {
            HYUtils.getInstance().hyLogError("上报购买事件失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored details when they contain the purchase's first product; otherwise it falls
     * back to an asynchronous query before reporting.
     */
    private void reportPurchase(Purchase purchase) {
        if (mProductDetailsList == null || mProductDetailsList.isEmpty()) {
            // 异步查询商品详情
            queryAndReportProduct(purchase);
            return;
        }

        ProductDetails productDetails = findProductDetails(purchase.getProducts().get(0));
        if (productDetails != null) {
            formatReport(productDetails);
            HYUtils.getInstance().hyLog("正常上报");
        } else {
            queryAndReportProduct(purchase);
        }
    }

    /**
     * Returns the first entry whose id matches, or null when nothing was stored or nothing
     * matches.
     */
    private ProductDetails findProductDetails(String productId) {
        // 安全空指针检查
        if (mProductDetailsList == null) return null;

        return mProductDetailsList.stream()
                .filter(pd -> pd.getProductId().equals(productId))
                .findFirst()
                .orElse(null);
    }

    private void queryAndReportProduct(Purchase purchase) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(purchase.getProducts().get(0))
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // A successful, non-empty result replaces the shared details list; any other result ends
        // silently without a report.
        mBillingClient.queryProductDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    !details.isEmpty()) {
                mProductDetailsList = details;
                ProductDetails pd = findProductDetails(purchase.getProducts().get(0));
                if (pd != null) {
                    formatReport(pd);
                    HYUtils.getInstance().hyLog("补充查询上报");
                }
            }
        });
    }

    /**
     * Reporting comes first, and its exceptions are swallowed so the consume still runs. A
     * successful consume goes to the given callback if present, otherwise to the global
     * PAY_SUCCESS callback.
     */
    private void consumeAsync(Purchase purchase, HYSdkCallBack callBack) {
        try {
            reportPurchase(purchase);
        } catch (Exception e) {
            HYUtils.getInstance().hyLogError("Report purchase failed: " + e.getMessage());
        }

        if (mBillingClient != null) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            mBillingClient.consumeAsync(consumeParams, (result, token) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (callBack != null) {
                        callBack.callback(HYSdkCallBack.PAY_SUCCESS, "");
                    } else {
                        HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PAY_SUCCESS, "PAY SUC");
                    }
                } else {
                    BillingError.handleError(BillingError.ERROR_CONSUME_FAILED, result.getDebugMessage(), callBack);
                }
            });
        }
    }

    /**
     * Fetches the billing country from the billing config and hands it to the callback, or calls
     * onError when the result is not OK or the config is null.
     */
    private void billingCountry(BillingCountryCallback callback) {
        GetBillingConfigParams billingConfigParams =
                GetBillingConfigParams.newBuilder().build();

        mBillingClient.getBillingConfigAsync(billingConfigParams,
                new BillingConfigResponseListener() {
                    @Override
                    public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && billingConfig != null) {
                            String countryCode = billingConfig.getCountryCode();
                            HYUtils.getInstance().hyLog("billcountryCode:" + countryCode);
                            callback.onCountryReceived(countryCode);

                        } else {
                            callback.onError();
                        }
                    }
                });
    }

    public interface BillingCountryCallback {
        void onCountryReceived(String countryCode);

        void onError();
    }

    @Override
    public void payLogin(final Activity activity) {

    }


    static {
        // Runs when the class is loaded and registers a new instance as the pay manager's pay
        // module.
        HYData.getInstance().getHyPayMgr().setPayModule(new GpayHelper());
    }

}
