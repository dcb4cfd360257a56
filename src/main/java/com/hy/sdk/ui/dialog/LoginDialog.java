/*
 * Hosts the SDK's login, account-center, bind, web, pay-type and message pages as child fragments
 * in one full-screen translucent dialog, all swapped into a single fragment_container. setShowType
 * (and optionally setLoginCallback) must be called before the dialog is shown, since onCreate and
 * onCreateView read them to install the default callback and pick the first page. The navigation
 * methods then replace the container, either as a root page or on the child back stack. The back
 * key and navigateBack pop that stack or dismiss. Dismissal finishes a FragmentActivityWrapper
 * host and clears LoginManager callbacks.
 */
package com.hy.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.hy.sdk.HYData;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.bean.HYPayInfo;
import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.ui.fragment.AccountCenterFragment;
import com.hy.sdk.ui.fragment.BindAccountFragment;
import com.hy.sdk.ui.fragment.BindEmailFragment;
import com.hy.sdk.ui.fragment.EmailLoginFragment;
import com.hy.sdk.ui.fragment.ForgotPasswordFragment;
import com.hy.sdk.ui.fragment.MainLoginFragment;
import com.hy.sdk.ui.fragment.MessageDialogFragment;
import com.hy.sdk.ui.fragment.PayTypeFragment;
import com.hy.sdk.ui.fragment.QuickLoginFragment;
import com.hy.sdk.ui.fragment.RegisterFragment;
import com.hy.sdk.ui.fragment.WebViewFragment;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.wrapper.FragmentActivityWrapper;

import java.util.Objects;

public class LoginDialog extends DialogFragment {
    /**
     * Found in onCreateView, so showProgress and hideProgress can only be used once the view
     * exists.
     */
    private View loadingBar;
    /**
     * Bundle from setShowType, read for "url" (WEBVIEW, MESSAGE) and "payInfo" (Pay_Type); for
     * those types it must be non-null.
     */
    private Bundle param;

    /**
     * onCreateView builds a first page for LOGIN, ACCOUNT_CENTER, WEBVIEW, PAY, Pay_Type and
     * MESSAGE; any other value, or no value, leaves the container empty at start.
     */
    public enum DialogShowType {
        LOGIN, ACCOUNT_CENTER, BIND, QUICK_LOGIN, MESSAGE, WEBVIEW, PAY,PAY_LOGIN,HW_LOGIN,Pay_Type
    }

    /**
     * Null until setShowType is called; when null, no branch in onCreateView matches.
     */
    private DialogShowType ShowType;
    private FragmentManager childFragmentManager;
    /**
     * Some of these are passed as tags in replace transactions so those pages can be identified in
     * the child FragmentManager.
     */
    private static final String TAG_MAIN = "main";
    private static final String TAG_SWITCH_ACCOUNT = "switch_account";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_FORGOT_PASSWORD = "forgot_password";
    private static final String TAG_FORGOT_PASSWORD_SUCCESS = "forgot_password_success";
    private static final String TAG_REGISTER = "register";
    private static final String TAG_BIND_ACCOUNT = "bind_account";
    private static final String TAG_BIND_EMAIL = "bind_email";
    private static final String TAG_MESSAGE_DIALOG = "message_dialog";
    private static final String TAG_ACCOUNT_CENTER = "account_center";
    /**
     * Handed to every login-related page when it is created, so all pages report through the same
     * object; replacing it later affects only pages created afterwards.
     */
    private LoginCallback loginCallback;

    /**
     * Returns whatever page currently occupies the container, or null if none; onBackPressed uses
     * it to protect the quick-login page.
     */
    private Fragment getCurrentFragment() {
        return childFragmentManager.findFragmentById(ResourceUtils.getId("fragment_container"));
    }

    /**
     * Returns a bare dialog; the caller still has to call setShowType, otherwise no page is shown.
     */
    public static LoginDialog newInstance() {
        return new LoginDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is built, which is why it happens in onCreate;
        // the translucent, title-less fullscreen theme lets the container cover the screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Cached for the navigation methods; the few places that call getChildFragmentManager
        // directly get this same manager.
        childFragmentManager = getChildFragmentManager();

        // Default callback, set on creation unless the caller has set one. It reports only login
        // failure, through sdkCallBack with -2. Start, success and bind events do nothing.
        if (loginCallback == null) loginCallback = new LoginCallback() {
            @Override
            public void onLoginFailed(HYLoginType loginType, String errorMessage) {
                HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.LOGIN_FAIL, errorMessage);
            }

            @Override
            public void onLoginStart(HYLoginType loginType) {

            }

            @Override
            public void onLoginSuccess(HYLoginType loginType) {

            }

            @Override
            public void onBindStart(HYLoginType loginType) {

            }

            @Override
            public void onBindFailed(HYLoginType loginType, String errorMessage) {

            }

            @Override
            public void onUserAgreementClick() {
                // A privacyType of "1" selects the qy_ URL resources; any other value, including
                // null, selects the default ones. navigateToWebview pushes the page, so back
                // returns to the login page.
                if (Objects.equals(HYUtils.getInstance().getInitParam("privacyType"), "1")) {
                navigateToWebview(ResourceUtils.getString("qy_url_user_agreement"));
                } else {
                navigateToWebview(ResourceUtils.getString("url_user_agreement"));
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                if (Objects.equals(HYUtils.getInstance().getInitParam("privacyType"), "1")) {
                navigateToWebview(ResourceUtils.getString("qy_url_privacy_policy"));
                } else {
                navigateToWebview(ResourceUtils.getString("url_privacy_policy"));
                }
            }
        };
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // When the host is the wrapper activity, it is finished too, so it closes together with
        // the dialog; LoginManager callbacks are cleared on every dismissal.
        if (getActivity() instanceof FragmentActivityWrapper) {
            getActivity().finish();
        }
        LoginManager.getInstance().clearAllCallbacks();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("dialog_login_container"), container, false);
        loadingBar = view.findViewById(ResourceUtils.getId("loading_bar"));

        // Hides status and navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly
        // without leaving fullscreen.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Lets the dialog window extend into a display cutout on the short screen edges.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getDialog().getWindow().setAttributes(attributes);
        // Only on a fresh start; on recreation the child FragmentManager restores the page itself,
        // and adding one here would put a second page on top.
        if (savedInstanceState == null) {
            if (ShowType == DialogShowType.LOGIN) {
                // A stored last-login account sends the player to quick login; otherwise the full
                // login page is shown.
                if (getLastLoginAccount() != null) {
                    showQuickLogin();
                } else {
                    showMainLoginFragment();
                }
            } else if (ShowType == DialogShowType.ACCOUNT_CENTER) {
                showAccountCenter();
            } else if (ShowType == DialogShowType.WEBVIEW) {
                // If "url" is missing or empty, showWebview dismisses the whole dialog.
                showWebview((String) param.get("url"));
            } else if (ShowType == DialogShowType.PAY) {
                // PAY adds no page; only the loading bar is shown over the empty container.
                showProgress();
            } else if (ShowType == DialogShowType.Pay_Type) {
                showPayType((String) param.get("payInfo"));
            } else if (ShowType == DialogShowType.MESSAGE) {
                // Added without back stack, so back dismisses the dialog instead of revealing an
                // empty container; confirming opens param's "url" in a browser and leaves the
                // dialog open.
                showMessageDialogNoBackStack(getString(ResourceUtils.getStringId("open_store_url")),
                        getString(ResourceUtils.getStringId("btn_confirm")), () -> {
                    HYUtils.getInstance().openBrowser((String) param.get("url"));
                });
            }
        }

        return view;
    }

    /**
     * payInfo is a JSON string parsed by Gson into HYPayInfo and set on the page before it is
     * committed as the root page.
     */
    private void showPayType(String payInfo) {
        PayTypeFragment fragment = new PayTypeFragment();

        fragment.hpayInfo = new Gson().fromJson(payInfo, HYPayInfo.class);
        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), fragment).commit();
    }

    //获取当前内部登录账号名
    private String getLastLoginAccount() {
        // Null when LoginManager has no last login info; otherwise it reads the account through
        // getD(), which must then be non-null.
        return LoginManager.getInstance().getLastLoginInfo() == null ? null :
                LoginManager.getInstance().getLastLoginInfo().getD().getAccount();
    }

    private void showQuickLogin() {
        // Root page with no back-stack entry; onBackPressed refuses to close the dialog while it
        // is current and the stack is empty.
        QuickLoginFragment quickLoginFragment = new QuickLoginFragment();
        quickLoginFragment.setLoginCallback(loginCallback);
        getChildFragmentManager().beginTransaction().replace(ResourceUtils.getId("fragment_container"), quickLoginFragment
        ).commit();
    }

    /**
     * Pushed onto the back stack, so back or navigateBack returns to the page underneath.
     */
    public void showMessageDialog(String message, String confirmText, MessageDialogFragment.OnConfirmListener onConfirmListener) {
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(message, confirmText);
        messageDialogFragment.setOnConfirmListener(onConfirmListener);
        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), messageDialogFragment, TAG_MESSAGE_DIALOG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Replaces the current page without a back-stack entry, so back then falls through to the
     * dismiss or quick-login rules in onBackPressed.
     */
    public void showMessageDialogNoBackStack(String message, String confirmText, MessageDialogFragment.OnConfirmListener onConfirmListener) {
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(message, confirmText);
        messageDialogFragment.setOnConfirmListener(onConfirmListener);
        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), messageDialogFragment, TAG_MESSAGE_DIALOG)
                .commit();
    }

    public void showAccountDeletedMessageDialog() {
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(
                ResourceUtils.getString("error_login_deleted_account"),
                ResourceUtils.getString("btn_confirm"),
                ResourceUtils.getString("btn_cancel")
        );
        // Confirming closes the dialog and hands control back to LoginManager's login flow;
        // cancelling shows the main login page and clears that pending flow.
        messageDialogFragment.setOnConfirmListener(() -> {
            dismiss();
            LoginManager.getInstance().RunLoginLogic();
        });
        messageDialogFragment.setOnCancelListener(() -> {
            showMainLoginFragment();
            LoginManager.getInstance().clearLoginLogic();
        });
        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), messageDialogFragment, TAG_MESSAGE_DIALOG)
                .addToBackStack(null)
                .commit();
    }

    // 切换到邮箱登录界面
    public void navigateToEmailLogin() {
        // Pushed onto the back stack, so back returns to the page that opened it; the same holds
        // for register and forgot password below.
        EmailLoginFragment emailLoginFragment = new EmailLoginFragment();
        emailLoginFragment.setLoginCallback(loginCallback);

        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), emailLoginFragment, TAG_EMAIL)
                .addToBackStack(null)
                .commit();
    }

    //  切换到注册界面
    public void navigateToRegister() {
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setLoginCallback(loginCallback);

        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), registerFragment, TAG_REGISTER)
                .addToBackStack(null)
                .commit();
    }

    public void navigateToForgotPassword() {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setLoginCallback(loginCallback);

        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), fragment, TAG_FORGOT_PASSWORD)
                .addToBackStack(null)
                .commit();
    }

    public void navigateToResetPasswordSuccess() {
        // The forgot-password page is popped first, so the message stands on the page that opened
        // it and navigateBack (or back) pops the message, returning to that page.
        childFragmentManager.popBackStack();
        // Example: stack [email, forgot] becomes [email] after the pop, then [email, message];
        // confirming pops the message and the email login page is shown again.
        showMessageDialog(getString(ResourceUtils.getStringId("reset_password_success")), getString(ResourceUtils.getStringId("btn_back_to_login")), () -> {
            navigateBack();
        });
    }

    public void showAccountCenter() {
        // Root page without back stack, so back on it dismisses the dialog.
        AccountCenterFragment fragment = new AccountCenterFragment();
        fragment.setLoginCallback(loginCallback);

        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), fragment, TAG_ACCOUNT_CENTER)
                .commit();
    }

    public void navigateToSwitchAccount() {
        // Pushed on top of the current page, for example the account center, so back returns there
        // instead of closing.
        MainLoginFragment fragment = new MainLoginFragment();
        fragment.setLoginCallback(loginCallback);
        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), fragment)
                .addToBackStack(null)
                .commit();
    }

    private void clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving only the root page
        // that was added without back stack.
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void showMainLoginFragment() {
        // Root page without back stack; any entries already on the stack stay there.
        MainLoginFragment mainLoginFragment = new MainLoginFragment();
        mainLoginFragment.setLoginCallback(loginCallback);
        getChildFragmentManager().beginTransaction().replace(ResourceUtils.getId("fragment_container"), mainLoginFragment
        ).commit();
    }

    public void showWebview(String url) {
        // As a root page there is nothing to fall back to, so an empty URL closes the dialog,
        // unlike navigateToWebview, which only logs and stays.
        if (url == null || url.isEmpty()) {
            HYUtils.getInstance().hyLog("url is empty");
            //关闭弹框
            dismiss();
            return;
        }
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), webViewFragment)
                .commit();
    }

    public void navigateToWebview(String url) {
        // An empty URL leaves the current page in place; a valid one is pushed so back returns to
        // it.
        if (url == null || url.isEmpty()) {
            HYUtils.getInstance().hyLog("url is empty");
            return;
        }
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), webViewFragment)
                .addToBackStack(null)
                .commit();
    }

    // 切换到绑定账号界面
    public void navigateToBindAccount() {
        // Both bind pages are pushed onto the back stack; only the email one is tagged.
        BindAccountFragment bindAccountFragment = new BindAccountFragment();
        bindAccountFragment.setLoginCallback(loginCallback);

        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), bindAccountFragment)
                .addToBackStack(null)
                .commit();
    }

    // 切换到绑定邮箱页面
    public void navigateToBindEmail() {
        BindEmailFragment bindEmailFragment = new BindEmailFragment();
        bindEmailFragment.setLoginCallback(loginCallback);

        childFragmentManager.beginTransaction()
                .replace(ResourceUtils.getId("fragment_container"), bindEmailFragment, TAG_BIND_EMAIL)
                .addToBackStack(null)
                .commit();
    }


    // 返回上一页面
    public void navigateBack() {
        // Pops one pushed page if any exist; with an empty stack the dialog is closed, whatever
        // the root page is.
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
        } else {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the fragment layouts visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setOnKeyListener((d, keyCode, event) -> {
                // Only key-up is handled, so one press runs onBackPressed once; its true result
                // consumes the key, so the dialog's own back-key cancel never runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return onBackPressed();
                }
                return false;
            });
        }
    }

    /**
     * Always returns true, so the key is always consumed. The checks run in order: verify-page
     * lock, then popping one entry, then the quick-login guard, and only then dismissal.
     */
    private boolean onBackPressed() {
        // if showing vietnam 18 verify page.  can't let user click back button
        if (LoginManager.getInstance().isShowingVietnam18VerifyPage) {
            return true;
        }

        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        } else if (getCurrentFragment() instanceof QuickLoginFragment) {
            //快速登录界面不允许back关闭弹框
            return true;
        } else {
            dismiss();
            return true;
        }
    }

    public void showProgress() {
        loadingBar.setVisibility(View.VISIBLE);
        // bringToFront moves the bar above its siblings in the same parent, so it covers the page
        // shown in the container.
        loadingBar.bringToFront(); // 确保它在最上层
    }

    public void hideProgress() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Must be called before onCreate to replace the default callback, since onCreate installs the
     * default only when this field is still null.
     */
    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * Read only on a fresh creation in onCreateView, so it must be called before the dialog is
     * shown.
     */
    public void setShowType(DialogShowType type, Bundle param) {
        this.ShowType = type;
        this.param = param;
    }


    /**
     * Pages report login and bind progress through these methods; agreement and privacy clicks
     * also come back here so a web page can be opened for them.
     */
    public interface LoginCallback {
        void onLoginStart(HYLoginType loginType);

        void onLoginSuccess(HYLoginType loginType);

        void onLoginFailed(HYLoginType loginType, String errorMessage);

        void onBindStart(HYLoginType loginType);

        void onBindFailed(HYLoginType loginType, String errorMessage);

        void onUserAgreementClick();

        void onPrivacyPolicyClick();
    }
}
