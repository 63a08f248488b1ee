/*
 * Drives the banner URL editor through the admin settings screen, checking its list, the stored
 * BannerList string and the home banner after each change. Rows are added, edited and deleted
 * through input dialogs and reordered by a synthetic touch drag. Leaving the screen with the back
 * key writes the list to the config and refreshes the home banner.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.cashieragent.ui.MainActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.config.CashierConfig;
import app.ui.fragment.BannerUrlFragment;
import app.ui.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class BannerUrlTest {
    private static final String A = "http://localhost/a.png";
    private static final String B = "http://localhost/b.png";
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        AppHost.finish(app);
    }

    /**
     * Reaches the editor the way a user does, through the SETTING entry of the admin menu and then
     * the banner URL item, and returns the fragment found by its tag.
     */
    private BannerUrlFragment open(MainActivity activity) throws Exception {
        HomeMenuTest.adminMenu(AppHost.home(activity), "SETTING");
        activity.getSupportFragmentManager().findFragmentByTag("ConfigSettingsFragment").requireView()
                .findViewById(R.id.setting_item_banner_url).performClick();
        AppHost.idle();
        return (BannerUrlFragment) activity.getSupportFragmentManager().findFragmentByTag("BannerUrlFragment");
    }

    /**
     * Sends one touch at x 20 and the given y, stamped with the current uptime, then runs the
     * looper so the drag handling reacts before the next event.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
        AppHost.idle();
    }

    @Test
    public void bannerUrlsAreAddedModifiedDeletedReorderedAndSaved() throws Exception {
        CashierConfig config = new CashierConfig(RuntimeEnvironment.getApplication());
        // Stored before start, so AppHost.start keeps it instead of putting in its own default
        // banner.
        config.putString("BannerList", A + "," + B);
        app = AppHost.start();
        MainActivity activity = app.get();
        HomeFragment home = AppHost.home(activity);

        BannerUrlFragment banners = open(activity);
        assertEquals(Arrays.asList(A, B), banners.adapter.getItems());
        // Leaving without an edit keeps the stored string exactly as it was, with no comma
        // appended.
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(A + "," + B, config.getString("BannerList"));

        banners = open(activity);
        banners.topBar.findViewById(R.id.topbar_right_hutton).performClick();
        // A blank entry is refused and the dialog stays up, so the real URL is then typed into the
        // dialog still showing.
        AppHost.enter(" ");
        assertTrue(AppHost.dialog().isShown());
        AppHost.enter("http://localhost/c.png");
        assertEquals(Arrays.asList(A, B, "http://localhost/c.png"), banners.adapter.getItems());

        SwipeRecyclerView list = banners.binding.bannerUrlsRv;
        AppHost.click(list.findViewHolderForAdapterPosition(1).itemView, B);
        AppHost.enter("http://localhost/b2.png");
        assertEquals("http://localhost/b2.png", banners.dataList.get(1));

        AppHost.click(list.findViewHolderForAdapterPosition(2).itemView, "Delete");
        assertEquals(Arrays.asList(A, "http://localhost/b2.png"), banners.adapter.getItems());

        // long press the first row and drag it below the second
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        float top = first.itemView.getTop() + 5;
        first.itemView.performLongClick();
        touch(list, MotionEvent.ACTION_DOWN, top);
        list.startDrag(first);
        for (int step = 1; step <= 10; step++) {
            // Ten moves of a fifth of a row each carry the pointer two rows down before it is
            // lifted.
            touch(list, MotionEvent.ACTION_MOVE, top + step * first.itemView.getHeight() * 0.2f);
        }
        touch(list, MotionEvent.ACTION_UP, top + 2 * first.itemView.getHeight());
        assertEquals(Arrays.asList("http://localhost/b2.png", A), banners.dataList);

        activity.onBackPressed();
        AppHost.idle();
        // After edits the saved string has a comma after every URL, unlike the untouched string
        // checked earlier.
        assertEquals("http://localhost/b2.png," + A + ",", config.getString("BannerList"));
        assertEquals("http://localhost/b2.png", home.binding.bannerMain.getAdapter().getData(0));
        assertEquals(A, home.binding.bannerMain.getAdapter().getData(1));
    }
}
