/*
 * Lets the user request a password reset by email. The confirm button checks the address and sends
 * it to LoginManager.resetPwdRequest with this fragment as the callback. The loading indicator
 * stays up until onSuccess, which moves the parent LoginDialog to the reset-success page, or
 * onError, which shows the message.
 */
package com.hy.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;

public class ForgotPasswordFragment extends BaseLoginFragment implements LoginManager.LoginCallback {

    private EditText etEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_forgot_password"), container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(ResourceUtils.getId("btn_back"))
            .setOnClickListener(v -> navigateBack());
              
        etEmail = view.findViewById(ResourceUtils.getId("et_email"));
        Button btnConfirm = view.findViewById(ResourceUtils.getId("btn_confirm"));
        btnConfirm.setOnClickListener(v -> handleResetPassword());

        TextView tvTitle = view.findViewById(ResourceUtils.getId("tv_title"));

        // 设置文字颜色
        tvTitle.setTextColor(Color.parseColor(ViewUtils.title1_color));
        etEmail.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        TextView textagree = view.findViewById(ResourceUtils.getId("tv_agreement"));
        textagree.setTextColor(Color.parseColor(ViewUtils.agreement_color));
        btnConfirm.setTextColor(Color.parseColor(ViewUtils.btn_confirm_color));
    }

    private void handleResetPassword() {
        // Trimmed, so an address with surrounding spaces still passes; an empty value and a
        // malformed address each show their own toast and stop the request.
        String email = etEmail.getText().toString().trim();

        // 检查邮箱
        if (email.isEmpty()) {
            showToast(ResourceUtils.getString("error_empty_email"));
            return;
        }
        
        if (!ViewUtils.isValidEmail(email)) {
            showToast(ResourceUtils.getString("error_invalid_email"));
            return;
        }

        // The loading indicator is turned off again in both onSuccess and onError.
        showLoading(true);
        LoginManager.getInstance().resetPwdRequest(email, this);
    }

    @Override
    public void onSuccess(Object result) {
        // Navigation happens only when the parent fragment is a LoginDialog; otherwise only the
        // loading indicator is hidden.
        showLoading(false);

        // 重置成功的处理
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).navigateToResetPasswordSuccess();
        }
    }

    @Override
    public void onError(String error) {
        // The error text from LoginManager is shown as received, with none of the code mapping the
        // email login screen does.
        showLoading(false);
        // 重置失败的处理
        showToast(error);
    }
}
