/*
 * Parses hex text into bytes. Spaces are dropped, the rest must be hex digits of even count, and
 * each pair of digits is packed into one byte, high nibble first. Null, empty or invalid input
 * yields null.
 */
package app.util.hex;

public class HexParser {
  
  public static byte[] parseHex(String hexStr) {
    byte[] byteArr = null;
    
    if (hexStr != null) {
      String strippedHexStr;
      if (hexStr == null) {
        strippedHexStr = null;
      } else if (hexStr.length() == 0) {
        strippedHexStr = "";
      } else {
        StringBuffer strbuffer = new StringBuffer();
        int strippedHexStrLen = hexStr.length();
        
        // keep only the characters that are not spaces
        for (int i = 0; i < strippedHexStrLen; ++i) {
          if (' ' != hexStr.charAt(i)) {
            strbuffer.append(hexStr.charAt(i));
          }
        }
        
        strippedHexStr = strbuffer.toString();
      }
      
      boolean isHexParsable = true;
      
      // An empty string, or one made only of spaces, fails here and makes the method return null.
      if (strippedHexStr != null && strippedHexStr.length() != 0) {
        int strLen = strippedHexStr.length() - 1;
        int strippedHexStrLen2 = 0;
        
        // every character must be a hex digit and their count must be even
        while (true) {
          // The scan runs from the last character back; "ABC" fails on its odd count and "AG" on
          // its non-hex character.
          if (strLen < 0) {
            if ((strippedHexStrLen2 & 1) != 0) {
              isHexParsable = false;
            }
            
            break;
          }
          
          char arrAt = strippedHexStr.charAt(strLen);
          if (arrAt != ' ') {
            if ("1234567890abcdefABCDEF".indexOf(arrAt) >= 0) {
              ++strippedHexStrLen2;
              --strLen;
              continue;
            }
          }
          isHexParsable = false;
          
          break;
        }
        
      } else {
        isHexParsable = false;
      }
      
      if (isHexParsable) {
        int i = strippedHexStr.length();
        byteArr = new byte[i >> 1];
        int halfLen = (i >> 1) * 2;
        int j = 0;
        
        while (true) {
          if (j >= halfLen) {
            break;
          }
          
          // even positions hold the high nibble
          int tempCon = j % 2 == 1 ? 0 : 4;
          
          // For "1A2b", j=0 writes 1<<4 and j=1 ORs in 0xA to give 0x1A, then j=2 and j=3 give
          // 0x2B, so letter case does not matter.
          int byteValInteger = Character.digit(strippedHexStr.charAt(0 + j), 16) << tempCon;
          
          // Each new byte starts at zero, so the two ORs combine without clearing.
          byteArr[j >> 1] = (byte) (byteArr[j >> 1] | byteValInteger);
          
          ++j;
        }
      }
    }
    
    return byteArr;
  }
  
}
