package com.hd.smartCharge.ui.me.pile.constant;

/**
 * Description: 桩相关常量信息
 */
public final class PileConstants {
}
