/*
 * Shows and hides one loading dialog for the whole process, kept as a lazily created singleton.
 * The dialog is transparent, not dimmed, and not closed by outside touches. showLoading posts
 * creation of the dialog to the main thread and schedules an automatic hide after 10 seconds. A
 * call counter ties each timeout to the call that scheduled it, so an older timeout cannot close a
 * newer dialog. hideLoading dismisses whichever dialog is current.
 */
package com.hy.sdk.inner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hy.sdk.HYData;

public class HYDialogUtil {
    private Dialog mLoadingDialog;
    /**
     * Counts showLoading calls. Each scheduled timeout compares its own number against this value.
     */
    private int mShowCount;
    private HYDialogUtil() {}

    public static HYDialogUtil getInstance(){
        return HYDialogUtil.Create.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is built the first time getInstance touches it.
     */
    public static class Create {
        static final HYDialogUtil INSTANCE = new HYDialogUtil();
    }

    public void showLoading(Context context) {
        // run loading in main thread
        HYData.getInstance().getHYCommon().runOnMain(() -> {
            // a dialog still shown is closed, not left behind without a reference
            hideLoading();
            mLoadingDialog = new Dialog(context);
            // Removing the default white line above the dialog
            @SuppressLint("InternalInsetResource") int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = mLoadingDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT); // Transparent
            }

            // Layout and view ids are resolved by name at runtime, so hy_loading_layout and
            // loading_state_tv must exist in the host app's resources.
            View mDialogView = View.inflate(context, HYResourceUtils.getLayoutId(context, "hy_loading_layout"), null);
            TextView tvLoading = mDialogView.findViewById(HYResourceUtils.getId(context, "loading_state_tv"));
            mLoadingDialog.setContentView(mDialogView);
            mLoadingDialog.setCanceledOnTouchOutside(false);

            // set transparency for dialog
            Window dialogWindow = mLoadingDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogWindow.setDimAmount(0); // disable dimAmount
            }
            mLoadingDialog.show();
        });
        // timeout for hideLoading, unless a later showLoading has started its own
        final int showCount = ++mShowCount;
        HYData.getInstance().getHYCommon().runOnMain(() -> {
            // Example: calls A then B raise mShowCount to 2. A's timeout sees 1, which differs
            // from 2, and does nothing; B's timeout hides the dialog after 10 s.
            if (showCount == mShowCount) hideLoading();
        }, 10000L);
    }

    /**
     * Does nothing when no dialog was ever created or it is already closed. The reference is kept,
     * so repeated calls are no-ops.
     */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
