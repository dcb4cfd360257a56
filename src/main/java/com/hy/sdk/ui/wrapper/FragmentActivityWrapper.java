/*
 * Shows the SDK's login dialog, or starts a payment flow, on top of a transparent, untitled,
 * full-screen window that does not take focus. Callers use start(), which puts the enum name of a
 * LoginDialog.DialogShowType into the intent, plus an optional Bundle built from a parameter map.
 * onCreate reads that type back: PAY and PAY_LOGIN go to the pay manager, and every other type
 * shows a LoginDialog fragment. onActivityResult passes results to the Huawei, Facebook or Google
 * login method, or to the pay manager. onDestroy resets the SDK login state and clears
 * LoginManager callbacks.
 */
package com.hy.sdk.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.hy.sdk.HYData;
import com.hy.sdk.HYSdk;
import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.inner.HYConstant;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.ui.dialog.LoginDialog;

import java.util.Map;

public class FragmentActivityWrapper extends FragmentActivity {


    /**
     * The fragment tag lets showLoginDialog find a LoginDialog that is already shown and replace
     * it.
     */
    private static final String DIALOG_TAG               = "login_dialog";
    public static final  String EXTRA_DIALOG_TYPE        = "dialog_type";
    private static final String EXTRA_PARAMS             = "dialog_params";
    public static final  int    DIALOG_TYPE_LOGIN        = 1;
    public static final  int    DIALOG_TYPE_ACCOUNT_CENTER = 2;
    private LoginDialog.DialogShowType dialogType;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as an Application start this
     * activity; dialogType must be non-null, or name() throws.
     */
    public static void start(Context context, LoginDialog.DialogShowType dialogType,
                             Map<String, Object> params) {
        Intent intent = new Intent(context, FragmentActivityWrapper.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_TYPE, dialogType.name());

        if (params != null) {
            Bundle bundle = new Bundle();

            // Only String, Integer and Boolean values are copied, and anything else, including
            // null, is silently dropped; for example {"a":"x","b":5L} gives a bundle that holds
            // only "a".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    bundle.putString(entry.getKey(), (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(entry.getKey(), (Boolean) value);
                }
            }
            // With null params no bundle extra is written, so getBundleExtra later returns null
            // and LoginDialog receives null.
            intent.putExtra(EXTRA_PARAMS, bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // setFlags(flags, mask) with the same value for both turns on exactly these three bits and
        // leaves the others alone.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );

        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException if
        // the extra is missing, so this activity must be launched through start().
        dialogType = LoginDialog.DialogShowType.valueOf(
                getIntent().getStringExtra(EXTRA_DIALOG_TYPE)
        );
        // The parsed type stays in the field so that onActivityResult can later decide which
        // handler gets the result and whether to finish.
        if (dialogType == LoginDialog.DialogShowType.PAY) {

            HYData.getInstance().getHyPayMgr().startIapFlow(this);
        } else if (dialogType == LoginDialog.DialogShowType.PAY_LOGIN) {
            HYData.getInstance().getHyPayMgr().payLogin(this);
        } else {

            showLoginDialog(this);
        }


    }

    public void showLoginDialog(FragmentActivity fragmentActivity) {

        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }

        // The type is parsed again from the same intent extra, so it matches the dialogType field.
        LoginDialog.DialogShowType type = LoginDialog.DialogShowType.valueOf(
                getIntent().getStringExtra(EXTRA_DIALOG_TYPE)
        );


        Bundle bundle = getIntent().getBundleExtra(EXTRA_PARAMS);

        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it.
        fragmentActivity.runOnUiThread(() -> {
            try {
                LoginDialog fragment = (LoginDialog) fragmentActivity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
                if (fragment != null) {
                    fragment.dismiss();
                }

                LoginDialog newFragment = new LoginDialog();
                newFragment.setShowType(type, bundle);
                newFragment.show(fragmentActivity.getSupportFragmentManager(), DIALOG_TAG);
            } catch (IllegalStateException e) {
                fragmentActivity.runOnUiThread(() -> {
                    try {
                        if (!fragmentActivity.isFinishing()) {
                            LoginDialog newFragment = new LoginDialog();
                            newFragment.setShowType(type, bundle);
                            newFragment.show(fragmentActivity.getSupportFragmentManager(), DIALOG_TAG);
                        }
                    } catch (Exception retryError) {
                        // with no dialog the transparent screen would stay in the way
                        fragmentActivity.finish();
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Huawei result finishes the activity only for the HW_LOGIN type; with any other type
        // the screen stays open.
        if (requestCode == HYConstant.HUAWEI_LOGIN_TYPE) {

            LoginManager.getInstance().getLoginMethod(HYLoginType.HUAWEI).onActivityResult(requestCode, resultCode, data);

            if (dialogType == LoginDialog.DialogShowType.HW_LOGIN) finish();
            return;
        }

        // While a Facebook login is in progress, every result goes to Facebook, whatever its
        // request code, and the activity is not finished.
        if (LoginManager.getInstance().getLoginMethod(HYLoginType.FACEBOOK) != null && LoginManager.getInstance().getLoginMethod(HYLoginType.FACEBOOK).isLogging()) {
            LoginManager.getInstance().getLoginMethod(HYLoginType.FACEBOOK).onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Google needs its own request code; other results reach the pay manager only in the two
        // pay modes, and every path that gets here then finishes the activity.
        if (requestCode == HYConstant.GOOGLE_LOGIN_TYPE && LoginManager.getInstance().getLoginMethod(HYLoginType.GOOGLE) != null) {
            LoginManager.getInstance().getLoginMethod(HYLoginType.GOOGLE).onActivityResult(requestCode, resultCode, data);
        } else if (dialogType == LoginDialog.DialogShowType.PAY || LoginDialog.DialogShowType.PAY_LOGIN == dialogType) {
            HYData.getInstance().getHyPayMgr().onActivityResult(requestCode, resultCode, data);
        }
        HYUtils.getInstance().hyLog("fragment activity onActivityResult");
        finish();
    }

    @Override
    public void onBackPressed() {
        HYUtils.getInstance().hyLog("fragment activity onBackPressed");

        // Back sends the whole task to the background instead of finishing, so onDestroy and the
        // state reset below do not run.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // This also runs when the system recreates the activity, for example on a configuration
        // change, so global login state is reset and LoginManager callbacks are cleared each time.
        super.onDestroy();
        HYSdk.resetLoginState();
        LoginManager.getInstance().clearAllCallbacks();
    }
}
