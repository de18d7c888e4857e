/*
 * Builds small jar files and plain files in a temporary folder. It checks file listing with
 * wildcards, choosing the highest version among matching names, listing and opening entries inside
 * jars found by a pattern, and creating directories.
 */
package vn.com.ms.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private static String[] names(File[] files) {
		String[] result = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			result[i] = files[i].getPath();
		}
		return result;
	}

	/**
	 * An entry ending in / is a directory entry and gets no content. Every other entry holds its
	 * own name as bytes, which the open check reads back.
	 */
	private File jar(String name, String... entries) throws IOException {
		File f = new File(mTmp.getRoot(), name);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(f))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				if (!entry.endsWith("/")) {
					out.write(entry.getBytes());
				}
			}
		}
		return f;
	}

	@Test
	public void fileFinderListsFilesAndPicksLatestVersion() throws Exception {
		File dir = mTmp.getRoot();
		jar("app-1.9.jar");
		jar("app-1.10.jar");
		new File(dir, "notes.txt").createNewFile();
		new File(dir, "sub").mkdir();
		FileFinder ff = new FileFinder();
		// Listing a directory returns only files, sorted by path, and leaves out the sub
		// directory.
		assertArrayEquals(new String[] { dir + "/app-1.10.jar", dir + "/app-1.9.jar", dir + "/notes.txt" },
				names(ff.find(dir)));
		assertEquals(2, ff.find(new File(dir, "app-*.jar")).length);
		// 1.10 wins over 1.9, so versions compare numerically part by part rather than as text;
		// the ? matches the single digit 1.
		assertEquals("app-1.10.jar", ff.findLatest(new File(dir, "app-?.*.jar")).getName());
	}

	@Test
	public void jarFileFinderFindsAndOpensEntries() throws Exception {
		// conf/deep/c.xml and top.xml are absent from the expected results, so finding conf lists
		// only files directly inside it. lib-1.1.jar has no entries, so every match comes from
		// lib-1.2.jar.
		jar("lib-1.2.jar", "conf/", "conf/a.properties", "conf/b.xml", "conf/deep/c.xml", "top.xml");
		jar("lib-1.1.jar");
		JarFileFinder jf = new JarFileFinder(new File(mTmp.getRoot(), "lib-*.jar"));
		assertArrayEquals(new String[] { "conf/a.properties", "conf/b.xml" }, names(jf.find(new File("conf"))));
		assertArrayEquals(new String[] { "conf/b.xml" }, names(jf.find(new File("conf/*.xml"))));
		try (InputStream in = jf.open(new File("conf/a.properties"))) {
			assertEquals("conf/a.properties", new String(in.readAllBytes()));
		}
		try {
			// A name with no entry makes open throw IOException rather than return null.
			jf.open(new File("conf/none"));
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void createDirectoryMakesAbsolutePath() {
		String path = mTmp.getRoot() + "/x/y";
		FileManage.createDirectory(path, false);
		assertTrue(new File(path).isDirectory());
		// With the second argument true, the last path part is treated as a file name, so only its
		// parent directories are created.
		FileManage.createDirectory(path + "/z/f.log", true);
		assertTrue(new File(path, "z").isDirectory());
		assertFalse(new File(path, "z/f.log").exists());
	}
}
