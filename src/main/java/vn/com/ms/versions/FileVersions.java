/*
 * Reads a version-control status report, from a jar entry or from any reader, into a map from
 * source file name to Version. Lines are grouped into records: a Status line sets the modified
 * flag, a revision line supplies the name and revision, and a Sticky Tag line closes the record
 * and stores it. getVersions exposes a read-only view of that map.
 */
package vn.com.ms.versions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

public class FileVersions {
    /**
     * Raw map from file name String to Version; the first record seen for a name wins.
     */
    private Map mMap = new HashMap();

    public FileVersions() {
    }

    public void loadJar(String name) throws IOException {
        try (JarFile jf = new JarFile(name)) {
            ZipEntry ze = jf.getEntry("META-INF/FILE-VERSIONS.MF");
            if (ze == null) {
                throw new IOException("Jar File " + name + " Does not contain version info");
            }

            // Decoded with the platform default charset; the try block closes the jar after
            // loading.
            load(new InputStreamReader(jf.getInputStream(ze)));
        }
    }

    public void load(Reader r) throws IOException {
        boolean got_modified = false;
        boolean modified = false;
        String name = null;
        String version = null;
        String tag = null;
        // E.g. "Repository revision: 1.4 /repo/src/ops/Foo.java,v" gives revision "1.4" and name
        // "ops/Foo.java"; only paths that run from an "ops" segment to a ".java,v" end match.
        Pattern p_rev = Pattern.compile("^\\s*Repository revision:(?:\\s+)(\\S+).*?(ops(?:.*)\\.java),v$");
        Pattern p_tag = Pattern.compile("^\\s*Sticky Tag:(?:\\s+)(\\S+).*$");

        BufferedReader buff = new BufferedReader(r);
        while (true) {
            String line = buff.readLine();
            if (line == null) {
                break;
            }

            if (line.indexOf("Status: ") > -1) {
                got_modified = true;
                if (line.indexOf("Status: Up-to-date") == -1) {
                    modified = true;
                    continue;
                }
            }

            Matcher m = p_rev.matcher(line);
            if (m.matches()) {
                version = m.group(1);
                name = m.group(2);
                continue;
            }

            m = p_tag.matcher(line);
            if (m.matches()) {
                tag = m.group(1);
                if (tag.equals("(none)")) {
                    tag = null;
                }

                // A record is kept only if a Status line was seen and both the name and the
                // revision were parsed.
                if (name != null && version != null && got_modified && mMap.containsKey(name) == false) {
                    mMap.put(name, new Version(version, tag, modified));
                }

                // reset
                name = null;
                version = null;
                got_modified = false;
                modified = false;
                tag = null;

            } // if matches p_tag
        } // while true
    }

    public Map getVersions() {
        return Collections.unmodifiableMap(mMap);
    }
}
