/*
 * Builds and parses the begin-session frame, whose layout comes from level and expandCurrencyMode.
 * The short form is 3 bytes: start byte 3 and a 2-byte funds value. Above level 1 the frame is 10
 * bytes, adding a 4-byte media id, a type byte and 2 data bytes. In expanded mode it is 17 bytes,
 * with 4-byte funds plus language, BCD currency and card option. The constructor applies defaults
 * and validates the fields, and toBytes and fromBytes derive the same layout from level and
 * expandCurrencyMode, so both must be set before parsing.
 */
package app.serial.frame;

import app.util.hex.HexCodec;
import app.util.hex.NumberCodec;
import java.util.Arrays;
import java.util.Locale;
import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

/**
 * Begin Session
 */
public final class BeginSessionMessage extends ProtocolMessage {
	public final byte level;
	/**
	 * expand currency mode support
	 */
	public final boolean expandCurrencyMode;
	/**
	 * Defaults to 4294967295, which has all 32 bits set; the short form writes only bytes 2 and 3
	 * of the four produced by NumberCodec.intToBytes.
	 */
	public Long foundAvailable;
	public byte[] paymentMediaId;
	public Byte paymentType;
	public byte[] paymentData;       // length == 2
	public String userLanguage;
	public Integer currencyCode;
	public Byte cardOption;

	/**
	 * Each set bit of {@code defaults} replaces the matching argument by its default value.
	 */
	public BeginSessionMessage(byte level, boolean expandCurrencyMode, long foundAvailable, byte[] paymentMediaId, byte paymentType, byte[] paymentData, String userLanguage, Integer currencyCode, Byte cardOption, int defaults) {
		// Passing null keeps the base constructor from calling fromBytes. That call would run
		// before level and expandCurrencyMode are assigned, so it would pick a layout from false
		// and 0.
		super(null);
		// Default bits: 1 sets level to 1, 2 clears expanded mode, 4 sets funds to 4294967295, 8
		// sets the media id to four 0xFF bytes, and 0x40, 0x80 and 0x100 null the language,
		// currency and card option.
		if ((defaults & 2) != 0) {
			expandCurrencyMode = false;
		}
		byte[] mediaId;
		if ((defaults & 8) != 0) {
			mediaId = new byte[4];
			Arrays.fill(mediaId, 0, 4, (byte) -1);
		} else {
			mediaId = paymentMediaId;
		}
		if ((defaults & 0x40) != 0) {
			userLanguage = null;
		}
		if ((defaults & 0x80) != 0) {
			currencyCode = null;
		}
		if ((defaults & 0x100) != 0) {
			cardOption = null;
		}
		this.foundAvailable = (defaults & 4) != 0 ? 4294967295L : foundAvailable;
		this.paymentMediaId = mediaId;
		this.paymentType = paymentType;
		this.paymentData = paymentData;
		this.userLanguage = userLanguage;
		this.currencyCode = currencyCode;
		this.cardOption = cardOption;
		this.level = (defaults & 1) != 0 ? (byte) 1 : level;
		this.expandCurrencyMode = expandCurrencyMode;
		// Expanded mode needs these three fields because toBytes writes them, and the language
		// must be exactly two characters.
		if (this.expandCurrencyMode) {
			if(userLanguage == null || currencyCode == null || cardOption == null){
				throw new IllegalStateException("userLanguage/currencyCode/cardOption should not be null");
			}
			if(userLanguage.length() != 2){
				throw new IllegalStateException("userLanguage length should be 2");
			}
		}
		// A null paymentData array fails here with a NullPointerException before the length check.
		if (paymentData.length != 2) {
			throw new IllegalStateException("paymentData length should be 2");
		}
	}

	@Override
	public byte[] toBytes() {
		byte[] funds = NumberCodec.intToBytes(foundAvailable.intValue());
		// For example, funds of 500 give 03 followed by four bytes in expanded mode, or by only
		// two bytes otherwise. Values above 65535 cannot fit in the two-byte form.
		byte[] result = ArraysKt.plus(new byte[]{0x03}, expandCurrencyMode ? funds : ArraysKt.copyOfRange(funds, 2, 4));
		byte[] result2 = (!expandCurrencyMode && (this.level <= 1))
			? result
			: ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(result, paymentMediaId), paymentType.byteValue()), paymentData);
		// The currency is sent as currencyCode + 1000 in two BCD bytes, e.g. 1840 for 840.
		// fromBytes undoes this with % 1000.
		return (!expandCurrencyMode) ? result2
			: ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(result2, userLanguage.getBytes(Charsets.UTF_8)), NumberCodec.intToBcd(currencyCode + 1000, 2)), cardOption.byteValue());
	}

	@Override
	public void fromBytes(byte[] data) {
		try {
			int limit;
			// These lengths match toBytes: 1+4+4+1+2+2+2+1 = 17 in expanded mode, 1+2+4+1+2 = 10
			// above level 1, and 1+2 = 3 otherwise.
			if (expandCurrencyMode) {
				limit = 17;
			} else if (this.level > 1) {
				limit = 10;
			} else {
				limit = 3;
			}
			if (data.length != limit) {
				throw new Exception("invalid data length:{" + data.length + '}');
			}
			if (data[0] != 3) {
				throw new Exception(String.format(Locale.ENGLISH, "invalid start %02x", data[0]));
			} else if (limit != 3) {
				if (limit != 10) {
					if (limit == 17) {
						this.foundAvailable = NumberCodec.bytesToLong(ArraysKt.copyOfRange(data, 1, 5));
						this.paymentMediaId = ArraysKt.copyOfRange(data, 5, 9);
						this.paymentType = data[9];
						this.paymentData = ArraysKt.copyOfRange(data, 10, 12);
						this.userLanguage = new String(ArraysKt.copyOfRange(data, 12, 14), Charsets.UTF_8);
						// % 1000 removes the thousands digit that toBytes adds.
						this.currencyCode = HexCodec.parseBcdInt(ArraysKt.copyOfRange(data, 14, 16)) % 1000;
						this.cardOption = data[16];
					}
				} else {
					this.foundAvailable = NumberCodec.bytesToLong(ArraysKt.copyOfRange(data, 1, 3));
					this.paymentMediaId = ArraysKt.copyOfRange(data, 3, 7);
					this.paymentType = data[7];
					this.paymentData = ArraysKt.copyOfRange(data, 8, 10);
				}
			} else {
				// The short form carries only funds, so the other fields keep their constructor
				// values.
				this.foundAvailable = NumberCodec.bytesToLong(ArraysKt.copyOfRange(data, 1, 3));
			}
		} catch (Throwable thrown) {
			// Lets the checked Exception escape even though fromBytes declares none, so callers
			// receive the original exception unwrapped.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public String toString() {
		return "RBeginSession(level="
			+ level + ", expandCurrencyMode="
			+ expandCurrencyMode + ", foundAvailable="
			+ foundAvailable + ", paymentMediaId="
			+ ((paymentMediaId != null) ? Arrays.toString(paymentMediaId) : null) + ", paymentType="
			+ paymentType + ", paymentData="
			+ ((paymentData != null) ? Arrays.toString(paymentData) : null) + ", userLanguage="
			+ userLanguage + ", currencyCode="
			+ currencyCode + ", cardOption="
			+ cardOption + ')';
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
