/*
 * Creates each missing directory along a '/'-separated path, one level at a time. When isFile is
 * true, the last component is taken as a file name and is not created.
 */
package vn.com.ms.io;

import java.io.File;
import java.util.StringTokenizer;

public class FileManage {
	public static void createDirectory(String path, boolean isFile) {
		File f = new File(path);
		// If the full path already exists, nothing is done, even when an intermediate level is
		// missing.
		if (!f.exists()) {
			StringTokenizer tok = new StringTokenizer(path, "/");
			String currDir = path.startsWith("/") ? "/" : "";
			while (tok.hasMoreTokens()) {
				String currDirName = tok.nextToken();
				// For "a/b/c.log" with isFile true, the last token leaves currDir at "a/b", so
				// mkdir is simply retried on a directory that already exists.
				if (isFile) {
					if (tok.hasMoreTokens())
						currDir = currDir
								+ (currDir.isEmpty() ? currDirName : ("/" + currDirName));
				} else
					currDir = currDir
							+ (currDir.isEmpty() ? currDirName : ("/" + currDirName));
				(new File(currDir)).mkdir();
			}
		}
	}
}
