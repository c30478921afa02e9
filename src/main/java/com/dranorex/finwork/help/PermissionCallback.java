/*
 * Callback with one method for granted permissions and one for denied.
 */
package com.dranorex.finwork.help;

public interface PermissionCallback {
    void onPermissionsGranted();
    void onPermissionsDenied();
}
