/*
 * Derives price and time text for display from a list of fee rules. The current-price methods use
 * the first rule marked as the current stage, and the peak methods look at rules whose stage type
 * is 3. formatDuration turns minutes into hours and minutes. Null or empty lists fall back to 0,
 * "0.0000" or false.
 */
package com.hd.smartCharge.ui.charge.util;

import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.alrebex.it.hdtoolkits.time.TimeUtils;

public class ChargeRuleUtils {

    /**
     * 当前费率时段的单价
     */
    public static String currentUnitPriceString(List<ChargeRulesBean> rules) {
        if (rules == null || rules.size() == 0) return "0.0000";
        // Only the first rule flagged as current is used; its discounted price applies when
        // discountFlag is 1.
        for (ChargeRulesBean rule : rules) {
            if (rule.isCurStage()) {
                return rule.getDiscountFlag() == 1 ? rule.getDiscountUnitPriceString() : rule.getUnitPriceString();
            }
        }
        return "0.0000";
    }

    /**
     * 当前价格
     */
    public static float currentUnitPrice(List<ChargeRulesBean> rules) {
        if (rules == null || rules.size() == 0) return 0.0f;
        for (ChargeRulesBean rule : rules) {
            if (rule.isCurStage()) {
                return rule.getDiscountFlag() == 1 ? rule.getDiscountUnitPrice() : rule.getUnitPrice();
            }
        }
        return 0.0f;
    }

    /**
     * 离当前时间最近的峰值价格
     */
    public static String nearestPeakPriceString(List<ChargeRulesBean> rules) {
        if (rules == null || rules.size() == 0) return "0.0000";
        List<ChargeRulesBean> peakRules = new ArrayList<>();
        for (ChargeRulesBean rule : rules) {
            if (rule.getStageType() == 3) {
                peakRules.add(rule);
            }
        }
        // A single peak rule is returned directly, without checking the time.
        if (peakRules.size() == 1) {
            return peakRules.get(0).getDiscountFlag() == 1 ? peakRules.get(0).getDiscountUnitPriceString() : peakRules.get(0).getUnitPriceString();
        } else if (peakRules.size() > 1) {
            String todayDate = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
            ChargeRulesBean nearestRule = peakRules.get(0);
            long minInterval = 0;
            // Each peak's start is placed on today, or on tomorrow when its end has already
            // passed, and the smallest start minus now wins. A peak in progress gives a negative
            // interval, so it beats later ones. Example at 10:00 with peaks 09:00–11:00 and
            // 18:00–20:00: intervals of −1 h and 8 h pick the first.
            for (int i = 0; i < peakRules.size(); i++) {
                ChargeRulesBean rule = peakRules.get(i);
                long startTime = TimeUtils.parseMillis(todayDate + " " + rule.getStartTime(), "yyyy-MM-dd HH:mm");
                long endTime = TimeUtils.parseMillis(todayDate + " " + rule.getEndTime(), "yyyy-MM-dd HH:mm");
                long currentTime = System.currentTimeMillis();
                if (currentTime > endTime) startTime += 24 * 60 * 60 * 1000;
                long interval = startTime - currentTime;
                if (minInterval != 0) {
                    if (minInterval <= interval) continue;
                    nearestRule = rule;
                }
                minInterval = interval;
            }
            return nearestRule.getDiscountFlag() == 1 ? nearestRule.getDiscountUnitPriceString() : nearestRule.getUnitPriceString();
        }
        return "0.0000";
    }


    /**
     * 是否包含峰值时段
     */
    public static boolean hasPeakStage(List<ChargeRulesBean> rules) {
        if (rules == null || rules.size() == 0) return false;
        for (ChargeRulesBean rule : rules) {
            if (rule.getStageType() == 3) return true;
        }
        return false;
    }

    /**
     * 格式化分钟剩余时间
     */
    public static String formatDuration(long minutes) {
        // Negative input shows 00:00. Hours are not capped at 24, so 125 gives 02:05 and 1500
        // gives 25:00.
        long min = minutes < 0 ? 0 : minutes % 60;
        long hour = minutes < 0 ? 0 : minutes / 60;
        return String.format(Locale.getDefault(), "%02d:%02d", hour, min);
    }
}
