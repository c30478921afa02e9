/*
 * A plain holder that its creator fills field by field; no field is checked or given a default
 * here.
 */
package com.dranorex.finwork.activity.newac;

import android.app.Activity;

/**
 * One entry of the apply panel on the home screen: its icon, its name and the screen it opens.
 */
public class ApplyFunData {
    public int icon;
    public String name;
    public Class<? extends Activity> acClass;
}
