/*
 * Fixed integer codes 1 to 6 naming channel kinds, one constant per channel.
 */
package vn.com.ms.util;

public class Channel {
	public static final int SOAP = 1;
	public static final int CORE = 2;
	public static final int SPI = 3;
	public static final int WEB_PORTAL = 4;
	public static final int WEB_TOOL = 5;
	public static final int SMPP = 6;
}
