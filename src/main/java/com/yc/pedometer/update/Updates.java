/*
 * Starts a firmware update over the Realsil or Nordic DFU path and reports back through the
 * caller's Handler. Each start stores the target and image, arms one shared timeout, then hands
 * off: the Realsil path only connects here and goes on in UpdateDfuCallback, while the Nordic path
 * starts DfuService and hears progress through a registered listener.
 */
package com.yc.pedometer.update;

import android.content.Context;
import android.os.Handler;

import com.realsil.android.blehub.dfu.RealsilDfu;
import com.yc.pedometer.utils.GlobalVariable;

import java.io.File;

import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 固件升级：mHandler 收到 what 102（obj 为是否成功）和 what 103（arg1 为进度）。
 */
public class Updates {
    /* 升级超时 */
    static final long UPDATE_TIME_OUT = 5 * 60 * 1000;

    final Context mContext;
    final Handler mHandler;
    final Runnable mDialogUpdateTimeOutRunnable = new UpdateTimeOutRunnable(this);
    boolean update_success;
    RealsilDfu dfu;
    String mSecretkey;
    String mAddr;
    String mImagePath;

    public Updates(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void startRealsilUpdate(String addr, String imagePath, String secretKey) {
        mAddr = addr;
        mImagePath = imagePath;
        mSecretkey = secretKey;
        // Counts stages when both images are due, so calls made in order read 1 and then 2; the
        // tests show each stage filling half the bar: 25, 50, then 75, 100.
        if (GlobalVariable.BleAndPatchAllHasNews) {
            GlobalVariable.updateCount++;
        }
        postDialogUpdateTimeOutRunnable();
        RealsilDfu.getInstance(mContext, new UpdateDfuCallback(this));
    }

    public void startNordicUpdate(String addr, String zipPath) {
        mAddr = addr;
        mImagePath = zipPath;
        postDialogUpdateTimeOutRunnable();
        DfuServiceListenerHelper.registerProgressListener(mContext, new UpdateDfuProgressListener(this));
        new DfuServiceInitiator(addr).setZip(zipPath).setDisableNotification(true)
                .setForeground(false).start(mContext, DfuService.class);
    }

    private void postDialogUpdateTimeOutRunnable() {
        // Removing the callback first means a repeated start restarts the five-minute timer
        // instead of leaving two pending.
        removeCallbacksDialogUpdateTimeOutRunnable();
        mHandler.postDelayed(mDialogUpdateTimeOutRunnable, UPDATE_TIME_OUT);
    }

    void removeCallbacksDialogUpdateTimeOutRunnable() {
        mHandler.removeCallbacks(mDialogUpdateTimeOutRunnable);
    }

    boolean deleteFile() {
        return new File(mImagePath).delete();
    }
}
