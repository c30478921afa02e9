/*
 * Stand-in for Luban (top.zibin.luban), which Maven Central does not serve; written for this app. Called
 * on the main thread: onStart before an image is compressed, then onSuccess with its file or onError.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
