/*
 * Plain data holder for one login; the fields are public and filled by the login and set-up
 * screens. A fresh instance has null ids and texts, an empty user record and role list, isFinance
 * false and all counts zero, which App.isLogin treats as logged out.
 */
package com.dranorex.finwork;

import com.dranorex.finwork.model.net.LoginBySmsRes;
import com.dranorex.finwork.model.po.TUserPO;

import java.util.ArrayList;

/**
 * The login session of the current user, held by App. A new Session replaces it at log-out.
 */
public class Session {

    /** The account (phone number) of the logged-in user; empty when nobody is logged in. */
    public String userId;
    /** Server session id sent with every request. */
    public String sid;
    /** The stored user record; present (empty) before login so login can fill it. */
    public TUserPO userPO = new TUserPO();
    /** Role ids of the user in the current company. */
    public ArrayList<String> roles = new ArrayList<>();
    /** Edition of the company: "2" full edition, otherwise "1". */
    public String state;
    /** true for the finance edition, false for the basic edition. */
    public Boolean isFinance = false;
    /** Whether the authorization (safety) password is set. */
    public boolean setPripasswd;
    /** "到期时间 ... 版本名称 ..." of the company's package. */
    public String periodValidity;

    /** Unhandled item counts shown on the home screen and the launcher badge. */
    public int unHandleTotalNum;
    public int unhandleProcessNum;
    public int unhandleAssistantNum;

    /** Carried from the SMS login through the password set-up screens. */
    public LoginBySmsRes _loginBySmsRes;
    public String _loginBySmsAccount;
    public String _loginBySmsPassword;
}
