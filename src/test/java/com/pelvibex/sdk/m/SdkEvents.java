/*
 * Implements IYMengSdkCallback for the tests by appending a short label for each callback to a
 * public list. Failures carry their error message after a colon. The latest login or pay bundle is
 * kept for token and extra checks.
 */
package com.pelvibex.sdk.m;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The game's side of IYMengSdk in the tests: records each callback and the last bundle. */
public class SdkEvents implements IYMengSdkCallback {
    /**
     * Public so that tests can compare the whole sequence of callbacks at once.
     */
    public final List<String> events = new ArrayList<>();
    public Bundle bundle;

    public String last() {
        // Returns null rather than throwing when no callback has arrived yet.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /** The token of the last login. */
    public String token() {
        // Reads from whichever bundle came last, so after a successful pay it reads the pay
        // result; before any login or pay the bundle is null and this throws NullPointerException.
        return bundle.getString(IYMengSdkConst.KEY_TOKEN);
    }

    @Override public void onExitGameSuccess() { events.add("exit"); }
    @Override public void onExitGameFail() { events.add("exitFail"); }
    @Override public void onInitSuccess() { events.add("init"); }
    @Override public void onInitFail(String error) { events.add("initFail:" + error); }
    @Override public void onLoginSuccess(Bundle loginData) { bundle = loginData; events.add("login"); }
    @Override public void onLoginFail(String error) { events.add("loginFail:" + error); }
    @Override public void onLogoutSuccess() { events.add("logout"); }
    @Override public void onLogoutFail(String error) { events.add("logoutFail:" + error); }
    @Override public void onPaySuccess(Bundle result) { bundle = result; events.add("pay"); }
    @Override public void onPayFail(String error) { events.add("payFail:" + error); }
}
