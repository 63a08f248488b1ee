/*
 * Drives the main activity under Robolectric to check three things: the hidden home menu, the
 * manual begin-session button and the back-key exit path. The static helpers build on each other:
 * taps sends raw ACTION_UP touches to the home view area, menu adds the six-tap gesture and picks
 * a dialog item, and adminMenu also enters the admin password before picking. PasswordTest reuses
 * menu and adminMenu. Each test stores its controller in app so tearDown can finish it through
 * AppHost.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brarovik.cashieragent.ui.MainActivity;
import com.brarovik.payment.components.serialport.jni.SerialPortInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.config.CashierConfig;
import app.ui.fragment.ConfigSettingsFragment;
import app.ui.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    /**
     * Set by each test when it starts the activity and read by tearDown.
     */
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    /**
     * Sends count ACTION_UP events at point (10,10) on the home view area, sleeping gapMillis of
     * real time between them, and runs queued work once at the end through AppHost.idle; for
     * example taps(home, 6, 50) spans about 250 ms.
     */
    static void taps(HomeFragment home, int count, long gapMillis) throws Exception {
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                Thread.sleep(gapMillis);
            }
            // Down time and event time both take the current uptime, so each event carries its own
            // fresh time stamp.
            long now = SystemClock.uptimeMillis();
            home.binding.viewArea.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        AppHost.idle();
    }

    /**
     * Reads TransType from the first JSON object of the newest recorded TPTP call, and throws if
     * no call was recorded.
     */
    private static String lastTransType() {
        return AppHost.tptpCalls.get(AppHost.tptpCalls.size() - 1)[0].get("TransType").getAsString();
    }

    static void menu(HomeFragment home, String item) throws Exception {
        // Six taps 50 ms apart open the menu; the test shows that five quick taps, or six taps 600
        // ms apart, leave no dialog.
        taps(home, 6, 50);
        AppHost.click(AppHost.dialog(), item);
    }

    static void adminMenu(HomeFragment home, String item) throws Exception {
        menu(home, "ADMIN MENU");
        // The password the test expects to pass; once PasswordTest changes it, that test enters
        // its own instead.
        AppHost.enter("99999999");
        AppHost.click(AppHost.dialog(), item);
    }

    @Test
    public void sixQuickTapsOpenTheHiddenMenu() throws Exception {
        app = AppHost.start();
        MainActivity activity = app.get();
        HomeFragment home = AppHost.home(activity);

        // Five quick taps are one short and six taps 600 ms apart are too slow, with a 600 ms
        // pause between the two runs, so neither may leave a dialog.
        taps(home, 5, 50);
        assertNull(ShadowDialog.getLatestDialog());
        Thread.sleep(600);
        taps(home, 6, 600);
        assertNull(ShadowDialog.getLatestDialog());

        menu(home, "REPRINT LAST TRANS");
        // The reprint item is checked only by the TransType of the TPTP request it made.
        assertEquals("147", lastTransType());

        menu(home, "SHOW TERMINAL ID");
        assertEquals("999", lastTransType());
        View tid = AppHost.dialog();
        // The terminal-id dialog must contain the TID text, and Confirm closes it before the next
        // menu opens.
        assertTrue(AppHost.texts(tid).stream().anyMatch(t -> t.getText().toString().contains("TID: 12345678")));
        AppHost.click(tid, "Confirm");

        menu(home, "ADMIN MENU");
        // A wrong password leaves an "Auth failed" text in the dialog instead of the admin items.
        AppHost.enter("12345678");
        assertTrue(AppHost.texts(AppHost.dialog()).stream().anyMatch(t -> "Auth failed".contentEquals(t.getText())));

        adminMenu(home, "SETTING");
        // The settings screen is found by its fragment tag, and a back press must return to the
        // home fragment.
        ConfigSettingsFragment settings = (ConfigSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ConfigSettingsFragment");
        assertTrue(settings.isVisible());
        assertEquals("Setting", settings.topBar.getTitle().toString());
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(home.isVisible());

        adminMenu(home, "OPEN TPTP");
        // The started intent must name the activity class explicitly and carry caller set to
        // cashierAgent.
        Intent tptp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brarovik.tptp.ui.MainActivity", tptp.getComponent().getClassName());
        assertEquals("cashierAgent", tptp.getStringExtra("caller"));

        // EXIT finishes the activity, and tearDown still passes the controller to AppHost.finish.
        adminMenu(home, "EXIT");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beginSessionButtonSendsBeginSession() throws Exception {
        // Protocol type 1 and the manual begin-session flag are stored before start, and with them
        // the bottom bar holding the button is visible.
        CashierConfig config = new CashierConfig(RuntimeEnvironment.getApplication());
        config.putInt("ProtocolType", 1);
        config.putBoolean("EnableManualBeginSession", true);
        try (AppHost.SerialPeer vmc = new AppHost.SerialPeer(SerialPortInterface.SERIAL_EXT)) {
            app = AppHost.start();
            HomeFragment home = AppHost.home(app.get());
            assertEquals(View.VISIBLE, home.binding.layBottom.getVisibility());
            vmc.connect();
            home.binding.btnBeginSession.performClick();
            // The answer is read with the MDB test helper, which strips framing and checksum, so
            // the expected bytes are mode 0 followed by that test's BEGIN_SESSION constant.
            assertArrayEquals(new byte[]{0, 3, -1, -1, -1, -1, -1, -1, 0, 0, 0}, MdbProtocolTest.readFrame(vmc));
        }
    }

    @Test
    public void backKeyExitsOnlyWhenAllowedAndConfirmed() throws Exception {
        // The register peer on the USB host port is connected before the first back press.
        try (AppHost.SerialPeer register = new AppHost.SerialPeer(SerialPortInterface.SERIAL_USB_HOST)) {
            app = AppHost.start();
            MainActivity activity = app.get();
            register.connect();
            // With direct exit not allowed, a back press shows no dialog and leaves the activity
            // running, even after 700 ms and an idle pass.
            activity.onBackPressed();
            Thread.sleep(700);
            AppHost.idle();
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(activity.isFinishing());

            // Allowing direct exit makes the next back press ask for confirmation; confirming
            // finishes the activity, and the peer sees the app close the port.
            new CashierConfig(RuntimeEnvironment.getApplication()).putBoolean("EnableExitDirectly", true);
            activity.onBackPressed();
            View confirm = AppHost.dialog();
            assertTrue(AppHost.texts(confirm).stream().anyMatch(t -> "Confirm Exit App?".contentEquals(t.getText())));
            AppHost.click(confirm, "Confirm");
            assertTrue(activity.isFinishing());
            assertTrue(register.closedByApp());
        }
    }
}
