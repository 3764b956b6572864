/*
 * Drives PayPresenter against the test server's order store through a proxy view and checks which
 * order states its state query reports as paid. The proxy records each onQuery… callback as the
 * part of the method name after "onQueryOrder", plus its first argument, and answers
 * getViewModelStore with one shared store. Every other call on the proxy returns null. Each round
 * sets the stored order's state, runs a query, waits for exactly one recorded callback and removes
 * it, so no round sees another round's answer.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import static com.zennetra.sdk.internal.mvp.PayTestSupport.server;
import static com.zennetra.sdk.internal.mvp.PayTestSupport.signIn;
import static com.zennetra.sdk.internal.mvp.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.view.PayView;
import com.zennetra.sdk.internal.third.ThirdPay;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayPresenterTest {

  @Test
  public void orderStateQueryCountsOnly198To200AsPaid() throws Exception {
    signIn("{}");
    List<String> seen = new CopyOnWriteArrayList<>();
    ViewModelStore store = new ViewModelStore();
    PayView view = (PayView) Proxy.newProxyInstance(PayView.class.getClassLoader(),
        new Class<?>[] {PayView.class, ViewModelStoreOwner.class}, (proxy, method, args) -> {
          if (method.getName().startsWith("onQuery")) {
            // For example, a call to onQueryOrderFailed(201) is recorded as "Failed 201", and
            // onQueryOrderSuccess(198) as "Success 198".
            seen.add(method.getName().substring("onQueryOrder".length()) + " " + args[0]);
          }
          return method.getName().equals("getViewModelStore") ? store : null;
        });
    PayPresenter presenter = new PayPresenter();
    presenter.attachView(view);
    String session = SdkModel.readSessionCode(RuntimeEnvironment.getApplication());
    String orderId = "state-" + System.nanoTime();
    presenter.payPrepayCreate(ThirdPay.Platform.WECHAT_H5, orderId, session, false);
    // The order exists on the server only once payPrepayCreate's request has completed, so its
    // state can be edited only after this wait.
    waitFor(() -> server.orders.containsKey(orderId));

    // The paid range is closed at both ends, so it is probed just outside it: 1, 197 and 201 must
    // be reported as Failed, and 198 through 200 as Success.
    for (int state : new int[] {1, 197, 198, 199, 200, 201}) {
      server.orders.get(orderId).state = state;
      presenter.orderStateQuery(session, orderId); // (session, order), as the pay screen calls it
      // Each query must give exactly one callback. Removing that callback at the end of the round
      // keeps the next round's wait at size 1.
      waitFor(() -> seen.size() == 1);
      assertEquals((state >= 198 && state <= 200 ? "Success " : "Failed ") + state, seen.remove(0));
    }
    // An order the server does not know gives a Failed callback whose argument is 10001.
    presenter.orderStateQuery(session, "no-such-order");
    waitFor(() -> seen.size() == 1);
    assertEquals("Failed 10001", seen.get(0));
  }
}
