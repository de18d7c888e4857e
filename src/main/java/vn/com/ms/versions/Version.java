/*
 * Holds one file's revision string, sticky tag and modified flag, with the revision also split on
 * dots into numbers for ordering. equals compares the revision text and the modified flag, while
 * compareTo compares only the numbers.
 */
package vn.com.ms.versions;

import java.util.StringTokenizer;

public class Version {
    private String version;
    private String tag;
    private boolean modified;
    /**
     * Numeric parts of the revision, e.g. "1.12.2" becomes {1, 12, 2}.
     */
    private int[] version_digits;

    public Version(String version, String tag, boolean modified) {
        this.version = version;
        this.tag = tag;
        this.modified = modified;
        StringTokenizer tok = new StringTokenizer(version, ".");
        this.version_digits = new int[tok.countTokens()];
        for (int scan = 0; tok.hasMoreTokens();) {
            try {
                // The index advances before parsing, so a part that is not a number leaves a 0 in
                // its slot.
                this.version_digits[scan++] = Integer.parseInt(tok.nextToken());
            } catch (NumberFormatException e) {
            }
        }
    }

    public String getTag() {
        return tag;
    }

    public String getVersion() {
        return version;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean equals(Object o) {
        if (o == null) return false;
        if (o instanceof Version) {
            Version ov = (Version) o;
            if (ov.version.equals(version) == false) return false;
            if (ov.modified == modified) return true;

            return false;
        }

        return false;
    }

    /**
     * Compares the parts left to right, and if one is a prefix the longer revision is greater: 1.4
     * against 1.4.2 gives -1.
     */
    public int compareTo(Version v) {
        int smallest = version_digits.length;
        if (v.version_digits.length < smallest) smallest = v.version_digits.length;

        for (int scan = 0; scan < smallest; scan++) {
            int result = (version_digits[scan] - v.version_digits[scan]);
            if (result != 0) return result;
        }

        return version_digits.length - v.version_digits.length;
    }

    public String toString() {
        if (this.modified) {
            return this.version + "(modified)";
        }

        return this.version;
    }
}
