package vn.com.ms.log4j;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PropertyConfigurator;

/**
 * The library's named log4j loggers, and the transaction id that AMSLayout prints after the time.
 */
public class LOG {
	public static Logger config = Logger.getLogger("config");

	public static Logger app = Logger.getLogger("app");

	public static Logger misc = Logger.getLogger("misc");

	public static Logger jdbc = Logger.getLogger("jdbc");

	/**
	 * Configures log4j from the properties file at path.
	 */
	public static void configure(String path) {
		PropertyConfigurator.configure(path);
	}

	/**
	 * Puts the id into the MDC of the calling thread under the key "trans".
	 */
	public static void setTrans(long trans) {
		MDC.put("trans", String.valueOf(trans));
	}
}
