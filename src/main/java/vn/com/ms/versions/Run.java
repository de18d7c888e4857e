/*
 * Command-line tool that prints the file versions recorded in one jar, or compares two jars. With
 * one argument it lists every entry, reports tag usage and counts modified files. With two it
 * reports files added, removed, upgraded, downgraded or changed between the older and the newer
 * jar. Both paths load each jar through FileVersions and walk the names in sorted order.
 */
package vn.com.ms.versions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class Run {
    public static void main(String[] args) throws Exception {
        // With no arguments or more than two, only the usage text is printed.
        if (args.length == 0 || args.length > 2) {
            System.out.println("Usage:");
            System.out.println("    java -jar version.jar <jarfile>");
            System.out.println("    java -jar version.jar <newjarfile> <oldjarfile>");
        }

        if (args.length == 1) {
            main(args[0]);
        }

        if (args.length == 2) {
            // The second argument is the old jar and the first is the new one, matching the usage
            // text.
            main(args[1], args[0]);
        }
    }

    public static void main(String oldjfn, String newjfn) throws Exception {
        FileVersions oldjf = new FileVersions();
        oldjf.loadJar(oldjfn);

        FileVersions newjf = new FileVersions();
        newjf.loadJar(newjfn);

        Map ovs = oldjf.getVersions();
        Map nvs = newjf.getVersions();
        TreeSet ts = new TreeSet();
        ts.addAll(ovs.keySet());
        ts.addAll(nvs.keySet());

        boolean diff = false;

        for (Iterator scan = ts.iterator(); scan.hasNext(); ) {
            String name = (String) scan.next();
            Version ov = (Version) ovs.get(name);
            Version nv = (Version) nvs.get(name);

            // Removed or added
            if (ov == null) {
                System.out.println("Added      " + name + "," + nv);
                diff = true;
                continue;
            }
            if (nv == null) {
                System.out.println("Removed    " + name + "," + ov);
                diff = true;
                continue;
            }

            // Different
            if (ov.equals(nv) == false) {
                // The versions differ in revision or modified flag. compareTo looks only at the
                // revision numbers, so 0 means just the modified flag changed; e.g. 1.4 against
                // 1.10 gives -6 and prints Upgraded.
                int dif = ov.compareTo(nv);

                if (dif == 0) {
                    System.out.println("Changed    " + name + "," + ov + "," + nv);
                }
                if (dif < 0) {
                    System.out.println("Upgraded   " + name + "," + ov + "," + nv);
                }
                if (dif > 0) {
                    System.out.println("Downgraded " + name + "," + ov + "," + nv);
                }

                diff = true;
                continue;
            }
        }

        if (!diff) {
            System.out.println("Files are the same");
        }
    }

    public static void main(String file) throws Exception {
        FileVersions fv = new FileVersions();
        fv.loadJar(file);
        Map m = fv.getVersions();
        Integer val;
        Map tags = new HashMap();

        int modify_count = 0;
        int total = 0;
        TreeSet ts = new TreeSet(m.keySet());
        for (Iterator scan = ts.iterator(); scan.hasNext(); ) {
            String name = (String) scan.next();
            Version v = (Version) m.get(name);
            System.out.println(name + "," + v);

            String tag = v.getTag();
            if (tag == null) {
                tag = "none";
            }
            total++;
            // Handle reports about usage of tags
            val = (Integer) tags.get(tag);
            if (val != null) {
                tags.put(tag, new Integer(val.intValue() + 1));
            } else {
                tags.put(tag, new Integer(1));
            }

            // Other reports
            if (v.isModified()) {
                modify_count++;
            }
        }

        // Report on the tag usage
        for (Iterator scan = tags.entrySet().iterator(); scan.hasNext(); ) {
            Map.Entry entry = (Map.Entry) scan.next();
            // Percentages use integer division and round down: 1 file out of 3 prints 33%.
            System.out.println("TAG " + entry.getKey() + " (" +
                    ((((Integer) (entry.getValue())).intValue() * 100) / total) + "%)");
        }

        if (modify_count > 0) System.out.println("WARNING! contains " + modify_count + " uncommited files");
    }
}
