/*
 * Static helpers that show a caller-owned dialog as a transparent, non-cancelable progress
 * spinner, dismiss it again, and show an indefinite snackbar with one action.
 */
package com.as.delta.helper;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.as.delta.R;
import com.google.android.material.snackbar.Snackbar;

public class AppProgressDialog {

    public static void show(Dialog dialog) {
        try {
            // Setup runs only when the dialog is not already visible. The title feature is
            // requested before setContentView because Android rejects feature requests after
            // content is added.
            if (!dialog.isShowing()) {


                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_progress_bar);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hide(Dialog dialog) {
        if (dialog == null) return;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void snack(View view,String text, String btnName, View.OnClickListener action){
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE)
                 .setAction(btnName, action);
        snackbar.show();
    }
}
