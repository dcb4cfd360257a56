package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook SDK's ShareDialog. show starts an activity for result (action
 * "com.facebook.share.SHARE", request code 64207; a link carries the extras "content_url" and
 * "quote", photos carry "photos" (bitmaps), "captions" and "user_generated"); its answer comes back
 * only through CallbackManager.onActivityResult: an "error" extra gives onError, RESULT_CANCELED
 * gives onCancel, RESULT_OK gives onSuccess.
 */
public class ShareDialog {
    private static final int REQUEST_CODE = 0xface + 1;
    private static final String ACTION_SHARE = "com.facebook.share.SHARE";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true for link and photo content in this stub, while the SDK's canShow checks whether
     * the installed Facebook app or its web dialog can take that content type.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("content_url", content.getContentUrl() == null ? null : content.getContentUrl().toString());
        intent.putExtra("quote", content.getQuote());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        ArrayList<String> captions = new ArrayList<>();
        boolean userGenerated = false;
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
            captions.add(photo.getCaption());
            userGenerated |= photo.getUserGenerated();
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.putParcelableArrayListExtra("photos", bitmaps);
        intent.putStringArrayListExtra("captions", captions);
        intent.putExtra("user_generated", userGenerated);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
