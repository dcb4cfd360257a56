/*
 * Shows the account center page inside the LoginDialog: the last logged-in account is displayed,
 * saved accounts from LoginManager are listed in a dropdown, and picking one and then pressing
 * enter-game quick-logs in with that account's stored credentials. onCreateView runs initViews,
 * which builds the adapter around the shared accountList, before initAccountList fills that list
 * and notifies the adapter. The choice made in the dropdown is kept in SelectedAccount and read by
 * handleEnterGame. The switch, bind and delete buttons only ask the parent LoginDialog to
 * navigate, and this class receives the quick-login result as the LoginManager callback.
 */
package com.hy.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.sdk.bean.HYLoginResult;
import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.data.model.AccountItem;
import com.hy.sdk.ui.adapter.AccountListAdapter;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AccountCenterFragment extends BaseLoginFragment implements LoginManager.LoginCallback {

    private TextView tvCurrentAccount;
    private ImageView ivAccountIcon;
    private ListView accountListView;
    private View dropdownButton;
    private AccountListAdapter accountAdapter;
    /**
     * This list is final and is cleared and refilled in place by initAccountList; the same
     * instance is the one passed to AccountListAdapter.
     */
    private final List<AccountItem> accountList = new ArrayList<>();
    /**
     * Tracks whether the dropdown list is open; it starts closed and is flipped only by
     * toggleDropdown.
     */
    private boolean isDropdownVisible = false;
    /**
     * Holds the account picked from the dropdown; it stays null until the user picks one, and in
     * that case enter-game just closes the dialog.
     */
    private AccountItem SelectedAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_account_center"), container, false);
        // initViews must run first: it creates accountAdapter, and initAccountList only notifies
        // an adapter that already exists.
        initViews(view);
        initAccountList();
        return view;
    }

    private void initViews(View view) {
        tvCurrentAccount = view.findViewById(ResourceUtils.getId("tv_current_account"));
        ivAccountIcon = view.findViewById(ResourceUtils.getId("iv_account_icon"));
        accountListView = view.findViewById(ResourceUtils.getId("account_list"));
        dropdownButton = view.findViewById(ResourceUtils.getId("btn_dropdown_menu"));

        // With no last-login record the method stops here, so the adapter, every click listener
        // and the colors below are never set up for this view.
        AccountItem lastLoginInfo = getCurrentAccount(LoginManager.getInstance().getLastLoginInfo());
        if (lastLoginInfo == null) {
            return;
        }
        // 设置当前账号显示
        updateCurrentAccountDisplay(lastLoginInfo);


        // 初始化账号列表适配器
        accountAdapter = new AccountListAdapter(getContext(), accountList);
        accountListView.setAdapter(accountAdapter);

        // 设置下拉按钮点击事件
        dropdownButton.setOnClickListener(v -> toggleDropdown());

        // 设置账号列表项点击事件
        accountListView.setOnItemClickListener((parent, view1, position, id) -> {
            // position indexes accountList directly, in the order initAccountList filled it;
            // toggleDropdown then closes the list, and the choice is stored for handleEnterGame.
            AccountItem selectedAccount = accountList.get(position);
            updateCurrentAccountDisplay(selectedAccount);
            toggleDropdown();
            SelectedAccount = selectedAccount;
        });

        // 设置操作按钮点击事件
        Button btnEnterGame = view.findViewById(ResourceUtils.getId("btn_enter_game"));
        btnEnterGame.setOnClickListener(v -> handleEnterGame());

        Button btnSwitchAccount = view.findViewById(ResourceUtils.getId("btn_switch_account"));
        btnSwitchAccount.setOnClickListener(v -> handleSwitchAccount());
        // INVISIBLE rather than GONE keeps the button's space in the layout when
        // isOpenPioneerTesting is off.
        btnSwitchAccount.setVisibility(LoginManager.getInstance().isOpenPioneerTesting() ? View.VISIBLE : View.INVISIBLE);

        Button btnBindAccount = view.findViewById(ResourceUtils.getId("btn_bind_account"));
        btnBindAccount.setOnClickListener(v -> handleBindAccount());
        // The bind and delete buttons follow the same rule, each driven by its own LoginManager
        // flag.
        btnBindAccount.setVisibility(LoginManager.getInstance().canBind() ? View.VISIBLE : View.INVISIBLE);

        TextView btnLogout = view.findViewById(ResourceUtils.getId("btn_logout"));
        btnLogout.setOnClickListener(v -> handleLogout());
        btnLogout.setVisibility(LoginManager.getInstance().isDeleteBtnVisible() ? View.VISIBLE : View.INVISIBLE);

        TextView tvTitle = view.findViewById(ResourceUtils.getId("tv_title"));
        // Colors come from ViewUtils strings parsed by Color.parseColor, which throws
        // IllegalArgumentException on a value it cannot parse.
        tvTitle.setTextColor(Color.parseColor(ViewUtils.title1_color));
        // tv字体颜色
        tvCurrentAccount.setTextColor(Color.parseColor(ViewUtils.inputTextColor));
        btnEnterGame.setTextColor(Color.parseColor(ViewUtils.btn_text2_color));
        btnSwitchAccount.setTextColor(Color.parseColor(ViewUtils.btn_text2_color));
        btnBindAccount.setTextColor(Color.parseColor(ViewUtils.btn_text2_color));
        btnLogout.setTextColor(Color.parseColor(ViewUtils.title_color));

    }

    // 更新当前账号显示
    private void updateCurrentAccountDisplay(AccountItem account) {
        // Given null, the previous name and icon stay in place.
        if(account == null) {
            return;
        }
        tvCurrentAccount.setText(account.getAccountName());
        ivAccountIcon.setImageResource(account.getIconResource());
    }

    /**
     * Maps the stored numeric account type to a login type: 1 EMAIL, 2 FACEBOOK, 3 GOOGLE, 6 VK, 7
     * HUAWEI; every other value, such as 0, 4 or 5, falls through to GUEST.
     */
    private HYLoginType getLoginTypeFromAccountType(int accountType) {
        switch (accountType){
            case 1:
                return HYLoginType.EMAIL;
            case 2:
                return HYLoginType.FACEBOOK;
            case 3:
                return HYLoginType.GOOGLE;
            case 6:
                return HYLoginType.VK;
            case 7:
                return HYLoginType.HUAWEI;
            default:
                return HYLoginType.GUEST;
        }
    }

    /**
     * Builds an AccountItem from the record's getD() data, copying the account id, display name
     * and password and converting the type code; it returns null for a null record.
     */
    private AccountItem getCurrentAccount(HYLoginResult lastLoginInfo) {
        if (lastLoginInfo == null) {
            return null;
        }
        String accountId = lastLoginInfo.getD().getAccount();
        String nickname = lastLoginInfo.getD().getAccountName();
        String password = lastLoginInfo.getD().getPassword();
        HYLoginType hyLoginType = getLoginTypeFromAccountType(lastLoginInfo.getD().getAccountType());
        return new AccountItem(accountId, hyLoginType, nickname, password);
    }

    // 初始化账号列表
    private void initAccountList() {
        // The list is cleared first so that a repeat call does not append duplicates.
        accountList.clear();
        List<HYLoginResult> allLoginInfo = LoginManager.getInstance().getAllLoginInfo();
        // When no saved list exists, the list falls back to the single last-login account;
        // otherwise each saved record is converted in order.
        if(allLoginInfo == null || allLoginInfo.isEmpty()){
            accountList.add(getCurrentAccount(LoginManager.getInstance().getLastLoginInfo()));
        } else {
            accountList.addAll(allLoginInfo.stream()
                    .map(this::getCurrentAccount)
                    .collect(Collectors.toList()));
        }
        // 没有当前账号时适配器未创建
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }
    }

    // 切换下拉菜单显示状态
    private void toggleDropdown() {
        // Each call flips the state: closed becomes open with the button rotated to 180 degrees
        // over 200 ms, and open becomes GONE with the button rotated back to 0.
        isDropdownVisible = !isDropdownVisible;
        accountListView.setVisibility(isDropdownVisible ? View.VISIBLE : View.GONE);
        dropdownButton.animate()
                .rotation(isDropdownVisible ? 180 : 0)
                .setDuration(200)
                .start();
    }

    // 处理进入游戏按钮点击
    private void handleEnterGame() {
        // There is nothing to switch to when no account was picked or the pick equals the account
        // already logged in, so the dialog just closes without a login request.
        if (SelectedAccount == null || Objects.equals(SelectedAccount.getAccount(), LoginManager.getInstance().getLastLoginInfo().getD().getAccount())){
            dismissDialog();
            return;
        }
        if (loginCallback != null) {
            loginCallback.onLoginStart(HYLoginType.QuickLogin);
        }
        if (Objects.equals(SelectedAccount.getAccount(), LoginManager.getInstance().getLastLoginInfo().getD().getAccount())) {
            dismissDialog();
            return;
        }
        // Loading stays on until onSuccess or onError turns it off; this fragment is passed as the
        // quick-login callback.
        showLoading(true);
        LoginManager.getInstance().QuickLogin(SelectedAccount.getAccount(), SelectedAccount.getPassword(), this);
    }

    // 处理切换账号按钮点击
    private void handleSwitchAccount() {
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).navigateToSwitchAccount();
        }
    }

    // 处理绑定账号按钮点击
    private void handleBindAccount() {
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).navigateToBindAccount();
        }
    }

    // 打开注销账号页面
    private void handleLogout() {
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).navigateToWebview(LoginManager.getInstance().getDeleteAccountUrl());
        }
    }

    @Override
    public void onSuccess(Object data) {
        // On success the progress indicator is hidden and the whole login dialog is closed.
        showLoading(false);
        dismissDialog();
    }

    @Override
    public void onError(String message) {
        showLoading(false);
        // Code "1" opens the account-deleted dialog, "2" shows the localized deleted-account
        // toast, and any other text is shown as the toast itself.
        if (message.equals("1")) {
            showAccountDeletedMessageDialog();
        } else if (message.equals("2")) {
            showToast(getString(ResourceUtils.getStringId("error_use_login_deleted_account")));
        } else {
            showToast(message);
        }
    }

}
