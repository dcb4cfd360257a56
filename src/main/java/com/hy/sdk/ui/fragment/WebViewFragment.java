/*
 * Hosts a full-screen WebView used for payment, account-deletion and OTP verification pages, and
 * bridges those pages to the SDK. The fragment loads its URL from the arguments and exposes
 * WebAppInterface to page scripts as "android". Page scripts call that bridge, and the bridge
 * replies through callJavaScript. A page URL carrying haoyou_order_id starts a payment status
 * query whose result goes to the SDK callback before the fragment closes. The static isRunning
 * flag allows only one instance at a time: newInstance sets it and onDestroyView clears it.
 */
package com.hy.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.activity.OnBackPressedCallback;

import com.hy.sdk.HYData;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.inner.HYDialogUtil;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYSdkInnerCallBack;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.utils.OTPService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseLoginFragment {
    private static final String ARG_URL = "url";
    /**
     * Set by newInstance and cleared only at the end of onDestroyView, so a second newInstance
     * returns null until the first fragment's view is destroyed.
     */
    private static boolean isRunning;
    private WebView webView;
    /**
     * The starting URL from the arguments; its host decides which later pages keep the bridge, and
     * dismissView checks it for "InPay".
     */
    private String url;


    /**
     * Pops this fragment, then, only when hosted inside a LoginDialog, asks that dialog to show
     * its main login screen.
     */
    private void backToLogin() {
        navigateBack();
        if (getParentFragment() instanceof LoginDialog)
            ((LoginDialog) getParentFragment()).showMainLoginFragment();
    }

    private void handleDeleteAction() {
        // The response body is cast to String and passed to the page's cancel_res function before
        // the SDK logout, so the page receives the server result even though the session then
        // ends.
        LoginManager.getInstance().DeleteAccountRequest((statusCode, body) -> {
            callJavaScript("cancel_res", (String) body);
            HYUtils.getInstance().hyLog("游戏收到回调: code:" + statusCode + "result:" + body);
            HYData.getInstance().getHYCommon().logout();
        });
    }

    /**
     * Returns null while another instance is live, so callers must check the result before showing
     * it.
     */
    public static WebViewFragment newInstance(String url) {
        if (isRunning) return null;
        isRunning = true;
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_webview"), container, false);
        webView = view.findViewById(ResourceUtils.getId("webview"));
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Registered before the first load so the starting page can already call "android".
        webView.addJavascriptInterface(new WebAppInterface(this), "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "android" interface is there only for pages on the host this one opened
                // with; it takes effect from the next load.
                if (Objects.equals(Uri.parse(url).getHost(), Uri.parse(WebViewFragment.this.url).getHost())) {
                    view.addJavascriptInterface(new WebAppInterface(WebViewFragment.this), "android");
                } else {
                    view.removeJavascriptInterface("android");
                }
                // Loads the URL itself and returns true so the WebView does not also run its
                // default navigation for the same request.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start and hidden at the end of onPageFinished, including
                // when the payment branch runs.
                showLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                HYUtils.getInstance().hyLog("页面重定向: url:" + url);
                // Only a URL carrying haoyou_order_id and not CallbackUrl starts the payment
                // status query.
                if (url.contains("haoyou_order_id") && !url.contains("CallbackUrl")) {
                    Map<String, String> params = new HashMap<>();
                    String[] urlParts = url.split("[?&]");
                    for (String part : urlParts) {

                        // The limit of 2 keeps any later '=' inside the value; values are not
                        // URL-decoded, and for a repeated name the last one wins.
                        String[] pair = part.split("=", 2);


                        if (pair.length == 2) {
                            params.put(pair[0], pair[1]);
                        }
                    }
                    // Null if haoyou_order_id never appeared as a "name=value" pair.
                    String orderId = params.get("haoyou_order_id");
                    HYInterface.getInstance().tppRequestStatus(orderId, HYSdkApplication.getContext(), new HYSdkInnerCallBack() {
                        @Override
                        public void callback(int status, Object data) {
                            if (status == HYSdkInnerCallBack.TPP_SUC) {
                                HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PAY_SUCCESS,"Pay SUCCESS");
                            } else {
                                HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PAY_FAIL,"Pay Failed");
                            }
                            // Posted to the main looper so the fragment is removed on the UI
                            // thread 1.5 s after the result is reported, whichever way the payment
                            // ended.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> navigateBack(), 1500);

                        }
                    });
                }
                showLoading(false);
            }

        });

        webView.setWebChromeClient(new WebChromeClient());
        // Load data
        if (url != null) {
            // With no url argument the WebView stays blank.
            webView.loadUrl(url);
        }
        ImageButton btnBack = view.findViewById(ResourceUtils.getId("btn_back"));
        btnBack.setOnClickListener(v -> dismissView());
        // While the verify page is showing, the toolbar and back button are hidden and system back
        // presses are swallowed, so the page can close only through the three-argument
        // page_finish.
        if (LoginManager.getInstance().isShowingVietnam18VerifyPage) {
            view.findViewById(ResourceUtils.getId("toolbar")).setVisibility(View.GONE);
            // 拦截返回事件
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                }
            });
        }
        return view;
    }

    private void dismissView() {
        // Leaving an "InPay" page through the back button reports PAY_CANCEL before the fragment
        // is removed.
        if (url.contains("InPay")) {
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PAY_CANCEL,"Pay Cancel");
        }
        navigateBack();
        HYDialogUtil.getInstance().hideLoading();
    }


    // call js
    private void callJavaScript(String methodName, String... params) {
        if (webView != null) {
            StringBuilder script = new StringBuilder();
            script.append("javascript:").append(methodName).append("(");
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    script.append(",");
                }
                String param = params[i];
                // escape so the value stays inside the single-quoted JS string literal
                script.append("'").append(param == null ? null : param.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r")).append("'");
            }
            script.append(")");
            webView.evaluateJavascript(script.toString(), value -> {
            });
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The bridge is removed and loading is stopped before destroy, and the WebView is
            // detached from its parent first, because a WebView must not be destroyed while it is
            // still attached.
            webView.removeJavascriptInterface("android");
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            ViewGroup parentView = (ViewGroup) webView.getParent();
            if (parentView != null) {
                parentView.removeView(webView);
            }
            webView.destroy();
            // Clearing the field makes callJavaScript, canGoBack and goBack no-ops for late
            // callbacks.
            webView = null;
        }
        super.onDestroyView();
        // Cleared after super so newInstance can create a new fragment again.
        isRunning = false;
    }

    // 处理返回键逻辑
    public boolean canGoBack() {
        // False after onDestroyView, which lets the caller fall back to closing the fragment
        // instead of stepping back in page history.
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }


    /**
     * Its methods are called from page scripts on a WebView background thread. Every method
     * resolves the fragment through the weak reference and returns quietly once it has been
     * collected.
     */
    public static class WebAppInterface {
        /**
         * Weak so that the page's reference to the bridge does not keep a destroyed fragment in
         * memory.
         */
        private WeakReference<WebViewFragment> fragmentRef;

        public WebAppInterface(WebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @JavascriptInterface
        public void open_page(String url) {
            HYUtils.getInstance().openBrowser(url);
        }

        @JavascriptInterface
        public void request_otp(String phone) {
            new OTPService.RequestOTPTask(new OTPService.OTPRequestCallback() {
                @Override
                public void onOTPRequestResult(JSONObject result) {
                    WebViewFragment fragment = fragmentRef.get();
                    if (fragment == null) return;
                    if (result != null) {
                        try {
                            String statusCode = result.getString("statusCode");
                            // Only statusCode "001" counts as success, and the returned
                            // objectResponse.id is passed to the page so it can be supplied later
                            // to verify_otp.
                            if ("001".equals(statusCode)) {
                                JSONObject objectResponse = result.getJSONObject("objectResponse");
                                String id = objectResponse.getString("id");
                                fragment.callJavaScript("opt_result_success", id);
                            } else {
                                // optString gives an empty string when errorMessage is absent, so
                                // the page still receives an error call.
                                String errorMessage = result.optString("errorMessage");
                                fragment.callJavaScript("opt_result_error", errorMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fragment.callJavaScript("opt_result_error", e.getLocalizedMessage());
                        }
                    } else {
                        fragment.callJavaScript("opt_result_error", "error");
                    }
                }

            }).execute(phone);
        }

        @JavascriptInterface
        public void verify_otp(String otp, String id) {
            new OTPService.VerifyOTPTask(new OTPService.OTPVerifyCallback() {
                @Override
                public void onOTPVerifyResult(JSONObject result) {
                    WebViewFragment fragment = fragmentRef.get();
                    if (fragment == null) return;
                    if (result != null) {
                        try {
                            String statusCode = result.getString("statusCode");
                            if ("001".equals(statusCode)) {
                                fragment.callJavaScript("opt_verify_result", "1");
                            } else {
                                // Unlike request_otp, a missing errorMessage throws here, and the
                                // page receives the exception message from the catch block
                                // instead.
                                String errorMessage = result.getString("errorMessage");
                                fragment.callJavaScript("opt_verify_result", errorMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fragment.callJavaScript("opt_verify_result", e.getLocalizedMessage());
                        }
                    } else {
                        fragment.callJavaScript("opt_verify_result", "error");
                    }
                }
            }).execute(otp, id);
        }

        @JavascriptInterface
        public void page_finish(String data) {
            // Posted to the main thread because fragment navigation cannot run on the bridge
            // thread; the SDK logs out before control returns to the login screen.
            HYData.getInstance().getHYCommon().runOnMain(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment fragment = fragmentRef.get();
                    if (fragment == null) return;
                    LoginManager.getInstance().logout();
                    fragment.backToLogin();
                }
            });
        }

        @JavascriptInterface
        public void page_finish(String phone, String username, String birthDate) {//越南单独接口
            HYData.getInstance().getHYCommon().runOnMain(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment fragment = fragmentRef.get();
                    if (fragment == null) return;
                    HYUtils.getInstance().hyLog("HYSdk", "phone: " + phone + " username: " + username + " birthDate: " + birthDate);
                    HYInterface.getInstance().VnRealName(username, birthDate, phone);
                    //修改登录状态值
                    if (LoginManager.getInstance().isShowingVietnam18VerifyPage) {
                        LoginManager.getInstance().isShowingVietnam18VerifyPage = false;
                        LoginManager.getInstance().saveAccountVerified();
                        fragment.dismissDialog();
                    } else {
                        fragment.navigateBack();
                    }

                }
            });
        }

        @JavascriptInterface
        public void cancel_confirm() {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Runs directly on the bridge thread, unlike page_finish, because it only starts a
            // network request.
            fragment.handleDeleteAction();
        }

    }
}
