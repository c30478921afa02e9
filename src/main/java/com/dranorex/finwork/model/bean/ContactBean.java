/*
 * Serializable holder for one contact's numeric id, display name and phone, with public fields and
 * no behavior.
 */
package com.dranorex.finwork.model.bean;

import java.io.Serializable;

public class ContactBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int contactId;
    public String displayName;
    public String phone;
}
