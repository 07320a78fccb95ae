package com.yc.pedometer.utils;

/**
 * 全局变量
 */
public class GlobalVariable {
    /* BLE 和 patch 两个固件都要升级 */
    public static boolean BleAndPatchAllHasNews = false;
    /* 两个固件升级时的当前阶段：1，然后 2 */
    public static int updateCount = 0;
}
