/*
 * A Serializable income line item passed between screens in intent extras, with its money held as
 * a decimal string.
 */
package com.dranorex.finwork.activity.message;

import java.io.Serializable;

public class IncomeDetailSubData implements Serializable {

    public String id;
    public String name;
    public String money;
    public String remark;
    public boolean isShow;
    public boolean isUpdate;
}
