/*
 * Serves resources from a jar archive, treating entry names as File paths. Lookups follow the
 * filesystem finder. A path with a directory entry lists the plain entries directly under it, a
 * name containing '*' or '?' lists the matching entries in its parent, and anything else is
 * returned as is. open then reads the named entry from the same JarFile.
 */
package vn.com.ms.io;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 *  Resource finder implementation that finds files in a java jar file.
 */

public class JarFileFinder extends AbstractResourceFinder {
  /**
   * The archive being searched; it stays open for the life of this finder.
   */
  private JarFile mFile;

  public JarFileFinder(String aName) throws IOException {
    this(new File(aName));
  }

  /**
   * Resolves aFile through findLatest, so "lib-*.jar" opens the matching jar whose name sorts
   * highest by version. A plain name is passed through unchanged.
   */
  public JarFileFinder(File aFile) throws IOException {
    FileFinder ff = new FileFinder();
    File tFile = ff.findLatest(aFile);
    if (tFile == null)
      throw new IOException("File Not Found:" + aFile);
    mFile = new JarFile(tFile);
  }

  public JarFileFinder(JarFile aFile) {
    mFile = aFile;
  }

  @Override
public File[] findUnsorted(File aFile) {
    // Entry names use '/', and the lookup appends a trailing '/' to find a directory entry.
    // Without one, the name is handled as a wildcard or a single file.
    ZipEntry file = mFile.getEntry(aFile.getPath().replace(File.separatorChar, '/')
        + '/');

    if (file != null) {
      if (file.isDirectory()) { return (listFiles(aFile, new FileOnlyFileFilter())); }
    }

    String aName = aFile.getName();
    if ((aName.indexOf('*') != -1) || (aName.indexOf('?') != -1)) {
      File dir = aFile.getParentFile();
      if (dir == null)
        dir = new File(".");
      return (listFiles(dir, new FileOnlyWildcardFileFilter(aName)));
    }
    return (new File[] { aFile });
  }

  /**
   * Scans every entry, skips directory entries, and keeps files whose parent path equals dir.
   * Root-level entries have no parent and are compared as ".", which matches the parent used for a
   * bare wildcard in findUnsorted. Because the test is File.equals on paths, dir must be spelled
   * exactly like an entry parent, with no trailing separator.
   */
  private File[] listFiles(File dir, FileFilter filter) {
    ArrayList list = new ArrayList();

    for (Enumeration e = mFile.entries(); e.hasMoreElements();) {
      ZipEntry ze = (ZipEntry) e.nextElement();
      if (ze.isDirectory())
        continue;
      // Wrapping the entry lets the filters ask isFile and get an answer from the entry. The path
      // does not exist on disk, so a plain File would be rejected.
      File file = new ZipFile(ze);
      File base = file.getParentFile();
      if (base == null)
        base = new File(".");
      if (!base.equals(dir))
        continue;
      if (filter.accept(file))
        list.add(file);
    }
    return ((File[]) list.toArray(new File[list.size()]));
  }

  @Override
public InputStream open(File aFile) throws IOException {
    // No trailing '/' is added here, so only file entries resolve. A missing entry raises
    // IOException rather than returning null.
    ZipEntry file = mFile.getEntry(aFile.getPath().replace(File.separatorChar, '/'));
    if (file == null)
      throw new IOException("File Not Found");
    return (mFile.getInputStream(file));
  }

  @Override
public String toString() {
    return ("JarFileFinder(" + mFile + ")");
  }

  /**
   * A File view of a jar entry. Its path is the entry name, and its file-type queries are answered
   * by the entry, not by the disk.
   */
  private static class ZipFile extends File {
    private ZipEntry mEntry;

    public ZipFile(ZipEntry aEntry) {
      super(aEntry.getName());
      mEntry = aEntry;
    }

    @Override
    public boolean isFile() {
      return (!mEntry.isDirectory());
    }

    @Override
    public boolean isDirectory() {
      return (mEntry.isDirectory());
    }
  }
}
