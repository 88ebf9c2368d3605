/*
 * Static string helpers: hex output, percent-encoding as UTF-8, replacing text, stripping markup,
 * parsing profile links, XOR with Base64, and removing Vietnamese accents from capital letters.
 * They keep no state between calls.
 */
package unnamed;

public final class TextUtils
{
    /**
     * Row k lists the code points that removeAccents maps to baseLetters[k]. Only capital letters
     * appear, so lower-case letters pass through unchanged.
     */
    private static short[][] accentTable =
    {
		{
    	 65, //A
    	 192, //À
    	 7842, //Ả
    	 195, //Ã
    	 193, //Á
    	 7840, //Ạ
    	 194, //Â
    	 258, //Ă
    	 258, //Ă
    	 7856, //Ằ
    	 7858, //Ẳ
    	 7860, //Ẵ
    	 7854, //Ắ
    	 7862, //Ặ
    	 194, //Â
    	 7846, //Ầ
    	 7848, //Ẩ
    	 7850, //Ẫ
    	 7844, //Ấ
    	 7852, //Ậ
		},
		{
    	 69, //E
    	 200, //È
    	 7866, //Ẻ
    	 7868, //Ẽ
    	 201, //É
    	 7864, //Ẹ
    	 202, //Ê
    	 202, //Ê
    	 7872, //Ề
    	 7874, //Ể
    	 7876, //Ễ
    	 7870, //Ế
    	 7878,  //Ệ
		},
		{
    	 73, //I
    	 204, //Ì
    	 7880, //Ỉ
    	 296, //Ĩ
    	 205, //Í
    	 7882  //Ị
		},
		{
    	 79, //O
    	 210, //Ò
    	 7886, //Ỏ
    	 213, //Õ
    	 211, //Ó
    	 7884, //Ọ
    	 416, //Ơ
    	 212, //Ô
    	 212, //Ô
    	 7890, //Ồ
    	 7892, //Ổ
    	 7894, //Ỗ
    	 7888, //Ố
    	 7896, //Ộ
    	 416, //Ơ
    	 7900, //Ờ
    	 7902, //Ở
    	 7904, //Ỡ
    	 7898, //Ớ
    	 7906, //Ợ
		},
		{
    	 85, //U
    	 217, //Ù
    	 7910, //Ủ
    	 360, //Ũ
    	 218, //Ú
    	 7908, //Ụ
    	 431, //Ư
    	 431, //Ư
    	 7914, //Ừ
    	 7916, //Ử
    	 7918, //Ữ
    	 7912, //Ứ
    	 7920  //Ự
		},
		{
    	 89, //Y
    	 7922, //Ỳ
    	 7926, //Ỷ
    	 7928, //Ỹ
    	 221, //Ý
    	 7924  //Ỵ
		},
		{
    	 68, //D
    	 272 //Đ
		}
    };

    private static final char[] baseLetters = { 'A', 'E', 'I', 'O', 'U', 'Y', 'D'};
    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
    };

    public static String toHex(byte[] b) {
        int len = b.length;
        if (b == null || b.length == 0 || len + 0 > b.length) {
            return "";
        }
        StringBuffer sb = new StringBuffer(len * 2);
        for (int i = 0; i < len; ++i) {
            byte B = b[i];
            // The mask turns a signed byte into 0 to 255, so -1 becomes "ff". Each byte gives two
            // lower-case digits.
            int v = (int) B & 0x000000FF;
            StringBuffer sb2 = new StringBuffer("");
            sb2.append(hexDigits[v >> 4]);
            sb2.append(hexDigits[v & 0x0F]);
            sb.append(sb2.toString());
        }
        return sb.toString();
    }
    
	public static String encodeUrl(String myString) {
		if(myString == null)
            return "";

        String tmp = "";

        for(int i = 0; i < myString.length(); i++) {
            char myChar = myString.charAt(i);
            if((myChar >= 'a' && myChar <= 'z') || (myChar >= 'A' && myChar <= 'Z') || (myChar >= '0' && myChar <= '9')
               || myChar == '-' || myChar == '.' || myChar == '_' || myChar == '~')
                tmp = tmp + myChar;
            else if(myChar > 128 && myChar < 0xffff) {
                    int tmp1 = myChar / 256;
                    int tmp2 = myChar % 256;

                    if(myChar < 2047) { // 2 bytes
                            int utf1 = (tmp1 << 2) + (tmp2 >> 6) + 192;
                            int utf2 = (tmp2 & 63) + 128;
                            tmp += "%" + Integer.toHexString(utf1).toUpperCase() + "%" + Integer.toHexString(utf2).toUpperCase();
                    }
                    else { // 3 bytes
                            int utf1 = (tmp1 >> 4) + 224;
                            int utf2 = ((tmp1 & 15) << 2) + (tmp2 >> 6) + 128;
                            int utf3 = (tmp2 & 63) + 128;
                            tmp += "%" + Integer.toHexString(utf1).toUpperCase() + "%" + Integer.toHexString(utf2).toUpperCase() + "%" + Integer.toHexString(utf3).toUpperCase();
                    }
            }
            else {
            	tmp += "%";
            	if((int)myChar < 16)
            		tmp += "0";
            	tmp += Integer.toHexString((int)myChar).toUpperCase();
            }
        }
        return tmp;
    }
	
	public static String replaceAll(String inputString, String markString,
			String replaceString) {

		StringBuffer sb = new StringBuffer();
		int GeneralIterator = 0;
		int positionSymbol = inputString.indexOf(markString);
		int markLength = markString.length();
		while (positionSymbol != -1) {
			sb.append(inputString.substring(GeneralIterator, positionSymbol))
					.append(replaceString);
			// The search resumes after the replaced text, so the replacement itself is never
			// searched again.
			GeneralIterator = positionSymbol + markLength;
			positionSymbol = inputString.indexOf(markString, GeneralIterator);
		}
		sb.append(inputString
				.substring(GeneralIterator, inputString.length()));
		return sb.toString();
	}
	
	public static String replaceFirst(String inputString, String markString,
			String replaceString) {
		
		StringBuffer sb = new StringBuffer();
		int GeneralIterator = 0;
		int positionSymbol = inputString.indexOf(markString);
		int markLength = markString.length();
		if (positionSymbol != -1) {
			sb.append(inputString.substring(0, positionSymbol))
					.append(replaceString);
			GeneralIterator = positionSymbol + markLength;
		}
		sb.append(inputString
				.substring(GeneralIterator, inputString.length()));
		return sb.toString();
	}

	/**
	 * Copies the text after the mark up to a double quote or a slash. If a slash follows the mark,
	 * the first slash is kept and the next one stops the copy; for example, mark "x=" on
	 * x=ab/cd/ef" gives "ab/cd". It returns "" when the input is null or the mark is not found.
	 */
	public static String extractAfter(String inputString, String markString) {
		StringBuffer sb = new StringBuffer("");
		boolean havePoundedQuote = false;
		if (inputString != null) {
			int markerPos = inputString.indexOf(markString);
			if (markerPos != -1) {
				int i = markerPos + markString.length();
				int pos = inputString.indexOf("/", i);
				if (pos > 0)
					havePoundedQuote = true;
				for (i = markerPos + markString.length(); i < inputString.length(); ++i) {
					char ch = inputString.charAt(i);
					if (ch == '\"')
						break;
					else if (ch == '/') {
						if (!havePoundedQuote)
							break;
						havePoundedQuote = false;
					}
					sb.append(ch);
				}
			}
		}
		return sb.toString();
	}
	
	public static String[] parseProfiles(String data) {
		ObjectList info = null;
		
		if (data != null) {
			String marker = "<a href=\"zm://Profile/";
			int beginPos = data.indexOf(marker);
			if (beginPos != -1) {
				info = new ObjectList();
			}
			while (beginPos != -1) {
				StringBuffer buf = new StringBuffer("");
				beginPos += marker.length();
				int i = data.indexOf("\"", beginPos);
				buf.append(data.substring(beginPos, i));
				buf.append("/");
				beginPos = data.indexOf("</a>", i);
				buf.append(data.substring(i + 2, beginPos));
				info.add(buf.toString());
				beginPos = data.indexOf(marker, beginPos);
			}						
		}
		
		if (info == null) {
			return null;
		}
		
		String[] result = new String[info.size];
		for (int i = 0; i < result.length; ++i) {
			result[i] = (String) info.items[i];
		}
		
		return result;
	}
	
	/**
	 * Replaces each span from startMark to endMark, trimming the text before each span; for
	 * example, "a <b>c" gives "ac". The loop stops at the first start mark with no end, and the
	 * rest is kept as it is.
	 */
	public static String stripBetween(String inputString, String startMark, 
			String endMark, String replaceString) {
		
		StringBuffer sb = new StringBuffer();
		int generalIterator = 0;		
		int startSymbolIndex = inputString.indexOf(startMark);
		int endSymbolIndex = inputString.indexOf(endMark, startSymbolIndex + 
				startMark.length());
		
		while (startSymbolIndex != -1 & endSymbolIndex != -1) {
			sb.append(inputString.substring(generalIterator, startSymbolIndex).
					trim()).append(replaceString);
			generalIterator = endSymbolIndex + endMark.length();
			startSymbolIndex = inputString.indexOf(startMark, generalIterator);
			endSymbolIndex = inputString.indexOf(endMark, startSymbolIndex + startMark.length());
		}
		
		sb.append(inputString.substring(generalIterator, inputString.length()));
		return sb.toString();
	}
	
	public static String xorText(String text, String key) {
		String result = "";
		for (int i = 0; i < text.length(); ++i) {
			// The key repeats along the text: position 5 with a 3-character key uses key character
			// 2.
			int pos = i % key.length();
			char ch = text.charAt(i);
			int xored = (int) ch ^ (int) key.charAt(pos);
			ch = (char)xored;
			result = result + ch;
		}
		
		return StringCodec.encodeBase64(result);
	}
	
	public static String removeAccents(String text) {
		char[] list = new char [text.length()];
		text.getChars(0, text.length(), list, 0);
		
		StringBuffer sb = new StringBuffer("");
		
		for (int i = 0; i < list.length; ++i) {
			boolean matched = false;
			for (int k = 0; k < accentTable.length; ++k) {
				for (int j = 0; j < accentTable[k].length; ++j) {
					// Code points are compared as shorts. The first match replaces the character
					// with its row's base letter.
					if (accentTable[k][j] == (short) list[i]) {
						matched = true;
						list[i] = baseLetters[k];
						break;
					}
				}
				
				if (matched == true) {
					break;
				}
			}
			sb.append(list[i]);
		}
		
		return sb.toString();
	}
}
