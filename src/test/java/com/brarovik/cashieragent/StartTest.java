package com.brarovik.cashieragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarovik.cashieragent.ui.MainActivity;
import com.brarovik.cashieragent.ui.viewmodel.TransViewModel;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
}
