package com.zennetra.sdk.internal.mvp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetra.core.widget.JoyoCodeEditText;
import com.zennetra.core.widget.JoyoEditText;
import com.zennetra.sdk.JoyoSdk;
import com.zennetra.sdk.JoyoSdkActivity;
import com.zennetra.sdk.R;
import com.zennetra.sdk.callback.JoyoSdkCallback;

import host.StandInServer;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Shared steps of the pay tests: a real sign-in, the pay screen through JoyoSdk.pay, waits. */
public final class PayTestSupport {

  /** Each SDK callback as "request,result message". */
  public static final List<String> RESULTS = new CopyOnWriteArrayList<>();
  /**
   * Seeded from the wall clock modulo 10,000,000, so phones and birth dates differ between runs,
   * and each signIn takes the next value. For example, seed 1234567 gives phone "13801234568" and
   * adds 4568 days to the birth date.
   */
  private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 10_000_000L);

  private static final JoyoSdkCallback RECORDER =
      (request, result, message) -> RESULTS.add(request + "," + result + " " + message);

  /**
   * Set by signIn and pay, and left in place after a test ends.
   */
  public static StandInServer server;
  public static Activity host;
  public static ActivityController<JoyoSdkPayActivity> payScreen;

  private PayTestSupport() {
  }

  /** Starts the server, inits the SDK with the accountReady JSON and signs in a new phone account. */
  public static void signIn(String accountReady) throws Exception {
    server = StandInServer.start();
    RESULTS.clear();
    JoyoSdk.get().registerCallback(RECORDER);
    host = Robolectric.buildActivity(Activity.class).setup().get();
    JoyoSdk.get().init(host, new JSONObject().put("app_id", "1001").put("accountReady", accountReady));
    JoyoSdk.get().login(host);
    // The login screen is the activity JoyoSdk.login asked to start, built from that intent.
    JoyoSdkActivity login = Robolectric.buildActivity(JoyoSdkActivity.class, next()).setup().get();
    String phone = "138" + String.format("%08d", NEXT.incrementAndGet());
    ((JoyoEditText) login.findViewById(R.id.joyo_et_phone_num)).setText(phone);
    ((ViewGroup) login.findViewById(R.id.joyo_cb_agreement)).getChildAt(0).performClick();
    login.findViewById(R.id.joyo_btn_login_or_register).performClick();
    // The code field appears in the same activity once the server has answered; the code typed is
    // the last one the server sent to this phone.
    waitFor(() -> login.findViewById(R.id.joyo_et_verify_code) != null);
    ((JoyoCodeEditText) login.findViewById(R.id.joyo_et_verify_code)).setText(server.lastCode(phone));
    // The real-name form appears only after the code is accepted.
    waitFor(() -> login.findViewById(R.id.joyo_et_id_code) != null);
    ((JoyoEditText) login.findViewById(R.id.joyo_et_real_name)).setText("张三");
    // The date is 1970-01-01 plus 0 to 9999 days, so each account gets its own ID number.
    String birth = LocalDate.of(1970, 1, 1).plusDays(NEXT.get() % 10_000).format(DateTimeFormatter.BASIC_ISO_DATE);
    ((JoyoEditText) login.findViewById(R.id.joyo_et_id_code)).setText(StandInServer.idNumber(birth));
    login.findViewById(R.id.joyo_btn_confirm).performClick();
    // Each poll moves the looper clock 3 s, so work the SDK posted with a delay also runs before
    // the "2,2" check.
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
      return RESULTS.stream().anyMatch(r -> r.startsWith("2,2"));
    });
    // Cleared so each test's RESULTS holds only its own results.
    RESULTS.clear();
  }

  /** JoyoSdk.pay for a new order of 19.90 yuan; returns the pay screen it opens. */
  public static JoyoSdkPayActivity pay(String orderId) throws Exception {
    // The price 1990 appears on the screen as "19.90元".
    JoyoSdk.get().pay(host, new JSONObject().put("orderId", orderId).put("userId", "u1")
        .put("productId", "gem60").put("price", "1990").put("productName", "60 宝石").put("productDesc", "宝石"));
    // The controller is kept in payScreen so that h5Pay and returnFrom can pause and resume the
    // screen.
    payScreen = Robolectric.buildActivity(JoyoSdkPayActivity.class, next()).setup();
    return payScreen.get();
  }

  /** The next activity started, once one is. */
  public static Intent next() {
    // Each call takes an intent off the started-activity queue, so the same start is never
    // returned twice.
    Intent[] started = new Intent[1];
    waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    return started[0];
  }

  /** Taps a view after moving the clock past ClickProxy's 600 ms guard. */
  public static void tap(View view) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    view.performClick();
    // Runs the work the click posted before the test goes on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Waits for the latest dialog to show the text, then taps its confirm button. */
  public static void confirmDialog(String text, int seconds) {
    // The match uses contains, so an empty text accepts any message. The latest dialog must be
    // showing and must have the tips message view.
    waitFor(seconds, () -> {
      Dialog dialog = ShadowDialog.getLatestDialog();
      TextView message = dialog == null ? null : dialog.findViewById(R.id.joyo_tv_tips_message);
      return message != null && dialog.isShowing() && message.getText().toString().contains(text);
    });
    ShadowDialog.getLatestDialog().findViewById(R.id.joyo_btn_confirm).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A package named com.tencent.mm present (the manifest configures WeChat pay). */
  public static void weChatPackagePresent() {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo weChat = new PackageInfo();
    weChat.packageName = "com.tencent.mm";
    weChat.signatures = new Signature[] {new Signature("0123456789abcdef")}; // not WeChat's
    shadowOf(app.getPackageManager()).installPackage(weChat);
  }

  /**
   * Twenty seconds is the default limit for every wait that has no limit of its own.
   */
  public static void waitFor(BooleanSupplier condition) {
    waitFor(20, condition);
  }

  public static void waitFor(int seconds, BooleanSupplier condition) {
    // The deadline is wall time. The condition is checked before any idle, so a condition that
    // already holds returns at once, and a timeout fails the test with an assertion.
    long deadline = System.currentTimeMillis() + seconds * 1000L;
    while (!condition.getAsBoolean()) {
      assertTrue("condition not met in " + seconds + " s", System.currentTimeMillis() < deadline);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
