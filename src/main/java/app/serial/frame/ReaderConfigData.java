/*
 * Encodes and decodes the 8-byte reader configuration frame. It holds start byte 1, the reader
 * level, a 2-byte BCD country code, then one byte each for scale factor, decimal places, maximum
 * response time and a miscellaneous option. The constructor takes each value or its default,
 * toBytes writes the fields in that order, and fromBytes reads them back from the same offsets.
 */
package app.serial.frame;

import app.util.hex.HexCodec;
import app.util.hex.NumberCodec;
import java.util.Locale;
import kotlin.collections.ArraysKt;

/**
 * 终端属性消息
 */
public class ReaderConfigData extends ProtocolMessage {

	public Byte readerLevel;
	public Integer countryCode;
	public Byte scaleFactor;
	public Byte decimalPlace;
	public Byte maxRespTime;
	public Byte miscellaneousOption;

	/**
	 * Each set bit of {@code defaults} replaces the matching argument by its default value.
	 */
	public ReaderConfigData(byte readerLevel, int countryCode, byte scaleFactor, byte decimalPlace, byte maxRespTime, byte miscellaneousOption, int defaults) {
		// Default bits: 1 sets level 1, 4 sets scale 1, 8 sets 2 decimal places, 0x10 sets a
		// response time of 60, and 0x20 sets the option to 0. The country code has no default bit.
		super(null);
		this.readerLevel = (defaults & 1) != 0 ? (byte) 1 : readerLevel;
		this.countryCode = countryCode;
		this.scaleFactor = (defaults & 4) != 0 ? (byte) 1 : scaleFactor;
		this.decimalPlace = (defaults & 8) != 0 ? (byte) 2 : decimalPlace;
		this.maxRespTime = (defaults & 0x10) != 0 ? (byte) 60 : maxRespTime;
		this.miscellaneousOption = (defaults & 0x20) != 0 ? (byte) 0 : miscellaneousOption;
	}

	@Override
	public byte[] toBytes() {
		// The fields are public and boxed, so any of them may be null. In that case toBytes
		// returns null instead of throwing.
		if (readerLevel == null || countryCode == null || scaleFactor == null
			|| decimalPlace == null || maxRespTime == null || miscellaneousOption == null) {
			return null;
		}

		// The country code takes two BCD bytes, which fromBytes reads back with
		// HexCodec.parseBcdInt.
		byte[] cc = NumberCodec.intToBcd(countryCode, 2);
		byte[] result = new byte[]{
			0x01, readerLevel, cc[0], cc[1], scaleFactor, decimalPlace, maxRespTime, miscellaneousOption
		};
		return result;
	}

	@Override
	public void fromBytes(byte[] data) {
		try {
			// The fixed 8-byte length matches the array built in toBytes.
			if (data.length != 8) {
				throw new Exception("invalid data length:{" + data.length + '}');
			} else if (data[0] != 1) {
				throw new Exception(String.format(Locale.ENGLISH, "invalid start %02x", data[0]));
			}

			readerLevel = data[1];
			// The country code is read as a BCD number from bytes 2 and 3.
			countryCode = (HexCodec.parseBcdInt(ArraysKt.copyOfRange(data, 2, 4)));
			scaleFactor = data[4];
			decimalPlace = data[5];
			maxRespTime = data[6];
			miscellaneousOption = data[7];
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public String toString() {
		return "RReaderConfigData(readerLevel=" +
			readerLevel + ", countryCode=" +
			countryCode + ", scaleFactor=" +
			scaleFactor + ", decimalPlace=" +
			decimalPlace + ", maxRespTime=" +
			maxRespTime + ", miscellaneousOption=" +
			miscellaneousOption+')';
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
