/*
 * Formats a log event as one line. The line holds the time of day to the millisecond, the "trans"
 * MDC value, the caller's class, method and line in brackets, the level padded to five characters,
 * and the logger name. The message and any stack trace lines follow. Text is built in a reused
 * char array. Time of day comes from a cached offset to local midnight, which getTimeOfDay
 * refreshes when it expires.
 */
package vn.com.ms.log4j;

import java.util.Calendar;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 *  Output filter for use with AMSAppender
 */
public class AMSLayout extends Layout {
  @Override
public void activateOptions() {
  }

  /**
   * Time of day of the last event whose "HH:MM:SS." prefix was written into buf. An event with the
   * same value reuses that prefix.
   */
  private long todms = 0;

  /**
   * The header is written straight into this array. Only the message checks the length, and when
   * it would not fit, formatting continues in a larger copy while buf keeps its 1024 size.
   */
  private char[] buf = new char[1024];

  @Override
public String format(LoggingEvent loggingEvent) {
    String prior;
    char[] target = buf;
    int len = 0;

    long ms = getTimeOfDay();
    if (ms != todms) {
      todms = ms;

      // Example: 45296789 ms gives 12:34:56.789. The %24 keeps the hour between 0 and 23 even if
      // the cached offset is older than today.
      len = writeNumber(target, len, (int) ((ms / 3600000) % 24), 2);
      target[len++] = ':';
      len = writeNumber(target, len, (int) ((ms / 60000) % 60), 2);
      target[len++] = ':';
      len = writeNumber(target, len, (int) ((ms / 1000) % 60), 2);
      target[len++] = '.';
    } else {
      // 9 is the length of "HH:MM:SS.", which is already in buf.
      len = 9;
    }
    len = writeNumber(target, len, (int) (ms % 1000), 3);
    target[len++] = ' ';

    // Without a "trans" value, two spaces remain in its place.
    Object trans = loggingEvent.getMDC("trans");
    if (trans != null) {
      len = writeString(target, len, trans.toString());
    }
    target[len++] = ' ';
    target[len++] = '[';
    // This reads element 8 of the stack, where index 0 is _getStackFrame itself. The reported
    // caller therefore depends on how many frames lie between the logging call and format.
    len = writeString(target, len, _getStackFrame(7));
    target[len++] = ']';
    target[len++] = ' ';

    prior = loggingEvent.getLevel().toString();
    int plen = prior.length();
    len = writeString(target, len, prior);
    // Pads the level to five characters: "INFO" becomes "INFO ", and "ERROR" is unchanged.
    for (; plen < 5; ++plen) {
      target[len++] = ' ';
    }

    target[len++] = ' ';

    len = writeString(target, len, loggingEvent.getLoggerName());
    target[len++] = ' ';
    target[len++] = '-';
    target[len++] = ' ';

    String msg = "";
    Object o = loggingEvent.getMessage();
    if (o != null) {
        // The message ends with '\n', while stack trace lines use the platform line separator.
        msg += o.toString() + '\n';
    }
    ThrowableInformation throwableInfo = loggingEvent.getThrowableInformation();
    if (throwableInfo != null) {
      msg += getNewLineSeparatedString(throwableInfo.getThrowableStrRep());
    }

    if (msg.length() > 0) {
      // The new array is sized exactly for the header, the message and one spare char, and only
      // the header is copied into it.
      if ((len + msg.length() + 1) > target.length) {
        char[] newbuff = new char[len + msg.length() + 1];
        for (int scan = 0; scan < len; ++scan) {
          newbuff[scan] = target[scan];
        }
        target = newbuff;
      }
      len = writeString(target, len, msg);
    }

    return (new String(target, 0, len));
  }

  /**
   * Copies src at ofs and returns the new end; null or empty input writes nothing.
   */
  private final static int writeString(char[] buffer, int ofs, String src) {
    if (src == null)
      return (ofs);
    int src_len = src.length();
    if (src_len == 0)
      return (ofs);
    src.getChars(0, src_len, buffer, ofs);
    return (ofs + src_len);
  }

  /**
   * Fills len digits from right to left with zero padding, so 5 with len 2 gives "05".
   */
  private final static int writeNumber(char[] buffer, int ofs, int number,
      int len) {
    for (int scan = len - 1; scan >= 0; --scan) {
      buffer[ofs + scan] = (char) ('0' + number % 10);
      number /= 10;
    }
    return (ofs + len);
  }

  /**
   * Epoch milliseconds of the local midnight used to compute the time of day.
   */
  private long day_offset;

  /**
   * Epoch milliseconds until which day_offset is reused without touching Calendar.
   */
  private long time_expire;

  /**
   * Before time_expire, it subtracts the cached offset under the lock. Otherwise it rebuilds the
   * offset and the expiry from a fresh Calendar.
   */
  private final long getTimeOfDay() {
    long now = System.currentTimeMillis();
    synchronized (this) {
      if (now < time_expire) {
        return (now - day_offset);
      }

    }

    Calendar c = Calendar.getInstance();
    now = c.getTimeInMillis();

    // Midnight is now minus the hour, minute, second and millisecond fields. At 12:34:56.789 that
    // subtracts 45,296,789 ms.
    long new_offset = now - c.get(Calendar.HOUR_OF_DAY) * 3600000
        - c.get(Calendar.MINUTE) * 60000 - c.get(Calendar.SECOND) * 1000
        - c.get(Calendar.MILLISECOND);
    // The expiry is now plus one day if that day is exactly 86,400,000 ms long. Otherwise it tries
    // one hour, one minute or one second, and falls back to now itself, so on a clock-change day
    // the cache lasts an hour or less.
    c.add(Calendar.DATE, 1);
    if ((c.getTimeInMillis() - now) == 86400000L) {

    } else {
      c.setTimeInMillis(now);
      c.add(Calendar.HOUR, 1);
      if ((c.getTimeInMillis() - now) == 3600000L) {

      } else {
        c.setTimeInMillis(now);
        c.add(Calendar.MINUTE, 1);
        if ((c.getTimeInMillis() - now) == 60000L) {

        } else {
          c.setTimeInMillis(now);
          c.add(Calendar.SECOND, 1);
          if ((c.getTimeInMillis() - now) == 1000L) {

          } else {
            c.setTimeInMillis(now);
          }
        }
      }
    }
    long new_expiry = c.getTimeInMillis();

    // Both values are written under the lock, so the fast path sees them as a pair.
    synchronized (this) {
      time_expire = new_expiry;
      day_offset = new_offset;
    }
    return (now - day_offset);
  }

  /**
   * Joins the lines with the platform separator, including one after the last line.
   */
  private String getNewLineSeparatedString(String[] lines) {
    String newLineSeparatedString = "";
    String nl = System.getProperty("line.separator");
    for (int i = 0; i < lines.length; i++) {
      newLineSeparatedString += lines[i] + nl;
    }
    return newLineSeparatedString;
  }

  /**
   * Returning false tells log4j that this layout writes the stack trace itself.
   */
  public boolean ignoresThrowable() {
    return (false);
  }

  /**
   * Builds "Class.method:line" for stack element frame+1 as seen from this method. A negative
   * frame gives the immediate caller.
   */
  public static String _getStackFrame(int frame) {
    int nextFrame;
    if (frame >= 0) {
      nextFrame = frame + 1;
    } else {
      nextFrame = 1;
    }

    Throwable t = new Throwable();
    t.fillInStackTrace();
    StackTraceElement st[] = t.getStackTrace();
    StackTraceElement sf = (st != null) ? st[nextFrame] : null;
    if (sf == null) {
      return ("?");
    }

    String clazz = sf.getClassName();
    String file = sf.getFileName();

    // Without a file name, the package is cut at the first uppercase letter, so "a.b.Foo$Bar"
    // becomes "Foo$Bar".
    if (file == null) {
      int p = 0;
      for (p = 0; p < clazz.length(); p++) {
        if (Character.isUpperCase(clazz.charAt(p))) {
          break;
        }
      }
      if (p < clazz.length()) {
        clazz = clazz.substring(p);
      }
    } else if (file.toLowerCase().endsWith(".java")) {
      file = file.substring(0, (file.length() - ".java".length()));
      int p = clazz.indexOf(file);
      if (p >= 0) {
        clazz = clazz.substring(p);
      }
    }

    StringBuffer sb = new StringBuffer();
    sb.append(clazz);
    sb.append(".").append(sf.getMethodName());
    int lineNum = sf.getLineNumber();
    // The line number is added only when it is known, meaning greater than 0.
    if (lineNum > 0) {
      sb.append(":").append(sf.getLineNumber());
    }
    return (sb.toString());
  }
}
