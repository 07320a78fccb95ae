/*
 * Stand-in for the Realsil DFU SDK and the band, which are absent here: it reads the image file in
 * 20-byte packets and reports the percentage of bytes read, then success of target 1.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;

public class RealsilDfu {
    private final RealsilDfuCallback callback;
    private boolean versionCheck = true;
    private String secretKey;
    private int workMode;
    private boolean speedControl;
    private int speed;

    private RealsilDfu(RealsilDfuCallback callback) {
        this.callback = callback;
    }

    /** Connects to the DFU service; the callback hears of it on the main looper. */
    public static RealsilDfu getInstance(Context context, RealsilDfuCallback callback) {
        RealsilDfu dfu = new RealsilDfu(callback);
        new Handler(Looper.getMainLooper()).post(() -> callback.onServiceConnectionStateChange(true, dfu));
        return dfu;
    }

    public void setVersionCheck(boolean versionCheck) {
        this.versionCheck = versionCheck;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public void setSpeedControl(boolean speedControl, int speed) {
        this.speedControl = speedControl;
        this.speed = speed;
    }

    public void start(String addr, String imagePath) {
        if (!BluetoothAdapter.checkBluetoothAddress(addr)) {
            callback.onError(1);
            return;
        }
        try (FileInputStream in = new FileInputStream(imagePath)) {
            long length = in.getChannel().size(), read = 0;
            if (length == 0) {
                throw new IOException("empty image");
            }
            int progress = -1;
            byte[] packet = new byte[20];
            for (int n; (n = in.read(packet)) > 0; ) {
                read += n;
                if (read * 100 / length != progress) {
                    progress = (int) (read * 100 / length);
                    callback.onProgressChanged(progress);
                }
            }
        } catch (IOException e) {
            callback.onError(2);
            return;
        }
        callback.onSucess(1);
    }
}
