/*
 * Reads cashier settings from CashierConfig under fixed keys, and offers the fixed lists of baud
 * rates and protocol names that the settings screens choose from.
 */
package com.brarovik.cashieragent.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import kotlin.text.StringsKt;

import app.config.CashierConfig;

import java.util.ArrayList;
import java.util.List;

public final class ConfigViewModel extends ViewModel {
    public static final String[] BAUD_RATES = {"2400", "4800", "9600", "14400", "19200", "38400", "56000", "57600", "76800",
            "115200", "128000", "256000"};
    public static final String[] PROTOCOL_NAMES = {"NORMAL SERIAL HOST", "MDB SERIAL PORT", "PAX-ECR SERIAL PORT",
            "NORMAL SERIAL SLAVE", "NORMAL SERIAL EXT"};

    /**
     * All the getters below read this on every call, so they always reflect the current stored
     * values.
     */
    public final CashierConfig config;

    public final int getProtocolType() {
        return this.config.getInt("ProtocolType");
    }

    public final boolean isManualBeginSessionEnabled() {
        return this.config.getBoolean("EnableManualBeginSession");
    }

    public final boolean isDataSplitEnabled() {
        return this.config.getBoolean("EnableDataSplit");
    }

    /**
     * Splits the comma-separated BannerList value and drops empty pieces. For example, "a,,b,"
     * gives [a, b], and a null value gives a new empty list. Pieces are not trimmed, so " b" keeps
     * its leading space.
     */
    public final List<String> getBannerList() {
        String list = this.config.getString("BannerList");
        if (list == null) {
            return new ArrayList<>();
        } else {
            // ignoreCase false and limit 0 mean an exact-character split with no cap on the number
            // of pieces.
            List<String> parts = StringsKt.split(list, new String[]{","}, false, 0);
            List<String> banners = new ArrayList<>();

            // skip empty entries
            for (String it : parts) {
                if (it.length() > 0) {
                    banners.add(it);
                }
            }

            return banners;
        }
    }

    public ConfigViewModel(CashierConfig config) {
        super();
        this.config = config;
    }
}
