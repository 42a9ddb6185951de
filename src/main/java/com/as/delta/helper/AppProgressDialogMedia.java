package com.as.delta.helper;

import android.app.Dialog;

/**
 * The progress dialog of the media downloads. It looks and behaves as AppProgressDialog.
 */
public class AppProgressDialogMedia {

    public static void show(Dialog dialog) {
        AppProgressDialog.show(dialog);
    }

    public static void hide(Dialog dialog) {
        AppProgressDialog.hide(dialog);
    }
}
