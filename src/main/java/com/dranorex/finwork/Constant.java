/*
 * Fixed paths under the external storage root, the runtime permissions for picking and taking
 * pictures, and the security question texts. The paths are computed once when the class loads,
 * from the external storage directory at that moment. They are plain strings: nothing here creates
 * the folders.
 */
package com.dranorex.finwork;

import android.Manifest;
import android.os.Environment;

/**
 * App-wide constants: the folders the app writes to, the permissions it asks for and the security
 * questions offered at password set-up.
 */
public class Constant {

    /** Root folder of the app's files on the external storage. */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/finwork";

    /** Downloaded attachments; one sub folder per kind, then one per record (transCode). */
    public static final String ATTACHMENT_DIR = ROOT_DIR + "/attachment";
    /**
     * Folder paths end without a slash, so a file or sub folder name must be joined with "/".
     */
    public static final String ATTACHMENT_DIR_PROCESS = ATTACHMENT_DIR + "/process";
    public static final String ATTACHMENT_DIR_WORK = ATTACHMENT_DIR + "/work";

    /** Photos taken with the camera for a request. */
    public static final String IMG_DIR = ROOT_DIR + "/image";

    /** Downloaded Excel templates. */
    public static final String EXCEL_DIR = ROOT_DIR + "/excel";

    /** Folders of the exported flows: expense, work and remittance flows. */
    public static final String EXPORT_PAY_FLOW_EXCEL = ROOT_DIR + "/export/pay";
    /**
     * Each kind of export has its own folder under ROOT_DIR/export.
     */
    public static final String EXPORT_WORK_FLOW_EXCEL = ROOT_DIR + "/export/work";
    public static final String EXPORT_ORDER_FLOW_EXCEL = ROOT_DIR + "/export/order";

    /** Permissions needed to add pictures: storage and camera. */
    public static final String[] NEEDPERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /** Security questions; the first three are sent with their answers. */
    public static final String[] PASSWORD_QUESTIONS = new String[]{
            "您母亲的姓名是？",
            "您父亲的姓名是？",
            "您的出生地是？",
    };
}
