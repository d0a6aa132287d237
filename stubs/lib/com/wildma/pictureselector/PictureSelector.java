// Stand-in for the PictureSelector library: starts the picker screen that takes or picks a photo and hands back its file.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {

    /** The result extra: a PictureBean. */
    public static final String PICTURE_RESULT = "picture_result";

    private final Activity mActivity;
    private final int mRequestCode;

    private PictureSelector(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * Opens the picker; the caller's onActivityResult gets the request code given to create and a
     * PictureBean under PICTURE_RESULT. Cropping (cut and its sizes) is not offered: the app asks for none.
     */
    public void selectPicture(boolean cut, int cropWidth, int cropHeight, int aspectX, int aspectY) {
        mActivity.startActivityForResult(new Intent(mActivity, PictureSelectActivity.class), mRequestCode);
    }
}
