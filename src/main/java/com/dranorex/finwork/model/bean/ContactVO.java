/*
 * Serializable value object carrying a worker's id, phone, name, director flag, role list, role
 * detail and SMS code; roles starts as an empty list rather than null.
 */
package com.dranorex.finwork.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactVO implements Serializable {
    private static final long serialVersionUID = 1L;

    public String workerId;
    public String phone;
    public String displayName;
    public boolean isDirector;
    public ArrayList<String> roles = new ArrayList<String>();
    public String roleDetail;
    public boolean isPhoneContact;
    public String smsCode;
}
