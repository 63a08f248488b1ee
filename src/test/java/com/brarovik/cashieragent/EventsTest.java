package com.brarovik.cashieragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.View;

import com.brarovik.cashieragent.ui.MainActivity;
import com.brarovik.payment.components.serialport.jni.SerialPortInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.base.ParamUpdateRegistrable;
import app.config.CashierConfig;
import app.mdb.PaxEcrTransProcessor;
import app.mdb.TptpPaymentClient;
import app.ui.fragment.ConfigSettingsFragment;
import app.ui.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    /**
     * Reads whole packets up to "<END>" and drops them until one carries a STATUS= field, skipping
     * the prompts sent before the result.
     */
    private static String untilDetail(AppHost.SerialPeer ecr) throws Exception {
        String packet = "";
        while (!packet.contains("STATUS=")) {
            packet = ecr.readUntil("\"<END>\"");
        }
        return packet;
    }

    @Test
    public void statesShowAndEventsReachTheProcessor() throws Exception {
        CashierConfig config = new CashierConfig(RuntimeEnvironment.getApplication());
        app = AppHost.start();
        HomeFragment home = AppHost.home(app.get());
        // The peer is only created later; before that, the test waits for the toast reporting the
        // failed serial open.
        AppHost.waitUntil(5000, () -> "-1 SERIAL OPEN ERROR".equals(ShadowToast.getTextOfLatestToast()));

        config.putString("BannerList", "http://localhost/new.png,");
        config.putInt("ProtocolType", 1);
        config.putBoolean("EnableManualBeginSession", true);
        // Registering the event makes the home screen apply the stored values, so the bottom bar
        // shows and the banner list is replaced.
        new ParamUpdateRegistrable().register();
        AppHost.idle();
        assertEquals(View.VISIBLE, home.binding.layBottom.getVisibility());
        assertEquals("http://localhost/new.png", home.binding.bannerMain.getAdapter().getData(0));
        config.putInt("ProtocolType", 0);

        try (AppHost.SerialPeer peer = new AppHost.SerialPeer(SerialPortInterface.SERIAL_USB_HOST)) {
            peer.connect();
            // the payment app's process dies: the processor is stopped (closing the port) and started
            TptpPaymentClient tptp = (TptpPaymentClient) home.getTransViewModel().tptpAidl;
            tptp.connection.onServiceDisconnected(new ComponentName("com.brarovik.tptp", "TptpPaymentService"));
            // Connects again to take the restarted processor's connection; the answer to the frame
            // below shows that processor is running.
            peer.connect();
            peer.send(NormalProtocolTest.frame(0xF1, 1, new byte[]{9, 8, 7, 6}));
            assertEquals((byte) 0xF2, NormalProtocolTest.readFrame(peer)[0]);

            // an unbind before the service has connected still releases the binding
            TptpPaymentClient pending = new TptpPaymentClient(RuntimeEnvironment.getApplication());
            pending.bind();
            pending.unbind();
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(pending.connection));

            ConfigSettingsFragment settings = new ConfigSettingsFragment();
            home.startFragment(settings);
            AppHost.idle();
            settings.updateValue(R.id.setting_item_serial_protocol, 2);
            // Setting the protocol to 2 in settings restarts the processor as a
            // PaxEcrTransProcessor, which opens the port again.
            peer.connect();
            assertTrue(home.getTransViewModel().currentProcessor instanceof PaxEcrTransProcessor);
            PaxEcrProtocolTest.send(peer);
            assertTrue(peer.silentFor(300));

            // USB detached during a sale: the payment app stops it, the ECR hears user cancel
            System.setProperty("tptp.payMillis", "5000");
            PaxEcrProtocolTest.send(peer, "CMD=SALE", "AMT=1");
            peer.readUntil("TAP/SWIPE/INSERT\",\"<END>\"");
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
            // The cancel must reach the ECR as a result packet with status R and response code UC.
            String cancelled = untilDetail(peer);
            assertTrue(cancelled, cancelled.contains("\"STATUS=R\",\"RSPCODE=UC\""));

            // when it cannot be stopped, the approved sale is reversed and not reported
            System.setProperty("tptp.payMillis", "1000");
            System.setProperty("tptp.cancelable", "false");
            PaxEcrProtocolTest.send(peer, "CMD=SALE", "AMT=2");
            peer.readUntil("TAP/SWIPE/INSERT\",\"<END>\"");
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
            // Waits until the newest request sent has TransType 102, then checks that its
            // OriTransId is the TransId returned for the request just before it.
            AppHost.waitUntil(5000, () -> AppHost.tptpCalls.get(AppHost.tptpCalls.size() - 1)[0].get("TransType").getAsInt() == 102);
            String sale = AppHost.tptpCalls.get(AppHost.tptpCalls.size() - 2)[1].get("TransId").getAsString();
            assertEquals(sale, AppHost.tptpCalls.get(AppHost.tptpCalls.size() - 1)[0].get("OriTransId").getAsString());
            // The ECR hears nothing of the reversed sale.
            assertTrue(peer.silentFor(500));
        }
    }
}
