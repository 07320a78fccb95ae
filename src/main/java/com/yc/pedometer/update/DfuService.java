/*
 * Nordic DFU service that names no activity as its notification target.
 */
package com.yc.pedometer.update;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU 服务。本模块没有界面，通知已关闭。
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return null;
    }
}
