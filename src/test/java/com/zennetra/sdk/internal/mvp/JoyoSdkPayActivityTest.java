package com.zennetra.sdk.internal.mvp;

import static com.zennetra.sdk.internal.mvp.PayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zennetra.sdk.JoyoSdk;
import com.zennetra.sdk.R;
import com.zennetra.sdk.internal.mvp.model.SdkModel;

import java.time.Duration;
import java.util.Map;

import org.cocos2dx.javascript.wxapi.WXPayEntryActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class JoyoSdkPayActivityTest {

  /**
   * An accountReady with no payPlatformInfo, so the client is told of no banned channel.
   */
  private static final String NO_BAN = "{}";

  /**
   * server is static and stays set from earlier tests; it is null only before any signIn has
   * assigned it.
   */
  @After
  public void reopenServerChannels() {
    if (server != null) {
      server.bannedPayChannels.clear();
    }
  }

  /**
   * With 101 banned and no WeChat package installed, the pay screen shows only the WeChat and H5
   * rows.
   */
  @Test
  public void payScreenShowsOrderHidesClosedRowsAndCloseCancels() throws Exception {
    signIn(ban("101"));
    // nanoTime keeps order ids apart within a run, so call() and server.orders find only this
    // test's order.
    String orderId = "screen-" + System.nanoTime();
    JoyoSdkPayActivity pay = pay(orderId);

    assertEquals("60 宝石", text(pay, R.id.joyo_pay_tv_goods_name));
    assertEquals("19.90元", text(pay, R.id.joyo_pay_tv_payment_amount));
    assertEquals(pay.getApplicationInfo().loadLabel(pay.getPackageManager()).toString(),
        text(pay, R.id.joyo_pay_tv_game_name));
    assertEquals("WH", rows(pay));

    tap(pay.findViewById(R.id.joyo_pay_iv_close));
    assertEquals("3,1 You have canceled the payment", RESULTS.get(0));
    assertTrue(pay.isFinishing());
    // Closing the screen also reports the order as failed; call waits until that report reaches
    // the server.
    Map<String, String> report = call("pay/app/order/fail", orderId);
    assertEquals("102", report.get("pay_channel")); // the first row shown, not the hidden Alipay
    assertEquals("100", report.get("err_code"));
  }

  /**
   * No ban plus a WeChat package gives all three rows. Banning 102 drops the WeChat row, and
   * banning 101 drops Alipay. With 101 banned, confirming without tapping a row prepays on 102.
   * Banning both 101 and 102 makes pay answer "3,3 Payment is closed" without starting any
   * activity.
   */
  @Test
  public void banListAndWeChatConfigChooseRowsAndDefaultChannel() throws Exception {
    signIn(NO_BAN);
    weChatPackagePresent();
    assertEquals("AWH", rows(pay("rows-" + System.nanoTime())));
    // Re-initialising with another ban list changes the rows of the next pay screen opened.
    JoyoSdk.get().init(host, new JSONObject().put("app_id", "1001").put("accountReady", ban("102")));
    assertEquals("AH", rows(pay("rows-" + System.nanoTime())));

    JoyoSdk.get().init(host, new JSONObject().put("app_id", "1001").put("accountReady", ban("101")));
    String orderId = "rows-" + System.nanoTime();
    JoyoSdkPayActivity pay = pay(orderId);
    assertEquals("WH", rows(pay));
    tap(pay.findViewById(R.id.joyo_btn_confirm_pay));
    assertEquals("102", call("pay/app/prepay/create", orderId).get("pay_channel"));

    JoyoSdk.get().init(host, new JSONObject().put("app_id", "1001").put("accountReady", ban("101,102")));
    // Cleared so the assertion below sees only the result of the closed-payment call.
    RESULTS.clear();
    JoyoSdk.get().pay(host, new JSONObject().put("orderId", "rows-closed"));
    assertEquals("[3,3 Payment is closed]", RESULTS.toString());
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void alipayRunsRealPayTaskAndReportsItsAnswer() throws Exception {
    signIn(NO_BAN);
    String orderId = "ali-" + System.nanoTime();
    JoyoSdkPayActivity pay = pay(orderId);
    ShadowSystemClock.advanceBy(Duration.ofSeconds(10)); // clear of the SDK's 3 s duplicate guard
    tap(pay.findViewById(R.id.joyo_btn_confirm_pay));

    // No row was tapped, so the order is prepaid on the default channel, 101.
    waitFor(() -> server.orders.containsKey(orderId));
    assertEquals(101, server.orders.get(orderId).payChannel);
    confirmDialog("", 60); // the real SDK's answer: offline, a failure
    waitFor(() -> !server.orders.get(orderId).failures.isEmpty());
    Map<String, String> failure = server.orders.get(orderId).failures.get(0);
    assertEquals("101", failure.get("pay_channel"));
    assertTrue(failure.get("err_code"), failure.get("err_code").matches("[1-8]\\d{3}")); // its resultStatus
    // The callback message is the same err_msg that was sent in the failure report.
    assertEquals("3,3 " + failure.get("err_msg"), RESULTS.get(0));
    assertTrue(pay.isFinishing());
  }

  /**
   * The installed package has a signature that is not WeChat's, so the WeChat path fails before
   * paying. A PayResp handed to the entry activity is then mapped to a cancel result.
   */
  @Test
  public void weChatPayWithoutWeChatFailsAndEntryHandsPayRespToCode() throws Exception {
    signIn(NO_BAN);
    weChatPackagePresent();
    String orderId = "wx-" + System.nanoTime();
    JoyoSdkPayActivity pay = pay(orderId);
    tap(pay.findViewById(R.id.joyo_layout_pay_wechat));
    tap(pay.findViewById(R.id.joyo_btn_confirm_pay));

    waitFor(() -> server.orders.containsKey(orderId));
    assertEquals(102, server.orders.get(orderId).payChannel);
    confirmDialog("您还未安装微信", 20);
    assertEquals("3,3 您还未安装微信", RESULTS.get(0));
    waitFor(() -> server.orders.get(orderId).failures.size() == 1);
    // The not-installed failure is reported with err_code 4001.
    assertEquals("4001", server.orders.get(orderId).failures.get(0).get("err_code"));

    // The response carries the order's prepayId and the order id in extData, and is serialised
    // into a bundle the way the SDK's intent carries it.
    PayResp resp = new PayResp();
    resp.errCode = -2; // the player cancelled in WeChat
    resp.prepayId = server.orders.get(orderId).prepayId;
    resp.extData = orderId;
    Bundle bundle = new Bundle();
    resp.toBundle(bundle);
    // The real SDK's handleIntent takes only intents sent by a WeChat-signed app, so the response
    // is then handed on as the SDK hands it.
    WXPayEntryActivity entry =
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
    // onResp gets a PayResp rebuilt from that bundle.
    entry.onResp(new PayResp(bundle));
    assertTrue(entry.isFinishing());
    // A WeChat cancel gives the same "3,1" result and err_code 100 as closing the pay screen.
    assertEquals("3,1 You have canceled the payment", RESULTS.get(1));
    waitFor(() -> server.orders.get(orderId).failures.size() == 2);
    assertEquals("100", server.orders.get(orderId).failures.get(1).get("err_code"));
  }

  /**
   * The H5 row opens a page that loads the pay URL with a Referer header. Coming back raises a
   * "have you paid" dialog, and confirming it queries the order state. An unpaid order ends in
   * "3,3" with a failure reported on 109. An order the test has marked paid (state 200) ends in
   * "3,2" plus a JSON body, and no failure is reported for it.
   */
  @Test
  public void weChatH5PayLoadsPageAndQueriesOrderStateOnReturn() throws Exception {
    signIn(NO_BAN);
    weChatPackagePresent();
    String unpaid = "h5-" + System.nanoTime();
    ActivityController<JoyoWXH5PayActivity> page = h5Pay(unpaid);
    WebView web = page.get().findViewById(R.id.joyo_sdk_wv_wx_h5_pay);
    // The page URL is basePayUrl + "pay/h5/" + the order's prepayId, and the Referer is basePayUrl
    // itself.
    assertEquals(server.basePayUrl + "pay/h5/" + server.orders.get(unpaid).prepayId,
        shadowOf(web).getLastLoadedUrl());
    assertEquals(server.basePayUrl, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
    returnFrom(page);
    confirmDialog("您是否已支付完毕", 20);
    confirmDialog("支付失败", 20);
    assertEquals("3,3 支付失败，请稍候再次查询", RESULTS.get(0));
    waitFor(() -> server.orders.get(unpaid).failures.size() == 1);
    assertEquals("109", server.orders.get(unpaid).failures.get(0).get("pay_channel"));

    String paid = "h5-" + System.nanoTime();
    returnFrom(h5Pay(paid));
    server.orders.get(paid).state = 200; // only the test marks an order paid
    confirmDialog("您是否已支付完毕", 20);
    waitFor(() -> RESULTS.size() == 2);
    // Drops the four-character "3,2 " prefix so that only the JSON body is parsed.
    JSONObject result = new JSONObject(RESULTS.get(1).substring("3,2 ".length()));
    assertEquals(paid, result.getString("order_id"));
    assertEquals(109, result.getInt("payment_platform"));
    assertTrue(server.orders.get(paid).failures.isEmpty());
  }

  /**
   * The server bans 101 after the client was told it was open. The prepay is refused with 10001,
   * and both the callback and the failure report carry that code. After expireSessions, the next
   * prepay shows the expired-login dialog, gives a "5,2" result and removes the saved session
   * code.
   */
  @Test
  public void prepayRefusalIsReportedAndExpiredLoginSignsOut() throws Exception {
    signIn(NO_BAN);
    server.bannedPayChannels.add(101); // the server closes Alipay after the client was told it is open
    String orderId = "refused-" + System.nanoTime();
    tap(pay(orderId).findViewById(R.id.joyo_btn_confirm_pay));
    confirmDialog("该支付方式已关闭", 20);
    assertEquals("3,3 Payment failed,该支付方式已关闭 [10001]", RESULTS.get(0));
    Map<String, String> report = call("pay/app/order/fail", orderId);
    assertEquals("101", report.get("pay_channel"));
    assertEquals("10001", report.get("err_code"));

    server.expireSessions();
    tap(pay("expired-" + System.nanoTime()).findViewById(R.id.joyo_btn_confirm_pay));
    confirmDialog("登录已过期", 20);
    assertEquals("5,2 登录过期，请重新登录", RESULTS.get(2));
    assertNull(SdkModel.readSessionCode(host));
  }

  /**
   * Opens a pay screen, chooses the H5 row and confirms. It then takes the intent that was started
   * and checks the order was prepaid on 109. The pay screen is paused as if the page covered it,
   * and the H5 activity is built from that intent.
   */
  private static ActivityController<JoyoWXH5PayActivity> h5Pay(String orderId) throws Exception {
    JoyoSdkPayActivity pay = pay(orderId);
    tap(pay.findViewById(R.id.joyo_layout_pay_wechat_h5));
    tap(pay.findViewById(R.id.joyo_btn_confirm_pay));
    Intent page = next();
    assertEquals(109, server.orders.get(orderId).payChannel);
    // Paused here so that returnFrom can resume it; the resume is what shows the "have you paid"
    // dialog in the tests.
    payScreen.pause();
    return Robolectric.buildActivity(JoyoWXH5PayActivity.class, page).setup();
  }

  /** WeChat sends the player back through the page's return link; the pay screen shows again. */
  private static void returnFrom(ActivityController<JoyoWXH5PayActivity> page) {
    // The return link arrives as a new intent to the running page, which must finish in response.
    page.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("org.cocos2dx.javascript://paid")));
    assertTrue(page.get().isFinishing());
    // The page is torn down before the pay screen resumes, as when it leaves the back stack.
    page.pause().stop().destroy();
    payScreen.resume();
  }

  /**
   * The channels go into the array unquoted, so "101,102" becomes the number list [101,102].
   */
  private static String ban(String channels) {
    return "{\"payPlatformInfo\":{\"banPayChanelList\":[" + channels + "]}}";
  }

  /** The shown rows: A(lipay), W(eChat), H(5). */
  private static String rows(JoyoSdkPayActivity pay) {
    // A row counts only when VISIBLE; INVISIBLE and GONE both leave its letter out. For example, a
    // hidden Alipay row gives "WH".
    return (pay.findViewById(R.id.joyo_layout_pay_alipay).getVisibility() == View.VISIBLE ? "A" : "")
        + (pay.findViewById(R.id.joyo_layout_pay_wechat).getVisibility() == View.VISIBLE ? "W" : "")
        + (pay.findViewById(R.id.joyo_layout_pay_wechat_h5).getVisibility() == View.VISIBLE ? "H" : "");
  }

  /** The params of the last call to the path for the order, once one has come. */
  private static Map<String, String> call(String path, String orderId) {
    // A one-element array lets the lambda keep its find. forEach overwrites it for each match, so
    // the params of the newest matching call win. waitFor polls for at most 20 s and fails the
    // test if nothing matches.
    Map<String, String>[] found = new Map[1];
    waitFor(() -> {
      server.callsTo(path).stream().filter(c -> orderId.equals(c.params.get("order_id")))
          .forEach(c -> found[0] = c.params);
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * The view with this id must be a TextView, or the cast throws.
   */
  private static String text(JoyoSdkPayActivity pay, int id) {
    return ((TextView) pay.findViewById(id)).getText().toString();
  }
}
