/*
 * Keeps cashier settings in an MMKV store with ID "CashierConfig". Getters fall back to static
 * defaults when the store has no value: string keys use one map, int keys use another, and boolean
 * keys listed in boolKeys read as true. The constructor initializes MMKV before opening the store,
 * so every getter and setter works against that one store.
 */
package app.config;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class CashierConfig {

    /**
     * Read only by getString, and only when the store returns null for the key.
     */
    public static final Map<String, String> defaults;
    /**
     * Read only by getInt, and only when the store does not contain the key.
     */
    public static final Map<String, Integer> intDefaults;
    // Keys that read as true while nothing is stored for them
    public static final String[] boolKeys = new String[]{
            "EnableConvertJodAmt"
    };

    public final MMKV store;
    public final Context context;

    public CashierConfig(Context context) {
        this.context = context;
        // MMKV has to be initialized with a context before mmkvWithID can open the named store.
        MMKV.initialize(context);
        MMKV mmkv = MMKV.mmkvWithID("CashierConfig");
        Intrinsics.checkNotNull(mmkv);
        store = mmkv;
    }

    public final String getString(String key) {
        String s = store.decodeString(key);
        // A null from decodeString means nothing is stored; an unknown key with no default also
        // yields null.
        return s == null ? defaults.get(key) : s;
    }

    public final void putString(String key, String value) {
        store.encode(key, value);
    }

    public final void putInt(String key, int value) {
        store.encode(key, value);
    }

    public final boolean getBoolean(String key) {
        // Only when absent and listed does this return true; otherwise the stored value, or the
        // store's own default, is returned.
        if (!store.containsKey(key) && ArraysKt.contains(boolKeys, key)) {
            return true;
        }
        return store.decodeBool(key);
    }

    public final void putBoolean(String key, boolean value) {
        store.encode(key, value);
    }

    public final int getInt(String key) {
        if (store.containsKey(key)) {
            return store.decodeInt(key);
        }
        if (intDefaults.containsKey(key)) {
            Integer num = intDefaults.get(key);
            Intrinsics.checkNotNull(num);
            return num.intValue();
        }
        // The key is neither stored nor defaulted, so the store's own int default is returned.
        return store.decodeInt(key);
    }

    static {
        // The condition compares two equal literals, so BannerList always defaults to the URL
        // branch.
        defaults = MapsKt.mapOf(new Pair<>("AdminPass", "99999999"),
                Intrinsics.areEqual("global", "global")
                        ? new Pair<String, String>("BannerList", "https://images.unsplash.com/photo-1609645778471-613f21fcf3df?ixlib=rb-4.0.3&ixid=M3wxMjA3fDB8MHxzZWFyY2h8Mnx8dmVydGljYWwlMjB3YWxscGFwZXJ8ZW58MHx8MHx8fDA%3D&auto=format&fit=crop&w=500&q=60")
                        : new Pair<String, String>("BannerList", null),
                new Pair<>("BaudRate", "115200"));
        // For example, getInt("SplitLength") returns 150 until a value is stored for that key.
        intDefaults = MapsKt.mapOf(new Pair<>("ProtocolType", 0),
                new Pair<>("SplitLength", 150),
                new Pair<>("SplitDelay", 500),
                new Pair<>("PaxEcrTransId", 1)
        );
    }
}
