/*
 * Converts between byte arrays, hex text and numbers. parseBcdInt reads packed decimal digits as
 * an int. encodeHexRange and its two encodeHex wrappers render bytes as uppercase hex, looking
 * nibbles up in HEX_DIGITS. checksum computes the byte that brings a byte sum to zero.
 */
package app.util.hex;

public class HexCodec {
  public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', 
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  
  // Spells the bytes out as hex digits and parses those digits as a decimal int (BCD).
  public static int parseBcdInt(byte[] byteArr) {
    int parsedValue = 0;
    int arrLen = byteArr.length;
    int arrLen2 = arrLen * 2;
    // Two characters per byte, high nibble first.
    byte[] digitChars = new byte[arrLen2];
    
    for (int bytesIndex = 0; bytesIndex < arrLen; ++bytesIndex) {
      byte bReplacement;
      int firstByteValue = (byte) ((byteArr[bytesIndex] >> 4) & 0xf);
      byte firstByte;
      if (firstByteValue > 9) {
        // Nibbles 10 to 15 become 'A' to 'F', which the radix-10 parse below rejects, so only
        // nibbles 0 to 9 get through.
        firstByte = (byte) (firstByteValue + 55);
      }
      else {
        firstByte = (byte) (firstByteValue + 48);
      }
      digitChars[bytesIndex * 2] = firstByte;
      
      int secondByteValue = (byte) (byteArr[bytesIndex] & 0xf);
      if (secondByteValue > 9) {
        bReplacement = (byte) (secondByteValue + 55);
      }
      else {
        bReplacement = (byte) (secondByteValue + 48);
      }
      digitChars[bytesIndex * 2 + 1] = bReplacement;
    }
    
    // An empty input array leaves this at 0 and ends in NumberFormatException.
    int precision = arrLen2;  // number of digit characters to parse
    if (precision > 0) {
      boolean isValueNegative = false;
      int replaceElementCounter = 0; // index of the next character
      int limit = precision;
      int radix = 10;
      int minVal = -2147483647;
      int multmin;
      if (digitChars[0] == '-') {
        isValueNegative = true;
        minVal = Integer.MIN_VALUE;
        limit = precision;
        replaceElementCounter = 1;  // skip the sign
      }

      multmin = minVal / radix;
      int result;
      int byteCounterVal;
      if (replaceElementCounter < limit) {
        byteCounterVal = replaceElementCounter++;
        int digit = Character.digit((char) digitChars[byteCounterVal], radix);
        if (digit >= 0) {
          // Digits are accumulated as a negative value; for {0x12, 0x34} the result goes -1, -12,
          // -123, -1234 and is negated to 1234 at the end.
          result = -digit;
        } else {
          throw new NumberFormatException("Byte array contains non-digit");
        }
      } else {
        result = 0;
      }

      while (replaceElementCounter < limit) {
        byteCounterVal = replaceElementCounter++;
        int digit = Character.digit((char) digitChars[byteCounterVal], radix);
        if (digit < 0) {
          throw new NumberFormatException("Byte array contains non-digit");
        }
        // These checks catch values beyond the int range and report them with the same message as
        // a bad digit; five bytes reading 2147483648 throw at the last digit, while 2147483647
        // fits.
        if (result < multmin) {
          throw new NumberFormatException("Byte array contains non-digit");
        }
        result *= radix;
        if (result < minVal + digit) {
          throw new NumberFormatException("Byte array contains non-digit");
        }
        result -= digit;
      }

      if (isValueNegative) {
        if (replaceElementCounter > 1) {  // at least one digit after the sign
          parsedValue = result;
        } else {
          throw new NumberFormatException("Byte array contains non-digit");
        }
      } else {
        // the value was accumulated negatively
        parsedValue = -result;
      }
      return parsedValue;
      
    } else {
      throw new NumberFormatException("Byte array contains non-digit");
    }
  }

  public static String encodeHexRange(String str, byte[] byteArr, int offset, int length) {
    String returnStr = "";
    if (byteArr != null && offset >= 0 && length >= 0) {
      if (byteArr.length < length) { // requested length exceeds the array length
        // clamp to the array length
        length = byteArr.length;
      }
    } else {  // invalid arguments
      // set the offset and length to 0
      offset = 0;
      length = 0;
    }

    // If offset plus length runs past the end, nothing is encoded rather than a shorter string: 4
    // bytes with offset 2 and length 4 give an empty result. A null array has already set length
    // to 0, so its length is never read.
    if (length > 0 && byteArr.length - offset < length) {
      length = 0;
    }
    
    // nothing to encode, return empty string
    if (length == 0) {
      returnStr = "";
    } else {
      // Capacity is two characters per byte.
      StringBuilder sb = new StringBuilder(length << 1);

      while (length-- > 0) {
        // Masking with 255 keeps negative bytes in the range 0 to 255, so the shifted index stays
        // inside HEX_DIGITS; the byte -1 gives "FF".
        int byteVal = byteArr[offset++] & 255;
        sb.append(HEX_DIGITS[byteVal >> 4]);
        sb.append(HEX_DIGITS[byteVal & 15]);
      }
      
      returnStr = sb.toString();
    }
    
    return returnStr;
  }
  
  public static String encodeHex(byte[] byteArr) {
    // Integer.MAX_VALUE is clamped to the array length, so the whole array is encoded; a null
    // array gives an empty string.
    return encodeHexRange(null, byteArr, 0, Integer.MAX_VALUE);
  }
    
  public static String encodeHex(byte[] byteArr, int length) {
    // A length past the end of the array is clamped, and the whole array is encoded.
    return encodeHexRange(null, byteArr, 0, length);
  }

  public static byte checksum(byte[] byteArr) {
    int totalbytes = 0;
    int lengthOfBytes = byteArr.length;

    for (int i = 0; i < lengthOfBytes; totalbytes += byteArr[i++])
      ;

    // Negates the low byte of the sum: bytes {1, 2} sum to 3 and give 0xFD, and 3 + 0xFD is 0x100,
    // which is zero in a byte.
    return (byte) ((totalbytes & 255 ^ -1) + 1);
  }
}
