/*
 * Serializable entry for a service item: its label, optional local icon, English name, selection
 * and delete-button flags, and the Activity class to open.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;

import java.io.Serializable;

public class MultiData implements Serializable {

    public int mIndex;

    /**
     * 显示本地资源图片
     */
    public int icon = -1;
    /**
     *  服务名称
     */
    public String funText;
    /**
     * 是否显示删除按钮
     */
    public boolean isDisplayDelete;
    /**
     * 服务英文名称
     */
    public String englishName;

    public boolean isSelect;
    /** 跳转界面Activity */
    public Class<? extends Activity> classTag;
    public int corner = 0;


}
