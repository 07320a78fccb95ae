/*
 * Timeout action for an upgrade: removes any pending posts of the Updates timeout runnable from
 * the handler, deletes the downloaded image and logs the result.
 */
package com.yc.pedometer.update;

import android.util.Log;

/**
 * 升级超时
 */
class UpdateTimeOutRunnable implements Runnable {
    final Updates updates;

    UpdateTimeOutRunnable(Updates updates) {
        this.updates = updates;
    }

    @Override
    public void run() {
        /* 超时关闭 */
        updates.mHandler.removeCallbacks(updates.mDialogUpdateTimeOutRunnable);
        boolean b = updates.deleteFile();
        Log.i("Updates", "mDialogUpdateTimeOutRunnable " + " --" + "deleteFile=" + b);

    }
}
