/*
 * Lets a module handler register itself with ModuleRouter under the id its subclass supplies.
 */
package com.hd.smartCharge.base.module;

public abstract class ModuleBridgeBase implements ModuleRouter.ModuleHandler {

    protected abstract int getModuleId();

    public void register() {
        ModuleRouter.getInstance().register(this.getModuleId(), this);
    }
}
