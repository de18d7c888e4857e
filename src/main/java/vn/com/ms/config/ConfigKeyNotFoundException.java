package vn.com.ms.config;

/**
 * This will be thrown if trying to fetch a key that is not found, used on the
 * getters without a default value
 * 
 * 
 */
public class ConfigKeyNotFoundException extends ConfigException {
	private static final long serialVersionUID = 1L;

	/**
	 * The value is recorded as "<null>" because only the key is known.
	 */
	public ConfigKeyNotFoundException(String aKey) {
		super("Key Not Found", aKey);
	}
}
