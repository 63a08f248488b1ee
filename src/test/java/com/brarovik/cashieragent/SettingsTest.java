/*
 * Opens the admin SETTING screen from the home menu and checks which rows show for the default
 * protocol and for MDB. It changes values through row clicks, option dialogs, text entry and
 * switches, and reads each result back from CashierConfig. The row helpers look rows up by id in
 * the settings fragment's view, so they work only after the test has set settings, right after
 * opening the screen. The test ends by opening and leaving the banner URL and password screens,
 * then going back home through the top bar.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.brarovik.cashieragent.ui.MainActivity;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.CashierConfig;
import app.mdb.MdbTransProcessor;
import app.ui.fragment.BannerUrlFragment;
import app.ui.fragment.ConfigSettingsFragment;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.PasswordDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> app;
    private ConfigSettingsFragment settings;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    private QMUICommonListItemView row(int id) {
        return settings.requireView().findViewById(id);
    }

    private boolean shown(int id) {
        return row(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the row, then the option with this text in the dialog that the click opens.
     */
    private void choose(int id, String option) throws Exception {
        row(id).performClick();
        AppHost.click(AppHost.dialog(), option);
    }

    /**
     * The switch is the first child of the row's accessory container. AppHost.idle() runs before
     * the next check reads config or visibility.
     */
    private void toggle(int id) {
        ((CompoundButton) row(id).getAccessoryContainerView().getChildAt(0)).performClick();
        AppHost.idle();
    }

    @Test
    public void settingRowsShowPerProtocolAndSave() throws Exception {
        CashierConfig config = new CashierConfig(RuntimeEnvironment.getApplication());
        app = AppHost.start();
        MainActivity activity = app.get();
        HomeFragment home = AppHost.home(activity);
        HomeMenuTest.adminMenu(home, "SETTING");
        settings = (ConfigSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfigSettingsFragment");
        assertEquals("Setting", settings.topBar.getTitle().toString());

        // With the default protocol, the protocol, baud rate and split rows show. Split length and
        // delay stay hidden until split is turned on, and the three MDB options are hidden.
        assertTrue(shown(R.id.setting_item_serial_protocol) && shown(R.id.setting_item_baudrate) && shown(R.id.setting_item_enable_split));
        assertFalse(shown(R.id.setting_item_split_len) || shown(R.id.setting_item_split_delay));
        assertFalse(shown(R.id.setting_item_enable_manual_begin_session) || shown(R.id.setting_item_enable_manual_cancel)
                || shown(R.id.setting_item_enable_convert_jod));

        choose(R.id.setting_item_baudrate, "9600");
        assertEquals("9600", config.getString("BaudRate"));

        toggle(R.id.setting_item_enable_split);
        assertTrue(config.getBoolean("EnableDataSplit"));
        assertTrue(shown(R.id.setting_item_split_len) && shown(R.id.setting_item_split_delay));

        // An empty entry leaves the dialog open. Entering 64 then stores SplitLength as the int
        // 64.
        row(R.id.setting_item_split_len).performClick();
        AppHost.enter("");
        assertTrue(AppHost.dialog().isShown());
        AppHost.enter("64");
        assertEquals(64, config.getInt("SplitLength"));

        toggle(R.id.setting_item_enable_exit_directly);
        assertTrue(config.getBoolean("EnableExitDirectly"));

        // Choosing MDB stores ProtocolType 1 and replaces the running processor with an
        // MdbTransProcessor at once. The baud rate and split rows hide.
        choose(R.id.setting_item_serial_protocol, "MDB SERIAL PORT");
        assertEquals(1, config.getInt("ProtocolType"));
        assertTrue(home.getTransViewModel().currentProcessor instanceof MdbTransProcessor);
        assertFalse(shown(R.id.setting_item_baudrate) || shown(R.id.setting_item_enable_split));
        toggle(R.id.setting_item_enable_manual_begin_session);
        toggle(R.id.setting_item_enable_manual_cancel);
        // After one click each, the two manual options read true but EnableConvertJodAmt reads
        // false.
        toggle(R.id.setting_item_enable_convert_jod);
        assertTrue(config.getBoolean("EnableManualBeginSession"));
        assertTrue(config.getBoolean("EnableManualCancel"));
        assertFalse(config.getBoolean("EnableConvertJodAmt"));

        // Each row opens a fragment found by its tag. The back press in between returns to
        // settings, so the next row can be clicked.
        row(R.id.setting_item_banner_url).performClick();
        AppHost.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("BannerUrlFragment") instanceof BannerUrlFragment);
        activity.onBackPressed();
        AppHost.idle();
        row(R.id.setting_item_change_pass).performClick();
        AppHost.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PasswordDialog") instanceof PasswordDialog);
        activity.onBackPressed();
        AppHost.idle();

        // Clicking the top bar's first child removes the settings fragment and makes the home
        // fragment visible again.
        settings.topBar.getChildAt(0).performClick();
        AppHost.idle();
        assertTrue(home.isVisible());
        assertFalse(settings.isAdded());
    }
}
