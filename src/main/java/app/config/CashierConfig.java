package app.config;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import g.d_2;
import g.m.b.g_2;

import java.util.Map;

/**
 * Settings kept in the MMKV instance named "CashierConfig", with fallback values from the static
 * tables below.
 */
public final class CashierConfig {

    public static final Map<String, String> defaults;
    public static final Map<String, Integer> intDefaults;
    // Keys that read as true while nothing is stored for them
    public static final String[] boolKeys = new String[]{
            "EnableConvertJodAmt"
    };

    public final MMKV store;
    public final Context context;

    public CashierConfig(Context context) {
        this.context = context;
        // Runs before the instance is opened on the next line.
        MMKV.h(context);
        MMKV mmkv = MMKV.i("CashierConfig");
        g_2.b(mmkv);
        store = mmkv;
    }

    public final String getString(String key) {
        String s = store.d(key);
        // A null from the store falls back to defaults; a key in neither yields null.
        return s == null ? defaults.get(key) : s;
    }

    public final void putString(String key, String value) {
        store.f(key, value);
    }

    public final void putInt(String key, int value) {
        store.e(key, value);
    }

    public final boolean getBoolean(String key) {
        // An explicitly stored value, even false, takes precedence over the boolKeys default.
        if (!store.a(key) && e.a.a.c.a.m(boolKeys, key)) {
            return true;
        }
        return store.b(key);
    }

    public final void putBoolean(String key, boolean value) {
        store.g(key, value);
    }

    public final int getInt(String key) {
        // A stored value always wins; intDefaults applies only to the keys it lists, others fall
        // through.
        if (store.a(key)) {
            return store.c(key);
        }
        if (intDefaults.containsKey(key)) {
            Integer num = intDefaults.get(key);
            g_2.b(num);
            return num.intValue();
        }
        return store.c(key);
    }

    static {
        Map<String, Integer> intKeyed;

        // The string-typed keys; the int-typed keys are kept separately in intDefaults.
        defaults = g.j.c_2.d(new d_2<>("AdminPass", "99999999"),
                g_2.a("global", "global")
                        ? new d_2<String, String>("BannerList", "https://images.unsplash.com/photo-1609645778471-613f21fcf3df?ixlib=rb-4.0.3&ixid=M3wxMjA3fDB8MHxzZWFyY2h8Mnx8dmVydGljYWwlMjB3YWxscGFwZXJ8ZW58MHx8MHx8fDA%3D&auto=format&fit=crop&w=500&q=60")
                        : new d_2<String, String>("BannerList", null),
                new d_2<>("BaudRate", "115200"));
        intKeyed = g.j.c_2.d(new d_2<>("ProtocolType", 0),
                new d_2<>("SplitLength", 150),
                new d_2<>("SplitDelay", 500),
                new d_2<>("PaxEcrTransId", 1)
        );
        intDefaults = intKeyed;
    }
}
