/*
 * Shows a message with a confirm button, plus a cancel button when cancel text is given, and
 * passes each click to a listener the host registers. The factory methods store the three strings
 * in the fragment's arguments. onCreate copies them into fields, and onCreateView binds them to
 * views that it finds by resource name. The listeners are plain fields set after construction, so
 * they are not kept with the arguments, and a click while no listener is set does nothing. When
 * the fragment is destroyed, onDestroy ends the whole process if the shown message equals the
 * "open_store_url" string resource.
 */
package com.hy.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;

import java.util.Objects;

public class MessageDialogFragment extends Fragment {
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM_TEXT = "confirm_text";
    private static final String ARG_CANCEL_TEXT = "cancel_text";

    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private String message;
    private String confirmText;
    private String cancelText;

    /**
     * 创建单一按钮的消息弹窗
     * @param message 消息内容
     * @param confirmText 确认按钮文字
     * @return MessageDialogFragment实例
     */
    public static MessageDialogFragment newInstance(String message, String confirmText) {
        // A null cancel text is what makes onCreateView hide the cancel button.
        return newInstance(message, confirmText, null);
    }

    /**
     * 创建双按钮的消息弹窗
     * @param message 消息内容
     * @param confirmText 确认按钮文字
     * @param cancelText 取消按钮文字
     * @return MessageDialogFragment实例
     */
    public static MessageDialogFragment newInstance(String message, String confirmText, String cancelText) {
        // The values go into the arguments Bundle, not constructor parameters, because the
        // framework re-creates fragments through the no-argument constructor and restores only the
        // arguments.
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CONFIRM_TEXT, confirmText);
        args.putString(ARG_CANCEL_TEXT, cancelText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; the fields then
        // stay null and the message view is given null text.
        if (getArguments() != null) {
            message = getArguments().getString(ARG_MESSAGE);
            confirmText = getArguments().getString(ARG_CONFIRM_TEXT);
            cancelText = getArguments().getString(ARG_CANCEL_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_message_dialog"), container, false);

        TextView tvMessage = view.findViewById(ResourceUtils.getId("tv_message"));
        Button btnConfirm = view.findViewById(ResourceUtils.getId("btn_confirm"));
        Button btnCancel = view.findViewById(ResourceUtils.getId("btn_cancel"));
        LinearLayout buttonContainer = view.findViewById(ResourceUtils.getId("button_container"));

        tvMessage.setText(message);

        // With null confirm text, the confirm button keeps its layout text and gets no click
        // listener at all.
        if (confirmText != null) {
            btnConfirm.setText(confirmText);
            btnConfirm.setOnClickListener(v -> {
                // The listener is read when the click happens, so setOnConfirmListener may be
                // called after the view is built.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            });
        }

        // 根据是否有取消按钮来调整按钮布局
        if (cancelText != null) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            });

            // 设置确定按钮的边距
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnConfirm.getLayoutParams();
            // The cast throws ClassCastException if the button's parent does not supply margin
            // layout params; both branches clear the left margin the same way.
            params.leftMargin = 0;
            btnConfirm.setLayoutParams(params);

        } else {
            btnCancel.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnConfirm.getLayoutParams();
            params.leftMargin = 0;
            btnConfirm.setLayoutParams(params);
        }

        // Color.parseColor throws IllegalArgumentException unless the ViewUtils value is a valid
        // color string such as "#RRGGBB".
        tvMessage.setTextColor(Color.parseColor(ViewUtils.title1_color));
        btnConfirm.setTextColor(Color.parseColor(ViewUtils.btn_confirm_color));
        // The cancel button takes the confirm color, and it is styled even when it is hidden.
        btnCancel.setTextColor(Color.parseColor(ViewUtils.btn_confirm_color));
        return view;
    }

    @Override
    public void onDestroy() {
        // 跳转商店的提示弹窗被销毁时直接退出进程
        if (Objects.equals(message, getString(ResourceUtils.getStringId("open_store_url")))) {
            // The message is compared with the localized resource string, so this only matches
            // text built from that same resource; super.onDestroy is not reached on this path
            // because the process ends.
            System.exit(0);
        }else{
            super.onDestroy();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * This is not saved with the arguments, so after the fragment is re-created it must be set
     * again.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }
}
