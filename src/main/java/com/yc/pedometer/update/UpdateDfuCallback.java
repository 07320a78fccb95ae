/*
 * Runs a Realsil firmware upgrade and reports how it goes to the shared Updates object. When the
 * DFU service connects, it configures and starts the transfer, then turns progress and result
 * events into handler messages: 103 carries a percentage in arg1, and 102 carries the success flag
 * in obj. The globals BleAndPatchAllHasNews and updateCount let two images upgraded one after the
 * other share a single 0–100 progress range. The downloaded image is deleted after both success
 * and error.
 */
package com.yc.pedometer.update;

import android.os.Message;
import android.util.Log;

import com.realsil.android.blehub.dfu.RealsilDfu;
import com.realsil.android.blehub.dfu.RealsilDfuCallback;
import com.yc.pedometer.utils.GlobalVariable;

class UpdateDfuCallback extends RealsilDfuCallback {
    final Updates updates;

    UpdateDfuCallback(Updates updates) {
        this.updates = updates;
    }

    @Override
public void onServiceConnectionStateChange(boolean status, RealsilDfu dfu) {
        Log.e("Updates", "cb--status: " + status);
        if (status) {
        // The settings must be applied to the stored instance before start(), because start()
        // begins the transfer to mAddr with the image at mImagePath.
        updates.dfu = dfu;
        Log.e("Updates", "cb--dfu: " + updates.dfu);
            updates.dfu.setVersionCheck(false);
            updates.dfu.setSecretKey(updates.mSecretkey);
            updates.dfu.setWorkMode(0);
            updates.dfu.setSpeedControl(false, 0);
            updates.dfu.start(updates.mAddr, updates.mImagePath);
    } else {
        // On disconnect the shared reference is cleared, so Updates no longer holds a disconnected
        // DFU object.
        updates.dfu = null;
    }
    }

    @Override
public void onError(int errCode) {
        Log.e("Updates", "onError: " + errCode);
    /* 更新进度条 */
        Message msg = new Message();
        msg.what = 102;
        updates.update_success = false;
        msg.obj = updates.update_success;
        updates.mHandler.sendMessage(msg);
        GlobalVariable.updateCount = 0;//重置
        GlobalVariable.BleAndPatchAllHasNews = false;//重置
        boolean b = updates.deleteFile();
        Log.e("Updates", "onError: " + "deleteFile=" + b);
}

    @Override
public void onSucess(int target) {//升级成功
        Log.e("Updates", "onSucess: " + target);
        boolean b = updates.deleteFile();
        Log.e("Updates", "onSucess: " + "deleteFile=" + b);
        // In a two-image run, success is reported only when the second pass (updateCount 2)
        // finishes with target 1; the first pass only deletes its file.
        if (GlobalVariable.BleAndPatchAllHasNews) {
            if (GlobalVariable.updateCount == 2) {
                if (target == 1) {//升级完成
                    /* 更新进度条 */
                    Message msg = new Message();
                    msg.what = 102;
                    updates.update_success = true;
                    msg.obj = updates.update_success;
                    updates.mHandler.sendMessage(msg);
                    GlobalVariable.updateCount = 0;//重置
                    GlobalVariable.BleAndPatchAllHasNews = false;//重置
                }
            }
        } else {
            if (target == 1) {//升级完成
            /* 更新进度条 */
                Message msg = new Message();
                msg.what = 102;
                updates.update_success = true;
                msg.obj = updates.update_success;
                updates.mHandler.sendMessage(msg);
                GlobalVariable.BleAndPatchAllHasNews = false;//重置
            }
        }
}

    @Override
public void onProcessStateChanged(int state) {
        Log.e("Updates", "onProcessStateChanged: " + state);
}

    @Override
public void onProgressChanged(int progress) {
        Log.e("Updates", "onProgressChanged: " + progress);
        // A two-image run splits the bar in half: on pass 1, progress 60 shows as 30; on pass 2,
        // it shows as 30 + 50 = 80.
        if (GlobalVariable.BleAndPatchAllHasNews) {
            if (GlobalVariable.updateCount == 1) {
                progress = progress / 2;//50%进度
                /* 更新进度条 */
                Message msg = new Message();
                msg.what = 103;
                msg.arg1 = progress;
                updates.mHandler.sendMessage(msg);
            } else if (GlobalVariable.updateCount == 2) {
                progress = progress / 2;//50%进度
                /* 更新进度条 */
                Message msg = new Message();
                msg.what = 103;
                msg.arg1 = progress + 50;
                updates.mHandler.sendMessage(msg);
            }
        } else {
            /* 更新进度条 */
        Message msg = new Message();
        msg.what = 103;
        msg.arg1 = progress;
        updates.mHandler.sendMessage(msg);
}
    }
}
