/*
 * Collects an email and password to bind to the current account, after checking the address
 * format, a non-empty password and the agreement checkbox. The checkbox label carries two
 * clickable links, user agreement and privacy policy, which are reported to loginCallback. A valid
 * form goes to LoginManager.bindEmail with this fragment as the callback. The result opens a
 * message dialog that closes the login dialog on success or returns to the previous page on
 * failure.
 */
package com.hy.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;

public class BindEmailFragment extends BaseLoginFragment implements LoginManager.LoginCallback {

    private EditText etEmail;
    private EditText etPassword;
    private Button btnBind;
    private CheckBox cbAgreement;
    private ImageView btnBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_bind_email"), container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        etEmail = view.findViewById(ResourceUtils.getId("et_email"));
        etPassword = view.findViewById(ResourceUtils.getId("et_password"));
        cbAgreement = view.findViewById(ResourceUtils.getId("cb_agreement"));
        btnBind = view.findViewById(ResourceUtils.getId("btn_bind"));
        btnBack = view.findViewById(ResourceUtils.getId("btn_back"));

        // Builds the linked label and pre-checks the box before the listeners are attached.
        setupAgreementText();

        btnBack.setOnClickListener(v -> {
            if (getParentFragment() instanceof LoginDialog) {
                ((LoginDialog) getParentFragment()).navigateBack();
            }
        });

        btnBind.setOnClickListener(v -> {
            // Both inputs are trimmed, so a password made only of spaces counts as empty.
            String email = etEmail.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // The checks run in order: email, password, agreement. The first failure shows a toast
            // and stops, so each press shows only one message.
            if (!ViewUtils.isValidEmail(email)) {
                Toast.makeText(getContext(), ResourceUtils.getString("email_tip"), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getContext(), ResourceUtils.getString("password_hint"), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!cbAgreement.isChecked()) {
                Toast.makeText(getContext(), ResourceUtils.getString("error_agree_protocol"), Toast.LENGTH_SHORT).show();
                return;
            }

            bindEmail(email, password);
        });

        TextView tvTitle = view.findViewById(ResourceUtils.getId("tv_title"));
        tvTitle.setTextColor(Color.parseColor(ViewUtils.title1_color));
        etEmail.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        etPassword.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        cbAgreement.setTextColor(Color.parseColor(ViewUtils.agreement_color));
        btnBind.setTextColor(Color.parseColor(ViewUtils.btn_confirm_color));
    }

    private void setupAgreementText() {
        // The box starts checked, so the agreement check passes unless the user unchecks it.
        cbAgreement.setChecked(true);
        // 设置协议文本
        String userAgreement = ResourceUtils.getString("user_agreement");
        String privacyPolicy = ResourceUtils.getString("privacy_policy");
        // login_agreement is a format string whose two slots are filled, in order, by the
        // user-agreement and privacy-policy labels.
        String fullText = String.format(ResourceUtils.getString("login_agreement"), userAgreement, privacyPolicy);

        SpannableString spannableString = new SpannableString(fullText);

        // 用户协议点击事件
        ClickableSpan clickableUserAgreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (loginCallback != null) {
                    loginCallback.onUserAgreementClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both spans take the link color from a color resource and drop the underline.
                ds.setColor(ResourceUtils.getColor("link_text_color"));
                ds.setUnderlineText(false);
            }
        };

        // 隐私协议点击事件
        ClickableSpan clickablePrivacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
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

        // indexOf finds the first occurrence of each label, so a span covers the inserted label
        // only if the surrounding text does not contain it earlier; a label missing from the text
        // gives -1, which setSpan does not accept.
        int userAgreementStart = fullText.indexOf(userAgreement);
        int userAgreementEnd = userAgreementStart + userAgreement.length();
        int privacyPolicyStart = fullText.indexOf(privacyPolicy);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length();

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannableString.setSpan(clickableUserAgreement, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickablePrivacyPolicy, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        cbAgreement.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // hides the tap background.
        cbAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        cbAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    private void bindEmail(String email, String password) {
        // No loading indicator is shown for email binding; the result arrives in onSuccess or
        // onError.
        LoginManager.getInstance().bindEmail(email, password, this);
    }

    // 绑定成功处理
    public void onBindSuccess() {
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).showMessageDialog(getString(ResourceUtils.getStringId("bind_success")),
                    getString(ResourceUtils.getStringId("btn_i_know")),
                    this::dismissDialog);
        }
    }

    // 绑定失败处理
    public void onBindFailed(String message) {
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).showMessageDialog(message,
                    getString(ResourceUtils.getStringId("btn_i_know")),
                    this::navigateBack);
        }
    }

    @Override
    public void onSuccess(Object data) {
        onBindSuccess();
    }

    @Override
    public void onError(String message) {
        // "1" opens the account-deleted dialog, "2" shows the localized deleted-account text in
        // the failure dialog, and other messages are shown as given.
        if (message.equals("1")) {
            showAccountDeletedMessageDialog();
        } else if (message.equals("2")) {
            onBindFailed(getString(ResourceUtils.getStringId("error_use_login_deleted_account")));
        } else {
            onBindFailed(message);
        }
    }
}
