/*
 * Builds an outgoing frame from a mode byte and a data payload, and reads command fields back out
 * of that payload. generateBytes writes the start byte, length, mode, data, checksum and end byte
 * in that order; the command getters look only at the data array, taking its first byte as the
 * command and the bytes between its first and last as sub-command data.
 */
package com.brarovik.payment.components.serialport.bean;

import app.util.hex.HexCodec;

import kotlin.collections.ArraysKt;

import java.util.Arrays;

public final class MdbSerialPortData {
    private final byte etx = 0x0D;
    private byte mode = 0x01;
    private byte[] data;
    private Byte len;
    private Byte lrc;

    /**
     * LEN counts the data plus two, so data {0x10, 0x20} gives 09 04 01 10 20, then the checksum
     * byte and 0D, seven bytes in all. Data must stay at or under 123 bytes to fit the five
     * framing bytes into the 128-byte work buffer.
     */
    public final byte[] generateBytes() {
        int index = 0;
        byte[] bytes = new byte[128];

        // STX
        bytes[index++] = 0x09;
        // LEN
        bytes[index++] = ((data != null) ? (byte) (data.length + 2) : (byte) 2);
        // Mode
        bytes[index++] = mode;
        // Data
        if (data != null) {
            System.arraycopy(data, 0, bytes, index, data.length);
            index += data.length;
        }
        // LRC, computed from the mode byte up to and including the still empty LRC slot
        byte[] temp = ArraysKt.copyOfRange(bytes, 2, index + 1);
        bytes[index++] = HexCodec.checksum(temp);
        // ETX
        bytes[index++] = etx;

        bytes = Arrays.copyOf(bytes, index);

        return bytes;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final Byte getLen() {
        return len;
    }

    public final void setLen(Byte len) {
        this.len = len;
    }

    public final Byte getLrc() {
        return lrc;
    }

    public final void setLrc(Byte lrc) {
        this.lrc = lrc;
    }

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final Byte getMdbCommand() {
        if (data == null) {
            return null;
        } else {
            return Byte.valueOf(data[0]);
        }
    }

    public final byte[] getMdbSubCommandData() {
        // No data, or data of two bytes or fewer, has no sub-command data, so this returns null.
        if (data == null || data.length <= 2) {
            return null;
        }
        byte[] currentData = data;
        if (currentData == null) {
            return null;
        } else {
            // Drops the first byte (the command) and the last byte, so data {A, B, C} yields {B}.
            return ArraysKt.copyOfRange(currentData, 1, currentData.length - 1);
        }
    }

    public final Byte getMdbSubCommand() {
        byte[] mdbSubCommandData = getMdbSubCommandData();
        return mdbSubCommandData != null ? Byte.valueOf(mdbSubCommandData[0]) : null;
    }
}
