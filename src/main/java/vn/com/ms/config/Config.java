package vn.com.ms.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import vn.com.ms.crypto.Cryption;
import vn.com.ms.io.FileManage;
import vn.com.ms.log4j.LOG;
import vn.com.ms.util.ConvertData;

/**
 * 
 * Load system config.
 * 
 * 
 */
public class Config {

	/**
	 * Currently loaded properties
	 */
	private static Properties props;

	/**
	 * The single instance is made in the static block. All state is static, so the static getters
	 * always read the latest load.
	 */
	private static Config sConfig;

	private static String configFile;

	/**
	 * Map instance holding all values
	 */
	private static SortedMap mConfigMap;

	/**
	 * Set of reload listeners
	 */
	private static HashSet<ConfigReloadListener> mConfigReloadListeners;

	static {
		createInstance();
	}

	public static Config getInstance() {
		if (sConfig == null) {
			createInstance();
		}
		return sConfig;
	}

	/**
	 * Synchronized re-check, so only one instance is made even if several threads call
	 * getInstance.
	 */
	private static synchronized void createInstance() {
		if (sConfig == null) {
			sConfig = new Config();
		}
	}

	/**
	 * An empty path is logged and leaves the current config untouched.
	 */
	public void loadConfig(String filePath) throws Exception {
		if (filePath == null || filePath.isEmpty()) {
			LOG.config.error("Can not load config file. File path can not be empty.");
			return;
		}
		configFile = filePath;
		reloadConfig();
	}

	// cho testcase
	public void loadTestConfig(String filePath) throws Exception {
		configFile = filePath;
		reloadConfig();
	}

	/**
	 * Builds a fresh Properties and swaps it in only after the file, its includes and the ${name}
	 * references are all processed. A read error leaves the old values in place and is rethrown.
	 */
	public void reloadConfig() throws Exception {

		Properties newConfig = new Properties();
		try {
			loadPropertiesFile(newConfig, configFile);
			resolveSystemProperties(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.config.error("Can not load config file", e);
			newConfig = null;
			// Phai throw exception
			throw e;
		}

		if (newConfig == null) {
			LOG.config.error("Has error on load new config, system will continous use old config");
		} else {
			synchronized (props) {
				setProps(newConfig);
				// These runtime values overwrite any file entries with the same keys. They also
				// reach mConfigMap, because newConfig is the same object.
				getProps().put("sys.cpus", String.valueOf(Runtime.getRuntime().availableProcessors()));
				getProps().put("java.version", System.getProperty("java.version"));
			}
			synchronized (mConfigMap) {
				// Sorted copy that getMapConfig uses for prefix range scans.
				mConfigMap = new TreeMap(newConfig);
			}
			// Listeners run before the snapshot is written, so an exception in a listener skips
			// the write.
			notifyConfigReload();
			writeCurrentConfigToFile();
		}
	}

	/**
	 * Writes a snapshot named currentconfig.properties.<time> under sys.configlog.file.path
	 * (default ./log/config/). IO errors are only logged.
	 */
	private void writeCurrentConfigToFile() {
		try {
			String time = ConvertData.dateToString4Log(System.currentTimeMillis());
			String outPutDir = getStrConfig("sys.configlog.file.path", "./log/config/");
			FileManage.createDirectory(outPutDir, false);
			try (FileOutputStream out = new FileOutputStream(outPutDir + "/currentconfig.properties." + time)) {
				getProps()
						.store(out,
								"------------- System configuration ------------------\n"
										+ "---------------------- Loaded Date: "
										+ ConvertData.dateToString(new Date(), "dd/MM/yyyy HH:mm:ss.SSS")
										+ " ---------------------\n\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			LOG.config.error("Has an error on write current configuration to file", e);
		}
	}

	/**
	 * Reads line by line. A line starting with !include has its ${name} references expanded from
	 * the keys loaded so far, then that file is loaded recursively into the same Properties.
	 * Example: base=/etc/app followed by "!include ${base}/db.properties" loads
	 * /etc/app/db.properties. A key that appears later overrides an earlier one.
	 */
	private void loadPropertiesFile(Properties prop, String filePath) throws Exception {
		if (prop == null) {
			prop = new Properties();
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"))) {
			String text = null;
			while ((text = reader.readLine()) != null) {
				if (text.startsWith("!include")) {
					Map<String, String> sysProps = readSystemProperties(prop);
					Set<String> sysPropRefs = sysProps.keySet();
					// 8 is the length of "!include".
					text = text.substring(8).trim();
					for (String ref : sysPropRefs) {
						text = text.replace(ref, sysProps.get(ref));
					}
					loadPropertiesFile(prop, text);
				} else {
					prop.load(new StringReader(text));
				}
			}
		}
	}

	// Replaces ${name} references with the values of other loaded properties
	private void resolveSystemProperties(Properties props) {
		Map<String, String> sysProps = readSystemProperties(props);
		Set<String> sysPropRefs = sysProps.keySet();
		Enumeration names = props.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = props.getProperty(name);
			// Single pass: with a=x and b=${a}/y, b becomes x/y, but a reference nested inside a
			// substituted value may stay unexpanded.
			for (String ref : sysPropRefs) {
				if (value.contains(ref)) {
					value = value.replace(ref, sysProps.get(ref));
				}
			}
			props.setProperty(name, value);
		}
	}

	/**
	 * Maps "${name}" to its value; for example home=/opt gives ${home} -> /opt.
	 */
	private Map<String, String> readSystemProperties(Properties props) {
		Map<String, String> propsMap = new HashMap<String, String>(props.size());
		Enumeration names = props.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			propsMap.put("${" + name + "}", props.getProperty(name));
		}
		return propsMap;
	}

	/**
	 * Singleton Constructor
	 */
	protected Config() {
		setProps(new Properties());
		mConfigMap = new TreeMap();
		mConfigReloadListeners = new HashSet();
	}

	/**
	 * General method for getting a string config - <b>throws
	 * ConfigKeyNotFoundException</b> if value is null
	 * 
	 * @param key
	 *            The config key to be fetched
	 * @return The value of the config
	 * @throws ConfigKeyNotFoundException
	 *             When value is not found
	 */
	public static String getStrConfig(String key) throws ConfigKeyNotFoundException {
		String result = getNullConfig(key);
		if (result == null) {
			LOG.config.debug("Config key " + key + " not found");
			throw new ConfigKeyNotFoundException(key);
		}
		return result;
	}

	/**
	 * General method for getting a string config
	 * 
	 * @param key
	 *            Key to be fetched
	 * @param def
	 *            Default value if not found
	 * @return The configured value if any, or the default
	 */
	public static String getStrConfig(String key, String def) {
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

	/**
	 * Param là key chỉ ra lấy về 1 list string từ key đó
	 * 
	 * @param key
	 * @return List<String>
	 */
	public static List<String> getListConfig(String key) {
		return getListConfig(key, null, ",");
	}

	/**
	 * Param là key chỉ ra lấy về list String
	 * 
	 * @param key
	 * @return List<String>
	 */
	public static List<String> getListConfig(String key, String def) {
		return ConvertData.toList(getStrConfig(key, def));
	}

	/**
	 * Param là key chỉ ra lấy về list String
	 * 
	 * @param key
	 * @return List<String>
	 */
	public static List<String> getListConfig(String key, String def, String regex) {
		return ConvertData.toList(getStrConfig(key, def), regex);
	}

	/**
	 * Strict: only 1, 0, or true/false in any case are accepted; anything else throws.
	 */
	public static boolean getBoolConfig(String key) throws ConfigKeyNotFoundException, ConfigInvalidValueException {
		String strResult = getStrConfig(key);
		if ("1".equals(strResult) || "true".equalsIgnoreCase(strResult)) {
			return true;
		} else if ("0".equals(strResult) || "false".equalsIgnoreCase(strResult)) {
			return false;
		}
		throw new ConfigInvalidValueException(key, strResult);
	}

	/**
	 * Missing or unrecognised values both return def.
	 */
	public static boolean getBoolConfig(String key, boolean def) {
		String strResult = getNullConfig(key);
		if (strResult == null) {
			return def;
		}
		if ("1".equals(strResult) || "true".equalsIgnoreCase(strResult)) {
			return true;
		} else if ("0".equals(strResult) || "false".equalsIgnoreCase(strResult)) {
			return false;
		}
		return def;
	}

	/**
	 * Trims before parsing; a missing key or non-numeric value throws.
	 */
	public static int getIntConfig(String key) throws ConfigKeyNotFoundException, ConfigInvalidValueException {
		String strResult = getStrConfig(key);
		int i;
		try {
			i = Integer.parseInt(strResult.trim());
		} catch (NumberFormatException e) {
			throw new ConfigInvalidValueException(key, strResult);
		}
		return i;
	}

	public static int getIntConfig(String key, int def) {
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
			return def;
		}
		return i;
	}

	/**
	 * Same rules as getIntConfig, over the long range.
	 */
	public static long getLongConfig(String key) throws ConfigKeyNotFoundException, ConfigInvalidValueException {
		String strResult = getStrConfig(key);
		long i;
		try {
			i = Long.parseLong(strResult.trim());
		} catch (NumberFormatException e) {
			throw new ConfigInvalidValueException(key, strResult);
		}
		return i;
	}

	public static long getLongConfig(String key, long def) {
		if (key == null) {
			return def;
		}
		String strResult = getNullConfig(key);
		if (strResult == null) {
			return def;
		}
		long i;
		try {
			i = Long.parseLong(strResult.trim());
		} catch (NumberFormatException e) {
			return def;
		}
		return i;
	}

	/**
	 * This method is used to get a string and check if the config
	 * exists.
	 * 
	 * @param aKey
	 *            The config key to be fetched
	 * @return The config value
	 * 
	 */
	public static String getNullConfig(String aKey) {
		String result;
		if (props == null) {
			LOG.config.error("Config not yet loaded");
			return null;
		}
		result = (String) props.get(aKey);
		String encType = (String) props.get(aKey + ".enctype");
		if ("rsa".equals(encType)) {
			// DEC IT!
			LOG.config.debug("Encrypted RSA Config Item found");
			try {
				result = Cryption.getInstance().decrypt(result, "RSA_PRIVATE_KEY_PLACEHOLDER");
			} catch (Exception e) {
				LOG.config.error("Decrypt config fail", e);
			}
		}
		if (result != null) {
			if (LOG.config != null) {
				LOG.config.debug("Config key " + aKey + ": " + ("rsa".equals(encType) ? "******" : result));
			}
		} else if (LOG.config != null) {
			LOG.config.debug("Config key " + aKey + ": <null>");
		}
		return result;
	}

	/**
	 * Add a listener to config reloads
	 * 
	 * @param aListener
	 *            The object to be added
	 * 
	 */
	public static void addConfigReloadListener(ConfigReloadListener aListener) {
		synchronized (mConfigReloadListeners) {
			mConfigReloadListeners.add(aListener);
		}
	}

	/**
	 * Remove a config reload listener
	 * 
	 * @param aListener
	 *            The object to remove from reloads
	 * 
	 */
	public void removeConfigReloadListener(ConfigReloadListener aListener) {
		synchronized (mConfigReloadListeners) {
			mConfigReloadListeners.remove(aListener);
		}
	}

	/**
	 * Notify all config reload listeners that we are re-loaded now
	 */
	public static void notifyConfigReload() {
		// Listeners are called in HashSet order, which is unspecified.
		Iterator<ConfigReloadListener> i;
		synchronized (mConfigReloadListeners) {
			i = new ArrayList<ConfigReloadListener>(mConfigReloadListeners).iterator();
		}
		while (i.hasNext()) {
			ConfigReloadListener crl = i.next();
			crl.configReloaded();
		}
	}

	/**
	 * General method for getting a map config
	 * 
	 * @param prefix
	 *            given prefix, without the trailing dot
	 * @return The config values fetched
	 */
	public static Map getMapConfig(String prefix) {
		if (mConfigMap == null) {
			LOG.config.error("Config not yet loaded when fetching map " + prefix);
			return null;
		}
		Map result = new HashMap();

		Iterator scan = mConfigMap.subMap(prefix + ".", prefix + "/").entrySet().iterator();
		prefix += ".";
		while (scan.hasNext()) {
			Map.Entry e = (Map.Entry) scan.next();
			String key = (String) e.getKey();
			if (key.startsWith(prefix)) {
				result.put(key.substring(prefix.length()), e.getValue());
			}
		}
		LOG.config.debug("Config map " + prefix + ":" + result);

		return result;
	}

	/**
	 * Replaces the shared static Properties read by every static getter.
	 */
	public void setProps(Properties props) {
		Config.props = props;
	}

	public Properties getProps() {
		return props;
	}
}
