/*
 * Lists files on the local filesystem. A directory yields its plain files, and a name containing
 * '*' or '?' yields the matching plain files in its parent directory. Any other name is returned
 * as given, without checking that it exists. open reads the file through a FileInputStream.
 */
package vn.com.ms.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Resource finder implementation that finds files in a filesystem.
 */

public class FileFinder extends AbstractResourceFinder {
  @Override
public File[] findUnsorted(File aFile) {
    if (aFile.isDirectory())
      return aFile.listFiles(new FileOnlyFileFilter());

    String aName = aFile.getName();
    if ((aName.indexOf('*') != -1) || (aName.indexOf('?') != -1)) {
      File dir = aFile.getParentFile();
      // A bare pattern such as "*.log" has no parent, so the current directory is searched.
      if (dir == null)
        dir = new File(".");
      return dir.listFiles(new FileOnlyWildcardFileFilter(aName));
    }
    return new File[] { aFile };
  }

  @Override
public InputStream open(File aName) throws IOException {
    return new FileInputStream(aName);
  }

  @Override
public String toString() {
    return ("FileFinder()");
  }
}
