/*
 * Checks the ID-number validator's message for valid numbers and for each kind of failure, and
 * checks the masking helper.
 */
package cn.alrebex.it.hdtoolkits.idcard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdCardUtilTest {

    @Test
    public void validNumbersPass() {
        // Two 18-character numbers, one ending in a lower-case x, and a 15-character one all pass.
        assertEquals("该身份证有效！", IdCardUtil.check("110101199003071233"));
        assertEquals("该身份证有效！", IdCardUtil.check("11010519491231002x"));
        assertEquals("该身份证有效！", IdCardUtil.check("110101900307123"));
    }

    @Test
    public void wrongCheckCodeFails() {
        // Differs from the first valid number only in its last character.
        assertEquals(IdCardUtil.ERROR_CHECK_CODE, IdCardUtil.check("110101199003071234"));
    }

    @Test
    public void impossibleBirthdayFails() {
        // The birth-date digits read 19900230, a day that does not exist.
        assertEquals(IdCardUtil.ERROR_BIRTHDAY, IdCardUtil.check("110101199002301234"));
    }

    @Test
    public void unknownProvinceFails() {
        // Only the first two digits differ from the first valid number.
        assertEquals(IdCardUtil.ERROR_AREA, IdCardUtil.check("990101199003071233"));
    }

    @Test
    public void wrongLengthOrLettersFail() {
        // Sixteen characters matches neither the 18 nor the 15 accepted above.
        assertEquals(IdCardUtil.ERROR_LENGTH, IdCardUtil.check("1101011990030712"));
        assertEquals(IdCardUtil.ERROR_DIGITS, IdCardUtil.check("11010119900307A233"));
    }

    @Test
    public void maskKeepsFirstThreeAndLastFour() {
        // The eleven characters between the first three and the last four become asterisks.
        assertEquals("110***********1233", IdCardUtil.maskIdCard("110101199003071233"));
    }
}
