/*
 * Runs the Realsil update by hand with addr, key and image read from system properties. The image
 * property must be set and holds one path, or two separated by a comma.
 */
package com.yc.pedometer.update;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Message;

import com.yc.pedometer.utils.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatesExample {
    @Test
    public void update() {
        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println(msg.what == 102 ? "success " + msg.obj : "progress " + msg.arg1);
            }
        };
        Updates updates = new Updates(RuntimeEnvironment.getApplication(), handler);
        String[] images = System.getProperty("image").split(",");
        // Two paths mark a BLE-and-patch update, so the stage counter numbers them.
        GlobalVariable.BleAndPatchAllHasNews = images.length == 2;
        for (String image : images) {
            updates.startRealsilUpdate(System.getProperty("addr"), image, System.getProperty("key"));
            // Idling runs the posted connection callback, so this stage finishes before the next
            // start.
            shadowOf(getMainLooper()).idle();
        }
    }
}
