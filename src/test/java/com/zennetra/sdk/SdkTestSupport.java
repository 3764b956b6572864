package com.zennetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.widget.JoyoEditText;
import com.zennetra.core.widget.ToastDialog;
import com.zennetra.sdk.callback.JoyoSdkCallback;
import com.zennetra.sdk.internal.mvp.fragment.CaptchaVerifyFragment;
import com.zennetra.sdk.internal.mvp.fragment.LoginGetCaptchaFragment;
import com.zennetra.sdk.internal.mvp.fragment.RealNameFragment;
import com.zennetra.sdk.internal.mvp.model.SdkModel;

import host.StandInServer;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Shared steps of the Joyo SDK tests: results, bounded waits, screens and the SMS login. */
public final class SdkTestSupport {

    /** Each result the SDK hands its callback, as "request,result"; MESSAGES holds its text. */
    public static final List<String> RESULTS = new CopyOnWriteArrayList<>();
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();
    private static final JoyoSdkCallback CALLBACK = (request, result, msg) -> {
        RESULTS.add(request + "," + result);
        MESSAGES.add(msg);
    };
    private static long sPhone = 13900000000L;
    private static int sDays;
    private static ActivityController<Activity> sHost;

    private SdkTestSupport() {
    }

    /** Starts the server, records results afresh and returns an initialised host activity. */
    public static Activity start() throws Exception {
        StandInServer.start();
        clearResults();
        JoyoSdk.get().registerCallback(CALLBACK);
        sHost = Robolectric.buildActivity(Activity.class).setup();
        Activity host = sHost.get();
        JoyoSdk.get().init(host, new JSONObject().put("app_id", "test-app").put("channel", "1"));
        return host;
    }

    /** Brings the host activity to the front again, as when an SDK screen has closed. */
    public static void resumeHost() {
        sHost.pause().resume();
    }

    public static void clearResults() {
        RESULTS.clear();
        MESSAGES.clear();
    }

    public static String newPhone() {
        return String.valueOf(++sPhone);
    }

    /** Runs the main looper (50 ms of its clock per 20 ms) until the condition holds, at most 10 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fail("timed out waiting for " + what + "; results " + RESULTS);
    }

    /** The message of the last result "request,result", once it has come. */
    public static String awaitResult(String result) {
        waitFor(result, () -> RESULTS.contains(result));
        return MESSAGES.get(RESULTS.lastIndexOf(result));
    }

    /** Creates the activity the app asked to start last, which must be of the type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown fragment of the SDK activity, once it is of the given type. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        waitFor(type.getSimpleName(), () -> shown((FragmentActivity) activity, type) != null);
        return shown((FragmentActivity) activity, type);
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The newest showing dialog of the type, once there is one. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        waitFor(type.getSimpleName(), () -> showing(type) != null);
        return showing(type);
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    public static <T extends View> T view(View root, String idName) {
        T view = root.findViewById(ResourceHelper.getViewId(idName));
        assertNotNull(idName, view);
        return view;
    }

    public static <T extends View> T view(Dialog dialog, String idName) {
        return view(dialog.getWindow().getDecorView(), idName);
    }

    public static <T extends View> T view(Fragment fragment, String idName) {
        return view(fragment.requireView(), idName);
    }

    public static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    /** The text of the newest toast dialog. */
    public static String toast() {
        return text(dialog(ToastDialog.class), "tv_toast_message");
    }

    /** Clicks after 0.7 s of the clock: ClickProxy drops a click within 0.6 s of the last one. */
    public static void click(Fragment fragment, String idName) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        view(fragment, idName).performClick();
    }

    /** Types into a JoyoEditText's own EditText. */
    public static void type(Fragment fragment, String idName, String text) {
        JoyoEditText field = view(fragment, idName);
        ((EditText) view(field, "joyo_et_input")).setText(text);
    }

    /** Ticks the agreement box of the login screen. */
    public static void tickAgreement(Fragment login) {
        ((ViewGroup) view(login, "joyo_cb_agreement")).getChildAt(0).performClick();
    }

    public static StandInServer server() {
        try {
            return StandInServer.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A birth date the given years back, a new one each call (one ID number binds one account). */
    public static LocalDate birth(int years) {
        return LocalDate.now().minusYears(years).minusDays(++sDays);
    }

    /** Logs the phone in through the login and code screens; returns the SDK activity. */
    public static JoyoSdkActivity smsLogin(Activity host, String phone) {
        SdkModel.clearAutoLoginStatus(host); // no welcome banner: straight to the login screen
        JoyoSdk.get().login(host);
        JoyoSdkActivity sdk = next(JoyoSdkActivity.class);
        LoginGetCaptchaFragment login = fragment(sdk, LoginGetCaptchaFragment.class);
        type(login, "joyo_et_phone_num", phone);
        tickAgreement(login);
        click(login, "joyo_btn_login_or_register");
        CaptchaVerifyFragment verify = fragment(sdk, CaptchaVerifyFragment.class);
        ((EditText) view(verify, "joyo_et_verify_code")).setText(server().lastCode(phone));
        return sdk;
    }

    /** Fills the real-name form with an ID number of the birth date and confirms it. */
    public static void realName(Activity sdk, LocalDate birth) {
        RealNameFragment form = fragment(sdk, RealNameFragment.class);
        type(form, "joyo_et_real_name", "张三");
        type(form, "joyo_et_id_code", StandInServer.idNumber(birth.format(DateTimeFormatter.BASIC_ISO_DATE)));
        click(form, "joyo_btn_confirm");
    }

    /** Clears the results, logs a new phone account in and real-names it as an adult; returns its phone. */
    public static String adultLogin(Activity host) {
        clearResults();
        String phone = newPhone();
        realName(smsLogin(host, phone), birth(30));
        awaitResult("2,2");
        return phone;
    }
}
