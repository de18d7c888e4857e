/*
 * Loads one UTF-8 properties file per instance and answers typed lookups from it. The constructor
 * and loadConfig record the path and call reloadConfig, which merges the file into props and sets
 * loadOk. Every getter goes through getNullConfig. The one-argument forms throw
 * ConfigKeyNotFoundException or ConfigInvalidValueException, while the forms that take a default
 * return it on a missing or unparsable value.
 */
package vn.com.ms.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Properties;

import vn.com.ms.log4j.LOG;
import vn.com.ms.util.ConvertData;

/**
 * Load file properties config.
 */
public class AgentConfig {

	private Properties props = new Properties();

	private String configFile;

	private boolean loadOk;
	
	public void loadConfig(String filePath) {
		// A null or empty path is only logged, so the earlier path and props stay as they were.
		if (filePath == null || filePath.isEmpty()) {
			LOG.config.error("Can not load config file. File path can not be empty.");
			return;
		}
		configFile = filePath;
		reloadConfig();
	}

	/**
	 * Loads the file as UTF-8 into the existing Properties, so keys from an earlier load stay
	 * unless the file sets them again. After a failed load props is null, and every lookup then
	 * returns null until a later load succeeds.
	 */
	public void reloadConfig() {

		// If no path was ever recorded, configFile is null and opening the stream throws, which
		// lands in the catch and clears props.
		try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"))) {
			if (props == null) {
				props = new Properties();
			}
			props.load(reader);
			setLoadOk(true);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.config.error("Can not load config file", e);
			props = null;
			setLoadOk(false);
		}
	}

	public AgentConfig(String filePath) {
		loadConfig(filePath);
	}

	public String getStrConfig(String key) throws ConfigKeyNotFoundException {
		String result = getNullConfig(key);
		if (result == null) {
			LOG.config.debug("Config key " + key + " not found");
			throw new ConfigKeyNotFoundException(key);
		}
		return result;
	}

	public String getStrConfig(String key, String def) {
		if (key == null) {
			return def;
		}
		String result = getNullConfig(key);
		if (result == null) {
			LOG.config.debug("Config key " + key + " not found");
			return def;
		}
		return result;
	}

	public List<String> getListConfig(String key) {
		// Uses a null default and splits on a comma.
		return getListConfig(key, null, ",");
	}

	public List<String> getListConfig(String key, String def) {
		return ConvertData.toList(getStrConfig(key, def));
	}

	public List<String> getListConfig(String key, String def, String regex) {
		return ConvertData.toList(getStrConfig(key, def), regex);
	}

	public boolean getBoolConfig(String key) throws ConfigKeyNotFoundException, ConfigInvalidValueException {
		String strResult = getStrConfig(key);
		// Accepts exactly 1 or 0, or true or false in any case; a value such as "yes" or " 1"
		// throws ConfigInvalidValueException.
		if ("1".equals(strResult) || "true".equalsIgnoreCase(strResult)) {
			return true;
		} else if ("0".equals(strResult) || "false".equalsIgnoreCase(strResult)) {
			return false;
		}
		throw new ConfigInvalidValueException(key, strResult);
	}

	public boolean getBoolConfig(String key, boolean def) {
		String strResult = getNullConfig(key);
		if (strResult == null) {
			return def;
		}
		if ("1".equals(strResult) || "true".equalsIgnoreCase(strResult)) {
			return true;
		} else if ("0".equals(strResult) || "false".equalsIgnoreCase(strResult)) {
			return false;
		}
		// An unrecognised value such as "yes" gives def instead of throwing.
		return def;
	}

	public int getIntConfig(String key) throws ConfigKeyNotFoundException, ConfigInvalidValueException {
		String strResult = getStrConfig(key);
		int i;
		try {
			// Trims before parsing, so " 42 " gives 42. A value outside int range, such as
			// 3000000000, fails to parse and is reported as invalid.
			i = Integer.parseInt(strResult.trim());
		} catch (NumberFormatException e) {
			throw new ConfigInvalidValueException(key, strResult);
		}
		return i;
	}

	public int getIntConfig(String key, int def) {
		if (key == null) {
			return def;
		}
		String strResult = getNullConfig(key);
		if (strResult == null) {
			return def;
		}
		int i;
		try {
			i = Integer.parseInt(strResult.trim());
		} catch (NumberFormatException e) {
			// Any unparsable value, including one outside int range, gives def.
			return def;
		}
		return i;
	}

	public String getNullConfig(String aKey) {
		String result;
		if (props == null) {
			LOG.config.error("Config not yet loaded");
			return null;
		}
		// A companion key with the ".enctype" suffix set to "3des" only adds a debug line. The
		// value is returned exactly as stored.
		result = (String) props.get(aKey);
		String encType = (String) props.get(aKey + ".enctype");
		if ("3des".equals(encType)) {
			LOG.app.debug("Encrypted 3DES Config Item found");
		}
		if (LOG.config != null) {
			if (result != null) {
				LOG.config.debug("Config key " + aKey + ":" + result);
			} else {
				LOG.config.debug("Config key " + aKey + ":<null>");
			}
		} else {
			System.out.println("GA.config is <null> Config key " + aKey + ":" + result);
		}
		return result;
	}

	public boolean isLoadOk() {
		return loadOk;
	}

	private void setLoadOk(boolean loadOk) {
		this.loadOk = loadOk;
	}

}
