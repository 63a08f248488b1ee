/*
 * Banner adapter fixed to String items, built from a context and a list, which also keeps the
 * context in context2.
 */
package app.ui.banner;

import android.content.Context;

import java.util.List;

import app.ui.banner2.BannerUrlAdapter;

public final class StringListAdapter extends BannerUrlAdapter<String> {
    public final Context context2;

    public StringListAdapter(Context context, List<String> list) {
        super(context, list);
        context2 = context;
    }
}
