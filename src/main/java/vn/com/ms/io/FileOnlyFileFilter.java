/*
 * Accepts only regular files, so directories are dropped from listings.
 */
package vn.com.ms.io;

import java.io.File;
import java.io.FileFilter;

public class FileOnlyFileFilter implements FileFilter {
  @Override
public boolean accept(File pathname) {
    return (pathname.isFile());
  }
}
