// Stand-in for Google Play Billing: a local store that connects at once, gives every asked in-app product
// one fixed price, and answers every purchase flow as cancelled (unpaid) unless a test has called
// setTestPurchase(true). It keeps the purchases it made until they are consumed. Results arrive on the
// main looper, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class BillingClient {
    static final long DEFAULT_PRICE_MICROS = 990000;
    static final String DEFAULT_CURRENCY = "USD";

    // The store's state outlives a client, like the purchases an account holds.
    private static final List<Purchase> heldPurchases = new ArrayList<>();
    private static volatile boolean testPurchase = false;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Test hook: with true, each later purchase flow is paid (OK with a new purchase); with false, the
     * default, it is cancelled by the user.
     */
    public static void setTestPurchase(boolean pay) {
        testPurchase = pay;
    }

    /**
     * Test hook: back to the default store, unpaid and holding no purchase. Call it on the main thread.
     */
    public static void resetTestStore() {
        testPurchase = false;
        heldPurchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Connects at once and always answers OK, and onBillingServiceDisconnected is never called.
     * The real client binds to the Play Store service and can lose that connection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers every requested product, using its id as the name too. Play answers only products
     * set up for the app.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> detailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            detailsList.add(new ProductDetails(product.productId, product.productId,
                    new ProductDetails.OneTimePurchaseOfferDetails(DEFAULT_PRICE_MICROS, DEFAULT_CURRENCY)));
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK, ""), detailsList));
    }

    /**
     * Shows no purchase screen and uses only the first product's id; the activity is ignored.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.productDetailsParamsList.isEmpty()) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product details");
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        mainHandler.post(() -> finishBillingFlow(productId, params));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private void finishBillingFlow(String productId, BillingFlowParams params) {
        for (Purchase held : heldPurchases) {
            if (held.getProducts().contains(productId)) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED,
                        "Item already owned"), Collections.<Purchase>emptyList());
                return;
            }
        }
        if (!testPurchase) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                    "User canceled"), Collections.<Purchase>emptyList());
            return;
        }
        Purchase purchase = newPurchase(productId, params);
        heldPurchases.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                Collections.singletonList(purchase));
    }

    private Purchase newPurchase(String productId, BillingFlowParams params) {
        Random random = new Random();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.put("acknowledged", false);
            if (params.obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            }
            if (params.obfuscatedProfileId != null) {
                json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            }
            String originalJson = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes("UTF-8"));
            // The signature is a Base64 SHA-256 digest of the JSON, not a Play RSA signature, so
            // it fails verification against the app's licence public key.
            return new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        mainHandler.post(() -> {
            List<Purchase> purchases = ProductType.INAPP.equals(params.productType)
                    ? new ArrayList<>(heldPurchases) : new ArrayList<Purchase>();
            responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        mainHandler.post(() -> {
            for (Purchase held : heldPurchases) {
                if (held.getPurchaseToken().equals(params.purchaseToken)) {
                    heldPurchases.remove(held);
                    responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""),
                            params.purchaseToken);
                    return;
                }
            }
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED,
                    "Item not owned"), params.purchaseToken);
        });
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener responseListener) {
        // Takes the country from the device locale, while the real client reports the Play
        // account's billing country.
        String countryCode = Locale.getDefault().getCountry();
        mainHandler.post(() -> responseListener.onBillingConfigResponse(
                new BillingResult(BillingResponseCode.OK, ""), new BillingConfig(countryCode)));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build checks nothing. The library's build throws
         * IllegalArgumentException unless enablePendingPurchases was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }
}
