/*
 * Formats log events as a local time-of-day stamp followed by the message and any throwable text.
 * format builds the text in a char array with writeNumber and writeString, and getTimeOfDay
 * supplies milliseconds since local midnight from a cached midnight offset that is recomputed once
 * its expiry instant passes. The offset and expiry are shared between threads and are read and
 * written under the instance lock, while init_size keeps the largest buffer size needed so far.
 */
package vn.com.ms.log4j;

import java.util.Calendar;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * Default timestamp format for Logging<br>
 *
 */
public class AMSMonitorLayout extends Layout {
    /**
     * Starting char buffer size for format; it is raised to the largest size any event has needed,
     * so later events of that size skip the copy.
     */
    private int init_size = 1024;
    /**
     * Epoch milliseconds of the most recent local midnight; subtracting it from the current time
     * gives the time of day.
     */
    private long day_offset;
    /**
     * Epoch instant until which day_offset may be reused; it is zero at start, so the first call
     * always computes the offset.
     */
    private long time_expire;

    /**
     * No options to apply; the layout has no configurable settings.
     */
    public void activateOptions() {
    }

    /**
     * Writes "HH:mm:ss.SSS," (13 chars) then the message and '\n', then any throwable's lines;
     * e.g. ms = 52205250 gives "14:30:05.250,". A null message with no throwable yields only the
     * timestamp with no newline.
     */
    public String format(LoggingEvent loggingEvent) {
        char[] target = new char[init_size];
        int len = 0;
        // The stamp uses the clock at the moment format runs, not the event's own timestamp.
        long ms = getTimeOfDay();

        len = writeNumber(target, len, (int) ((ms / 3600000) % 24), 2);
        target[len++] = ':';

        len = writeNumber(target, len, (int) ((ms / 60000) % 60), 2);
        target[len++] = ':';

        len = writeNumber(target, len, (int) ((ms / 1000) % 60), 2);
        target[len++] = '.';

        len = writeNumber(target, len, (int) (ms % 1000), 3);
        target[len++] = ',';

        String msg = "";

        Object o = loggingEvent.getMessage();
        if (o != null) {
            msg += o.toString() + '\n';
        }
        ThrowableInformation throwableInfo = loggingEvent.getThrowableInformation();
        if (throwableInfo != null) {
            msg += getNewLineSeparatedString(throwableInfo.getThrowableStrRep());
        }

        if (msg.length() > 0) {
            // Copies the stamp already written into an array that is just large enough; e.g. a
            // 2000-char message needs 13 + 2000 + 1 = 2014 chars, and init_size becomes 2014.
            if (len + msg.length() + 1 > target.length) // Grow buffer if needed
            {
                char[] newbuff = new char[len + msg.length() + 1];
                for (int scan = 0; scan < len; scan++) {
                    newbuff[scan] = target[scan];
                }
                target = newbuff;
                if (target.length > init_size) {
                    init_size = target.length;
                }
            }

            len = writeString(target, len, msg);
        }

        return new String(target, 0, len);
    }

    private int writeString(char[] buffer, int ofs, String src) {
        if (src == null) {
            return ofs;
        }

        int src_len = src.length();
        if (src_len == 0) {
            return ofs;
        }

        src.getChars(0, src_len, buffer, ofs);
        return ofs + src_len;
    }

    /**
     * Writes exactly len digits from right to left, zero-padding short values: 7 with len 2 gives
     * "07", and digits beyond len are dropped.
     */
    private int writeNumber(char[] buffer, int ofs, int number, int len) {
        for (int scan = len - 1; scan >= 0; scan--) {
            buffer[ofs + scan] = (char) (number % 10 + '0');
            number /= 10;
        }

        return ofs + len;
    }

    private long getTimeOfDay() {
        long now = System.currentTimeMillis();
        // Fast path: while the cached expiry is still ahead, the time of day is just now minus the
        // cached midnight.
        synchronized (this) {
            if (now < time_expire) {
                return now - day_offset;
            }
        }

        Calendar c = Calendar.getInstance();

        now = c.getTimeInMillis();
        // Midnight is found by subtracting the calendar's hour, minute, second and millisecond
        // fields from the current instant, in the default time zone.
        long new_offset = now - (c.get(Calendar.HOUR_OF_DAY) * 3600000) - (c.get(Calendar.MINUTE) * 60000) -
                (c.get(Calendar.SECOND) * 1000) - (c.get(Calendar.MILLISECOND));

        // Expiry is the same clock time tomorrow if that is exactly 24 hours away; otherwise it is
        // one hour, one minute or one second ahead, whichever step is exact first. If none is
        // exact, expiry equals now and the next call recomputes.
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Fall back to shorter expiry periods when a day is not exactly 24 hours long
        if (c.getTimeInMillis() - now != 86400000) {
            c.setTimeInMillis(now);
            c.add(Calendar.HOUR, 1);
            // Sometimes daylight savings can give an extra hour, most times this should cancel out
            if (c.getTimeInMillis() - now != 3600000) {
                c.setTimeInMillis(now);
                c.add(Calendar.MINUTE, 1);
                // Extra minutes after the daylight savings adjustment?
                if (c.getTimeInMillis() - now != 60000) {
                    c.setTimeInMillis(now);
                    c.add(Calendar.SECOND, 1);
                    // Extra seconds after the daylight savings adjustment?
                    if (c.getTimeInMillis() - now != 1000) {
                        c.setTimeInMillis(now);
                    }
                }
            }
        }

        long new_expiry = c.getTimeInMillis();
        synchronized (this) {
            time_expire = new_expiry;
            day_offset = new_offset;
        }

        return now - day_offset;
    }

    /**
     * Appends the platform line separator after every line, including the last; an empty array
     * gives an empty string.
     */
    private String getNewLineSeparatedString(String[] lines) {
        String newLineSeparatedString = "";
        String nl = System.getProperty("line.separator");
        for (int i = 0; i < lines.length; i++) {
            newLineSeparatedString += lines[i];
            newLineSeparatedString += nl;
        }
        return newLineSeparatedString;
    }

    /**
     * False tells log4j that this layout prints the throwable itself, so appenders do not add it
     * again.
     */
    public boolean ignoresThrowable() {
        return false;
    }
}
