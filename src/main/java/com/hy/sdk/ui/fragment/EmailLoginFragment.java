/*
 * Email and password login screen inside the LoginDialog flow. initViews wires the inputs, links
 * and colors. initAccountList then fills a dropdown of saved email accounts from LoginManager's
 * stored login records, and picking one fills the email field. handleLogin checks the agreement
 * box and both fields, then hands the credentials to LoginManager with this fragment as the
 * callback; onSuccess or onError ends the loading state and either moves the dialog on or shows an
 * error. Repeated taps on the title, tracked by two counter fields, turn on a debug mode.
 */
package com.hy.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.bean.HYLoginResult;
import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.data.model.AccountItem;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.ui.adapter.AccountListAdapter;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class EmailLoginFragment extends BaseLoginFragment implements LoginManager.LoginCallback {
    /**
     * Number of title taps, each within CLICK_TIMEOUT of the one before, that handleTitleClick
     * needs before it calls enableDebugMode.
     */
    private static final int REQUIRED_CLICKS = 10;  // 需要点击10次
    /**
     * Longest gap in milliseconds allowed between two consecutive title taps; a longer gap
     * restarts the count, so the limit applies to each gap, not to the whole series.
     */
    private static final long CLICK_TIMEOUT = 3000; // 3秒内连续点击有效
    private EditText etEmail;
    private EditText etPassword;
    private ListView accountListView;
    private View dropdownButton;
    /**
     * Tracks whether the saved-account list is open; only toggleDropdown flips it, which keeps it
     * in step with the list visibility and the arrow rotation.
     */
    private boolean isDropdownVisible = false;
    /**
     * Saved email accounts built by initAccountList; the same list object is handed to the
     * adapter, and the item click handler reads it by position.
     */
    private List<AccountItem> accountList = new ArrayList<>();
    private AccountListAdapter accountAdapter;
    private CheckBox cbAgreement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_email_login"), container, false);
        initViews(view);
        // Must run after initViews, because it ends with accountAdapter.notifyDataSetChanged() and
        // the adapter is only created there.
        initAccountList();

        return view;
    }

    private void initViews(View view) {
        view.findViewById(ResourceUtils.getId("btn_back"))
            .setOnClickListener(v -> navigateBack());
        
        etEmail = view.findViewById(ResourceUtils.getId("et_email"));
        etPassword = view.findViewById(ResourceUtils.getId("et_password"));
        accountListView = view.findViewById(ResourceUtils.getId("account_list"));
        dropdownButton = view.findViewById(ResourceUtils.getId("btn_dropdown_menu"));
        dropdownButton.setOnClickListener(v -> toggleDropdown());

        accountAdapter = new AccountListAdapter(getContext(), accountList);
        accountListView.setAdapter(accountAdapter);

        // Picking a saved account fills only the email field; the password field keeps whatever
        // was typed. The list can only be clicked while open, so toggleDropdown here closes it.
        accountListView.setOnItemClickListener((parent, view1, position, id) -> {
            AccountItem selectedAccount = accountList.get(position);
            etEmail.setText(selectedAccount.getAccountName());
            toggleDropdown();
        });
        
        Button btnLogin = view.findViewById(ResourceUtils.getId("btn_login"));
        btnLogin.setOnClickListener(v -> handleLogin());
        TextView tvregister = view.findViewById(ResourceUtils.getId("tv_register"));
        // INVISIBLE rather than GONE keeps the link's layout space when the pioneer-testing flag
        // is off; the forgot-password link below does the same.
        tvregister.setVisibility(LoginManager.getInstance().isOpenPioneerTesting() ? View.VISIBLE : View.INVISIBLE);
        
        tvregister.setOnClickListener(v -> navigateToRegister());

        TextView tvforget = view.findViewById(ResourceUtils.getId("tv_forgot_password"));
        tvforget.setVisibility(LoginManager.getInstance().isOpenPioneerTesting() ? View.VISIBLE : View.INVISIBLE);
        tvforget.setOnClickListener(v -> navigateToForgotPassword());          
        cbAgreement = view.findViewById(ResourceUtils.getId("cb_agreement"));
        setupAgreementText();

        TextView tvtitle = view.findViewById(ResourceUtils.getId("login_title"));
        // Hidden gesture: tapping the title repeatedly turns on debug mode, see handleTitleClick.
        tvtitle.setOnClickListener(v -> handleTitleClick());

        // 设置文字颜色
        tvtitle.setTextColor(Color.parseColor(ViewUtils.title_color));
        etEmail.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        etPassword.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        cbAgreement.setTextColor(Color.parseColor(ViewUtils.agreement_color));
        btnLogin.setTextColor(Color.parseColor(ViewUtils.btn_confirm_color));
        tvregister.setTextColor(Color.parseColor(ViewUtils.title_color));
        tvforget.setTextColor(Color.parseColor(ViewUtils.title_color));
    }

    private void initAccountList() {
        // Cleared first so a repeated call rebuilds the list instead of appending duplicates.
        accountList.clear();
        // 添加历史邮箱账号
        List<HYLoginResult> combinedList = LoginManager.getInstance().getAllLoginInfo();
        if (combinedList != null && !combinedList.isEmpty()) {
            for (HYLoginResult item : combinedList) {
                // Only records whose getD().getAccountType() equals 1 are kept; each becomes an
                // AccountItem tagged HYLoginType.EMAIL with the stored account, account name and
                // password.
                if (item.getD().getAccountType() == 1) {
                    accountList.add(new AccountItem(item.getD().getAccount(), HYLoginType.EMAIL, item.getD().getAccountName(), item.getD().getPassword()));
                }
            }
        }
        accountAdapter.notifyDataSetChanged();
    }

    private void toggleDropdown() {
        isDropdownVisible = !isDropdownVisible;
        accountListView.setVisibility(isDropdownVisible ? View.VISIBLE : View.GONE);
        // Rotates the arrow to 180 degrees when opening and back to 0 when closing, over 200 ms.
        dropdownButton.animate().rotation(isDropdownVisible ? 180 : 0).setDuration(200).start();
    }


    private void setupAgreementText() {
        // The box starts checked, so the agreement check in handleLogin fails only after the user
        // unchecks it.
        cbAgreement.setChecked(true);
        String userAgreement = ResourceUtils.getString("user_agreement");
        String privacyPolicy = ResourceUtils.getString("privacy_policy");
        String agreementText = String.format(
            ResourceUtils.getString("login_agreement"),
            userAgreement,
            privacyPolicy
        );

        SpannableString spannableString = new SpannableString(agreementText);

        // 设置用户协议点击事件
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {   
                if (loginCallback != null) {
                    loginCallback.onUserAgreementClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor("link_text_color"));
                ds.setUnderlineText(false);
            }
        };

        // 设置隐私政策点击事件
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (loginCallback != null) {
                    loginCallback.onPrivacyPolicyClick();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor("link_text_color"));
                ds.setUnderlineText(false);
            }
        };

        // 应用点击事件到对应文本
        int start = agreementText.indexOf(userAgreement);
        int end = start + userAgreement.length();
        spannableString.setSpan(userAgreementSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = agreementText.indexOf(privacyPolicy);
        end = start + privacyPolicy.length();
        spannableString.setSpan(privacySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        cbAgreement.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
        // color keeps the tapped link from being shaded.
        cbAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        cbAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    private void handleLogin() {
        // Both inputs are trimmed, so surrounding spaces never count toward the password length.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // 检查是否同意协议
        if (!cbAgreement.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }

        // 参数校验
        if (email.isEmpty()) {
            showToast(ResourceUtils.getString("error_empty_email"));
            return;
        }

        if (!ViewUtils.isValidEmail(email)) {
            showToast(ResourceUtils.getString("error_invalid_email"));
            return;
        }

        if (password.isEmpty()) {
            showToast(ResourceUtils.getString("error_empty_password"));
            return;
        }

        // Accepts 6 to 20 characters inclusive after trimming; e.g. "  abc12  " trims to 5
        // characters and is rejected.
        if (password.length() < 6 || password.length() > 20) {
            showToast(ResourceUtils.getString("error_password_length"));
            return;
        }

        // The outer callback learns that a login started before loading is shown and the request
        // is sent; the result comes back later through onSuccess or onError on this fragment.
        if (loginCallback != null) {
            loginCallback.onLoginStart(HYLoginType.EMAIL);
        }
        showLoading(true);
        LoginManager.getInstance().loginWithEmail(email, password, this);
    }

     
     private void navigateToRegister() {
         if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).navigateToRegister();
        }
     }
     
     private void navigateToForgotPassword() {
         if (getParentFragment() instanceof LoginDialog) {
             ((LoginDialog) getParentFragment()).navigateToForgotPassword();
         }
     }

     @Override
     public void onDestroyView() {
         super.onDestroyView();
         // Unregisters this fragment as the email login callback in LoginManager once its views
         // are gone, since onSuccess and onError work with the loading state and the parent
         // dialog.
         LoginManager.getInstance().removeCallback(HYLoginType.EMAIL);
     }

    @Override
    public void onSuccess(Object result) {
        showLoading(false);
        // 登录成功的处理
        if (LoginManager.getInstance().showVietnam18VerifyDialog()) {
            if (getParentFragment() instanceof LoginDialog) {
                LoginManager.getInstance().isShowingVietnam18VerifyPage = true;
                ((LoginDialog) getParentFragment()).showWebview(LoginManager.getInstance().getVietnam18VerifyUrl());
            }
        } else {
            // 关闭登录弹窗
            if (getParentFragment() instanceof LoginDialog) {
                ((LoginDialog) getParentFragment()).dismiss();
            }
        }
    }

    @Override
    public void onError(String error) {
        showLoading(false);
        // 登录失败的处理
        if (error.equals("1")) {
            showAccountDeletedMessageDialog();
        } else if(error.equals("2")){
            showToast(getString(ResourceUtils.getStringId("error_use_login_deleted_account")));
        }else{
            showToast(error);
        }

    }

    /**
     * Tap counter state for handleTitleClick; lastClickTime starts at 0, so the first tap always
     * finds a gap longer than CLICK_TIMEOUT and starts counting from zero.
     */
    private int titleClickCount = 0;
    private long lastClickTime = 0;

    private void handleTitleClick() {
        long currentTime = System.currentTimeMillis();

        // 检查是否超时
        if (currentTime - lastClickTime > CLICK_TIMEOUT) {
            titleClickCount = 0;
        }

        lastClickTime = currentTime;
        titleClickCount++;

        // 达到点击次数阈值
        if (titleClickCount >= REQUIRED_CLICKS) {
            // The count resets on reaching the threshold, so another ten quick taps are needed to
            // trigger it again.
            titleClickCount = 0;
            enableDebugMode();
        }
    }

    private void enableDebugMode() {
        // Opens the AppLovin mediation debugger on the current activity and turns on SDK logging
        // through HYUtils; the toast then reads "Debug Mode: Enabled".
        AppLovinSdk.getInstance( HYSdkApplication.getCurrentActivity() ).showMediationDebugger();
        HYUtils.getInstance().setShowLog(true);

        // 显示调试模式状态提示
        String message = String.format("Debug Mode: %s", "Enabled");
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
