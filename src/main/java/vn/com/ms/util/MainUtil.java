/*
 * Loads the configuration file, then sets up logging from the path in the ops.log4j setting, which
 * defaults to empty. Configuration must load first because the logging path is read from it.
 */
package vn.com.ms.util;

import vn.com.ms.config.Config;
import vn.com.ms.log4j.LOG;

public class MainUtil {
    static private void initConfig(String config) throws Exception {
        Config.getInstance().loadConfig(config);
        initLogging();
    }

    static private void initLogging() {
        String log4jPath = Config.getStrConfig("ops.log4j", "");
        LOG.configure(log4jPath);
    }
}
