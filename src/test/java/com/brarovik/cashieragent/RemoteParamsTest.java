/*
 * Sends parameters through the UPDATE_PARAMS ordered broadcast and checks the result code and text
 * that the app's receiver sets. It also checks which values reach CashierConfig, which lines stay
 * in the remoteParam file, the home screen's banner area, and which serial port the transaction
 * processor serves afterwards. Two AppHost.SerialPeer objects sit on the USB host and external
 * port ids, so the effect of a ProtocolType change shows on the wire. Each call to broadcast waits
 * for the reply before the next one, so the three batches are applied in order against the same
 * config.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brarovik.cashieragent.ui.MainActivity;
import com.brarovik.payment.components.serialport.jni.SerialPortInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.config.CashierConfig;
import app.ui.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class RemoteParamsTest {
    /**
     * Kept in a field so that tearDown can finish the activity even when an assertion fails
     * midway.
     */
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    /** Sends the parameters as the terminal manager would; returns {result code, result data}. */
    private static Object[] broadcast(String params) throws Exception {
        // The final receiver runs after the app's receiver, so it reads the code and data that
        // receiver set. RESULT_CANCELED is 0, the same value as the success code, so only the
        // empty-string data (the initial data is null) proves the app answered.
        Object[] result = new Object[2];
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.brarovik.cashieragent.action.UPDATE_PARAMS")
                .setPackage(context.getPackageName())
                .putExtra("params", params.getBytes(StandardCharsets.UTF_8));
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                result[0] = getResultCode();
                result[1] = getResultData();
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        // result[0] is a boxed Integer that stays null until the final receiver has run. The wait
        // gives up after 5000 ms.
        AppHost.waitUntil(5000, () -> result[0] != null);
        return result;
    }

    @Test
    public void parameterBroadcastIsCheckedSavedAndShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CashierConfig config = new CashierConfig(context);
        try (AppHost.SerialPeer register = new AppHost.SerialPeer(SerialPortInterface.SERIAL_USB_HOST);
             AppHost.SerialPeer vmc = new AppHost.SerialPeer(SerialPortInterface.SERIAL_EXT)) {
            app = AppHost.start();
            register.connect();
            HomeFragment home = AppHost.home(app.get());

            // The three known keys are saved with their types (string, int, boolean) and removed
            // from the remoteParam file. The unknown Foo=bar line stays there, yet the result is
            // still 0 with empty text.
            Object[] result = broadcast("BaudRate=9600\nSplitDelay=300\nEnableDataSplit=1\nFoo=bar\n");
            assertEquals(0, result[0]);
            assertEquals("", result[1]);
            assertEquals("9600", config.getString("BaudRate"));
            assertEquals(300, config.getInt("SplitDelay"));
            assertTrue(config.getBoolean("EnableDataSplit"));
            List<String> leftover = Files.readAllLines(new File(context.getFilesDir(), "remoteParam").toPath());
            assertTrue(leftover.contains("Foo=bar"));
            assertFalse(leftover.stream().anyMatch(line -> line.startsWith("BaudRate")));
            // no ProtocolType: the running processor answers on the same connection
            register.send(NormalProtocolTest.frame(0xF1, 1, new byte[]{1, 2, 3, 4}));
            assertEquals((byte) 0xF2, NormalProtocolTest.readFrame(register)[0]);

            // Neither value is saved: AdminPass keeps 99999999 and SplitDelay keeps 300. The
            // result is -1, and the text names SplitDelay first, though it was sent second.
            result = broadcast("AdminPass=1234\nSplitDelay=abc\n");
            assertEquals(-1, result[0]);
            assertEquals("SplitDelay,AdminPass, update failed", result[1]);
            assertEquals("99999999", config.getString("AdminPass"));
            assertEquals(300, config.getInt("SplitDelay"));

            // The bottom layout starts hidden. A BannerList of one URL plus a trailing comma gives
            // one banner at index 0 and shows the layout once AppHost.idle() has run.
            assertEquals(View.GONE, home.binding.layBottom.getVisibility());
            result = broadcast("BannerList=http://localhost/p.png,\nProtocolType=1\nEnableManualBeginSession=1\n");
            assertEquals(0, result[0]);
            AppHost.idle();
            assertEquals(View.VISIBLE, home.binding.layBottom.getVisibility());
            assertEquals("http://localhost/p.png", home.binding.bannerMain.getAdapter().getData(0));
            // the processor follows the new ProtocolType: the register's port closes, the MDB port answers
            assertTrue(register.closedByApp());
            // The vmc peer connects only after the switch. An MDB 0x10 command is answered with
            // MdbProtocolTest.answer(1, 0).
            vmc.connect().send(MdbProtocolTest.frame(0x10));
            assertArrayEquals(MdbProtocolTest.answer(1, 0), MdbProtocolTest.readFrame(vmc));
        }
    }
}
