package com.dranorex.finwork.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The answer comes back to the activity's
 * onRequestPermissionsResult with the request code.
 */
public class PermissionManager {

    /**
     * Requests the permissions not yet granted. When the system asks for a reason first (the
     * user refused one before), the explanation is shown and the request follows its OK button.
     */
    public static void requestPermissionsWithExplanation(final Activity activity, String[] permissions,
                                                         String explanation, final int requestCode) {
        List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    showRationale = true;
                }
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        final String[] request = missing.toArray(new String[0]);
        if (showRationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(explanation)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, request, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, request, requestCode);
        }
    }
}
