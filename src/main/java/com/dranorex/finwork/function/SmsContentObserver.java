package com.dranorex.finwork.function;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.dranorex.finwork.api.ContentApi;
import com.dranorex.finwork.model.bean.SmsBean;

/**
 * Watches the SMS store. On every change the newest inbox message is sent to the handler as the
 * obj of a message with the given what.
 */
public class SmsContentObserver extends ContentObserver {

    public static final Uri URI = Uri.parse("content://sms");

    private final Handler mHandler;
    private final int mWhat;

    public SmsContentObserver(Context context, Handler handler, int what) {
        super(handler);
        mHandler = handler;
        mWhat = what;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        SmsBean sms = ContentApi.getLastSmsInbox();
        if (sms != null) {
            mHandler.obtainMessage(mWhat, sms).sendToTarget();
        }
    }
}
