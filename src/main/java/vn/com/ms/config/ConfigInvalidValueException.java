package vn.com.ms.config;

/**
 * This exception is thrown when a config value can not be converted to the
 * requested type
 * 
 * 
 */

public class ConfigInvalidValueException extends ConfigException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message includes the key and the value that failed conversion.
	 */
	public ConfigInvalidValueException(String aKey, String aValue) {
		super("Invalid Config Value", aKey, aValue);
	}
}
