/*
 * Stand-in for the Realsil DFU SDK, which no registry serves: the callback that RealsilDfu reports to.
 */
package com.realsil.android.blehub.dfu;

public abstract class RealsilDfuCallback {
    public void onServiceConnectionStateChange(boolean status, RealsilDfu dfu) {
    }

    public void onError(int errCode) {
    }

    public void onSucess(int target) {
    }

    public void onProcessStateChanged(int state) {
    }

    public void onProgressChanged(int progress) {
    }
}
