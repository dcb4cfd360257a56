/*
 * Serves as the shared base for login pages hosted in a LoginDialog: each helper forwards to the
 * parent fragment and does nothing when the parent is not a LoginDialog. showLoading and showToast
 * post their work through runOnUiThread so callers can invoke them from any thread.
 */
package com.hy.sdk.ui.fragment;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hy.sdk.ui.dialog.LoginDialog;

public abstract class BaseLoginFragment extends Fragment {
    /**
     * This is set through setLoginCallback and is null until then, so subclasses check it before
     * use.
     */
    protected LoginDialog.LoginCallback loginCallback;

    // 返回上一页方法，由 LoginDialog 实现
    protected void navigateBack() {
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).navigateBack();
        }
    }
    
    // 显示进度条
    protected void showLoading(boolean show) {
        getActivity().runOnUiThread(() -> {
            if (getParentFragment() instanceof LoginDialog) {
                if (show) {
                    ((LoginDialog) getParentFragment()).showProgress();
                } else {
                    ((LoginDialog) getParentFragment()).hideProgress();
                }
            }
        });
    }

    public void showAccountDeletedMessageDialog() {
        if (getParentFragment() instanceof LoginDialog) {
            ((LoginDialog) getParentFragment()).showAccountDeletedMessageDialog();
        }
    }

    
    // 关闭登录对话框
    protected void dismissDialog() {

        if (getParentFragment() instanceof LoginDialog) {
            // dismiss throws IllegalStateException once the host's state has been saved; the
            // fallback closes the dialog without that check.
            try {
                ((LoginDialog) getParentFragment()).dismiss();
            } catch (IllegalStateException e) {
                ((LoginDialog) getParentFragment()).dismissAllowingStateLoss();
            }
        }
    }
    
    // 显示 toast 消息
    protected void showToast(String message) {
        getActivity().runOnUiThread(() -> {
            if (getParentFragment() instanceof LoginDialog) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setLoginCallback(LoginDialog.LoginCallback callback) {
        this.loginCallback = callback;
    }
}
