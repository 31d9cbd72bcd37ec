/*
 * Robolectric test of FloatWindow's memory readout and its tap-to-dismiss. The nested shadow
 * answers ActivityManager memory queries with the test JVM's own figures, so both text views must
 * fill with positive integers. After a tap, text cleared in the first view must stay cleared.
 */
package com.plugin.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Debug;
import android.widget.TextView;

import com.game.player.GameHost;
import com.game.player.R;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatWindowTest.ShadowProcessMemory.class)
public class FloatWindowTest {

    /** What a device answers and Robolectric leaves out: this process's memory, read from /proc. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * Ignores pids and always returns one MemoryInfo. Only otherPss and otherPrivateDirty are
         * set, in kB as the file gives them: a line "Pss:   5120 kB" splits on whitespace into
         * "Pss:", "5120", "kB", so otherPss becomes 5120. A missing or unreadable file throws,
         * which fails the test instead of showing zeros.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            try {
                for (String line : Files.readAllLines(Paths.get("/proc/self/smaps_rollup"))) {
                    String[] fields = line.split("\\s+");
                    if (fields[0].equals("Pss:")) {
                        info.otherPss = Integer.parseInt(fields[1]);
                    } else if (fields[0].equals("Private_Dirty:")) {
                        info.otherPrivateDirty = Integer.parseInt(fields[1]);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new Debug.MemoryInfo[] { info };
        }
    }

    /**
     * The sleep is wall-clock time and is followed by GameHost.idle; every wait in the test is
     * built from this helper.
     */
    private static void waitForPolls(long millis) throws InterruptedException {
        Thread.sleep(millis);
        GameHost.idle();
    }

    @Test
    public void memoryIsShownEveryTwoSecondsUntilATapDismissesIt() throws Exception {
        Activity player = GameHost.startFromLauncher(null);
        FloatWindow window = new FloatWindow(player);
        window.showFloat(player.getWindow().getDecorView());
        TextView pss = window.getContentView().findViewById(R.id.tv_memory1);
        TextView privateDirty = window.getContentView().findViewById(R.id.tv_memory2);
        assertTrue(window.isShowing());

        // At most 50 rounds of 100 ms, about 5 s. If the view is still empty after that, parseInt
        // on "" fails the test below.
        for (int i = 0; i < 50 && pss.getText().length() == 0; i++) {
            waitForPolls(100);
        }
        assertTrue(Integer.parseInt(pss.getText().toString()) > 0);
        assertTrue(Integer.parseInt(privateDirty.getText().toString()) > 0);

        window.getContentView().performClick();
        assertFalse(window.isShowing());
        // The 3 s wait lets anything scheduled before the tap pass. After the view is cleared, the
        // 2.5 s wait can then only catch writes made after dismissal.
        waitForPolls(3000);
        pss.setText("");
        waitForPolls(2500);
        assertEquals("", pss.getText().toString());
    }
}
