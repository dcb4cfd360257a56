/*
 * Collects an email, a password and its confirmation, checks them locally, then calls
 * LoginManager.registerLogin with this fragment as the callback. The checks run in a fixed order
 * and stop at the first failure with a toast: agreement, empty email, email format, empty
 * password, length, and match. The agreement checkbox label is a formatted string with two
 * clickable spans that forward to loginCallback. On success it either opens the Vietnam18 verify
 * page in the parent LoginDialog or hides progress and dismisses that dialog; on error it hides
 * progress and shows the error text.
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
import android.widget.TextView;

import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;

/**
 * 注册Fragment
 */
public class RegisterFragment extends BaseLoginFragment implements LoginManager.LoginCallback {

    /**
     * These are bound in initViews and read in handleRegister, so they are null until the view
     * exists.
     */
    private EditText etEmail;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private CheckBox cbAgreement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_register"), container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // 返回按钮
        view.findViewById(ResourceUtils.getId("btn_back")).setOnClickListener(v -> navigateBack());

        // 输入框
        etEmail = view.findViewById(ResourceUtils.getId("et_email"));
        // All three text fields are read and trimmed by handleRegister.
        etPassword = view.findViewById(ResourceUtils.getId("et_password"));
        etConfirmPassword = view.findViewById(ResourceUtils.getId("et_confirm_password"));

        // 注册按钮
        Button btnRegister = view.findViewById(ResourceUtils.getId("btn_login"));
        // The register button uses the view id "btn_login" in this layout.
        btnRegister.setOnClickListener(v -> handleRegister());

        // 登录链接
        view.findViewById(ResourceUtils.getId("tv_to_login")).setOnClickListener(v -> navigateBack());

        // 协议复选框
        cbAgreement = view.findViewById(ResourceUtils.getId("cb_agreement"));
        // This must run after cbAgreement is assigned, because it checks the box and replaces its
        // text.
        setupAgreementText();


        // 设置颜色
        TextView tvTitle = view.findViewById(ResourceUtils.getId("tv_title"));
        tvTitle.setTextColor(Color.parseColor(ViewUtils.title1_color));
        etEmail.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        etPassword.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        etConfirmPassword.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        cbAgreement.setTextColor(Color.parseColor(ViewUtils.agreement_color));
        btnRegister.setTextColor(Color.parseColor(ViewUtils.btn_confirm_color));


    }

    /**
     * 设置协议文本
     */
    private void setupAgreementText() {
        // The box starts checked, so the agreement check passes unless the user unchecks it.
        cbAgreement.setChecked(true);

        // The "login_agreement" format is expected to take two %s arguments, user agreement first
        // and then privacy policy; a format with more placeholders than that throws
        // MissingFormatArgumentException.
        String fullText = String.format(
                ResourceUtils.getString("login_agreement"),
                ResourceUtils.getString("user_agreement"),
                ResourceUtils.getString("privacy_policy")
        );

        SpannableString spannableString = new SpannableString(fullText);

        // 设置点击事件
        ClickableSpan userClickableSpan  = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (loginCallback != null) {
                    loginCallback.onUserAgreementClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Each link draws in "link_text_color" with no underline; both spans style
                // themselves the same way.
                ds.setColor(ResourceUtils.getColor("link_text_color"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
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

        // 分别设置每个链接
        int userStart = fullText.indexOf(ResourceUtils.getString("user_agreement"));
        // Each span covers the first place its term appears in fullText; if a term is missing,
        // indexOf gives -1 and setSpan throws. For example, in "Agree to Terms and Privacy",
        // "Terms" spans 9 to 14 and "Privacy" spans 19 to 26.
        int userEnd = userStart + ResourceUtils.getString("user_agreement").length();
        int privacyStart = fullText.indexOf(ResourceUtils.getString("privacy_policy"));
        int privacyEnd = privacyStart + ResourceUtils.getString("privacy_policy").length();

        spannableString.setSpan(userClickableSpan , userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyClickableSpan, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置文本和样式
        cbAgreement.setText(spannableString);
        // LinkMovementMethod is needed for the spans to receive taps, and the transparent
        // highlight hides the press background.
        cbAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        cbAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 处理注册
     */
    private void handleRegister() {
        // Input is trimmed before any check, so "  abc123 " becomes "abc123", whose length of 6
        // passes, and the trimmed value is what gets sent.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();

        // 检查协议
        if (!cbAgreement.isChecked()) {
            // The agreement is checked before the inputs, so an unchecked box is reported even
            // when every field is empty.
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }

        // 验证输入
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

        // The allowed length is 6 to 20 characters inclusive, counted after trimming.
        if (password.length() < 6 || password.length() > 20) {
            showToast(ResourceUtils.getString("error_password_length"));
            return;
        }

        if (!password.equals(confirmPassword)) {
            showToast(ResourceUtils.getString("error_password_not_match"));
            return;
        }

        // 显示加载
        showLoading(true);

        // 调用注册接口
        LoginManager.getInstance().registerLogin(email, password, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading is turned on only after every check passes; clearing it here means leaving the
        // screen never leaves it on.
        showLoading(false);
    }

    @Override
    public void onSuccess(Object data) {
        // In the verify case the dialog stays open for the webview and only this fragment's
        // loading is cleared.
        if (LoginManager.getInstance().showVietnam18VerifyDialog()) {
            showLoading(false);
            if (getParentFragment() instanceof LoginDialog) {
                LoginManager.getInstance().isShowingVietnam18VerifyPage = true;
                ((LoginDialog) getParentFragment()).showWebview(LoginManager.getInstance().getVietnam18VerifyUrl());
            }
            return;
        }

        // If the parent is not a LoginDialog, nothing is hidden or dismissed after a successful
        // registration.
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).hideProgress();
            ((LoginDialog) getParentFragment()).dismiss();
        }
    }

    @Override
    public void onError(String error) {
        // The error text from LoginManager is shown to the user as is.
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).hideProgress();
        }
        showToast(error);
    }
}
