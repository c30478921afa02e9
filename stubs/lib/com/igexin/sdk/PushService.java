/*
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), which Maven Central does not serve. Push is not
 * rebuilt: this is the service in which the SDK would keep its connection; here it starts, makes no
 * connection and stops itself.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
