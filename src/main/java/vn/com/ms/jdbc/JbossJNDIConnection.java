/*
 * Looks up a DataSource by its JNDI name in a new InitialContext and opens a connection from it.
 * Any failure in the lookup, the cast or the connect is logged and yields null, so callers must
 * check the result.
 */
package vn.com.ms.jdbc;

import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import vn.com.ms.log4j.LOG;

public class JbossJNDIConnection {

	public static Connection getHedgehogConnection(String dsContext) {
		Connection result = null;
		try {
			Context initialContext = new InitialContext();
			DataSource datasource = (DataSource) initialContext.lookup(dsContext);
			if (datasource != null) {
				result = datasource.getConnection();
			} else {
				LOG.jdbc.info("Failed: datasource was null");
			}
		} catch (Exception ex) {
			LOG.jdbc.error("Cannot get connection: ", ex);
		}
		return result;
	}
}
