/*
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), which Maven Central does not serve. Push is not
 * rebuilt: this is the service to which the SDK hands the client id and pass-through messages. Nothing
 * reaches it here, so a start only stops it; a test may call the callbacks itself.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The SDK's service passes the start intents to these callbacks, while this stub stops
        // without reading them.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
