/*
 * Builds and parses the vend-approved frame: start byte 5, then a vend amount of 4 bytes in
 * expanded mode or 2 otherwise, optionally followed by an option amount of the same width. The
 * constructor sets basketPartialRefundOptPriceEnable to false and optionAmount to null. Instances
 * built here therefore write and expect 5 or 3 bytes and read no option amount.
 */
package app.serial.frame;

import app.util.hex.NumberCodec;
import java.util.Locale;
import kotlin.collections.ArraysKt;

/**
 * 交易授权
 */
public final class VendApproved extends ProtocolMessage {
	public final boolean expandCurrencyMode;
	public final boolean basketPartialRefundOptPriceEnable;
	public Long vendAmount;
	public Long optionAmount;

	/**
	 * Each set bit of {@code defaults} replaces the matching argument by its default value;
	 * the optionAmount argument is not used.
	 */
	public VendApproved(long vendAmount, Long optionAmount, boolean expandCurrencyMode, int defaults) {
		super(null);
		// Only bit 4 of defaults is checked; it forces the two-byte form.
		this.expandCurrencyMode = (defaults & 4) != 0 ? false : expandCurrencyMode;
		this.basketPartialRefundOptPriceEnable = false;
		this.vendAmount = vendAmount;
		this.optionAmount = null;
	}

	@Override
	public byte[] toBytes() {
		byte[] amount = NumberCodec.intToBytes(vendAmount.intValue());
		// For example, a vend amount of 250 in the short form becomes 05 followed by bytes 2 and 3
		// from NumberCodec.intToBytes, giving 3 bytes.
		byte[] r = ArraysKt.plus(new byte[]{5}, expandCurrencyMode ? amount : ArraysKt.copyOfRange(amount, 2, 4));
		if (optionAmount != null) {
			byte[] option = NumberCodec.intToBytes(optionAmount.intValue());
			r = ArraysKt.plus(r, expandCurrencyMode ? option : ArraysKt.copyOfRange(option, 2, 4));
		}
		return r;
	}

	@Override
	public void fromBytes(byte[] data) {
		try {
			int vendAmountLength = 4;
			Number optionAmountLength = null;
			int limit;
			// Frame lengths: with the option enabled, 1+4+4 = 9 in expanded mode and 1+2+2 = 5
			// otherwise; without it, 1+4 = 5 in expanded mode and 1+2 = 3 otherwise.
			if (basketPartialRefundOptPriceEnable) {
				if (expandCurrencyMode) {
					limit = 9;
					optionAmountLength = 4;
				} else {
					optionAmountLength = 2;
					limit = 5;
					vendAmountLength = 2;
				}
			} else if (expandCurrencyMode) {
				limit = 5;
			} else {
				limit = 3;
				vendAmountLength = 2;
			}

			if (data.length != limit) {
				throw new Exception("invalid data length:{" + data.length + '}');
			} else if (data[0] != 5) {
				throw new Exception(String.format(Locale.ENGLISH, "invalid start %02x", data[0]));
			} else {
				// The vend amount ends at index 5 or 3, and any option amount starts right after
				// it.
				int vendAmountEnd = vendAmountLength + 1;
				this.vendAmount = NumberCodec.bytesToLong(ArraysKt.copyOfRange(data, 1, vendAmountEnd));
				if (optionAmountLength != null) {
					int end = vendAmountEnd + optionAmountLength.intValue();
					this.optionAmount = NumberCodec.bytesToLong(ArraysKt.copyOfRange(data, vendAmountEnd, end));
				}

			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public String toString() {
		return "RVendApproved(expandCurrencyMode=" + this.expandCurrencyMode +
			", basketPartialRefundOptPriceEnable=" + this.basketPartialRefundOptPriceEnable +
			", vendAmount=" + this.vendAmount +
			", optionAmount=" + this.optionAmount +
			')';
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
