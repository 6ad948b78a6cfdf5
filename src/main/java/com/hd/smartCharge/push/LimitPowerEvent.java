/*
 * EventBus payload telling subscribers whether power limiting started (true) or stopped.
 */
package com.hd.smartCharge.push;

class LimitPowerEvent {
    public boolean enabled;
}
