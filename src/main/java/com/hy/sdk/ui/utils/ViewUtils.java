/*
 * Provides small UI helpers: resizing a button's compound drawables, checking email syntax, and
 * filling shared static color strings from an init parameter. The color fields are null until
 * setTextColor has run.
 */
package com.hy.sdk.ui.utils;

import android.graphics.drawable.Drawable;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.Button;

import com.hy.sdk.inner.HYUtils;

import java.util.Objects;

public class ViewUtils {
    /**
     * Gives every compound drawable of the button a 32 dp square; at density 2.0 this is 64 px,
     * truncated by the int cast.
     */
    public static void setButtonDrawableSize(Button btn) {
        // 设置图片的目标宽度和高度
        int desiredWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, btn.getResources().getDisplayMetrics());
        int desiredHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, btn.getResources().getDisplayMetrics());
        // 缩放图片
        Drawable[] drawables = btn.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // 设置图片边界
                drawable.setBounds(0, 0, desiredWidth, desiredHeight);
            }
        }

        // 设置 Drawable 的边界
        btn.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

    }

    public static boolean isValidEmail(String email) {
        if (email == null || email.isEmpty()) {
            return false;
        }
        // Empty input is rejected before the pattern check because an empty string never forms an
        // address.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String title_color;
    public static String title1_color;
    public static String btn_text2_color;
    public static String inputTextColor;
    public static String agreement_color;
    public static String btn_confirm_color;

    public static void setTextColor() {
        // Defaults are reset on each call, so a later call with a different textColorType starts
        // from a clean state.
        btn_text2_color="#000000";
        inputTextColor = "#333333";
        title_color = "#563a25";
        title1_color="#4E4E4E";
        agreement_color = "#666666";
        btn_confirm_color = "#fdf2ac";
        String textColorType = HYUtils.getInstance().getInitParam("textColorType");
        // "1" changes only the input text color; "2" also changes the title and agreement colors;
        // any other value, or a missing parameter, keeps the defaults.
        if (Objects.equals(textColorType, "1")) {
            inputTextColor = "#BEAA7D";
        } else if (Objects.equals(textColorType, "2")) {
            inputTextColor = "#BEAA7D";
            title_color = "#CCCCCC";
            title1_color = "#CCCCCC";
            agreement_color = "#CCCCCC";
        }
    }
}
