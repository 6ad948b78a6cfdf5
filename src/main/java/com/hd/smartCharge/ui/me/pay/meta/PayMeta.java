/*
 * Declares an empty final class with no fields or methods.
 */
package com.hd.smartCharge.ui.me.pay.meta;


public final class PayMeta {
}
