/*
 * Test helper that registers a company through Accounts, logs its owner in on the login screen and
 * checks that the login started the home screen. toHome is the shared step: companyOwner keeps
 * only the phone, while home hands the started intent to Robolectric to build and set up the
 * HomeActivity itself.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranorex.finwork.activity.newac.HomeActivity;

import org.robolectric.Robolectric;

/** A company owner registered through the app's requests and logged in on the login screen (see Accounts). */
public final class LoggedIn {
    private LoggedIn() {
    }

    /** Registers the company, logs its owner in and answers the owner's phone. */
    public static String companyOwner(String company, String password) {
        String phone = Accounts.registerCompany(company, password);
        toHome(phone, password);
        return phone;
    }

    /** Registers the company, logs its owner in and opens the home screen the login started. */
    public static HomeActivity home(String company, String password) {
        return Robolectric.buildActivity(HomeActivity.class, toHome(Accounts.registerCompany(company, password), password)).setup().get();
    }

    /** Logs the user in on the login screen; answers the intent of the home screen it started. */
    public static Intent toHome(String phone, String password) {
        LoginActivity login = Accounts.loginOnScreen(phone, password);
        Intent next = shadowOf(login).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the screen, so callers get it only from this
        // return value. A null intent fails the assertion as null instead of throwing a
        // NullPointerException.
        assertEquals(HomeActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
