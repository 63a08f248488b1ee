/*
 * Checks the app's start and the home screen's lifecycle. The first test seeds BannerList before
 * launch, then expects a resumed home fragment with two banners and a normal-protocol processor
 * that sets a payment state. The second puts a peer on the register's port and recreates the
 * activity. It checks there is still one home fragment and that a bad frame still ends in an error
 * toast, then destroys the activity and checks the observer is gone and the port closed.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarovik.cashieragent.ui.MainActivity;
import com.brarovik.cashieragent.ui.viewmodel.TransViewModel;
import com.brarovik.payment.components.serialport.jni.SerialPortInterface;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.config.CashierConfig;
import app.mdb.NormalTransProcessor;
import app.ui.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    @Test
    public void startShowsHomeWithConfiguredBannersAndStartsTheChosenProcessor() throws Exception {
        // The trailing comma leaves an empty last entry that is not counted, so two URLs give a
        // real count of 2.
        new CashierConfig(RuntimeEnvironment.getApplication()).putString("BannerList", "http://localhost/a.png,http://localhost/b.png,");
        app = AppHost.start();
        MainActivity activity = app.get();

        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertTrue(home.isResumed());
        BannerAdapter<?, ?> adapter = home.binding.bannerMain.getAdapter();
        assertEquals(2, adapter.getRealCount());
        assertEquals("http://localhost/a.png", adapter.getData(0));
        assertEquals("http://localhost/b.png", adapter.getData(1));
        TransViewModel trans = home.getTransViewModel();
        assertTrue(trans.currentProcessor instanceof NormalTransProcessor);
        // the processor runs: with no port address it reports the open error
        AppHost.waitUntil(5000, () -> trans.paymentStateLiveData.getValue() != null);
    }

    @Test
    public void recreatedHomeStaysOneAndLeavingStopsTheProcessor() throws Exception {
        try (AppHost.SerialPeer register = new AppHost.SerialPeer(SerialPortInterface.SERIAL_USB_HOST)) {
            app = AppHost.start();
            register.connect();
            // a configuration change brings back the one home screen, which shows the states
            app.recreate();
            AppHost.idle();
            assertEquals(1, app.get().getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof HomeFragment).count());
            byte[] bad = NormalProtocolTest.frame(0xF1, 1, new byte[]{1, 2, 3, 4});
            // XOR with 0x55 changes only the last byte, the check byte. The toast text -3 PARSE
            // ERROR BCC then shows that the recreated home still gets the processor's states.
            bad[bad.length - 1] ^= 0x55;
            register.send(bad);
            AppHost.waitUntil(3000, () -> "-3 PARSE ERROR BCC".equals(ShadowToast.getTextOfLatestToast()));

            // leaving the home screen for good drops its observer and stops the processor, which
            // closes the port
            TransViewModel trans = AppHost.home(app.get()).getTransViewModel();
            // trans was read while the home fragment still existed. The full pause, stop, destroy
            // chain is what the two checks below rely on.
            app.pause().stop().destroy();
            assertFalse(trans.paymentStateLiveData.hasObservers());
            assertTrue(register.closedByApp());
        }
    }
}
