/*
 * HttpListener whose result type is a byte array, used for downloads.
 */
package com.dranorex.finwork.net;

import com.android.myutils.net.HttpListener;

public interface ServerDownloadListener extends HttpListener<byte[]> {

}
