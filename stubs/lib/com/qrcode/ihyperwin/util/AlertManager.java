/*
 * Stand-in for the AlertManager of the share helper module (com.qrcode.ihyperwin.util), which is not
 * published; written for this app. Shows a list of choices in a dialog and reports the chosen index.
 */
package com.qrcode.ihyperwin.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertManager {

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    private AlertManager() {
    }

    /**
     * A dialog titled title listing items; a tap on one closes it and passes its index to alertDo. A
     * non-null exit adds a button of that text that only closes the dialog.
     */
    public static Dialog showAlert(Context context, String title, String[] items, String exit,
            final OnAlertSelectId alertDo, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (alertDo != null) {
                    alertDo.onClick(which);
                }
            }
        });
        if (exit != null) {
            builder.setNegativeButton(exit, null);
        }
        builder.setOnCancelListener(cancelListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
