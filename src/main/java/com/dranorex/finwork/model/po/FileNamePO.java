/*
 * File record with id, url, local path, stored and real names, size, type fields and an untyped
 * data payload.
 */
package com.dranorex.finwork.model.po;

public class FileNamePO {
    public String id;

    public String url;
    public String filepath;//地址

    public String virtualName;//文件ID
    public String realName;//文件全名

    public String appId;
    public String encode;


    public int size;
    public String type;
    public String fileType;

    public Object data;
}
