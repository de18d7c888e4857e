/*
 * Static helpers for text conversion: stripping accents, splitting quoted lists and fixed-length
 * chunks, number and date formatting and parsing, and hex conversion. The date helpers read their
 * formats from Config and use built-in defaults when a setting is absent.
 */
package vn.com.ms.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import vn.com.ms.config.Config;

public class ConvertData {

	public static String toNonUnicode(String input) {
		if (input == null) {
			return null;
		}
		// NFD splits accented letters into a base letter plus combining marks, which the regex
		// removes: "é" becomes "e". Letters with no decomposition stay as they are.
		return Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	public static List<String> toList(String val) {
		return toList(val, ",");
	}

	/**
	 * Splits the value at any of the characters in <code>regex</code>, default is comma <code>,</code>.
	 * Separators inside quotes <code>""</code> are ignored; each item is trimmed
	 * and its quotes are removed. A null value gives an empty list.
	 */
	public static List<String> toList(String val, String regex) {
		ArrayList<String> list = new ArrayList<String>();
		if (val != null) {
			boolean quoted = false;
			StringBuffer sb = new StringBuffer();
			// With a comma separator, 'a, "b,c" ,d' gives [a, b,c, d]. A trailing separator adds
			// no empty item, but a leading one gives an empty first item.
			for (int i = 0; i < val.length(); i++) {
				if (val.charAt(i) == '"') {
					quoted = (quoted ? false : true);
					sb.append(val.charAt(i));
				} else if (!quoted && regex.indexOf(val.charAt(i)) >= 0) {
					list.add(sb.toString().trim().replaceAll("\"", ""));
					sb.setLength(0);
				} else {
					sb.append(val.charAt(i));
				}
			}
			if (sb.length() > 0) {
				list.add(sb.toString().trim().replaceAll("\"", ""));
			}
			return list;
		} else {
			return list;
		}
	}

	public static String thousandsSeparator(BigDecimal value) {
		// Groups digits by three with no decimals, rounding half-even, so 1234567.5 gives
		// "1,234,568" in an English locale; the separator character depends on the default locale.
		DecimalFormat df = new DecimalFormat("#,##0");
		return df.format(value);
	}

	public static String null2empty(String in) {
		if (in == null) {
			return "";
		}
		return in;
	}

	public static String dateToString(java.util.Date date, String dateFormat) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(date.getTime());
	}

	public static String dateToString(long date, String dateFormat) {
		Date d = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(d.getTime());
	}

	public static String dateToString(long date) {
		String format = Config.getStrConfig("ops.utils.date.format",
				"dd/MM/yyyy HH:mm:ss");
		return dateToString(date, format);
	}

	public static String dateToString(java.util.Date date) {
		String format = Config.getStrConfig("ops.utils.date.format",
				"dd/MM/yyyy HH:mm:ss");
		return dateToString(date, format);
	}

	public static String dateToString4Log(long date) {
		String format = "yyyyMMdd_HH.mm.ss";
		return dateToString(date, format);
	}

	public static java.util.Date parseDate(String aDate) {
		if (aDate == null)
			return null;

		// Formats are tried in the listed order, so day-first wins over month-first: "03/04/2020"
		// parses as 3 April.
		String dateFormats = Config.getStrConfig(
				"ops.dlm.date.formats",
				"yyyy/MM/dd HH:mm:ss.SSS," + "yyyy/MM/dd HH:mm:ss,"
						+ "yyyy/MM/dd HH:mm," + "HH:mm:ss yyyy/MM/dd,"
						+ "HH:mm yyyy/MM/dd," + "dd/MM/yyyy HH:mm:ss.SSS,"
						+ "dd/MM/yyyy HH:mm:ss," + "dd/MM/yyyy HH:mm,"
						+ "dd/MM/yyyy," + "MM/dd/yyyy HH:mm:ss,"
						+ "MM/dd/yyyy HH:mm");
		StringTokenizer dfs = new StringTokenizer(dateFormats, ",");
		while (dfs.hasMoreTokens()) {
			try {

				SimpleDateFormat sdf = new SimpleDateFormat(dfs.nextToken());
				sdf.setLenient(false);
				// Non-lenient parsing rejects out-of-range fields, but parse need not consume the
				// whole string. A bad pattern or a failed parse moves on to the next format.
				Date result = sdf.parse(aDate);
				if (result == null) {
					continue;
				}
				return result;
			}

			catch (IllegalArgumentException e) {
			} catch (ParseException e) {
			}

		}
		// Reached only when no format matched.
		return null;
	}

	public static char encodeHex(int i) {
		// Only the low four bits count: 11 gives 'b', and 0x1F also gives 'f'.
		i &= 0x0F;
		if (i >= 10) {
			return (char) ('a' + (i - 10));
		} else {
			return (char) ('0' + i);
		}

	}

	public static int decodeHex(char c) {
		if (c >= 'a' && c <= 'f') {
			return (c - 'a') + 10;
		} else if (c >= 'A' && c <= 'F') {
			return (c - 'A') + 10;
		} else if (c >= '0' && c <= '9') {
			return (c - '0');
		} else {
			// Any character that is not a hex digit decodes as 0.
			return 0;
		}

	}

	public static byte[] get(String key) {
		// Two characters make one byte, and an odd trailing character is ignored: "0aff" gives
		// {10, -1}.
		byte bits[] = new byte[key.length() / 2];
		for (int i = 0; i < bits.length; i++) {
			bits[i] = (byte) (decodeHex(key.charAt(i * 2)) * 16 + decodeHex(key
					.charAt(i * 2 + 1)));
		}
		return bits;

	}

	public static BigInteger hexToBigInteger(String hexString) {

		// Signum 1 reads the bytes as unsigned, so "ff" gives 255 rather than -1.
		return new BigInteger(1, get(hexString));

	}

	public static String bigIntegerToHex(BigInteger input) {

		// Uses lower-case digits with no leading zeros.
		return input.toString(16);
	}

	public static String[] split(String message, int length) {
		if (message == null) {
			return null;
		}
		// The chunk count rounds up: "abcdefg" with length 3 gives [abc, def, g]. An empty message
		// gives an empty array, and a length of zero throws ArithmeticException.
		int count = message.length() / length;
		if (message.length() % length > 0) {
			count++;
		}
		String[] array = new String[count];
		int start = 0;
		int end = length;

		for (int i = 0; i < array.length; i++) {
			if (end > message.length()) {

				end = message.length();
			}
			array[i] = message.substring(start, end);
			start = end;
			end = start + length;

		}
		return array;

	}
}
