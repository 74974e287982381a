package PrireDex.PeakPerformance.Utility;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * String handle class
 * 
 */
public class StringHandler {
	/** invalid char's replacement string list */
	private static HashMap<String, String> invalidCharClassName;
	static {
		// Class 명으로 유효하지 않은 문자열을 치환하기 위한 유효한 대체 문자열 목록
		invalidCharClassName = new HashMap<String, String>();
		// Keys are the decimal text of a byte as Byte.toString gives it; for example '!' is byte
		// 33 and is looked up as "33".
		invalidCharClassName.put("33", "_ex"); // !
		invalidCharClassName.put("35", "_sh"); // #
		invalidCharClassName.put("36", "_do"); // $
		invalidCharClassName.put("37", "_pe"); // %
		invalidCharClassName.put("38", "_an"); // &
		invalidCharClassName.put("42", "_mu"); // *
		invalidCharClassName.put("43", "_pl"); // +
		invalidCharClassName.put("46", "_ex"); // .
		invalidCharClassName.put("60", "_lt"); // <
		invalidCharClassName.put("61", "_eq"); // =
		invalidCharClassName.put("62", "_gt"); // >
		invalidCharClassName.put("63", "_qu"); // ?
		invalidCharClassName.put("64", "_at"); // @
		invalidCharClassName.put("92", "_"); // backslash
		invalidCharClassName.put("95", "_"); // _
		invalidCharClassName.put("124", "_or"); // |
	}

	/**
	 * makes a string that is valid in class name
	 * 
	 * @param p_invalidClassName
	 * @return valid className
	 */
	public static String makeValidClassName(String p_invalidClassName) {
		// Returns null for null or empty input. Otherwise letters and digits are kept and every
		// other byte is replaced from the table or by "_na", so "a b" gives "a_nab".
		String l_result = null;

		StringBuilder l_className = new StringBuilder();
		byte[] l_bytesName = null;
		String l_alternative = null;

		if (p_invalidClassName != null && !p_invalidClassName.equals("")) {
			// Bytes come from the platform default charset. A non-ASCII character becomes bytes
			// with negative signed values, such as "-61", which are not keys, so each such byte
			// adds "_na".
			l_bytesName = p_invalidClassName.getBytes();

			// A first byte in 48..58 gets an "n" prefix, so "3D" becomes "n3D".
			if (l_bytesName[0] > 47 && l_bytesName[0] < 59) {
				l_className.append("n");
			}

			for (int i = 0; i < l_bytesName.length; i++) {
				// uppercase
				if (l_bytesName[i] >= 65 && l_bytesName[i] <= 90) {
					l_className.append((char) l_bytesName[i]);
				}
				// lowercase
				else if (l_bytesName[i] >= 97 && l_bytesName[i] <= 122) {
					l_className.append((char) l_bytesName[i]);
				}
				// numeric
				else if (l_bytesName[i] >= 48 && l_bytesName[i] <= 57) {
					l_className.append((char) l_bytesName[i]);
				}
				// others
				else {
					l_alternative = null;
					l_alternative = invalidCharClassName.get(Byte.toString(l_bytesName[i]));

					if (l_alternative == null) {
						l_className.append("_na");
					} else {
						l_className.append(l_alternative);
					}
				}
			}

			l_result = l_className.toString();
		}

		return l_result;
	}

	/**
	 * Splits the bytes of p_str (platform default charset) into chunks of p_size bytes, with the
	 * last one shorter: 10 bytes with size 4 give 4, 4 and 2 bytes. An empty string gives an empty
	 * list. A p_size below 1 makes an array size negative and throws.
	 */
	public static ArrayList<String> tokenizeBySize(String p_str, int p_size) {
		ArrayList<String> l_list = new ArrayList<String>();

		byte[] l_tmpBytes = p_str.getBytes();

		int l_org = 0;
		int l_tgt = 1;
		int l_cur = p_size;
		int l_acc = 0;

		String l_token = null;

		while (l_acc < l_tmpBytes.length) {
			if (l_tmpBytes.length - l_acc > p_size) {
				l_cur = p_size;
			} else {
				l_cur = (l_tmpBytes.length - l_acc);
			}

			byte[] l_nbytes = new byte[l_cur];
			System.arraycopy(l_tmpBytes, l_acc, l_nbytes, 0, l_cur);
			l_org = new String(l_nbytes).length();

			byte[] l_sbytes = new byte[l_cur - 1];
			System.arraycopy(l_tmpBytes, l_acc, l_sbytes, 0, (l_cur - 1));
			l_tgt = new String(l_sbytes).length();

			if (l_org != 0) {
				l_acc += l_cur;
				l_token = new String(l_nbytes);
			} else if (l_tgt != 0) {
				l_acc += (l_cur - 1);
				l_token = new String(l_sbytes);
			}

			l_list.add(l_token);
		}

		return l_list;
	}

	/**
	 * replace the specified character
	 * 
	 * @param p_org
	 *            : the source string
	 * @param p_target
	 *            : the string to be replaced
	 * @param p_replace
	 *            : the string be substituted.
	 * @return : the string
	 */
	public static String replace(String p_org, String p_target, String p_replace) {
		int l_index = -1;
		int l_start = 0;
		String l_result = null;
		int l_tSize = 0;

		// A null source or a null or empty target returns p_org unchanged.
		if (p_org != null && p_target != null && p_target.length() > 0) {
			l_result = p_org;
			l_tSize = p_target.length();
		} else {
			return p_org;
		}

		// Searching resumes past the inserted text, so it is never matched again: replace("aaa",
		// "a", "aa") gives "aaaaaa". A null p_replace inserts the text "null".
		while ((l_index = l_result.indexOf(p_target, l_start)) != -1) {
			l_result = l_result.substring(0, l_index) + p_replace + l_result.substring(l_index + l_tSize);
			// continue searching after the inserted replacement
			l_start = l_index + String.valueOf(p_replace).length();
		}

		return l_result;
	}

	/**
	 * Converts the Dataformat's long type from String Typed number in case of validation, convert as the default outputs. <br>
	 * 
	 * @param p_value
	 *            Strings need to be converted.
	 * @param p_defaultValue
	 *            the default value in case of conversion is failure.
	 * @return long value
	 */
	public static long parseLong(java.lang.String p_value, long p_defaultValue) {
		// Null, blank, non-numeric or out-of-range text all yield p_defaultValue.
		long l_result = p_defaultValue;
		try {
			l_result = java.lang.Long.parseLong(p_value);
		} catch (Exception e) {
		}
		return l_result;
	}

	public static String getNumberAsFormat(int p_src, String p_format) {
		java.text.DecimalFormat l_df = new java.text.DecimalFormat(p_format);

		return l_df.format(p_src);
	}

	public static String getNumberAsFormat(long p_src, String p_format) {
		java.text.DecimalFormat l_df = new java.text.DecimalFormat(p_format);

		return l_df.format(p_src);
	}

	public static String getNumberAsFormat(String p_src, String p_format) {
		java.text.DecimalFormat l_df = new java.text.DecimalFormat(p_format);
		String l_result = null;

		try {
			// Parses with the same pattern and drops the fraction, so pattern "#,##0" turns
			// "1,234.9" into "1,234". Text that does not parse, including null, is returned as
			// given. An invalid pattern throws from the constructor.
			l_result = l_df.format(l_df.parse(p_src).longValue());
		} catch (Exception e) {
			l_result = p_src;
		}

		return l_result;
	}

	public static String getStringAsFormat(int p_number, String p_format) {
		java.lang.StringBuffer l_result = new java.lang.StringBuffer();
		// Only the length of p_format matters. One zero is added per power of ten above p_number,
		// so 7 with "0000" gives "0007". Wider numbers are not cut: 12345 with "000" stays
		// "12345".
		for (int i = p_format.length() - 1; i > 0; i--) {
			if (p_number < Math.pow(10, i)) {
				l_result.append('0');
			}
		}

		l_result.append(p_number);

		return l_result.toString();
	}

	public static String getStringAsFormat(long p_number, String p_format) {
		java.lang.StringBuffer l_result = new java.lang.StringBuffer();
		// Same padding as the int version.
		for (int i = p_format.length() - 1; i > 0; i--) {
			if (p_number < Math.pow(10, i)) {
				l_result.append('0');
			}
		}

		l_result.append(p_number);

		return l_result.toString();
	}

	/**
	 * Converts the Dataformat's integer type from String Typed number in case of validation, convert as the default outputs. <br>
	 * 
	 * @param p_value
	 *            Strings need to be converted.
	 * @param p_defaultValue
	 *            the default value in case of conversion is failure.
	 * @return int value
	 */
	public static int parseInt(java.lang.String p_value, int p_defaultValue) {
		// Any parse failure, including null or overflow, yields p_defaultValue.
		int l_result = p_defaultValue;

		try {
			l_result = java.lang.Integer.parseInt(p_value);
		} catch (Exception e) {
		}
		return l_result;
	}

	public static String ifnull(String p_value, String p_defaultValue) {
		if (p_value == null) {
			return p_defaultValue;
		}
		return p_value;
	}

	public static String ifnull(Object p_value, String p_defaultValue) {
		// A non-null value that is not a String also yields the default, and toString is never
		// used. An Integer 5 gives p_defaultValue.
		String l_result = p_defaultValue;

		if (p_value != null) {
			if (p_value instanceof String) {
				l_result = (String) p_value;
			}
			return l_result;
		}

		return l_result;
	}

	/**
	 * Formatting message without locale.
	 * 
	 * @param p_pattern
	 *            global message define text (Format Message : Message{0}, Message{1},..).
	 * @param p_arg
	 *            the arguments for pattern message.
	 * @return formatted message.
	 */
	public static String format(String p_pattern, String[] p_arg) {
		String l_result = null;

		StringBuffer l_buffer = new StringBuffer();
		try {
			// MessageFormat treats single quotes as escapes, so an apostrophe in p_pattern must be
			// doubled. A placeholder without an argument stays as "{n}". A malformed pattern
			// returns null.
			MessageFormat l_format = new MessageFormat(p_pattern);
			l_buffer = l_format.format(p_arg, l_buffer, null);

			l_result = l_buffer.toString();
		} catch (Exception e) {
		}

		return l_result;
	}

	/**
	 * Formatting message without locale.
	 * 
	 * @param p_pattern
	 *            global message define text (Format Message : Message{0}, Message{1},..).
	 * @param p_arg
	 *            the argument for pattern message.
	 * 
	 * @return formatted message.
	 */
	public static String format(String p_pattern, String p_arg) {
		String l_result = null;

		try {
			// Returns null when p_pattern is malformed or null.
			l_result = MessageFormat.format(p_pattern, p_arg);
		} catch (Exception e) {
		}

		return l_result;
	}

	/**
	 * Formatting message without locale.
	 * 
	 * @param p_pattern
	 *            global message define text (Format Message : Message{0}, Message{1},..).
	 * @param p_arg
	 *            the first argument for pattern message.
	 * @param p_arg1
	 *            the second argument for pattern message.
	 * @return formatted message.
	 */
	public static String format(String p_pattern, String p_arg, String p_arg1) {
		String l_result = null;

		try {
			l_result = MessageFormat.format(p_pattern, p_arg, p_arg1);
		} catch (Exception e) {
		}

		return l_result;
	}

	/**
	 * Formatting message without locale.
	 * 
	 * @param p_pattern
	 *            global message define text (Format Message : Message{0}, Message{1},..).
	 * @param p_arg
	 *            the first argument for pattern message.
	 * @param p_arg1
	 *            the second argument for pattern message.
	 * @param p_arg2
	 *            the third argument for pattern message.
	 * @return formatted message.
	 */
	public static String format(String p_pattern, String p_arg, String p_arg1, String p_arg2) {
		String result = null;

		try {
			result = MessageFormat.format(p_pattern, p_arg, p_arg1, p_arg2);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * get the HEX String
	 * 
	 * @param p_org
	 *            : the source string
	 * @return : the HEX String
	 */
	public static String toHexString(String p_org) {
		String l_result = null;
		long l_key = 0L;

		if (p_org != null) {
			try {
				// Input is decimal and output is uppercase hex of the long: "255" gives "FF" and
				// "-1" gives "FFFFFFFFFFFFFFFF". Null or unparsable input gives null.
				l_key = java.lang.Long.parseLong(p_org);
				l_result = java.lang.Long.toHexString(l_key).toUpperCase();
			} catch (Exception e) {
			}
		}
		return l_result;
	}

	/**
	 * get the Bytes[]
	 * 
	 * @param p_hexString
	 *            : the Hex String
	 * @return : the Bytes[]
	 */
	public static byte[] toBytes(String p_hexString) throws Exception {
		byte[] l_result = null;
		if (p_hexString != null) {
			// Only spaces are removed, so "0A 1B" and "0A1B" both give two bytes. A remaining odd
			// length is rejected.
			p_hexString = p_hexString.replaceAll(" ", "");
			if (p_hexString.length() % 2 != 0) {
				throw new Exception("Invalid HEX String.");
			}

			int l_size = (p_hexString.length()) / 2;
			int l_bytes = -1;

			int l_start = -1;
			String l_tmp = "";

			l_result = new byte[l_size];
			for (int i = 0; i < l_size; i++) {
				l_start = i * 2;
				l_tmp = p_hexString.substring(l_start, l_start + 2);
				// A non-hex pair throws NumberFormatException. Values above 7F wrap, so "FF"
				// becomes -1.
				l_bytes = Integer.parseInt(l_tmp, 16);
				l_result[i] = (byte) l_bytes;
			}
		}

		return l_result;
	}

	/**
	 * get the HEX String
	 * 
	 * @param p_bytes
	 *            : the byte[]
	 * @return : the Hex String
	 */
	public static String toHexString(byte[] p_bytes) throws Exception {
		StringBuilder l_result = new StringBuilder();

		if (p_bytes != null) {
			String l_tmpString = null;

			for (int i = 0; i < p_bytes.length; i++) {
				// Masking with 0xFF avoids sign extension, so byte -1 prints as "FF" and not
				// "ffffffff".
				l_tmpString = Integer.toHexString(p_bytes[i] & 0xFF);

				if (l_tmpString.length() == 1) {
					l_tmpString = "0" + l_tmpString;
				}

				// Output is pairs separated by one space, the form toBytes reads. The final trim
				// drops the trailing space. Null or empty input gives "".
				l_result.append(l_tmpString.toUpperCase() + " ");
			}
		}

		return l_result.toString().trim();
	}

	/**
	 * get the tokens separated for several delimitaters
	 * 
	 * @param p_org
	 *            : the separated source string
	 * @param p_tokens
	 *            : the delimiters
	 * @return : the result[]
	 */
	public static String[] tokenize(String p_org, String[] p_tokens) {
		String[] l_tokens = null; // Token List.

		if (p_org != null) {
			l_tokens = new String[1];
			l_tokens[0] = p_org;

			if (p_tokens != null) {
				for (int i = 0; i < p_tokens.length; i++) {
					// Delimiters apply in order and are regular expressions, so "." or "|" must be
					// escaped. For example "a,b;c" with {",", ";"} gives {"a", "b", "c"}. A null
					// source gives null.
					l_tokens = tokenize(l_tokens, p_tokens[i]);
				}
			}
		}

		return l_tokens;
	}

	/**
	 * get the tokens separated for several delimitaters
	 * 
	 * @param p_org
	 *            : the separated source string
	 * @param p_token
	 *            : the delimiter
	 * @return : the result[]
	 */
	public static String[] tokenize(String[] p_org, String p_token) {
		ArrayList<String> l_list = null; // Token List.
		String[] l_tokens = p_org; // a null delimiter splits nothing

		if (p_org != null && p_token != null) {
			l_list = new ArrayList<String>();

			for (int i = 0; i < p_org.length; i++) {
				// String.split drops trailing empty tokens, so "a,," gives only "a".
				addArray(l_list, p_org[i].split(p_token));
			} // End. for (int i = 0; i < p_org.length; i++) {

			l_tokens = new String[l_list.size()];
			l_list.toArray(l_tokens);
		} // End. if (p_org != null && p_token != null) {

		return l_tokens;
	}

	/**
	 * add the all item in p_objs to the list
	 */
	public static <T> void addArray(ArrayList<T> p_list, T[] p_objs) {
		if (p_list != null && p_objs != null) {
			for (int i = 0; i < p_objs.length; i++) {
				p_list.add(p_objs[i]);
			} // End. for (int i = 0; i < p_objs.length; i++) {
		} // End. if (p_list != null && p_objs != null) {
	}

	public static String getStackTrace(Throwable p_exception) {
		String l_result = null;

		if (p_exception != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The trace text is encoded and decoded with the platform default charset.
			p_exception.printStackTrace(new PrintStream(out));
			l_result = out.toString();
		}

		return l_result;
	}

	/**
	 * counts the matched substrings
	 * 
	 * @param p_source
	 *            : source string
	 * @param p_target
	 *            : target substring
	 * @return : the matched count
	 */
	public static int getMatchCount(String p_source, String p_target) {

		int l_index = -1;
		int l_count = 0;

		l_index = -1;

		while (true) {
			// The search restarts one past the previous match, so overlapping matches count: "aaa"
			// contains "aa" twice. An empty target counts length + 1.
			l_index++;
			l_index = p_source.indexOf(p_target, l_index);
			if (l_index != -1) {
				l_count++;
			} else {
				break;
			}
		}

		return l_count;
	}

	public static int getMatchCount(String p_source, char p_target) {

		int l_index = -1;
		int l_count = 0;

		l_index = -1;

		while (true) {
			// Same scan for a single character.
			l_index++;
			l_index = p_source.indexOf(p_target, l_index);
			if (l_index != -1) {
				l_count++;
			} else {
				break;
			}
		}

		return l_count;
	}

	/**
	 * check this String consists of decimal digits.
	 * 
	 * @param p_value
	 * @return result
	 */
	public static boolean isNumber(String p_value) {
		boolean l_result = true;
		char[] l_value = p_value.toCharArray();
		int l_dotCount = 0;

		// Empty text or a lone minus sign is not a number, and null throws.
		if (l_value.length == 0 || p_value.equals("-")) {
			l_result = false;
		} else {
			for (int i = 0; i < l_value.length; i++) {
				// Accepts an optional leading '-', digits and at most one '.'. "-1.5" and "1."
				// pass; "1e5", "+1" and "1.2.3" fail.
				if ((l_value[i] < 48 || l_value[i] > 57) && !(i == 0 && l_value[i] == 45)) {
					if (l_value[i] == 46 && l_dotCount == 0) {// DOT (.) for 1 times
						// A dot right after the leading dash is rejected, so "-.5" fails.
						if (i == 1 && l_value[0] == 45) {// 0 == DASH (-)
							l_result = false;
							break;
						} else {
							l_dotCount++;
						}
					} else {
						l_result = false;
						break;
					}
				}
			}
		}

		return l_result;
	}

	/**
	 * check Any String matchs to target String.
	 * 
	 * @param p_source
	 * @param p_target
	 * @param p_any
	 * @return result
	 */
	public static boolean match(String p_source, String p_target, char p_any) {
		boolean l_result = false; // Result
		int l_anyIndex = 0; // Index of Any String, "*"
		String l_target = null;

		// Only the first p_any is handled here; the rest of the pattern goes to matchAny. For
		// example match("abcdef", "ab*ef", '*') checks the prefix "ab", then checks that "cdef"
		// ends with "ef".
		l_anyIndex = p_target.indexOf(p_any);

		switch (l_anyIndex) {
		case -1: // no contain
			l_result = p_source.equals(p_target);
			break;
		case 0: // Index of Start.
			l_result = matchAny(p_source, p_target.substring(1), p_any);
			break;
		default: // In between other
			l_target = p_target.substring(0, l_anyIndex);
			if (p_source.startsWith(l_target)) {
				l_result = matchAny(p_source.substring(l_anyIndex), p_target.substring(l_anyIndex + 1), p_any);
			} else {
				l_result = false;
			}
			break;
		}

		return l_result;
	}

	/**
	 * check Any String matchs to target String.
	 * 
	 * @param p_source
	 * @param p_target
	 * @param p_any
	 * @return result
	 */
	private static boolean matchAny(String p_source, String p_target, char p_any) {
		boolean l_result = false; // Result
		int l_index = 0; // Index of target

		int l_anyIndex = 0; // Index of Any String, "*"
		String l_target = null;

		// An empty remainder follows a trailing wildcard, which matches anything left.
		if (p_target.length() > 0) {
			l_anyIndex = p_target.indexOf(p_any);

			switch (l_anyIndex) {
			case -1: // no contain
				// The last literal segment must sit at the end of the source.
				l_result = p_source.endsWith(p_target);
				break;
			case 0: // Index of Start
				// Consecutive wildcards collapse into one.
				l_result = matchAny(p_source, p_target.substring(1), p_any);
				break;
			default: // In between other
				l_target = p_target.substring(0, l_anyIndex);

				// Takes the first occurrence of the literal segment. Because l_anyIndex equals
				// that segment's length, recursion continues right after it.
				l_index = p_source.indexOf(l_target);
				if (l_index == -1) {
					l_result = false;
				} else {
					l_result = matchAny(p_source.substring(l_index + l_anyIndex), p_target.substring(l_anyIndex + 1), p_any);
				}

				break;
			} // End. switch (l_anyIndex) {
		} else {
			l_result = true;
		}

		return l_result;
	}
	
    public static String replaceNull(String source, String replace) {
        // Blank text and the literal "null" are treated like null, ignoring surrounding spaces.
        // Other values are returned untrimmed.
        if(source==null || source.trim().equals("") || source.trim().equals("null")){
            return replace;
        } else {
            return source;
        }
    }
}
