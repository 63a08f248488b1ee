/*
 * Decodes and builds a vend request frame. It holds a zero byte, an item price and a two-byte item
 * number, and with basket options enabled also four unused bytes, an item count byte and an
 * options price. Two final flags set by the constructor decide the widths: prices take 4 bytes in
 * expanded currency mode and 2 otherwise, giving frame lengths of 5, 7, 12 or 16 bytes. The
 * constructor fixes the flags before fromBytes runs, because the expected length and the offsets
 * come from them, and toBytes writes the public fields in the same order.
 */
package app.serial.frame;

import app.util.hex.NumberCodec;

import kotlin.collections.ArraysKt;

import java.util.Locale;
import java.util.Objects;

/**
 * 课值命令
 */
public final class VendRequest extends ProtocolMessage {

    public Long itemPrice;
    public Integer itemNumber;
    public Integer itemCount;
    public final boolean expandCurrencyMode;
    public final boolean basketPartialRefundOptPriceEnable;
    public Long optionsPrice;

    @Override
    public void fromBytes(byte[] data) {
        // mExpectedLength is the price width in bytes and mOptionLength the options price width.
        // mOptionLength stays null unless basket options are on, and then itemCount and
        // optionsPrice are not read.
        int mExpectedLength = 4;
        Integer mOptionLength = null;
        int expectedDataLength;
        if (basketPartialRefundOptPriceEnable) {
            if (expandCurrencyMode) {
                expectedDataLength = 16;
                mOptionLength = 4;
            } else {
                // 12 is 1 + 2 price + 2 item number + 4 skipped + 1 count + 2 options price; the
                // expanded variant is 1 + 4 + 2 + 4 + 1 + 4 = 16.
                expectedDataLength = 12;
                mOptionLength = 2;
                mExpectedLength = 2;
            }
        } else if (expandCurrencyMode) {
            expectedDataLength = 7;
        } else {
            expectedDataLength = 5;
            mExpectedLength = 2;
        }

        if (data.length != expectedDataLength)
            throw sneakyThrow(new Exception("invalid data length:{" + data.length + "}"));

        if (data[0] != 0)
            throw sneakyThrow(new Exception(String.format(Locale.ENGLISH, "invalid start %02x", data[0])));

        int currentPos = 1 + mExpectedLength;
        itemPrice = NumberCodec.bytesToLong(ArraysKt.copyOfRange(data, 1, currentPos));
        itemNumber = 0;
        // The item number is read big-endian: bytes 0x01 0x2C give (1 << 8) | 44 = 300. Masking
        // with 0xff stops sign extension of bytes above 0x7F.
        for (byte i : ArraysKt.copyOfRange(data, currentPos, currentPos + 2)) {
            itemNumber = (itemNumber << 8) | (i & 0xff);
        }
        currentPos += 2;
        if (mOptionLength != null) {
            // 跳过4个字节后依次为商品数量和选项价格，正好到帧尾
            currentPos = currentPos + 4;
            itemCount = (int) data[currentPos++];
            optionsPrice = NumberCodec.bytesToLong(ArraysKt.copyOfRange(
                    data, currentPos, currentPos + mOptionLength
            )) & 0xffff_ffffL; //unsignedValue()
        }
    }

    @Override
    public byte[] toBytes() {
        // itemPrice and itemNumber must be set, or a NullPointerException is thrown; so must
        // optionsPrice in basket mode, which alone writes the 4 skipped bytes, itemCount (when
        // set) and the options price.
        byte[] itemPricesByteArray = NumberCodec.intToBytes((int) Objects.requireNonNull(itemPrice).longValue());
        // The price is cast to int and, outside expanded mode, cut to bytes 2 and 3 of the
        // four-byte result to fit the 2-byte field.
        if (!expandCurrencyMode) itemPricesByteArray = ArraysKt.copyOfRange(itemPricesByteArray, 2, 4);
        byte[] element = NumberCodec.intToBytes(Objects.requireNonNull(itemNumber));
        byte[] itemNumberByteArray = ArraysKt.copyOfRange(element, 2, 4);
        Byte itemCountByteArray = itemCount != null ? (byte) (itemCount.intValue()) : null;
        byte[] data = ArraysKt.plus(new byte[]{0x00}, itemPricesByteArray);
        data = ArraysKt.plus(data, itemNumberByteArray);
        // Without basket options the frame ends after the item number, so itemCount and
        // optionsPrice are ignored.
        if (!basketPartialRefundOptPriceEnable) return data;
        byte[] optionsPricesByteArray = NumberCodec.intToBytes((int) Objects.requireNonNull(optionsPrice).longValue());
        if (!expandCurrencyMode)
            optionsPricesByteArray = ArraysKt.copyOfRange(optionsPricesByteArray, 2, 4);
        // Four zero bytes fill the slot that fromBytes skips.
        data = ArraysKt.plus(data, new byte[4]);
        // A null itemCount omits this byte, so the options price follows the zero bytes directly.
        if (itemCountByteArray != null) {
            data = ArraysKt.plus(data, itemCountByteArray.byteValue());
        }
        data = ArraysKt.plus(data, optionsPricesByteArray);
        return data;
    }

    public final Integer getItemCount() {
        return itemCount;
    }

    public final Long getItemPrice() {
        return itemPrice;
    }

    public VendRequest(byte[] data, boolean expandCurrencyMode, boolean basketPartialRefundOptPriceEnable, int defaultsMask) {
        // Mask bits: 1 leaves data unparsed, 2 forces non-expanded mode, and 4 turns off basket
        // options. The data is parsed once the flags are set, since the layout depends on them.
        super(null);
        expandCurrencyMode = (defaultsMask & 2) != 0 ? false : expandCurrencyMode;
        basketPartialRefundOptPriceEnable = (defaultsMask & 4) != 0 ? false : basketPartialRefundOptPriceEnable;
        this.expandCurrencyMode = expandCurrencyMode;
        this.basketPartialRefundOptPriceEnable = basketPartialRefundOptPriceEnable;
        if ((defaultsMask & 1) == 0 && data != null) fromBytes(data);
    }

    @Override
    public String toString() {
        return "CVendRequest(expandCurrencyMode=" + this.expandCurrencyMode + ", basketPartialRefundOptPriceEnable=" + this.basketPartialRefundOptPriceEnable + ", itemPrice=" + this.itemPrice + ", itemNumber=" + this.itemNumber + ", itemCount=" + this.itemCount + ", optionsPrice=" + this.optionsPrice + ')';
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
