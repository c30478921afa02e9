/*
 * Stream helpers: a chunked copy from one stream to another, and a close that accepts null and
 * logs a failure instead of throwing it.
 */
package com.android.myutils.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	/**
	 * Copies the input to the output until the input ends. Neither stream is closed.
	 */
	public static void readStream(InputStream in, OutputStream out) throws IOException {
		// 4096-byte chunks; each write uses only the len bytes the last read filled.
		byte[] buffer = new byte[4096];
		int len;
		// read returns -1 only at the end of the input; an IOException from either stream ends the
		// copy and propagates to the caller.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}

	/**
	 * Closes the stream; null is allowed and a failure is only logged.
	 */
	public static void closeStream(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			LogUtils.w(e);
		}
	}
}
