/*
 * Checks the settings store, remote parameter updates and the form input rules without starting
 * the app. Unset keys fall back to built-in defaults or to null, 0 and false, and values put later
 * win even when they are 0 or false. Each InputRule carries a typing pattern for partial text and
 * a full pattern for a finished entry.
 */
package com.brarovik.cashieragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import app.config.CashierConfig;
import app.config.RemoteParamUpdater;
import app.ui.validation.InputRule;

/** Settings defaults, the checks on remote parameters and the input rules of the forms. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {
    @Test
    public void defaultsGiveWayToStoredValues() {
        CashierConfig config = new CashierConfig(RuntimeEnvironment.getApplication());
        assertEquals("99999999", config.getString("AdminPass"));
        assertEquals("115200", config.getString("BaudRate"));
        // A key with no default reads as null from getString and as 0 from getInt.
        assertNull(config.getString("Unknown"));
        assertEquals(150, config.getInt("SplitLength"));
        assertEquals(0, config.getInt("Unknown"));
        assertTrue(config.getBoolean("EnableConvertJodAmt"));
        assertFalse(config.getBoolean("EnableDataSplit"));
        config.putBoolean("EnableConvertJodAmt", false);
        config.putInt("SplitLength", 0);
        assertFalse(config.getBoolean("EnableConvertJodAmt"));
        assertEquals(0, config.getInt("SplitLength"));
    }

    @Test
    public void remoteParametersAreCheckedByType() {
        CashierConfig config = new CashierConfig(RuntimeEnvironment.getApplication());
        RemoteParamUpdater updater = new RemoteParamUpdater(RuntimeEnvironment.getApplication());
        updater.config = config;
        // One line per key: some valid, one empty and three malformed, so the batch applies only
        // in part.
        byte[] params = ("AdminPass=12345678\nEnableConvertJodAmt=0\nSplitLength=\nBannerList=a,b,\n"
                + "ProtocolType=x\nBaudRate=96a\nEnableDataSplit=-1\n").getBytes(StandardCharsets.UTF_8);
        Pair<Integer, String> result = updater.applyParams(params, params.length);
        // A rejected key makes the status -1, and the message names ProtocolType, BaudRate and
        // EnableDataSplit, each followed by a comma, and ends in " update failed".
        assertEquals(-1, (int) result.first);
        assertTrue(result.second, result.second.contains("ProtocolType,") && result.second.contains("BaudRate,")
                && result.second.contains("EnableDataSplit,") && result.second.endsWith(" update failed"));
        assertEquals("12345678", config.getString("AdminPass"));
        assertFalse(config.getBoolean("EnableConvertJodAmt"));
        assertEquals("a,b,", config.getString("BannerList"));
        // The empty SplitLength leaves the default 150 and the rejected BaudRate keeps 115200,
        // while the valid lines were still applied.
        assertEquals(150, config.getInt("SplitLength"));
        assertEquals("115200", config.getString("BaudRate"));
    }

    /**
     * Compiles the rule's pattern on each call and requires it to match the whole text, not just a
     * prefix.
     */
    private static boolean full(InputRule rule, String text) {
        return Pattern.compile(rule.fullPattern).matcher(text).matches();
    }

    private static boolean typing(InputRule rule, String text) {
        return Pattern.compile(rule.inputPattern).matcher(text).matches();
    }

    @Test
    public void formRules() {
        // The typing pattern allows an unfinished password but neither a ninth digit nor a letter;
        // only the full pattern demands all eight digits.
        assertTrue(typing(InputRule.adminPass, "123") && !full(InputRule.adminPass, "123"));
        assertTrue(full(InputRule.adminPass, "12345678") && !typing(InputRule.adminPass, "123456789"));
        assertFalse(typing(InputRule.adminPass, "12a"));
        assertFalse(full(InputRule.notEmpty, " ") || full(InputRule.notEmpty, ""));
        assertTrue(full(InputRule.notEmpty, "http://x"));
        assertFalse(full(InputRule.number, "") || full(InputRule.number, "6a"));
        assertTrue(full(InputRule.number, "64"));
    }
}
