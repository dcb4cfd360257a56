/*
 * Lets the user choose between two payment paths for hpayInfo, or back out with a cancel result.
 * The Google path hands the order to the pay manager. The third-party path requests an order
 * through tppRequest; on TPP_SUC it opens the returned URL in a webview activity, and otherwise it
 * reports PAY_FAIL through the SDK callback. Building the view sets HYSdk's
 * isThirdPayPopViewShowing flag, and each of the three button handlers clears it again.
 */
package com.hy.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.sdk.HYData;
import com.hy.sdk.HYSdk;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.bean.HYPayInfo;
import com.hy.sdk.inner.HYDialogUtil;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYSdkInnerCallBack;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.utils.ResourceUtils;
import com.hy.sdk.ui.utils.ViewUtils;
import com.hy.sdk.ui.wrapper.FragmentActivityWrapper;

import java.util.HashMap;
import java.util.Map;

public class PayTypeFragment extends BaseLoginFragment {
    /**
     * The caller sets this field; it is read when a button is tapped, not when the view is built,
     * so it must be assigned before the first tap.
     */
    public HYPayInfo hpayInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_pay_type"), container, false);

        // 返回按钮
        view.findViewById(ResourceUtils.getId("btn_back")).setOnClickListener(v -> dismissView());
        // Each handler receives the field's value at the moment of the click.
        view.findViewById(ResourceUtils.getId("google_pay")).setOnClickListener(v -> google_pay(hpayInfo));
        view.findViewById(ResourceUtils.getId("third_pay")).setOnClickListener(v -> third_pay(hpayInfo));

        TextView tvTitle = view.findViewById(ResourceUtils.getId("tv_title"));
        tvTitle.setTextColor(Color.parseColor(ViewUtils.title_color));

        // 标记第三方支付弹窗正在显示
        HYSdk.getInstance().isThirdPayPopViewShowing = true;

        return view;
    }


    private void dismissView() {
        // Backing out reports PAY_CANCEL before leaving, then hides any loading indicator and
        // clears the showing flag.
        HYData.getInstance().getHYCommon()
                .sdkCallBack(HYSdkCallBack.PAY_CANCEL, "Pay Cancel");
        navigateBack();
        HYDialogUtil.getInstance().hideLoading();
        HYSdk.getInstance().isThirdPayPopViewShowing = false;
    }


    private void google_pay(HYPayInfo hpayInfo){
        navigateBack();
        // 清除当前Activity实例
        HYSdkApplication.setCurrentActivity(null);
        // The pay manager takes over the order only after this screen has navigated back.
        HYData.getInstance().getHyPayMgr().payClick(hpayInfo);
        HYSdk.getInstance().isThirdPayPopViewShowing = false;
    }

    private void third_pay(HYPayInfo hpayInfo){
        navigateBack();
        // The callback touches no fragment fields and uses only static calls and the application
        // context, because this screen has already navigated back when the request is issued.
        HYInterface.getInstance().tppRequest(HYSdkApplication.getContext(),
                hpayInfo, new HYSdkInnerCallBack() {
                    @Override
                    public void callback(int code, Object message) {
                        // 1007: 订单创建成功，打开支付网页
                        if (code == HYSdkInnerCallBack.TPP_SUC) {
                            // On success the message object is expected to be the payment URL
                            // String; any other type throws ClassCastException here.
                            PayTypeFragment.showWebview((String) message);
                        }else {
                            HYData.getInstance().getHYCommon()
                                    .sdkCallBack(HYSdkCallBack.PAY_FAIL, message);
                        }
                    }});
        // The flag is cleared as soon as the request is sent, not when the callback arrives.
        HYSdk.getInstance().isThirdPayPopViewShowing = false;
    }


    /**
     * This is static and starts from the application context, so it needs no live fragment; the
     * URL travels in the extras under the key "url".
     */
    private static void showWebview(String url) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("url", url);

        FragmentActivityWrapper.start(
                HYSdkApplication.getContext(),
                LoginDialog.DialogShowType.WEBVIEW,
                extras
        );

    }

}
