/*
 * Compares strings piece by piece after splitting on '.', '-' and '_', keeping the separators as
 * pieces of their own. Numeric pieces compare as integers, "dev" ranks above any number, and other
 * pieces compare as text. As a result, "app-1.10" sorts after "app-1.9". Nulls sort first.
 */
package vn.com.ms.io;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 *  Comparator where numeric components of a string are
 *  sorted numerically rather than alphanumerically.
 */
public class VersionedComparator implements Comparator {
  @Override
public int compare(Object o1, Object o2) {
    if ((o1 == null) && (o2 == null))
      return (0);
    if (o1 == null)
      return (-1);
    if (o2 == null)
      return (1);

    StringTokenizer t1 = new StringTokenizer(o1.toString(), ".-_", true);
    StringTokenizer t2 = new StringTokenizer(o2.toString(), ".-_", true);
    while (true) {
      boolean h1 = t1.hasMoreTokens();
      boolean h2 = t2.hasMoreTokens();
      if (!h1 && !h2)
        return (0);
      // The string that runs out first sorts lower, so "1.2" comes before "1.2.1".
      if ((!h1) && (h2))
        return (-1);
      if ((h1) && (!h2))
        return (1);

      String c1 = t1.nextToken();
      String c2 = t2.nextToken();

      // A non-numeric piece gets -1, so any number outranks a word. "1.0" sorts after "1.beta"
      // because 0 > -1.
      int id1 = getVersionID(c1);
      int id2 = getVersionID(c2);
      if (id1 < id2)
        return (-1);
      if (id1 > id2)
        return (1);

      // Numbers that are equal, such as "01" and "1", count as equal. Only two non-numeric pieces
      // reach compareTo.
      if (id1 == -1) {
        int diff = c1.compareTo(c2);
        if (diff != 0)
          return (diff);
      }
    }
  }

  private int getVersionID(String c) {
    if ("dev".equals(c))
      return (Integer.MAX_VALUE);
    // Values outside int range fail to parse and are treated as text.
    try {
      return (Integer.parseInt(c));
    } catch (NumberFormatException e) {
      return (-1);
    }
  }
}
