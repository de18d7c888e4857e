/*
 * Configures log4j so the app logger writes through AMSAppender and AMSLayout into a temporary
 * folder. It then checks the line format, size-based rollover and the monitor layout. Each test
 * writes a fresh properties file and reconfigures log4j before logging.
 */
package vn.com.ms.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * Returns the base name plus today's date in yyyyMMdd form, which the tests extend with
	 * _00.log or _01.log to find the files the appender writes.
	 */
	private String configure(String maxSize) throws Exception {
		String base = mTmp.getRoot() + "/logs/app_";
		File props = mTmp.newFile("log4j.properties");
		Files.write(props.toPath(), ("log4j.logger.app=DEBUG, A\nlog4j.additivity.app=false\n"
				+ "log4j.appender.A=vn.com.ms.log4j.AMSAppender\nlog4j.appender.A.fileName=" + base + "\n"
				+ "log4j.appender.A.maxSize=" + maxSize + "\nlog4j.appender.A.layout=vn.com.ms.log4j.AMSLayout\n")
				.getBytes(StandardCharsets.UTF_8));
		LOG.configure(props.getPath());
		return base + new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	@Test
	public void appenderWritesTransCallerLevelAndStack() throws Exception {
		String base = configure("10M");
		LOG.setTrans(4711);
		// The line number is taken one past this statement, so the warn call must stay on the very
		// next line for the caller check to match.
		int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
		LOG.app.warn("disk low", new IllegalStateException("boom"));
		String text = new String(Files.readAllBytes(new File(base + "_00.log").toPath()), StandardCharsets.UTF_8);
		// The expected line has the time with milliseconds, the trans id, [Class.method:line], the
		// level padded to five characters, the logger name and the message, then the stack trace.
		assertTrue(text, text.matches("(?s)\\d\\d:\\d\\d:\\d\\d\\.\\d{3} 4711 \\[LogTest"
				+ "\\.appenderWritesTransCallerLevelAndStack:" + line + "\\] WARN  app - disk low\n"
				+ "java\\.lang\\.IllegalStateException: boom\\s+at vn\\.com\\.ms\\.log4j\\.LogTest\\..*"));
	}

	@Test
	public void smallMaxSizeRollsOver() throws Exception {
		// A maxSize of 10 bytes is smaller than the first message, so the second event goes to the
		// _01 file rather than _00.
		String base = configure("10");
		LOG.app.info("first line is longer than ten");
		LOG.app.info("second");
		assertFalse(new String(Files.readAllBytes(new File(base + "_00.log").toPath())).contains("second"));
		assertTrue(new String(Files.readAllBytes(new File(base + "_01.log").toPath())).contains("second"));
	}

	@Test
	public void monitorLayoutGivesTimeMessageAndStack() {
		String s = new AMSMonitorLayout().format(new LoggingEvent("x", Logger.getLogger("m"), Level.INFO, "hello", null));
		assertTrue(s, s.matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3},hello\n"));
		// The 19 characters are 12 for HH:mm:ss.SSS, a comma, the five letters of hello and the
		// newline.
		assertEquals(19, s.length());
		s = new AMSMonitorLayout().format(new LoggingEvent("x", Logger.getLogger("m"), Level.ERROR, "bad",
				new IllegalStateException("boom")));
		assertTrue(s, s.matches("(?s)\\d\\d:\\d\\d:\\d\\d\\.\\d{3},bad\njava\\.lang\\.IllegalStateException: boom\\s+at .*"));
	}
}
