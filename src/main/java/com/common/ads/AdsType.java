/*
 * Each ad type holds a fixed integer slot number, read through getValue; None carries -1 as its
 * value.
 */
package com.common.ads;

public enum AdsType {
    // 导出的广告类型及其对应的广告位编号

    BANNER(2720),
    INTERSTITIAL(2722),
    REWARD(2724),
    // 交叉推广广告
    CROSS(2725),
    GDT_BANNER(2726),
    GDT_INTERSTITIAL(2727),
    GDT_REWARD(2728),

    None(-1);

    private int value = -1;


    AdsType(int v) {
        this.value = v;
    }


    public int getValue() {
        return value;
    }

}
