/*
 * Checks the admin password change screen, reached from the settings screen that
 * HomeMenuTest.adminMenu opens with the starting password. open clicks the change-password item
 * and finds the dialog by its fragment tag. type and fill feed the three fields in two ways, and
 * tip looks for a text in the latest dialog. The test runs through the input limits, the three
 * outcomes of OK, leaving through the top bar, and the admin menu with the old and then the new
 * password.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brarovik.cashieragent.databinding.ActModifyPasswordBinding;
import com.brarovik.cashieragent.ui.MainActivity;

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
import app.ui.fragment.PasswordDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    /**
     * The settings fragment must already be shown; idle lets the fragment transaction finish
     * before the lookup by tag.
     */
    private static PasswordDialog open(MainActivity activity) {
        ((ConfigSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfigSettingsFragment"))
                .requireView().findViewById(R.id.setting_item_change_pass).performClick();
        AppHost.idle();
        return (PasswordDialog) activity.getSupportFragmentManager().findFragmentByTag("PasswordDialog");
    }

    /**
     * Appends one character at a time, as typing would.
     */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static void fill(ActModifyPasswordBinding b, String ori, String next, String confirm) {
        b.modifyPassOri.getEditText().setText(ori);
        b.modifyPassNew.getEditText().setText(next);
        b.modifyPassConfirm.getEditText().setText(confirm);
    }

    /**
     * Searches the text views under the latest dialog's window, and throws if no dialog was ever
     * shown.
     */
    private static boolean tip(String text) {
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .anyMatch(t -> text.contentEquals(t.getText()));
    }

    @Test
    public void adminPasswordIsChangedWithItsRules() throws Exception {
        CashierConfig config = new CashierConfig(RuntimeEnvironment.getApplication());
        app = AppHost.start();
        MainActivity activity = app.get();
        HomeFragment home = AppHost.home(activity);
        HomeMenuTest.adminMenu(home, "SETTING");
        PasswordDialog screen = open(activity);
        ActModifyPasswordBinding b = screen.binding;

        // Nine digits leave eight, and a letter appended after four digits is dropped.
        type(b.modifyPassNew.getEditText(), "123456789");
        assertEquals("12345678", b.modifyPassNew.getText());
        b.modifyPassConfirm.getEditText().setText("1234");
        type(b.modifyPassConfirm.getEditText(), "a");
        assertEquals("1234", b.modifyPassConfirm.getText());

        fill(b, "11111111", "12345678", "12345678");
        b.modifyPassOk.performClick();
        AppHost.idle();
        // A wrong old password shows a tip and keeps the screen open.
        assertTrue(tip("error password"));
        assertTrue(screen.isVisible());

        fill(b, "99999999", "12345678", "87654321");
        b.modifyPassOk.performClick();
        AppHost.idle();
        assertTrue(tip("new password mismatch"));
        // A mismatched confirmation leaves AdminPass unchanged.
        assertEquals("99999999", config.getString("AdminPass"));

        fill(b, "99999999", "12345678", "12345678");
        b.modifyPassOk.performClick();
        AppHost.idle();
        assertTrue(tip("password updated"));
        // A correct old password with matching entries stores the new one and returns to the
        // settings screen.
        assertEquals("12345678", config.getString("AdminPass"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ConfigSettingsFragment").isVisible());

        screen = open(activity);
        fill(screen.binding, "12345678", "11112222", "11112222");
        // Leaving through the top bar's first child stores nothing, so AdminPass keeps the value
        // set above.
        screen.topBar.getChildAt(0).performClick();
        AppHost.idle();
        assertEquals("12345678", config.getString("AdminPass"));

        activity.onBackPressed();
        AppHost.idle();
        // The old password now fails, and the new one opens the admin items.
        HomeMenuTest.menu(home, "ADMIN MENU");
        AppHost.enter("99999999");
        assertTrue(tip("Auth failed"));
        HomeMenuTest.menu(home, "ADMIN MENU");
        AppHost.enter("12345678");
        AppHost.click(AppHost.dialog(), "SETTING");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ConfigSettingsFragment").isVisible());
    }
}
