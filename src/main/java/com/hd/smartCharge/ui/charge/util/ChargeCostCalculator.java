/*
 * Estimates cost and energy for charging from now until the gun's predicted full time. The day's
 * fee rules become hourly-priced time slots, repeated for a second day, and the start and end
 * hours are located in those slots. Whole slots in between are summed and partial slots are
 * prorated. The result is the array {cost, energy}.
 */
package com.hd.smartCharge.ui.charge.util;

import com.hd.smartCharge.ui.charge.net.response.ChargeInfoBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 充电费用计算器（根据预计充电时间，充电消耗功率和计费规则）
 */
public class ChargeCostCalculator {

    /**
     * One fee rule in fractional hours of the day. unitPrice is already multiplied by watt, so
     * cost is duration × unitPrice.
     */
    private static final class TimeSlot {
        private float startHour;
        private float endHour;
        private float unitPrice;
        private float duration;
        private float cost;
        private float energy;
    }

    /**
     * watt is power × 220 / 1000. Status 3 or 4 gives power 16 and watt 3.52; any other status
     * gives 32 and 7.04.
     */
    private static float[] calculateCostForPeriod(long startMills, long endMills, int power, List<ChargeRulesBean> chargeRulePrices) {
        // unit: kW
        float watt = (float) (power * 220 / 1000.0);
        Date startTime = new Date(startMills);
        Date endTime = new Date(endMills);
        List<TimeSlot> slots = buildTimeSlots(chargeRulePrices, watt);
        return computeCostAndEnergy(startTime, endTime, slots);
    }

    /**
     * Returns null for missing gun info or a null or empty rule list. The end point is the gun's
     * schedule time in milliseconds.
     */
    public static float[] calculateCharge(ChargeInfoBean chargingGunInfo, List<ChargeRulesBean> chargeRulePrices) {
        if (chargingGunInfo == null || chargeRulePrices == null || chargeRulePrices.size() == 0) return null;
        int power = switchStatusBits(chargingGunInfo.getSwitchStatus());
        /**预计充满时间*/
        long end = chargingGunInfo.getScheduleTime();
        return calculateCostForPeriod(System.currentTimeMillis(), end, power, chargeRulePrices);
    }

    private static int switchStatusBits(int switchStatus) {
        return switchStatus != 3 && switchStatus != 4 ? 32 : 16;
    }

    /**
     * Walks the rules twice; the second pass shifts each slot by 24 hours so overnight periods can
     * be found. Example: 08:00–09:59 at price 1.2 with watt 7.04 gives duration 2.0, hourly price
     * 8.448, cost 16.896 and energy 14.08.
     */
    private static List<TimeSlot> buildTimeSlots(List<ChargeRulesBean> chargeRulePrices, float watt) {
        List<TimeSlot> timeSlots = new ArrayList<>();
        if (chargeRulePrices != null && chargeRulePrices.size() > 0) {
            // 规则重复两遍（第二遍加24小时），以覆盖跨天的时间段
            for (int i = 0; i < chargeRulePrices.size() * 2; i++) {
                ChargeRulesBean rulePrice = chargeRulePrices.get(i >= chargeRulePrices.size() ? (i - chargeRulePrices.size()) : i);
                TimeSlot timeSlot = new TimeSlot();
                timeSlot.startHour = parseTimeHours(rulePrice.getStartTime(), 0);
                timeSlot.endHour = parseTimeHours(rulePrice.getEndTime(), 1);

                if (i >= chargeRulePrices.size()) {
                    timeSlot.startHour += 24;
                    timeSlot.endHour += 24;
                }

                timeSlot.unitPrice = rulePrice.getDiscountFlag() == 1 ? rulePrice.getDiscountUnitPrice() * watt : rulePrice.getUnitPrice() * watt;
                timeSlot.duration = timeSlot.endHour - timeSlot.startHour;
                timeSlot.cost = timeSlot.duration * timeSlot.unitPrice;
                timeSlot.energy = timeSlot.duration * watt;
                timeSlots.add(timeSlot);
            }
        }
        return timeSlots;
    }

    /**
     * Input must be "HH:mm". With flag 1 one minute is added, so an end of 09:59 becomes 10.0 and
     * meets the next slot's start.
     */
    private static float parseTimeHours(String time, int flag) {
        String[] parts = time.split(":");
        float hours = Float.parseFloat(parts[0]);
        float minutes = Float.parseFloat(parts[1]);
        if (flag == 1) minutes += 1.0f;
        return hours + minutes / 60.0f;
    }

    private static float[] computeCostAndEnergy(Date startTime, Date endTime, List<TimeSlot> List) {
        float startHours = (float) (startTime.getHours() + (startTime.getMinutes() / 60.0));
        float endHours = (float) (endTime.getHours() + (endTime.getMinutes() / 60.0));
        // An end at or before the start means the next day: 22:30 to 06:00 becomes 22.5 to 30.0.
        if (startHours >= endHours) {
            endHours += 24.0f;
        }

        int startIndex = 0;
        float startEnergy = 0.0f;
        float endEnergy = 0.0f;
        float startDecimalCost = 0.0f;
        float endDecimalCost = 0.0f;
        int endIndex = 0;
        int i;
        // Finds the first slot containing the start hour, with inclusive bounds. The partial is
        // the cost already elapsed in that slot, and energy takes the same share of it. With no
        // match the index stays 0 and both partials stay zero.
        for (i = 0; i < List.size(); ++i) {
            TimeSlot timeSlot = List.get(i);
            if (startHours < timeSlot.startHour || startHours > timeSlot.endHour) continue;
            startIndex = i;
            startDecimalCost = (startHours - timeSlot.startHour) * timeSlot.unitPrice;
            startEnergy = timeSlot.cost != 0.0f ? (timeSlot.energy * startDecimalCost / timeSlot.cost) : 0.0f;
            break;
        }

        for (i = 0; i < List.size(); ++i) {
            TimeSlot timeSlot = List.get(i);
            if (endHours < timeSlot.startHour || endHours > timeSlot.endHour) continue;
            endIndex = i;
            endDecimalCost = (endHours - timeSlot.startHour) * timeSlot.unitPrice;
            endEnergy = timeSlot.cost != 0.0f ? (timeSlot.energy * endDecimalCost / timeSlot.cost) : 0.0f;
            break;
        }

        if (startIndex == endIndex) {
            float cost = endDecimalCost - startDecimalCost;
            float energy = endEnergy - startEnergy;
            if (cost < 0.0f) {
                cost = 0.0f;
            }

            if (energy < 0.0f) {
                energy = 0.0f;
            }

            return new float[]{cost, energy};
        } else {
            float totalCost = 0.0f;
            float totalEnergy = 0.0f;

            // Example: slots 0–8 at 4.0/h and 8–12 at 8.0/h, start 6.0, end 10.0. The full start
            // slot is 32; minus the elapsed 24, plus the end partial 16, gives 24.
            for (int i1 = startIndex; i1 < endIndex; ++i1) {
                TimeSlot timeSlot = List.get(i1);
                totalCost += timeSlot.cost;
                totalEnergy += timeSlot.energy;
            }

            float totalCost1 = totalCost - startDecimalCost + endDecimalCost;
            float totalEnergy1 = totalEnergy - startEnergy + endEnergy;
            if (totalCost1 < 0.0f) {
                totalCost1 = 0.0f;
            }

            if (totalEnergy1 < 0.0f) {
                totalEnergy1 = 0.0f;
            }

            return new float[]{totalCost1, totalEnergy1};
        }
    }

}
