/*
 * Entry login screen offering third-party, email and guest sign-in. initViews shows each provider
 * button according to LoginManager flags, wires its handler and sets text colors, while
 * setupAgreementText builds the checkbox with clickable user agreement and privacy policy links.
 * The provider and guest handlers share one flow gated by that checkbox and start a LoginManager
 * request with this fragment as the callback. onSuccess then opens the age verification web view
 * or dismisses the dialog, and onError shows a message. The email button only navigates to the
 * email screen.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;

public class MainLoginFragment extends BaseLoginFragment implements LoginManager.LoginCallback {

    /**
     * Assigned in setupAgreementText rather than directly in initViews; every login handler and
     * the color setup read it, so setupAgreementText must run first.
     */
    private CheckBox cbAgreement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_main_login"), container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // 设置各个登录按钮点击事件
        View facebookBtn = view.findViewById(ResourceUtils.getId("btn_facebook_login"));
        facebookBtn.setOnClickListener(v -> handleFacebookLogin());
        // Each third-party button is shown only when LoginManager reports that provider enabled,
        // and is removed from the layout (GONE) otherwise.
        facebookBtn.setVisibility(LoginManager.getInstance().isOpenFacebook() ? View.VISIBLE : View.GONE);
        
        View googleBtn = view.findViewById(ResourceUtils.getId("btn_google_login"));
        googleBtn.setOnClickListener(v -> handleGoogleLogin());
        googleBtn.setVisibility(LoginManager.getInstance().isOpenGoogle() ? View.VISIBLE : View.GONE);

        View huaweiBtn = view.findViewById(ResourceUtils.getId("btn_huawei_login"));
        huaweiBtn.setOnClickListener(v -> handleHuaweiLogin());
        huaweiBtn.setVisibility(LoginManager.getInstance().isOpenHuawei() ? View.VISIBLE : View.GONE);

        View vkBtn = view.findViewById(ResourceUtils.getId("btn_vk_login"));
        vkBtn.setOnClickListener(v -> handleVkLogin());
        vkBtn.setVisibility(LoginManager.getInstance().isOpenVK() ? View.VISIBLE : View.GONE);

        // Email login has no agreement check here; it only switches the parent LoginDialog to the
        // email screen, which runs its own checks.
        view.findViewById(ResourceUtils.getId("btn_email_login"))
            .setOnClickListener(v -> navigateToEmailLogin());

        View guestlogin = view.findViewById(ResourceUtils.getId("btn_guest_login"));        
        guestlogin.setOnClickListener(v -> handleGuestLogin());
        // The guest button uses INVISIBLE, so it keeps its space when hidden, unlike the provider
        // buttons.
        guestlogin.setVisibility(LoginManager.getInstance().isOpenPioneerTesting() ? View.VISIBLE : View.INVISIBLE);


        // The logo and the title view are mutually exclusive: isShowOegLogo true shows the logo
        // and hides the title, and false does the reverse.
        view.findViewById(ResourceUtils.getId("vilogo")).setVisibility(LoginManager.getInstance().isShowOegLogo() ? View.VISIBLE : View.GONE);
        
        view.findViewById(ResourceUtils.getId("title")).setVisibility(LoginManager.getInstance().isShowOegLogo() ? View.GONE : View.VISIBLE);
        
        // Must come before the color setup below, which uses the cbAgreement assigned here.
        setupAgreementText(view);

        TextView textLogin = view.findViewById(ResourceUtils.getId("title"));

        // 设置文字颜色
        textLogin.setTextColor(Color.parseColor(ViewUtils.title_color));
        TextView textfacebook = view.findViewById(ResourceUtils.getId("tv_facebook"));
        textfacebook.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        TextView textgoogle = view.findViewById(ResourceUtils.getId("tv_google"));
        textgoogle.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        TextView texthuawei = view.findViewById(ResourceUtils.getId("tv_huawei"));
        texthuawei.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        TextView textvk = view.findViewById(ResourceUtils.getId("tv_vk"));
        textvk.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        TextView textemail= view.findViewById(ResourceUtils.getId("tv_email"));
        textemail.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        TextView textguest = view.findViewById(ResourceUtils.getId("tv_guest"));
        textguest.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        cbAgreement.setTextColor(Color.parseColor(ViewUtils.agreement_color));

    }

    private void setupAgreementText(View view) {
        cbAgreement = view.findViewById(ResourceUtils.getId("cb_agreement"));

        // 获取本地化协议文本
        String userAgreement = ResourceUtils.getString("user_agreement");
        String privacyPolicy = ResourceUtils.getString("privacy_policy");
        String agreementText = String.format(
            ResourceUtils.getString("login_agreement"),
            userAgreement,
            privacyPolicy
        );

        SpannableString spannableString = new SpannableString(agreementText);

        // 设置默认选中状态
        cbAgreement.setChecked(true);

        // 用户协议点击事件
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

        // 隐私政策点击事件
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
        // LinkMovementMethod delivers taps to the spans; the transparent highlight keeps the
        // tapped link from being shaded.
        cbAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        cbAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Each provider handler follows the same order: stop with a toast if the agreement is
     * unchecked, tell loginCallback which login type started, show loading, then call LoginManager
     * with "login" and this fragment, whose onSuccess or onError receives the result.
     */
    private void handleFacebookLogin() {
        if (!cbAgreement.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }
        if (loginCallback != null) {
            loginCallback.onLoginStart(HYLoginType.FACEBOOK);
        }
        showLoading(true);
        LoginManager.getInstance().facebookLogin("login",this);
    }

    private void handleVkLogin() {
        if (!cbAgreement.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }
        if (loginCallback != null) {
            loginCallback.onLoginStart(HYLoginType.VK);
        }
        showLoading(true);
        LoginManager.getInstance().VkLogin("login",this);
    }


    private void handleHuaweiLogin() {
        if (!cbAgreement.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }
        if (loginCallback != null) {
            loginCallback.onLoginStart(HYLoginType.HUAWEI);
        }
        showLoading(true);
        LoginManager.getInstance().huaweiLogin("login",this);
    }

    private void handleGoogleLogin() {
        if (!cbAgreement.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }
        if (loginCallback != null) {
            loginCallback.onLoginStart(HYLoginType.GOOGLE);
        }
        showLoading(true);
        LoginManager.getInstance().googleLogin("login",this);
    }
    
    private void navigateToEmailLogin() {
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).navigateToEmailLogin();
        }
    }

    private void handleGuestLogin() {
        if (!cbAgreement.isChecked()) {
            showToast(ResourceUtils.getString("error_agree_protocol"));
            return;
        }
        if (loginCallback != null) {
            loginCallback.onLoginStart(HYLoginType.GUEST);
        }
        showLoading(true);
        // Guest login passes false and this fragment instead of the "login" string the provider
        // calls use.
        LoginManager.getInstance().guestLogin(false, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters this fragment from LoginManager for the guest, Facebook and Google login
        // types when its views are destroyed.
        LoginManager.getInstance().removeCallback(HYLoginType.GUEST);
        LoginManager.getInstance().removeCallback(HYLoginType.FACEBOOK);
        LoginManager.getInstance().removeCallback(HYLoginType.GOOGLE);
    }
    
    @Override
    public void onSuccess(Object result) {
        // Success is reported to loginCallback as HYLoginType.GUEST whichever button started the
        // login, and this happens before the loading indicator is hidden.
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(HYLoginType.GUEST);
        }
        showLoading(false);
        // If age verification is required, the flag is set and the verify URL opens in a web view,
        // but only when the parent is a LoginDialog; if it is not required, dismissDialog closes
        // the login.
        if (LoginManager.getInstance().showVietnam18VerifyDialog()) {
            if (getParentFragment() instanceof LoginDialog) {
                LoginManager.getInstance().isShowingVietnam18VerifyPage = true;
                ((LoginDialog) getParentFragment()).showWebview(LoginManager.getInstance().getVietnam18VerifyUrl());
            }
        } else {
            dismissDialog();
        }
    }
    
    @Override
    public void onError(String error) {
        showLoading(false);

        // Error "1" opens the deleted-account dialog, "2" shows the localized
        // error_use_login_deleted_account message, and any other text is shown unchanged.
        if (error.equals("1")) {
            showAccountDeletedMessageDialog();
        } else if(error.equals("2")){
            showToast(getString(ResourceUtils.getStringId("error_use_login_deleted_account")));
        }else{
            showToast(error);
        }

    }
}
