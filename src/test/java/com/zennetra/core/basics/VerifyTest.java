/*
 * Checks the input validators for phone numbers, numeric captchas and ID card numbers, including
 * null and empty input.
 */
package com.zennetra.core.basics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        // Eleven digits beginning with 1 pass. A leading 2, ten digits, a letter or null fail.
        assertTrue(Verify.isPhoneNum("13800138000"));
        assertFalse(Verify.isPhoneNum("23800138000"));
        assertFalse(Verify.isPhoneNum("1380013800"));
        assertFalse(Verify.isPhoneNum("1380013800a"));
        assertFalse(Verify.isPhoneNum(null));
    }

    @Test
    public void captchaIsFourDigits() {
        // Exactly four digits pass, leading zero included. A letter, five digits or an empty
        // string fail.
        assertTrue(Verify.isDigitalCaptcha("0123"));
        assertFalse(Verify.isDigitalCaptcha("12a4"));
        assertFalse(Verify.isDigitalCaptcha("12345"));
        assertFalse(Verify.isDigitalCaptcha(""));
    }

    @Test
    public void idNumberIsEighteenCharacters() {
        // Eighteen characters ending in X pass. Seventeen characters or null fail.
        assertTrue(Verify.isIdCardNum("11010519491231002X"));
        assertFalse(Verify.isIdCardNum("11010519491231002"));
        assertFalse(Verify.isIdCardNum(null));
    }
}
