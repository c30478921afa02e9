/*
 * Wraps android.util.Log in static helpers for the levels v, d, i, w and e. Each helper writes
 * nothing unless sDebug is true. Each level has five overloads: a message with this class's tag, a
 * message with the caller's tag, a throwable alone, a throwable with the caller's tag, and a tag
 * with a message and a throwable. The println variants write to standard output or print a stack
 * trace instead of using Log.
 */
package com.android.myutils.util;

import android.util.Log;

/**
 * 
 * Log工具类
 */
public class LogUtils {
	/**
	 * This default tag is the simple class name, "LogUtils". Overloads that take no tag use it.
	 */
	private static final String TAG = LogUtils.class.getSimpleName();

	/**
	 * 是否是开发/测试Debug模式 在发布为正式包时请删除或设置为false
	 */
	private static boolean sDebug = true;

	/**
	 * The output goes through System.out, not Log, so it does not appear under any tag; a null o
	 * prints as "null".
	 */
	public static void println(Object o) {
		if (sDebug) {
			System.out.println(o);
		}
	}

	public static void println(Throwable t) {
		if (sDebug) {
			// With sDebug true, a null t throws NullPointerException here.
			t.printStackTrace();
		}
	}

	public static void v(String msg) {
		if (sDebug) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * The TAG parameter hides the static field, so the caller's tag is used.
	 */
	public static void v(String TAG, String msg) {
		if (sDebug) {
			Log.v(TAG, msg);
		}
	}

	public static void v(Throwable e) {
		if (sDebug) {
			// The overloads that take only a throwable use the bracketed level name, here "[v]",
			// as the message; the stack trace follows it in the log.
			Log.v(TAG, "[v]", e);
		}
	}

	public static void v(String TAG, Throwable e) {
		if (sDebug) {
			Log.v(TAG, "[v]", e);
		}
	}

	public static void v(String TAG, String msg, Throwable e) {
		if (sDebug) {
			Log.v(TAG, msg, e);
		}
	}

	public static void d(String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void d(Throwable e) {
		if (sDebug) {
			Log.d(TAG, "[d]", e);
		}
	}

	public static void d(String TAG, Throwable e) {
		if (sDebug) {
			Log.d(TAG, "[d]", e);
		}
	}

	public static void d(String TAG, String msg, Throwable e) {
		if (sDebug) {
			Log.d(TAG, msg, e);
		}
	}

	public static void i(String msg) {
		if (sDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (sDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void i(Throwable e) {
		if (sDebug) {
			Log.i(TAG, "[i]", e);
		}
	}

	public static void i(String TAG, Throwable e) {
		if (sDebug) {
			Log.i(TAG, "[i]", e);
		}
	}

	public static void i(String TAG, String msg, Throwable e) {
		if (sDebug) {
			Log.i(TAG, msg, e);
		}
	}

	public static void w(String msg) {
		if (sDebug) {
			Log.w(TAG, msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (sDebug) {
			Log.w(TAG, msg);
		}
	}

	public static void w(Throwable e) {
		if (sDebug) {
			Log.w(TAG, "[w]", e);
		}
	}

	public static void w(String TAG, Throwable e) {
		if (sDebug) {
			Log.w(TAG, "[w]", e);
		}
	}

	public static void w(String TAG, String msg, Throwable e) {
		if (sDebug) {
			Log.w(TAG, msg, e);
		}
	}

	public static void e(String msg) {
		if (sDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String TAG, String msg) {
		if (sDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void e(Throwable e) {
		if (sDebug) {
			Log.e(TAG, "[e]", e);
		}
	}

	public static void e(String TAG, Throwable e) {
		if (sDebug) {
			Log.e(TAG, "[e]", e);
		}
	}

	public static void e(String TAG, String msg, Throwable e) {
		if (sDebug) {
			// Like every method here, this checks sDebug first, so setting sDebug to false
			// silences all output from this class.
			Log.e(TAG, msg, e);
		}
	}

}
