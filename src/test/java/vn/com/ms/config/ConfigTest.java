/*
 * Exercises the singleton Config through a main properties file built in a temporary folder before
 * each test. That file includes a second file through a ${base} reference, mixes typed values with
 * quoted list items and an rsa-marked key, and points the snapshot directory into the same folder.
 * The tests read values through the static getters, check defaults and exception types, reload
 * with a listener, and load AgentConfig files of their own. Because Config is a shared singleton,
 * each test relies on loadMain having run just before it.
 */
package vn.com.ms.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private File mDir;

	/**
	 * Writes the text as UTF-8, so the Vietnamese values check that loading reads files as UTF-8.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(mDir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Before
	public void loadMain() throws Exception {
		mDir = mTmp.getRoot();
		// db.url refers to db.host, which is only defined on the next line, so the expected
		// jdbc:h1/app shows that references resolve after the whole file is read.
		write("other.properties", "db.url=jdbc:${db.host}/app\ndb.host=h1\nname=Tiếng Việt\n");
		// port has spaces around 8080, and big exceeds the int range (9000000000 > 2147483647).
		// bad is not a number, and hosts quotes b,c so that comma stays inside one item. x carries
		// an rsa marker yet is read back as abc below.
		File main = write("main.properties", "base=" + mDir + "\nsys.configlog.file.path=" + mDir + "/snap\n"
				+ "!include ${base}/other.properties\nport= 8080 \nbig=9000000000\non=TRUE\nbad=x1\n"
				+ "hosts=a, \"b,c\" ,d\nx=abc\nx.enctype=rsa\n");
		Config.getInstance().loadConfig(main.getPath());
	}

	@Test
	public void loadsIncludesAndReferencesThroughGetters() throws Exception {
		assertEquals("jdbc:h1/app", Config.getStrConfig("db.url"));
		assertEquals("Tiếng Việt", Config.getStrConfig("name"));
		assertEquals(8080, Config.getIntConfig("port"));
		assertEquals(9000000000L, Config.getLongConfig("big"));
		assertTrue(Config.getBoolConfig("on"));
		assertEquals(Arrays.asList("a", "b,c", "d"), Config.getListConfig("hosts"));
		// The map holds the keys under the db. prefix with the prefix stripped, so db.url and
		// db.host become two entries.
		Map map = Config.getMapConfig("db");
		assertEquals(2, map.size());
		assertEquals("h1", map.get("host"));
		assertEquals("abc", Config.getStrConfig("x"));
	}

	@Test
	public void defaultsAndErrors() throws Exception {
		// Defaults come back both for an absent key and for a value that does not parse, as bad=x1
		// shows for int and boolean.
		assertEquals("d", Config.getStrConfig("missing", "d"));
		assertEquals(7, Config.getIntConfig("bad", 7));
		assertEquals(7L, Config.getLongConfig("missing", 7L));
		assertFalse(Config.getBoolConfig("bad", false));
		try {
			Config.getStrConfig("missing");
			fail();
		} catch (ConfigKeyNotFoundException e) {
			assertEquals("missing", e.getKey());
		}
		try {
			// Without a default, the same unparsable value throws ConfigInvalidValueException,
			// caught here as ConfigException, and the exception carries the raw value x1.
			Config.getIntConfig("bad");
			fail();
		} catch (ConfigException e) {
			assertTrue(e instanceof ConfigInvalidValueException);
			assertEquals("x1", e.getValue());
		}
		try {
			// A number such as 8080 is not accepted as a boolean.
			Config.getBoolConfig("port");
			fail();
		} catch (ConfigInvalidValueException e) {
		}
	}

	@Test
	public void reloadCallsListenerAndWritesSnapshot() throws Exception {
		// A one-element array lets the anonymous listener count calls, since captured locals must
		// be effectively final.
		final int[] calls = new int[1];
		ConfigReloadListener listener = new ConfigReloadListener() {
			public void configReloaded() {
				calls[0]++;
			}
		};
		Config.addConfigReloadListener(listener);
		try {
			Config.getInstance().reloadConfig();
		} finally {
			// Removing the listener in finally keeps it from firing when later tests reload the
			// shared singleton.
			Config.getInstance().removeConfigReloadListener(listener);
		}
		assertEquals(1, calls[0]);
		// sys.configlog.file.path, set in loadMain, names this snap directory, and the reload
		// leaves a file there whose name starts with currentconfig.properties.
		String[] snaps = new File(mDir, "snap").list();
		assertTrue(snaps.length > 0 && snaps[0].startsWith("currentconfig.properties."));
	}

	@Test
	public void emptyPathOrMissingFileKeepsValues() throws Exception {
		// An empty path is ignored and a missing file throws FileNotFoundException; in both cases
		// the values loaded earlier stay readable.
		Config.getInstance().loadConfig("");
		assertEquals("h1", Config.getStrConfig("db.host"));
		try {
			Config.getInstance().loadConfig(new File(mDir, "none.properties").getPath());
			fail();
		} catch (java.io.FileNotFoundException e) {
		}
		assertEquals("h1", Config.getStrConfig("db.host"));
	}

	@Test
	public void agentConfigReadsOwnFileAndDefaultsAfterFailedLoadUntilReloaded() throws Exception {
		// AgentConfig reads only its own file, so db.host from the main config is null here, and
		// f=0 reads as false.
		AgentConfig ac = new AgentConfig(write("agent.properties", "n=Tiếng Việt\nk=5\nf=0\n").getPath());
		assertTrue(ac.isLoadOk());
		assertEquals("Tiếng Việt", ac.getStrConfig("n"));
		assertEquals(5, ac.getIntConfig("k"));
		assertFalse(ac.getBoolConfig("f"));
		assertNull(ac.getNullConfig("db.host"));
		// A failed load leaves isLoadOk false, and getters with defaults return those defaults
		// until a later loadConfig succeeds.
		AgentConfig failed = new AgentConfig(new File(mDir, "none").getPath());
		assertFalse(failed.isLoadOk());
		assertEquals("d", failed.getStrConfig("n", "d"));
		assertEquals(3, failed.getIntConfig("k", 3));
		failed.loadConfig(new File(mDir, "agent.properties").getPath());
		assertTrue(failed.isLoadOk());
		assertEquals("Tiếng Việt", failed.getStrConfig("n"));
	}
}
