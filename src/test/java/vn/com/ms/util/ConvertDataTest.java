/*
 * Checks string and date helpers: quoted list splitting, fixed-width splitting, hex to bytes and
 * BigInteger, removal of diacritics, and date parsing across several formats.
 */
package vn.com.ms.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class ConvertDataTest {

	@Test
	public void listsSplitsHexAndNonUnicode() {
		// Items are trimmed, a quoted item keeps its separator, an empty middle item stays, and
		// the trailing separator adds nothing.
		assertEquals(Arrays.asList("a", "b;c", "", "d"), ConvertData.toList(" a ;\"b;c\";;d;", ";"));
		assertArrayEquals(new String[] { "ab", "cd", "e" }, ConvertData.split("abcde", 2));
		// 0a is 10, and FF is 255, which as a signed byte is -1.
		assertArrayEquals(new byte[] { 10, -1 }, ConvertData.get("0aFF"));
		assertEquals(BigInteger.valueOf(0x80ff), ConvertData.hexToBigInteger("80ff"));
		assertEquals("80ff", ConvertData.bigIntegerToHex(BigInteger.valueOf(0x80ff)));
		assertEquals("Tieng Viet", ConvertData.toNonUnicode("Tiếng Việt"));
	}

	@Test
	public void parseDateTakesFirstFormatThatFits() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals(f.parse("2026-12-25 10:30:00"), ConvertData.parseDate("25/12/2026 10:30:00"));
		assertEquals(f.parse("2026-12-25 10:30:00"), ConvertData.parseDate("2026/12/25 10:30"));
		Date d = f.parse("2026-03-04 05:06:07");
		assertEquals(d, ConvertData.parseDate(ConvertData.dateToString(d)));
		// Text that fits none of the formats gives null rather than an exception.
		assertNull(ConvertData.parseDate("yesterday"));
	}
}
