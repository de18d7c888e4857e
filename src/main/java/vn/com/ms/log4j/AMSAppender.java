/*
 * Writes formatted log events to a file named from the configured prefix, the current year, month
 * and day, and a two-digit index. A new file is opened after the next local midnight or once the
 * size limit is reached. Setters fill temporary fields, which take effect only when
 * activateOptions runs. Each append first runs reconfigAppender under the lock to close, choose
 * and open the file, then writes the event. Notices about the appender itself go to standard
 * output through AMSLayout.
 */
package vn.com.ms.log4j;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

import vn.com.ms.io.FileManage;

/**
 *  Logging appender for use with Log4J
 */

public class AMSAppender extends AppenderSkeleton {
	/**
	 * Path prefix; the date, index and ".log" are appended to it.
	 */
	private String mFileName = "";

	/**
	 * Size limit compared against mFileSize; 0 turns off size-based rollover.
	 */
	private int mMaxSize = 0;

	/**
	 * Number of events between forced flushes.
	 */
	private int mFlush = 80;

	/**
	 * Events counted since the last count-based flush.
	 */
	private int mCount;

	/**
	 * When true, the write happens inside the lock; otherwise it happens after the lock is
	 * released.
	 */
	private boolean mSync;

	/**
	 * The mTemp fields hold setter values until activateOptions copies them into the live fields.
	 */
	private String mTempFileName;

	private int mTempMaxSize;

	private int mTempFlush = 80;

	private boolean mTempSync;

	/**
	 * Epoch milliseconds of the next local midnight. A value of 0 forces a reopen on the next
	 * append.
	 */
	private long mRollover = 0;

	private Writer mFile = null;

	private int mFileSize = 0;

	/**
	 * Set while the overflow file "_XX" is in use, so its size no longer triggers a reload. It is
	 * cleared on the next reopen.
	 */
	private boolean mNoSizeTest = false;

	public AMSAppender() {
		mSync = true;
		mTempSync = true;
		reloading = false;
		mEventList = null;
		flushLevel = getFlushLevel();
	}

	public synchronized void activateOptions()// called by framework after all
												// params set up
	{
		mFileName = mTempFileName;
		mMaxSize = mTempMaxSize;
		mSync = mTempSync;
		mFlush = mTempFlush;

		// Resetting mRollover makes the next append reopen the file with the new settings.
		mRollover = 0;
	}

	public void setFileName(String aFile) {
		mTempFileName = aFile;
	}

	public void setSync(boolean aSync) {
		mTempSync = aSync;
	}

	public void setFlush(int aFlush) {
		mTempFlush = aFlush;
	}

	/**
	 * Reads leading digits, then scales by a k/K or m/M suffix. "10M" gives 10485760 and "500k"
	 * gives 512000. Any other trailing character leaves the digits unscaled, and a non-digit first
	 * character gives 0.
	 */
	public void setMaxSize(String aSize) {
		char c;
		mTempMaxSize = 0;
		int scan = 0;
		while (true) {
			// digits only, no unit suffix
			if (scan >= aSize.length())
				return;
			c = aSize.charAt(scan);
			if ((c < '0') || (c > '9')) {
				break;
			}
			mTempMaxSize = mTempMaxSize * 10 + c - '0';
			++scan;
		}
		if ((c == 'm') || (c == 'M'))
			mTempMaxSize *= 1024 * 1024;
		if ((c == 'k') || (c == 'K'))
			mTempMaxSize *= 1024;
	}

	/**
	 * True while reconfigAppender runs. Because the lock is held throughout, only a nested append
	 * on the same thread can see it set.
	 */
	private boolean reloading;

	/**
	 * Text queued by such nested appends. It is written ahead of the current event and is null
	 * when empty.
	 */
	private ArrayList mEventList;

	protected void append(LoggingEvent loggingEvent) {
		// Formatting happens before the lock is taken.
		String log = getLayout().format(loggingEvent);
		Writer tFile = null;
		boolean flush = false;
		synchronized (this) {
			if (reloading) {
				if (mEventList == null)
					mEventList = new ArrayList(8);
				mEventList.add(log);
				return;
			}
			reloading = true;

			reconfigAppender();
			reloading = false;

			// Queued lines go to the newly opened writer and are flushed one by one.
			if (mEventList != null) {
				for (Iterator scan = mEventList.iterator(); scan.hasNext();) {
					myAppend((String) scan.next(), mFile, true);
				}
				mEventList = null;
			}

			// The size grows after the reconfig check. An event that crosses the limit still goes
			// to the current file, and the next append rolls over.
			mFileSize += log.length();
			++mCount;
			// With mFlush 80, every 80th event flushes. When mFlush is above 1, any event at or
			// above flushLevel also flushes. With 0 or 1, the counter alone flushes every event.
			if (mCount >= mFlush) {
				mCount = 0;
				flush = true;
			} else if ((mFlush > 1)
					&& loggingEvent.getLevel().isGreaterOrEqual(flushLevel)) {
				flush = true;
			}

			if (mSync) {
				myAppend(log, mFile, flush);
				return;
			}

			// In async mode, the current writer is captured so the write can run after the lock is
			// released.
			tFile = mFile;
		}
		myAppend(log, tFile, flush);
	}

	private Level flushLevel;

	/**
	 * The level string is fixed, so this returns Level.DEBUG.
	 */
	private Level getFlushLevel() {
		String level = "DEBUG";
		if ("DEBUG".equals(level))
			return (Level.DEBUG);
		if ("WARN".equals(level))
			return (Level.WARN);
		if ("ERROR".equals(level))
			return (Level.ERROR);
		return (Level.INFO);
	}

	/**
	 * Runs from append under the appender lock. It closes the writer when the size limit is
	 * reached (unless mNoSizeTest is set) or when mRollover has passed, and it then advances
	 * mRollover. If no writer is open, it chooses and opens the file for the day.
	 */
	private void reconfigAppender() {
		long now = System.currentTimeMillis();
		boolean reload = false;

		if (mFileSize >= mMaxSize) {
			if ((mMaxSize > 0) && (!mNoSizeTest))
				reload = true;
		}

		if (mRollover <= now) {
			reload = true;
		}
		if (reload) {
			if (mFile != null) {
				try {
					mFile.close();
				} catch (IOException e) {
				}
				mFile = null;
			}

			// Midnight today plus one calendar day, so the rollover lands on local midnight even
			// across a clock change.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.add(Calendar.DATE, 1);

			mRollover = c.getTimeInMillis();
		}

		if (mFile != null)
			return;

		// Printed each time a file is opened, including after close.
		logMisc(Level.INFO, "Resetting AMS log4j Appender", null);

		mNoSizeTest = false;

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);

		StringBuffer sb = new StringBuffer();
		sb.append(mFileName);
		addNumeric(sb, c.get(Calendar.YEAR), 4);

		// Calendar.MONTH counts from 0; this writes it as a two-digit month from 01 to 12.
		switch (c.get(Calendar.MONTH)) {
		case 0:
			sb.append("01");
			break;
		case 1:
			sb.append("02");
			break;
		case 2:
			sb.append("03");
			break;
		case 3:
			sb.append("04");
			break;
		case 4:
			sb.append("05");
			break;
		case 5:
			sb.append("06");
			break;
		case 6:
			sb.append("07");
			break;
		case 7:
			sb.append("08");
			break;
		case 8:
			sb.append("09");
			break;
		case 9:
			sb.append("10");
			break;
		case 10:
			sb.append("11");
			break;
		case 11:
			sb.append("12");
			break;
		default:
			break;
		}
		addNumeric(sb, c.get(Calendar.DAY_OF_MONTH), 2);
		// Marks where the prefix and date end, so each candidate suffix replaces the previous one.
		int sbLength = sb.length();

		// Now, traverse the list of possible filenames to see which one can be
		// opened
		int lastExist = -1;
		int lastOK = -1;
		int indx;
		// Probes _00 through _99 and _XX (index 100). It records the highest index that exists and
		// the highest that is a writable, readable file under the limit.
		for (indx = 0; indx <= 100; ++indx) {
			sb.setLength(sbLength);
			if (indx == 100) {
				sb.append("_XX");
			} else {
				sb.append('_');
				addNumeric(sb, indx, 2);
			}
			sb.append(".log");
			String name = sb.toString();
			File test = new File(name);
			if (test.exists()) {
				lastExist = indx;
				if ((test.isFile())
						&& (test.canWrite())
						&& (test.canRead())
						&& ((test.length() < mMaxSize) || (mMaxSize == 0))) {
					lastOK = indx;
				}
			}
		}

		int fileIndx = 0;
		// Example: _00 and _01 exist and _01 is full, so lastExist is 1 and lastOK is 0, and _02
		// is chosen. If no file exists, both are -1 and _00 is chosen.
		if ((lastOK == lastExist) && (lastOK >= 0)) {
			/* last existing one is OK -- just append */
			fileIndx = lastOK;
		} else {
			/* if last one was OK and is full -- use next one */
			/* or if only option is bad one, pick next one. */
			fileIndx = lastExist + 1;
			if (fileIndx > 100)
				fileIndx = 100;
		}
		// Beyond index 99, every later event goes to _XX regardless of its size.
		if (fileIndx == 100) {
			// the overflow file is the last one; stop rolling over on size
			mNoSizeTest = true;
		}
		sb.setLength(sbLength);
		if (fileIndx == 100) {
			sb.append("_XX");
		} else {
			sb.append('_');
			addNumeric(sb, fileIndx, 2);
		}
		sb.append(".log");
		String name = sb.toString();
		File test = new File(name);
		try {
			// Parent directories are made first. The writer opens in append mode, so existing
			// content is kept, and mFileSize starts from the size on disk. If opening fails, mFile
			// stays null, events go to standard output, and the next append tries again.
			FileManage.createDirectory(name, true);
			test.createNewFile();
			mFileSize = (int) test.length();
			mFile = new BufferedWriter(new FileWriter(name, true));
			logMisc(Level.INFO, "logging to " + name, null);
		} catch (FileNotFoundException ex) {
			logMisc(Level.ERROR, "cannot log to " + name + ": " + ex.getMessage(), null);
		} catch (IOException ex) {
			logMisc(Level.ERROR, "cannot log to " + name, ex);
		}
	}

	/**
	 * A null writer or a failed write prints the event to standard output. A flush happens only
	 * when requested.
	 */
	private void myAppend(String log, Writer aFile, boolean flush) {
		if (aFile == null) {
			System.out.println("AMSAppender:mFile was null: " + log);
		} else {
			try {
				aFile.write(log);
				if (flush)
					aFile.flush();
			} catch (IOException ex) {
				System.out.println("AMSAppender:caught IOException: " + log);
			}
		}
	}

	/**
	 * Leaves mFile null, so the next append reopens a file through reconfigAppender.
	 */
	public synchronized void close() {
		if (mFile == null)
			return;
		try {
			mFile.close();
		} catch (IOException e) {
		}
		mFile = null;
	}

	public boolean requiresLayout() {
		return true;
	}

	/**
	 * Writes exactly length zero-padded digits and drops higher ones. Value 7 with length 2 gives
	 * "07", and 123 with length 2 gives "23".
	 */
	private void addNumeric(StringBuffer sb, int value, int length) {
		int magnitude = 1;
		for (; length > 1; --length) {
			magnitude *= 10;
		}
		do {
			sb.append((char) ((value / magnitude) % 10 + '0'));
		} while ((magnitude /= 10) != 0);
	}

	/**
	 * Formats with a fresh AMSLayout under the LOG.misc logger and prints to standard output, not
	 * to the log file.
	 */
	private void logMisc(Level level, Object msg, Throwable th) {
		System.out
				.print(new AMSLayout().format(new LoggingEvent("org.apache.log4j.Category", LOG.misc, level, msg, th)));
	}
}
