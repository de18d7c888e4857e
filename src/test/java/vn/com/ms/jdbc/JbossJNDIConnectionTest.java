/*
 * Checks that a name bound in JNDI yields a working connection that can run a query, while an
 * unbound name gives null rather than throwing.
 */
package vn.com.ms.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class JbossJNDIConnectionTest {

	@Test
	public void boundNameGivesLiveConnection() throws Exception {
		try (Connection c = JbossJNDIConnection.getHedgehogConnection("jdbc/hedgehog")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT 6 * 7");
			rs.next();
			assertEquals(42, rs.getInt(1));
		}
	}

	@Test
	public void unboundNameGivesNull() {
		assertNull(JbossJNDIConnection.getHedgehogConnection("jdbc/nothing"));
	}
}
