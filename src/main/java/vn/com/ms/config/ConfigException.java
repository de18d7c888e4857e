/*
 * Base config exception whose message joins the text, key and value. A null value is shown and
 * stored as "<null>", so getValue never returns null.
 */
package vn.com.ms.config;

/**
 * This is base error for config exceptions
 * 
 * 
 */
public class ConfigException extends Exception {
	private static final long serialVersionUID = 3081884420351548025L;

	String mKey;

	String mValue;

	public ConfigException(String msg, String aKey, String aValue) {
		super(msg + " " + aKey + ":" + (aValue = aValue != null ? aValue : "<null>"));
		mKey = aKey;
		mValue = aValue;
	}

	public ConfigException(String msg, String aKey) {
		this(msg, aKey, null);
	}

	public String getKey() {
		return mKey;
	}

	public String getValue() {
		return mValue;
	}

}
