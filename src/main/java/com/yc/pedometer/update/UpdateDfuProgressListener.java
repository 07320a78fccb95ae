/*
 * Receives Nordic DFU events for a firmware upgrade and forwards them to the shared Updates
 * handler with the same message codes as the Realsil callback: 103 with the percent in arg1, and
 * 102 with update_success in obj. The start event reports false. Completion reports true, deletes
 * the image and cancels the timeout. An error reports false and deletes the image. All other
 * events are only logged.
 */
package com.yc.pedometer.update;

import android.os.Message;
import android.util.Log;

import no.nordicsemi.android.dfu.DfuProgressListener;

class UpdateDfuProgressListener implements DfuProgressListener {
    final Updates updates;

    UpdateDfuProgressListener(Updates updates) {
        this.updates = updates;
    }

    @Override
public void onDeviceConnecting(String deviceAddress) {
    Log.i("Updates", "onDeviceConnecting: " + deviceAddress);
}

    @Override
public void onDeviceConnected(String deviceAddress) {
    Log.i("Updates", "onDeviceConnected: " + deviceAddress);
}

    @Override
public void onDfuProcessStarting(String deviceAddress) {
    Log.i("Updates", "onDfuProcessStarting: " + deviceAddress);
}

    @Override
public void onDfuProcessStarted(String deviceAddress) {
        Log.i("Updates", "onDfuProcessStarted: " + deviceAddress);
    /* 更新进度条 */
        Message msg = new Message();
        // Reporting false at start makes the success flag begin cleared before any transfer result
        // arrives.
        msg.what = 102;
        updates.update_success = false;
        msg.obj = updates.update_success;
        updates.mHandler.sendMessage(msg);
}

    @Override
public void onEnablingDfuMode(String deviceAddress) {
    Log.i("Updates", "onEnablingDfuMode: " + deviceAddress);
}

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        Log.i("Updates", "onProgressChanged: " + deviceAddress + "百分比" + percent + ",speed " + speed + ",avgSpeed " + avgSpeed + ",currentPart " + currentPart + ",partTotal " + partsTotal);
    /* 更新进度条 */
        Message msg = new Message();
        // The percent is forwarded as it is; unlike the Realsil callback, nothing is split across
        // two images.
        msg.what = 103;
        msg.arg1 = percent;
        updates.mHandler.sendMessage(msg);
}

    @Override
public void onFirmwareValidating(String deviceAddress) {
    Log.i("Updates", "onFirmwareValidating: " + deviceAddress);
}

    @Override
public void onDeviceDisconnecting(String deviceAddress) {
    Log.i("Updates", "onDeviceDisconnecting: " + deviceAddress);
}

    @Override
public void onDeviceDisconnected(String deviceAddress) {
    Log.i("Updates", "onDeviceDisconnected: " + deviceAddress);
}

    @Override
public void onDfuCompleted(String deviceAddress) {
        // The image is deleted before success is reported, and the result of the delete is only
        // logged.
        boolean b = updates.deleteFile();
          /* 更新进度条 */
        Message msg = new Message();
        msg.what = 102;
        updates.update_success = true;
        msg.obj = updates.update_success;
        updates.mHandler.sendMessage(msg);
        // Any exception from cancelling the timeout is swallowed, so the completion log below
        // still runs.
        try {
            updates.removeCallbacksDialogUpdateTimeOutRunnable();
        }catch (Exception e){}
        Log.i("Updates", "onDfuCompleted: " + deviceAddress+"，升级完成！！！"+"deleteFile="+b);
    }

    @Override
public void onDfuAborted(String deviceAddress) {
    Log.i("Updates", "onDfuAborted: " + deviceAddress);
}

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
    /* 更新进度条 */
        Message msg = new Message();
        msg.what = 102;
        updates.update_success = false;
        msg.obj = updates.update_success;
        updates.mHandler.sendMessage(msg);
        // Unlike completion, an error is reported before the image is deleted.
        boolean b = updates.deleteFile();
        Log.i("Updates", "onError: " + deviceAddress + ",error=" + error + ",errorType=" + errorType + ",message=" + message + ",deleteFile="+b);
}
}
