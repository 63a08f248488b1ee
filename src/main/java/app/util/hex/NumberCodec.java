package app.util.hex;

public class NumberCodec {
  /**
   * Writes value in decimal, keeps or left-pads it to 2*byteCount digits, and reads those digits as
   * hex (BCD). For example, 1234 in 3 bytes gives {0x00, 0x12, 0x34}, and 12345 in 2 bytes keeps
   * "2345". A negative value or a byteCount of 0 makes parseHex return null.
   */
  public static byte[] intToBcd(int value, int byteCount) {
    String hexStr = "";
    String intToStr = hexStr + value;
    int inputLen = byteCount * 2;

    if (intToStr != null) {
      hexStr = intToStr;
    }

    String shortenedOrPaddedStr;
    int strLen = hexStr.length();

    // if str is at least inputLen long, keep its last inputLen characters
    if (strLen >= inputLen) {
      shortenedOrPaddedStr = hexStr.substring(strLen - inputLen, strLen);
    } 
    // otherwise pad left with zeroes up to inputLen
    else {
      StringBuffer strbuffer = new StringBuffer();
      int iterator_length = inputLen - hexStr.length();
      int iterator_i = 0;
      for (; iterator_i < iterator_length; iterator_i++) {
        strbuffer.append('0');
      }
      shortenedOrPaddedStr = strbuffer.append(hexStr).toString();
    }

    // return the new byte array
    return HexParser.parseHex(shortenedOrPaddedStr);
  }

  /**
   * Big-endian. An empty array throws ArrayIndexOutOfBoundsException, and leading bytes beyond the
   * eighth are shifted out.
   */
  public static long bytesToLong(byte[] byteArr) {
    long shiftedByteSum = ((long) byteArr[0]) & 0xff;
    int byteIndex = 1;

    for (int arrLen = byteArr.length; byteIndex < arrLen; ++byteIndex) {
      shiftedByteSum = (shiftedByteSum << 8) | (((long) byteArr[byteIndex]) & 0xff);
    }
    return shiftedByteSum;
  }
  
  /**
   * Big-endian. For example, 0x01020304 gives {1, 2, 3, 4}.
   */
  public static byte[] intToBytes(int intValue) {
    int value = intValue;
    byte[] bytes = new byte[4];
    
    for (int i = bytes.length - 1; i > -1; i--) {
      
      // store the lowest byte, filling the array from the end (big-endian)
      bytes[i] = (byte) (value & 0xff);
      
      value = value >> 8;
    }
    
    return bytes;
  }
}
