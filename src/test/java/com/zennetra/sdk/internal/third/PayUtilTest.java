/*
 * Checks PayUtil's conversion of fen to yuan and how Alipay.AlipayResult reads the result map
 * Alipay returns.
 */
package com.zennetra.sdk.internal.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

  @Test
  public void fenBecomeYuanWithTwoDecimalsRoundedHalfUp() {
    assertEquals("19.90", PayUtil.fenToYuan("1990").toPlainString());
    // 5 fen is 0.05 yuan; toPlainString keeps the leading zero and both decimals.
    assertEquals("0.05", PayUtil.fenToYuan("5").toPlainString());
    // 12.5 fen is 0.125 yuan, which rounds half up at two decimals to 0.13.
    assertEquals("0.13", PayUtil.fenToYuan("12.5").toPlainString());
  }

  @Test
  public void alipayResultCountsOnly9000AsPaidAndKeepsItsStatusAsCode() {
    // Only resultStatus "9000" counts as paid. Any other status, such as 6001, is kept as an int
    // code, and the memo is kept as given.
    Alipay.AlipayResult paid = new Alipay.AlipayResult(Map.of("resultStatus", "9000", "memo", ""));
    assertTrue(paid.isPaySuccess());
    Alipay.AlipayResult cancelled = new Alipay.AlipayResult(Map.of("resultStatus", "6001", "memo", "用户取消"));
    assertFalse(cancelled.isPaySuccess());
    assertEquals(6001, cancelled.getStatusCode());
    assertEquals("用户取消", cancelled.memo);
    // A map without resultStatus gives status code -1 rather than an exception.
    assertEquals(-1, new Alipay.AlipayResult(Map.of("memo", "no status")).getStatusCode());
  }
}
