/*
 * Implemented by objects that Config calls after each successful reload of its properties.
 */
package vn.com.ms.config;

public interface ConfigReloadListener {
	public void configReloaded();

}
