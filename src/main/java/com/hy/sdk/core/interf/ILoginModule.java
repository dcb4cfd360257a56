/*
 * Contract for a login provider module: set up, start login from an Activity, sign out, report
 * state, and receive activity results.
 */
package com.hy.sdk.core.interf;

import android.app.Activity;
import android.content.Intent;

public interface ILoginModule {
    void init();
    void login(Activity context);
    void logout();
    boolean isLogging();
    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void shareLink(Activity context,String contentUrl,String shareTitle,int bitmapId, int type){

    }
}
