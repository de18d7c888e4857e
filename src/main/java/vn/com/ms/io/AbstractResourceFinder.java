package vn.com.ms.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;

/**
 *  A class used to find resource files on a virtual file system,
 *  hiding the details of where and how the files are located
 *  from the software that requires access to them.
 */

public abstract class AbstractResourceFinder {
  private Comparator comparator = new VersionedComparator();

  public abstract File[] findUnsorted(File aFile);

  public abstract InputStream open(File aFile) throws IOException;

  /**
   * Returns findUnsorted's array sorted in place by File.compareTo, which is plain path order, not
   * version order. A null result is passed through unchanged.
   */
  public final File[] find(File aName) {
    File[] result = findUnsorted(aName);
    if (result == null)
      return null;
    boolean finish = false;
    while (!finish) {
      finish = true;
      for (int scan = 0; scan < result.length - 1; ++scan) {
        if (result[scan].compareTo(result[scan + 1]) > 0) {
          File buffer = result[scan];
          result[scan] = result[scan + 1];
          result[scan + 1] = buffer;
          finish = false;
        }
      }
    }
    return result;
  }

  /**
   * Picks the entry whose name is greatest under VersionedComparator, so "lib-1.10" beats
   * "lib-1.9". Returns null for a null or empty list; on ties the earlier entry stays.
   */
  public final File findLatest(File aName) {
    File[] test = findUnsorted(aName);
    if (test == null)
      return null;
    if (test.length == 0)
      return null;

    File result = test[0];
    for (int scan = 1; scan < test.length; ++scan) {
      if (comparator.compare(test[scan].getName(), result.getName()) > 0) {
        result = test[scan];
      }
    }
    return result;
  }
}
