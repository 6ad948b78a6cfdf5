package com.hd.smartCharge.ui.me.pay.meta;

import b.j_2;

/**
 * Empty final class with no members; it only carries the annotation.
 */
@j_2
public final class PayMeta {
}
