/*
 * Holds the peripheral identification frame. It has start byte 9, a 3-character manufacturer code,
 * a 12-character serial, a 12-character model, a 4-hex-digit software version packed into 2 bytes,
 * and at level 3 four option feature bytes. That gives 34 bytes at level 3 and 30 otherwise. The
 * constructor enforces field lengths, and toBytes and fromBytes both test level to decide whether
 * the feature bytes are present.
 */
package app.serial.frame;

import app.util.hex.HexCodec;
import app.util.hex.HexParser;
import java.util.Arrays;
import java.util.Locale;
import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

public final class PeripheralId extends ProtocolMessage {
	public final byte level;
	public String manufactureCode;
	public String serialNum;
	public String modelNumber;
	public String softVersion;
	public byte[] optFeatureBits;

	public PeripheralId(byte level, String manufactureCode, String serialNum, String modelNumber, String softVersion, byte[] optFeatureBits) {
		// Null data prevents fromBytes from running before the final level field is assigned,
		// since fromBytes reads level to pick the length.
		super(null);
		this.level = level;
		this.manufactureCode = manufactureCode;
		this.serialNum = serialNum;
		this.modelNumber = modelNumber;
		this.softVersion = softVersion;
		this.optFeatureBits = optFeatureBits;
		// Lengths are counted in characters, so the 30- or 34-byte frame that fromBytes expects
		// only holds when each character encodes to one UTF-8 byte.
		if (this.manufactureCode.length() != 3) {
			throw new IllegalStateException("manufactureCode length should be " + 3);
		}
		if (this.serialNum.length() != 12) {
			throw new IllegalStateException("serialNum length should be " + 12);
		}
		if (this.modelNumber.length() != 12) {
			throw new IllegalStateException("modelNumber length should be " + 12);
		}
		if (this.softVersion.length() != 4) {
			throw new IllegalStateException("softVersion length should be " + 4);
		}
		if (this.optFeatureBits.length != 4) {
			throw new IllegalStateException("optFeatureBits length should be " + 4);
		}
	}

	@Override
	public byte[] toBytes() {
		byte[] r = ArraysKt.plus(new byte[]{9}, this.manufactureCode.getBytes(Charsets.UTF_8));
		r = ArraysKt.plus(r, this.serialNum.getBytes(Charsets.UTF_8));
		r = ArraysKt.plus(r, this.modelNumber.getBytes(Charsets.UTF_8));
		r = ArraysKt.plus(r, HexParser.parseHex(this.softVersion));
		// The feature bytes are checked in the constructor at every level but written only at
		// level 3.
		return (this.level == 3) ? ArraysKt.plus(r, this.optFeatureBits) : r;
	}

	@Override
	public void fromBytes(byte[] data) {
		try {
			// 1 + 3 + 12 + 12 + 2 = 30 bytes, plus 4 feature bytes at level 3.
			int len = (this.level == 3) ? 34 : 30;
			if (data.length != len) {
				throw new Exception("invalid data length:{" + data.length + '}');
			} else if (data[0] != 9) {
				throw new Exception(String.format(Locale.ENGLISH, "invalid start %02x", data[0]));
			}
			this.manufactureCode = new String(ArraysKt.copyOfRange(data, 1, 4), Charsets.UTF_8);
			this.serialNum = new String(ArraysKt.copyOfRange(data, 4, 16), Charsets.UTF_8);
			this.modelNumber = new String(ArraysKt.copyOfRange(data, 16, 28), Charsets.UTF_8);
			// two bytes back to the four hex digits that toBytes writes
			this.softVersion = HexCodec.encodeHex(ArraysKt.copyOfRange(data, 28, 30));
			if (this.level == 3) {
				// At other levels optFeatureBits keeps its constructor value.
				this.optFeatureBits = ArraysKt.copyOfRange(data, 30, 34);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public String toString() {
		return "RPeripheralID(level="
			+ this.level + ", manufactureCode="
			+ this.manufactureCode + ", serialNum="
			+ this.serialNum + ", modelNumber="
			+ this.modelNumber + ", softVersion="
			+ this.softVersion + ", optFeatureBits="
			+ ((optFeatureBits != null) ? Arrays.toString(optFeatureBits) : null) + ')';
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
