/*
 * Shows a yes/no confirmation dialog that back presses and outside taps cannot close, and hands
 * the given id and position to the caller's delete callback only when yes is pressed.
 */
package com.as.delta.helper;

import android.app.AlertDialog;
import android.content.Context;

import com.as.delta.DeleteClickInterface;
import com.as.delta.R;

public class AlertDialogHelper {

    public static void deleteAlterDialog(Context context, DeleteClickInterface dci, String id, int position){

        // ----------- alert dialog starts

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.alertDialogcustom);
        alertDialog.setTitle(context.getString(R.string.delete));
        alertDialog.setMessage(context.getString(R.string.delete_alert_msg));

        // The dialog is closed before the callback runs; pressing no is the only other way out.
        alertDialog.setPositiveButton(context.getString(R.string.yes), (dialog, which) -> {
            dialog.cancel();
            dci.delete(id,position);
        });

        alertDialog.setNegativeButton(context.getString(R.string.no), (dialog, which) -> dialog.cancel());

        alertDialog.setCancelable(false);
        alertDialog.show();

        // ----------- alert dialog ends

    }

}
