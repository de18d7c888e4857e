package vn.com.ms.config;

/**
 * This exception is thrown when a config group is not present
 * 
 * 
 */
public class ConfigGroupNotFoundException extends ConfigException {
	private static final long serialVersionUID = 1L;

	/**
	 * The group name is carried as the key, with no value.
	 */
	public ConfigGroupNotFoundException(String aGroup) {
		super("Group Not Found", aGroup);

	}
}
