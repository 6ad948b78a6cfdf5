/*
 * Checks the input rules for phone numbers, recharge amounts and invoice email addresses, each
 * with values that pass and values that fail.
 */
package cn.alrebex.it.hdtoolkits.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.alrebex.it.hdtoolkits.number.NumberUtils;
import cn.alrebex.it.hdtoolkits.validation.ValidationUtils;

public class InputRulesTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(TextValidator.isPhoneNumber("13812345678"));
        // The second digit, 2, lies outside three to nine.
        assertFalse(TextValidator.isPhoneNumber("12812345678"));
        // Ten digits are one too few.
        assertFalse(TextValidator.isPhoneNumber("1381234567"));
        // Spaces are refused even around eleven otherwise valid digits.
        assertFalse(TextValidator.isPhoneNumber("138 1234 5678"));
    }

    @Test
    public void rechargeAmountMustBeAPlainNumber() {
        assertTrue(NumberUtils.isNumeric("30"));
        assertTrue(NumberUtils.isNumeric("0.01"));
        // A sign, an exponent, a trailing dot and the empty string all fail, while plain digits
        // with or without a fraction pass.
        assertFalse(NumberUtils.isNumeric("-5"));
        assertFalse(NumberUtils.isNumeric("1e3"));
        assertFalse(NumberUtils.isNumeric("30."));
        assertFalse(NumberUtils.isNumeric(""));
    }

    @Test
    public void invoiceEmailMustBeAnAddress() {
        assertTrue(ValidationUtils.isValid("bill.user@example.com.cn"));
        // A domain without a dot fails, and so does a space in the local part.
        assertFalse(ValidationUtils.isValid("bill.user@example"));
        assertFalse(ValidationUtils.isValid("bill user@example.com"));
    }
}
