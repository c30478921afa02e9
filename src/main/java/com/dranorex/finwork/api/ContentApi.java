/*
 * Reads device data through the app's ContentResolver: a contact list built from the contacts and
 * phone providers, the newest inbox SMS, and the file path behind an image Uri. Each method opens
 * its own cursor, takes what it needs and closes it, returning an empty list or null when nothing
 * is found.
 */
package com.dranorex.finwork.api;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.android.myutils.util.LogUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.model.bean.ContactBean;
import com.dranorex.finwork.model.bean.SmsBean;

import java.util.ArrayList;
import java.util.List;

public class ContentApi {
    private static ContentResolver getContentResolver(){
        return App.getInstance().getContentResolver();
    }

    /**
     * @return 获取所有联系人
     */
    public static List<ContactBean> queryContactList() {
        List<ContactBean> list = new ArrayList<>();
        try {
            // Contacts are read in two passes. First every contact id is collected, then a
            // separate phone query runs per id, so the id cursor is closed before the per-contact
            // queries start.
            List<Integer> contactIds = new ArrayList<>();
            Cursor cursor;

            // Get all contactId
            String[] projection = {ContactsContract.Contacts._ID,};
            cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(0);
                contactIds.add(contactId);
            }
            cursor.close();

            // Get all phoneInfo By contactId
            String[] projection2 = {
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
            };
            for (int contactId : contactIds) {
                //查询联系人电话号码
                String cnt[] = {contactId + ""};
                Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                        projection2, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", cnt, null);
                // Only the first phone row is used, so a contact with several numbers yields one
                // bean and a contact with no phone rows yields none.
                if (phoneCursor.moveToNext()) {
                    ContactBean bean = new ContactBean();
                    bean.contactId = phoneCursor.getInt(0);
                    bean.displayName = phoneCursor.getString(1);
                    // Only spaces are stripped: "555 0100" becomes "5550100", while other
                    // separators such as dashes are kept.
                    bean.phone = phoneCursor.getString(2).replaceAll(" ", "");
                    list.add(bean);
                }
                phoneCursor.close();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return list;
    }

    /**
     * @return 获取最新的一条短信内容，短信内容存放在sms表的body字段
     */
    public static SmsBean getLastSmsInbox() {
        SmsBean sms = null;
        Uri uri = Uri.parse("content://sms/inbox");
        // Sorting by date descending makes the first row the newest message. The null projection
        // requests all columns, and address and body are then looked up by name.
        Cursor cursor = getContentResolver().query(uri, null, null, null, "date desc");
        if (cursor != null && cursor.moveToFirst()) {
            sms = new SmsBean();
            sms.address = cursor.getString(cursor.getColumnIndex("address"));
            sms.body = cursor.getString(cursor.getColumnIndex("body"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return sms;
    }

    /**
     * 获取一个Uri的图片路径
     */
    public static String getPhotoPath(Uri uri) {
        String path = null;
        String[] columnProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = getContentResolver().query(uri, columnProjection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Column 0 is MediaStore DATA, the first entry of the projection, giving the file path
            // of the first matching row.
            path = cursor.getString(0);
            cursor.close();
        }
        return path;
    }

}
