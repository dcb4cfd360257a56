/*
 * Logs in automatically with the last stored account as soon as its view is built, showing the
 * account name and a progress bar. LoginManager reports back through onSuccess or onError on this
 * fragment. On success it shows a welcome text and then either opens the Vietnam18 verify page in
 * the parent LoginDialog or, after DISMISS_DELAY, slides the view out and dismisses the dialog. On
 * error it shows a toast, or for code "1" an account-deleted dialog, and in the toast cases it
 * switches the parent to the main login screen. The main-looper handler ties the delayed dismiss
 * to the view's lifetime, and onDestroyView cancels it.
 */
package com.hy.sdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;

public class QuickLoginFragment extends BaseLoginFragment implements LoginManager.LoginCallback {
    /**
     * This is in milliseconds: the welcome text stays for about 2000 ms before the slide-out
     * starts.
     */
    private static final int DISMISS_DELAY = 2000;

    private TextView tvAccount;
    private TextView tvStatus;
    private ProgressBar progressBar;

    /**
     * The handler is bound to the main looper, so the delayed dismiss runs on the UI thread
     * whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(ResourceUtils.getLayoutId("fragment_quick_login"), container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {

        tvAccount = view.findViewById(ResourceUtils.getId("tv_account"));
        tvStatus = view.findViewById(ResourceUtils.getId("tv_status"));
        progressBar = view.findViewById(ResourceUtils.getId("progress_bar"));

        // 显示快速登录
        tvAccount.setText(getAccountName());
        // The account name comes from the stored last login, the same source that supplies the
        // credentials sent below.
        tvStatus.setText(ResourceUtils.getString("quick_login_title"));
        progressBar.setVisibility(View.VISIBLE);

        // 发起快速登录请求
        if (loginCallback != null) {
            // The host is told that the login started before the request goes out.
            loginCallback.onLoginStart(HYLoginType.QuickLogin);
        }
        // The request is sent on every onCreateView, so re-creating the view sends it again; this
        // fragment is passed as the callback that receives the result.
        LoginManager.getInstance().QuickLogin(getAccount(), getPassword(), this);

    }

    public String getAccount() {
        // These getters assume a last login is stored; the chain has no null checks.
        return LoginManager.getInstance().getLastLoginInfo().getD().getAccount();
    }

    public String getAccountName() {
        return LoginManager.getInstance().getLastLoginInfo().getD().getAccountName();
    }

    public String getPassword() {
        return LoginManager.getInstance().getLastLoginInfo().getD().getPassword();
    }

    private void onLoginSuccess() {
        // tvStatus is null once the view is destroyed, so a result that arrives later changes no
        // UI and schedules no dismiss.
        if (tvStatus != null && progressBar != null) {
            tvStatus.setText(ResourceUtils.getString("quick_login_welcome"));
            progressBar.setVisibility(View.GONE);
            // When verification is required, the method returns without scheduling the dismiss, so
            // the dialog stays open for the webview; the showing flag is set only when the parent
            // really is a LoginDialog.
            if (LoginManager.getInstance().showVietnam18VerifyDialog()) {
                if (getParentFragment() instanceof LoginDialog) {
                    LoginManager.getInstance().isShowingVietnam18VerifyPage = true;
                    ((LoginDialog) getParentFragment()).showWebview(LoginManager.getInstance().getVietnam18VerifyUrl());
                }
                return;
            }
            // For example, a success at time t shows the welcome text, the slide-out starts at
            // about t+2000 ms, and dismissDialog runs when the animation ends.
            handler.postDelayed(this::dismiss, DISMISS_DELAY);
        }
    }

    private void dismiss() {
        Animation slideUpFadeOut = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getAnimId("slide_up_fade_out"));

        slideUpFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog is dismissed only after the slide-out finishes, so the animation is
                // not cut short.
                dismissDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 使用保存的引用
        if (rootView != null) {
            // Without a root view the animation never starts, so onAnimationEnd, and with it
            // dismissDialog, never runs.
            rootView.startAnimation(slideUpFadeOut);
        }
    }

    private void onLoginFailed() {
        // 如果快速登录失败，切换到主登录
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).showMainLoginFragment();
        }
    }

    @Override
    public void onDestroyView() {
        // Removing pending callbacks cancels a scheduled dismiss, so it cannot run after the view
        // is gone; with tvStatus cleared, a login result arriving later schedules none.
        super.onDestroyView();
        // 清理Handler
        handler.removeCallbacksAndMessages(null);
        tvStatus = null;
    }

    @Override
    public void onSuccess(Object data) {

        onLoginSuccess();

    }

    @Override
    public void onError(String error) {
        // Error codes are compared as strings, and a null error throws here; code "1" returns
        // early, so it does not fall through to the main login screen, while code "2" shows its
        // localized toast and then falls through.
        if (error.equals("1")) {
            // 账号已删除，弹出提示框
            showAccountDeletedMessageDialog();
            return;
        } else if (error.equals("2")) {
            showToast(getString(ResourceUtils.getStringId("error_use_login_deleted_account")));
        } else {
            showToast(error);
        }

        // 登录失败 -> 跳转到登录页面
        onLoginFailed();
    }
}
