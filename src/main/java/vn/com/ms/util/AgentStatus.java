/*
 * Agent status codes as bit values; ACTIVE_REGISTERED is 3, the registered and active bits
 * together.
 */
package vn.com.ms.util;

public class AgentStatus {
	public static final int ACTIVE = 2;
	public static final int REGISTERED = 1;
	public static final int ACTIVE_REGISTERED = REGISTERED + ACTIVE;
	public static final int SUSPEND = 4;
	public static final int BLACKLIST = 8;
	
}
