/*
 * Lets the user link the current account to a third-party or email login. Each provider row is
 * shown only when its LoginManager flag is on, while the email button is always shown. Pressing a
 * provider button disables the bind buttons, reports the start to loginCallback, shows loading and
 * starts that provider's LoginManager call in "bind" mode with this fragment as the callback.
 * onSuccess and onError then hide loading, re-enable the buttons and show a message dialog. Email
 * binding instead navigates to a separate email form.
 */
package com.hy.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;

public class BindAccountFragment extends BaseLoginFragment implements LoginManager.LoginCallback {

    /**
     * The buttons are kept as fields so that setBindButtonsEnabled can toggle them all together.
     */
    private Button btnBindGoogle;
    private Button btnBindFacebook;
    private Button btnBindEmail;
    private Button btnBindHuawei;
    private Button btnBindVK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_bind_account"), container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // 绑定谷歌按钮
        View barBindGoogle = view.findViewById(ResourceUtils.getId("bar_bind_google"));
        btnBindGoogle = view.findViewById(ResourceUtils.getId("btn_bind_google"));
        btnBindGoogle.setOnClickListener(v -> handleBindGoogle());
        // GONE hides the whole row, label and button, and removes its space from the layout when
        // the provider flag is off.
        barBindGoogle.setVisibility(LoginManager.getInstance().isOpenGoogle() ? View.VISIBLE : View.GONE);
        // 绑定Facebook按钮
        View barBindFacebook = view.findViewById(ResourceUtils.getId("bar_bind_facebook"));
        btnBindFacebook = view.findViewById(ResourceUtils.getId("btn_bind_facebook"));
        btnBindFacebook.setOnClickListener(v -> handleBindFacebook());
        barBindFacebook.setVisibility(LoginManager.getInstance().isOpenFacebook() ? View.VISIBLE : View.GONE);
        // 绑定Huawei按钮
        View barBindHuawei = view.findViewById(ResourceUtils.getId("bar_bind_huawei"));
        btnBindHuawei = view.findViewById(ResourceUtils.getId("btn_bind_huawei"));
        btnBindHuawei.setOnClickListener(v -> handleBindHuawei());
        barBindHuawei.setVisibility(LoginManager.getInstance().isOpenHuawei() ? View.VISIBLE : View.GONE);
        // 绑定VK按钮
        View barBindVk = view.findViewById(ResourceUtils.getId("bar_bind_vk"));
        btnBindVK = view.findViewById(ResourceUtils.getId("btn_bind_vk"));
        btnBindVK.setOnClickListener(v -> handleBindVK());
        barBindVk.setVisibility(LoginManager.getInstance().isOpenVK() ? View.VISIBLE : View.GONE);
        // 绑定邮箱按钮
        btnBindEmail = view.findViewById(ResourceUtils.getId("btn_bind_email"));
        // 设置点击事件
        btnBindEmail.setOnClickListener(v -> handleBindEmail());

        // 设置返回按钮
        View btnBack = view.findViewById(ResourceUtils.getId("btn_back"));
        // navigateBack goes through the parent LoginDialog.
        btnBack.setOnClickListener(v -> navigateBack());

        TextView tvTitle = view.findViewById(ResourceUtils.getId("tv_title"));
        tvTitle.setTextColor(Color.parseColor(ViewUtils.title1_color));
        TextView tvGoogle = view.findViewById(ResourceUtils.getId("tv_google"));
        tvGoogle.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        btnBindGoogle.setTextColor(Color.parseColor(ViewUtils.btn_text2_color));
        TextView tvFacebook = view.findViewById(ResourceUtils.getId("tv_facebook"));
        tvFacebook.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        btnBindFacebook.setTextColor(Color.parseColor(ViewUtils.btn_text2_color));
        TextView tvHuawei = view.findViewById(ResourceUtils.getId("tv_huawei"));
        tvHuawei.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        btnBindHuawei.setTextColor(Color.parseColor(ViewUtils.btn_text2_color));
        TextView tvVk = view.findViewById(ResourceUtils.getId("tv_vk"));
        tvVk.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        btnBindVK.setTextColor(Color.parseColor(ViewUtils.btn_text2_color));
        TextView tvEmail = view.findViewById(ResourceUtils.getId("tv_email"));
        tvEmail.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        btnBindEmail.setTextColor(Color.parseColor(ViewUtils.btn_text2_color));

    }


    // 处理绑定华为按钮点击
    private void handleBindHuawei() {
        // The buttons are disabled only when a loginCallback is set, but loading and the bind call
        // start either way; the other provider handlers below use the same order.
        if (loginCallback != null) {
            setBindButtonsEnabled(false); // 禁用所有绑定按钮
            loginCallback.onBindStart(HYLoginType.HUAWEI);
        }
        showLoading(true);
        // Passes the "bind" mode string, with this fragment receiving the result through onSuccess
        // or onError.
        LoginManager.getInstance().huaweiLogin("bind", this);
    }

    // 处理绑定VK按钮点击
    private void handleBindVK() {
        if (loginCallback != null) {
            setBindButtonsEnabled(false); // 禁用所有绑定按钮
            loginCallback.onBindStart(HYLoginType.VK);
        }
        showLoading(true);
        LoginManager.getInstance().VkLogin("bind", this);
    }

    // 处理绑定谷歌按钮点击
    private void handleBindGoogle() {
        if (loginCallback != null) {
            setBindButtonsEnabled(false); // 禁用所有绑定按钮
            loginCallback.onBindStart(HYLoginType.GOOGLE);
        }
        showLoading(true);
        LoginManager.getInstance().googleLogin("bind", this);
    }

    // 处理绑定Facebook按钮点击
    private void handleBindFacebook() {
        if (loginCallback != null) {
            setBindButtonsEnabled(false); // 禁用所有绑定按钮
            loginCallback.onBindStart(HYLoginType.FACEBOOK);
        }
        showLoading(true);
        LoginManager.getInstance().facebookLogin("bind", this);
    }

    // 处理绑定邮箱按钮点击
    private void handleBindEmail() {
        // Unlike the provider handlers, no LoginManager call starts here and no loading is shown;
        // the email form opens only when a loginCallback is set and the parent is a LoginDialog.
        if (loginCallback != null) {
            setBindButtonsEnabled(false); // 禁用所有绑定按钮
            loginCallback.onBindStart(HYLoginType.EMAIL);
            if (getParentFragment() instanceof LoginDialog) {
                ((LoginDialog) getParentFragment()).navigateToBindEmail();
            }
        }
    }

    // 设置所有绑定按钮的可用状态
    private void setBindButtonsEnabled(boolean enabled) {
        // Each button is checked for null, so a call made before initViews has assigned them skips
        // those buttons.
        if (btnBindGoogle != null) {
            btnBindGoogle.setEnabled(enabled);
        }
        if (btnBindFacebook != null) {
            btnBindFacebook.setEnabled(enabled);
        }
        if (btnBindEmail != null) {
            btnBindEmail.setEnabled(enabled);
        }
        if (btnBindHuawei != null) {
            btnBindHuawei.setEnabled(enabled);
        }
        if (btnBindVK != null) {
            btnBindVK.setEnabled(enabled);
        }
    }

    // 处理绑定成功
    public void onBindSuccess() {
        // Success re-enables the buttons, and the dialog's confirm action then closes the whole
        // login dialog.
        setBindButtonsEnabled(true); // 启用所有绑定按钮
        if (getParentFragment() instanceof LoginDialog) {
            // 显示绑定成功消息对话框
            ((LoginDialog) getParentFragment()).showMessageDialog(getString(ResourceUtils.getStringId("bind_success")),
                    getString(ResourceUtils.getStringId("btn_i_know")),
                    this::dismissDialog);
        }
    }

    // 处理绑定失败
    public void onBindFailed(String message) {
        // Failure re-enables the buttons, and confirming the message returns to the previous page
        // instead of closing the dialog.
        setBindButtonsEnabled(true); // 启用所有绑定按钮
        if (getParentFragment() instanceof LoginDialog) {
            // 显示绑定失败消息对话框
            ((LoginDialog) getParentFragment()).showMessageDialog(message,
                    getString(ResourceUtils.getStringId("btn_i_know")),
                    this::navigateBack);
        }
    }

    @Override
    public void onSuccess(Object data) {
        showLoading(false);
        onBindSuccess();
    }

    @Override
    public void onError(String message) {
        showLoading(false);
        // The buttons are re-enabled here, before the code branch. "1" opens the account-deleted
        // dialog without reaching onBindFailed, "2" maps to the localized deleted-account text,
        // and other messages are shown as given.
        setBindButtonsEnabled(true);
        if (message.equals("1")) {
            showAccountDeletedMessageDialog();
        } else if (message.equals("2")) {
            onBindFailed(getString(ResourceUtils.getStringId("error_use_login_deleted_account")));
        } else {
            onBindFailed(message);
        }
    }

}
