/*
 * Checks the shared string rules directly, without any screen: password shape, amount formatting
 * and masking of personal values. Each test calls only static helpers and compares their results
 * with literal values, so the tests share no state and can run in any order. The Robolectric
 * runner supplies an Android environment for helpers that need one.
 */
package cn.melreza.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared rules the password, payment and profile screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void passwordIsEightToSixteenLettersOrDigits() {
        // The two passing cases sit on the bounds: 8 and 16 characters pass, while 7 and 17 fail.
        // A space, an underscore or null also fails.
        assertTrue(HSAPasswordUtils.isPassword("abc12345"));
        assertTrue(HSAPasswordUtils.isPassword("abcdefgh12345678"));
        assertFalse(HSAPasswordUtils.isPassword("abc1234"));
        assertFalse(HSAPasswordUtils.isPassword("abcdefgh123456789"));
        assertFalse(HSAPasswordUtils.isPassword("abc 12345"));
        assertFalse(HSAPasswordUtils.isPassword("abc_12345"));
        assertFalse(HSAPasswordUtils.isPassword(null));
        assertTrue(HSAPasswordUtils.isAllNumber("12345678"));
        assertFalse(HSAPasswordUtils.isAllNumber("1234567a"));
        assertTrue(HSAPasswordUtils.isAllLETTER("abcdEFGH"));
        assertFalse(HSAPasswordUtils.isAllLETTER("abcdEFG1"));
    }

    @Test
    public void amountsShowInYuan() {
        // Integer amounts are in fen, so 1234 gives 12.34 and 5 gives 0.05. A string amount is
        // padded to two decimals, so "3.5" gives "3.50".
        assertEquals("12.34", HSAPriceUtils.formatPrice(1234));
        assertEquals("0.05", HSAPriceUtils.formatPrice(5L));
        assertEquals("3.50", HSAPriceUtils.formatPrice("3.5"));
        // A null amount shows as zero yuan. A value that already ends in the yuan sign keeps a
        // single sign, not two.
        assertEquals("0.00元", AmountUtil.getFormatAmount((String) null));
        assertEquals("8.8元", AmountUtil.getFormatAmount("8.8"));
        assertEquals("8.8元", AmountUtil.getFormatAmount("8.8元"));
    }

    @Test
    public void sensitiveValuesKeepOnlyTheirEnds() {
        // The 18-character ID keeps its first 3 and last 4 characters, and each of the 11 in
        // between becomes an asterisk. The phone number keeps 3 and 4 in the same way.
        assertEquals("110***********1234", SensitiveDeal.sensitiveIdNo("110101199003071234"));
        assertEquals("138****5678", SensitiveDeal.sensitivePhone("13812345678"));
        assertEquals("62*****234", SensitiveDeal.sensitiveSsid("62abcd1234"));
        // Nine characters keep 3 at each end around a fixed "***". Ten keep 4 in front and 3 at
        // the end. A two-character value is kept whole with "***" added after it.
        assertEquals("abc***xyz", HSACoverSensitiveUtils.commonCoverSensitive("abcdefxyz"));
        assertEquals("abcd***xyz", HSACoverSensitiveUtils.commonCoverSensitive("abcdefgxyz"));
        assertEquals("ab***", HSACoverSensitiveUtils.commonCoverSensitive("ab"));
    }
}
