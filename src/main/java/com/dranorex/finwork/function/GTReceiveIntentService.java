package com.dranorex.finwork.function;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.myutils.util.LogUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.NotificationLauncherActivity;
import com.dranorex.finwork.activity.app.BankInputPasswordActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.push.ProcessPushBean;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Receives what the push SDK hands on: the client id, which is stored and registered with the
 * server, and the pass-through messages. A message is a JSON object with content, userId,
 * dateTime, clientId, msgId and, for a transfer that waits for an SMS code, code.
 */
public class GTReceiveIntentService extends GTIntentService {

    private static final String CHANNEL_ID = "push";

    /** A transfer waiting for the SMS code the bank sent: the text shown and the transfer's code. */
    public static class QueryData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String content;
        public String code;
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        SpApi.setPushClientid(clientId);
        context.startService(NetService.getRegisterPushLaunchIntent(context));
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        byte[] payload = message.getPayload();
        if (payload == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(new String(payload, "UTF-8"));
            ProcessPushBean bean = new ProcessPushBean();
            bean.contentFromJson(obj);
            // The same message may arrive twice; only the first is handled.
            if (!TextUtils.isEmpty(bean.msgId) && bean.msgId.equals(SpApi.getPushLastMsgid())) {
                return;
            }
            SpApi.setPushLastMsgid(bean.msgId);
            context.startService(NetService.getFeedbackPushLaunchIntent(context, bean));

            String code = ServerJsonUtils.getString(obj, "code");
            if (!TextUtils.isEmpty(code) && bean.content != null && bean.content.contains("转账操作")) {
                QueryData data = new QueryData();
                data.content = bean.content;
                data.code = code;
                Intent intent = new Intent(context, BankInputPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(BankInputPasswordActivity.QUERY_DATA, data);
                context.startActivity(intent);
            } else {
                showNotification(context, bean);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * A notification that opens NotificationLauncherActivity with the push, when the user's
     * notification settings allow one now.
     */
    private void showNotification(Context context, ProcessPushBean bean) {
        NotificationHelper helper = NotificationHelper.getInstance();
        if (!helper.canCreateNotification()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The text shown is the part before "#departId".
        String text = bean.content == null ? "" : bean.content.split("#")[0];
        Intent intent = new Intent(context, NotificationLauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(NotificationLauncherActivity.INTENT_PUSH_PROCESS, bean);
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pi = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        helper.setNotificaton(notification);
        nm.notify(requestCode, notification);
    }
}
