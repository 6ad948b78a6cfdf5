/*
 * Checks the rule helpers on hand-built stage lists. The current stage's discounted price wins
 * over the other stage's price, and a list with no current stage gives a price of 0. A stage of
 * type 3 counts as a peak, while a lone type 2 stage does not.
 */
package com.hd.smartCharge.ui.charge;

import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.charge.util.ChargeRuleUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The price shown on the pile and charging screens comes from the stage flagged current, the
 * discounted price when the stage has a discount.
 */
public class ChargeRuleUtilsTest {

    private static ChargeRulesBean rule(boolean current, int discountFlag, float price, float discounted, int stageType) {
        ChargeRulesBean r = new ChargeRulesBean();
        r.setCurStage(current);
        r.setDiscountFlag(discountFlag);
        r.setUnitPrice(price);
        r.setDiscountUnitPrice(discounted);
        r.setStageType((short) stageType);
        return r;
    }

    @Test
    public void currentStagePriceWithAndWithoutDiscount() {
        // The first stage is not current, so its 1.5 is ignored. The second is current with
        // discount flag 1, so 0.9 is expected rather than 1.2.
        List<ChargeRulesBean> rules = Arrays.asList(rule(false, 0, 1.5f, 1.5f, 1), rule(true, 1, 1.2f, 0.9f, 3));
        assertEquals(0.9f, ChargeRuleUtils.currentUnitPrice(rules), 0.0001f);
        assertTrue(ChargeRuleUtils.hasPeakStage(rules));
        List<ChargeRulesBean> noCurrent = Arrays.asList(rule(false, 0, 1.5f, 1.5f, 2));
        // With no stage flagged current, the price falls back to exactly 0, hence the zero
        // tolerance.
        assertEquals(0f, ChargeRuleUtils.currentUnitPrice(noCurrent), 0f);
        assertFalse(ChargeRuleUtils.hasPeakStage(noCurrent));
    }
}
