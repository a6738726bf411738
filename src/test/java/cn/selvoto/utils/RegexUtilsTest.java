/*
 * Checks RegexUtils' phone and password rules with boundary cases.
 */
package cn.selvoto.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone and password rules that registration, binding and password changes check first. */
public class RegexUtilsTest {

    @Test
    public void phoneIsElevenDigitsWithAKnownPrefix() {
        // Eleven digits starting 13 pass; a 12 start, ten digits or an empty string fail.
        assertTrue(RegexUtils.isPhone("13812345678"));
        assertFalse(RegexUtils.isPhone("12812345678"));
        assertFalse(RegexUtils.isPhone("1381234567"));
        assertFalse(RegexUtils.isPhone(""));
    }

    @Test
    public void passwordIsSixToSixteenCharacters() {
        // Six characters pass; five or seventeen fail.
        assertTrue(RegexUtils.isPass("abc123"));
        assertFalse(RegexUtils.isPass("abc12"));
        assertFalse(RegexUtils.isPass("12345678901234567"));
    }
}
