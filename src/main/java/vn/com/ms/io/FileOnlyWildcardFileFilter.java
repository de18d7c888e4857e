/*
 * Turns a shell-style wildcard into an anchored regular expression and accepts regular files whose
 * name matches it.
 */
package vn.com.ms.io;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class FileOnlyWildcardFileFilter implements FileFilter {
  private Pattern mPattern;

  public FileOnlyWildcardFileFilter(String aWildcard) {
    // The order matters. Dots must be escaped before '*' and '?' add their own dots, so
    // "app-*.log" becomes "^app-(.*)\.log$".
    aWildcard = replace(aWildcard, ".", "\\.");
    aWildcard = replace(aWildcard, "*", "(.*)");
    aWildcard = replace(aWildcard, "?", ".");

    mPattern = Pattern.compile("^" + aWildcard + "$");
  }

  private String replace(String src, String find, String replace) {
    StringBuffer result = new StringBuffer();
    // scanto is one past the last index where find still fits. A shorter tail, such as the final
    // "g" of "a.log" when searching for "og!", is copied afterwards.
    int scanto = src.length() - find.length() + 1;
    int scan = 0;
    while (scan < scanto) {
      if (src.regionMatches(scan, find, 0, find.length())) {
        result.append(replace);
        scan += find.length();
        continue;
      }
      result.append(src.charAt(scan++));
    }
    if (scan < src.length()) {
      result.append(src.substring(scan));
    }
    return (result.toString());
  }

  @Override
public boolean accept(File pathname) {
    if (pathname.isFile() && mPattern.matcher(pathname.getName()).matches())
      return (true);
    return (false);
  }
}
