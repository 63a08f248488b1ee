/*
 * Holds the fields of one framed message and turns them into bytes. The four control bytes live in
 * a fixed array whose last two bytes also serve as a sequence number. generateBytes reads the
 * fields to build the frame and overwrites bcc with the check byte it computes.
 */
package com.brarovik.payment.components.serialport.bean;

/**
 * Normal Serial Port Protocol
 */
public class NormalSerialPortData {
    // 起始字节
    private byte stx = 0x02;
    // 协议版本
    private byte version = 0x01;
    // 控制字
    private byte[] ctrl = new byte[4];
    // 结束字节
    private byte etx = 0x03;
    // 校验字节
    private byte bcc = 0x00;
    // 内容
    private byte[] content;

    public int getSeq() {
        // The masks undo sign extension of the byte values, so ctrl[2]=0x01 and ctrl[3]=0xFF give
        // 0x01FF = 511; the result always lies in 0..65535.
        int seq = ((ctrl[2] << 8) & 0xFF00) + (ctrl[3] & 0x00FF);
        return seq;
    }

    public byte getCtrlByte(int index) {
        // Out-of-range indexes read as 0, and setCtrlByte ignores them, so neither method throws
        // on a bad index.
        if (index < 0 || index >= 4) {
            return (byte) 0x00;
        } else {
            return ctrl[index];
        }
    }

    public void setCtrlByte(int index, byte b) {
        if (index < 0 || index >= 4) {
            return;
        }
        ctrl[index] = b;
    }

    // region Get/Set

    public byte getStx() {
        return stx;
    }

    public void setStx(byte stx) {
        this.stx = stx;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte[] getCtrl() {
        return ctrl;
    }

    public void setCtrl(byte[] ctrls) {
        // An array that is null or not exactly four bytes long is ignored, and the previous
        // control bytes stay in place; a valid array is copied, not kept.
        if (ctrls == null || ctrls.length != 4) {
            return;
        }
        System.arraycopy(ctrls, 0, this.ctrl, 0, 4);
    }

    public byte getEtx() {
        return etx;
    }

    public void setEtx(byte etx) {
        this.etx = etx;
    }

    public byte getBcc() {
        return bcc;
    }

    public void setBcc(byte bcc) {
        this.bcc = bcc;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    // endregion

    /**
     * 生成字节序列
     */
    public byte[] generateBytes() {
        byte[] result;

        byte[] content = new byte[0];
        if (this.content != null) {
            content = this.content;
        }

        // Ten framing bytes plus the content: STX, version, four control bytes, a two-byte
        // big-endian length, ETX and BCC.
        result = new byte[1 + 1 + 4 + 2 + content.length + 1 + 1];

        int index = 0;
        // STX
        result[index++] = this.stx;
        // VERSION
        result[index++] = this.version;
        // CTRL
        System.arraycopy(this.ctrl, 0, result, index, 4);
        index += 4;
        // 长度
        result[index++] = (byte) ((content.length >> 8) & 0xFF);
        result[index++] = (byte) (content.length & 0xFF);
        // 内容
        System.arraycopy(content, 0, result, index, content.length);
        index += content.length;
        // 结束字节
        result[index++] = 0x03;
        // 校验字节
        this.bcc = 0x00;
        // The check byte XORs every byte after STX up to and including ETX; with empty content it
        // covers the version, the four control bytes, 00 00 and 03.
        for (int i = 1; i < index; i++) {
            this.bcc ^= result[i];
        }
        result[index++] = this.bcc;

        return result;
    }

}
