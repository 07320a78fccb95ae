/*
 * Checks Updates under Robolectric: the stubbed Realsil run and the Nordic broadcast path must
 * send the expected Handler messages, delete the image afterwards and reset the global flags.
 * Messages are recorded as what:value strings and compared as whole lists. The main looper is
 * idled after each step so that posted callbacks and broadcasts arrive before the assertions.
 */
package com.yc.pedometer.update;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yc.pedometer.utils.GlobalVariable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {
    /**
     * Must pass BluetoothAdapter.checkBluetoothAddress, which the Realsil stub checks before it
     * reads the image.
     */
    private static final String ADDR = "AA:BB:CC:DD:EE:FF";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> messages = new ArrayList<>();
    private final Handler handler = new Handler(getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Result messages record obj, which holds success; all other messages record arg1, the
            // progress.
            messages.add(msg.what + ":" + (msg.what == 102 ? msg.obj : msg.arg1));
        }
    };
    private final Updates updates = new Updates(context, handler);

    /**
     * Forty zero bytes make two 20-byte stub packets, so a single-stage run reports 50 and then
     * 100.
     */
    private String image() throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), new byte[40]);
        return file.getPath();
    }

    private void broadcast(String action, int data) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, ADDR).putExtra(DfuBaseService.EXTRA_DATA, data));
        // LocalBroadcastManager delivers on the main looper, so idling runs the listener before
        // the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * GlobalVariable is static and outlives each test, so tests that set the flag check that
     * Updates put both values back.
     */
    private void assertFlagsReset() {
        assertEquals(0, GlobalVariable.updateCount);
        assertFalse(GlobalVariable.BleAndPatchAllHasNews);
    }

    @Test
    public void realsilOneImage() throws IOException {
        String image = image();
        updates.startRealsilUpdate(ADDR, image, "key");
        shadowOf(getMainLooper()).idle();
        // 40 bytes at 20 per packet give 50% and then 100%; with one image these pass through
        // unchanged.
        assertEquals(Arrays.asList("103:50", "103:100", "102:true"), messages);
        assertFalse(new File(image).exists());
    }

    @Test
    public void realsilBleAndPatch() throws IOException {
        GlobalVariable.BleAndPatchAllHasNews = true;
        updates.startRealsilUpdate(ADDR, image(), "key");
        shadowOf(getMainLooper()).idle();
        // Stage 1 maps 50 and 100 onto half the bar and sends no result yet.
        assertEquals(Arrays.asList("103:25", "103:50"), messages);
        updates.startRealsilUpdate(ADDR, image(), "key");
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("103:25", "103:50", "103:75", "103:100", "102:true"), messages);
        // Both temporary images were deleted, one after each stage.
        assertEquals(0, folder.getRoot().list().length);
        assertFlagsReset();
    }

    @Test
    public void realsilMissingImage() {
        GlobalVariable.BleAndPatchAllHasNews = true;
        // A path with no file makes the stub's start fail, which must report false and still reset
        // the flags.
        updates.startRealsilUpdate(ADDR, folder.getRoot() + "/none", "key");
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("102:false"), messages);
        assertFlagsReset();
    }

    @Test
    public void nordicUpdate() throws IOException {
        String zip = image();
        updates.startNordicUpdate(ADDR, zip);
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals(ADDR, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(zip, service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        broadcast(DfuBaseService.BROADCAST_PROGRESS, 0);
        broadcast(DfuBaseService.BROADCAST_PROGRESS, 60);
        broadcast(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_COMPLETED);
        // Progress 0 and 60 arrive as 103 messages, and PROGRESS_COMPLETED arrives as success.
        assertEquals(Arrays.asList("102:false", "103:0", "103:60", "102:true"), messages);
        assertFalse(new File(zip).exists());
        // Success also cancels the pending timeout.
        assertFalse(handler.hasCallbacks(updates.mDialogUpdateTimeOutRunnable));
    }

    @Test
    public void nordicError() throws IOException {
        String zip = image();
        updates.startNordicUpdate(ADDR, zip);
        // An error broadcast reports failure and still deletes the zip.
        broadcast(DfuBaseService.BROADCAST_ERROR, 4096);
        assertEquals(Arrays.asList("102:false"), messages);
        assertFalse(new File(zip).exists());
    }

    @Test
    public void timeoutDeletesImage() throws IOException {
        String zip = image();
        updates.startNordicUpdate(ADDR, zip);
        // One millisecond short of UPDATE_TIME_OUT (300000 ms), nothing has fired; the last
        // millisecond runs the timeout, which deletes the image.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Updates.UPDATE_TIME_OUT - 1));
        assertTrue(new File(zip).exists());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(new File(zip).exists());
    }
}
