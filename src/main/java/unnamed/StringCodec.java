/*
 * Static text encoders: Base64 over the low byte of each char, and UTF-8 expansion that stores
 * each resulting byte value as one char.
 */
package unnamed;

public class StringCodec {
	String[] values;
	
	public StringCodec(SearchScreen searchForm, String[] values) {
		this.values = values;
	}
	
	private StringCodec() {
		
	}
	
    public static String encodeBase64(String value) {
        String strTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        int len = value.length();
        // Four output chars per started group of three inputs, so 4 chars in give ((4+2)/3)<<2 =
        // 8.
        char retVal[] = new char[((len + 2) / 3) << 2];

        for (int i = 0, pos = 0; i < len; i += 3, pos += 4) {
            boolean b1 = false, b2 = false;

            // Up to three low bytes are packed into a 24-bit value, and missing ones are left as
            // zero bits.
            int c = (0xff & value.charAt(i)) << 8;

            if ((i + 1) < len) {
                c |= (0xff & value.charAt(i + 1));
                b1 = true;
            }
            c <<= 8;

            if ((i + 2) < len) {
                c |= (0xff & value.charAt(i + 2));
                b2 = true;
            }

            // Table index 64 is the padding sign, used when the third or second input byte did not
            // exist.
            retVal[pos + 3] = strTable.charAt(b2 ? (c & 0x3f) : 64);
            c >>= 6;
            retVal[pos + 2] = strTable.charAt(b1 ? (c & 0x3f) : 64);
            c >>= 6;
            retVal[pos + 1] = strTable.charAt(c & 0x3f);
            c >>= 6;
            retVal[pos + 0] = strTable.charAt(c & 0x3f);
        }

        return new String(retVal);
    }
    
	public static StringBuffer toUtf8(StringBuffer str) {
		int len = str.length();
		StringBuffer encoded = new StringBuffer(len);
		char ch;

		for (int i = 0; i < len; i++) {
			ch = str.charAt(i);

			if ((ch > 0) && (ch <= 0x0000007F)) {
				encoded.append((char) ch);
			}

			// Zero takes the two-byte form, so the output holds no zero chars.
			if (((ch >= 0x00000080) && (ch <= 0x000007FF)) || (ch == 0)) {
				encoded.append((char) (0xC0 | (0x1F & (ch >> 6))));
				encoded.append((char) (0x80 | (0x3F & ch)));
			}

			if ((ch >= 0x00000800) && (ch <= 0x0000FFFF)) {
				encoded.append((char) (0xE0 | (0x0F & (ch >> 12))));
				encoded.append((char) (0x80 | (0x3F & (ch >> 6))));
				encoded.append((char) (0x80 | (0x3F & ch)));
			}
		}
		return encoded;
	}
}
