/*
 * Runs the versions tool's main on jars built in a temporary folder and compares the printed
 * output. Each jar holds META-INF/FILE-VERSIONS.MF made of cvs status blocks, or only a.txt when
 * no files are given. With one jar argument, the tool prints each path with its revision, the
 * share of each tag, and a warning for uncommitted files. With two jars, it prints what changed
 * from the second jar to the first.
 */
package vn.com.ms.versions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * Each entry is "path,revision,status,tag" written as one block of cvs status output.
	 */
	private String jar(String name, String... files) throws IOException {
		File f = new File(mTmp.getRoot(), name);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(f))) {
			// A jar built with no files holds only a.txt, which makes main throw IOException.
			out.putNextEntry(new ZipEntry(files.length == 0 ? "a.txt" : "META-INF/FILE-VERSIONS.MF"));
			StringBuilder sb = new StringBuilder();
			for (String file : files) {
				String[] p = file.split(",");
				sb.append("File: x\tStatus: ").append(p[2]).append("\n\n   Working revision:\t").append(p[1])
						.append("\n   Repository revision:\t").append(p[1]).append("\t/cvs/").append(p[0])
						.append(",v\n   Sticky Tag:\t\t").append(p[3]).append("\n\n");
			}
			out.write(sb.toString().getBytes());
		}
		return f.getPath();
	}

	private String run(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so main's printing can be captured. It is restored in
		// finally even if main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			Run.main(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void oneJarReportsVersionsTagsAndModified() throws Exception {
		String out = run(jar("a.jar", "ops/B.java,1.2,Locally Modified,REL", "ops/A.java,1.1,Up-to-date,REL",
				"ops/C.java,1.3,Up-to-date,(none)"));
		// Output is sorted by path, though the entries were given as B, A, C, and Locally Modified
		// adds (modified).
		assertTrue(out, out.startsWith("ops/A.java,1.1\nops/B.java,1.2(modified)\nops/C.java,1.3\n"));
		// Two of three files carry tag REL and print as 66%, so the share is truncated; (none) is
		// reported as none at 33%.
		assertTrue(out, out.contains("TAG REL (66%)\n") && out.contains("TAG none (33%)\n"));
		assertTrue(out, out.endsWith("WARNING! contains 1 uncommited files\n"));
	}

	@Test
	public void twoJarsCompareNewAgainstOld() throws Exception {
		String oldJar = jar("old.jar", "ops/config/Config.java,1.4,Up-to-date,R", "ops/Gone.java,1.2,Up-to-date,R",
				"ops/Down.java,1.5,Up-to-date,R", "ops/Mod.java,1.3,Up-to-date,R", "ops/Same.java,1.1,Up-to-date,R");
		// 1.4 to 1.10 counts as an upgrade and 1.5 to 1.2 as a downgrade. A same-revision file
		// with Needs Merge status is Changed, while a tag change alone, as on Same.java, is not
		// reported.
		String newJar = jar("new.jar", "ops/config/Config.java,1.10,Up-to-date,R", "ops/Added.java,1.1,Up-to-date,R",
				"ops/Down.java,1.2,Up-to-date,R", "ops/Mod.java,1.3,Needs Merge,R", "ops/Same.java,1.1,Up-to-date,S");
		assertEquals("Added      ops/Added.java,1.1\nDowngraded ops/Down.java,1.5,1.2\n"
				+ "Removed    ops/Gone.java,1.2\nChanged    ops/Mod.java,1.3,1.3(modified)\n"
				+ "Upgraded   ops/config/Config.java,1.4,1.10\n", run(newJar, oldJar));
		assertEquals("Files are the same\n", run(oldJar, oldJar));
	}

	@Test(expected = IOException.class)
	public void jarWithoutVersionsThrows() throws Exception {
		Run.main(jar("plain.jar"));
	}

	@Test
	public void versionOrdersNumerically() {
		// 1.10 is greater than 1.9, and 1.2 is less than 1.2.1, so a shorter prefix sorts first.
		assertTrue(new Version("1.10", null, false).compareTo(new Version("1.9", null, false)) > 0);
		assertTrue(new Version("1.2", null, false).compareTo(new Version("1.2.1", null, false)) < 0);
	}
}
