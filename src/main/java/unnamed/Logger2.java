package unnamed;

import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;

/**
 * This logger writes messages to standard output. This logger is a singleton.
 */
public final class Logger2 {
	/**
	 * Single instance, created on the first log call.
	 */
	private static Logger2 instance = null;

	private String logFilePath = "file:///c:/other/ZingMe_homescreen.log";

	private boolean opened = false;
	private boolean failed = false;
	private boolean ready = false;
	
	private FileConnection connection = null;
	private OutputStream stream = null;
	
	/**
	 * private constructor, does not perform the logger initialization
	 */
	private Logger2() {
		;
	}

	/**
	 * 
	 * @return a reference to the logger.
	 */
	private static Logger2 getInstance() {
		if (instance == null) {
			instance = new Logger2();
		}
		return instance;
	}
	
	private static long totalBytes;
	private static long peakResponseTime;

	/**
	 * Bytes accumulate across all calls, while the response time keeps only the largest value
	 * seen.
	 */
	public static void recordResponse(long recentBytes, long responseTime) {
		totalBytes += recentBytes;
		peakResponseTime = Math.max(peakResponseTime, responseTime);
	}
	
	/**
	 * Log an informational message
	 * 
	 * @param msg
	 */
	public static void log(String msg) {
		// Every message goes to standard output, prefixed to mark it as info or error.
		Logger2.getInstance().write("[ZingMe] " + msg);
	}

	/**
	 * Log an error message
	 * 
	 * @param msg
	 */
	public static void logError(String msg) {
		Logger2.getInstance();
		Logger2.getInstance().write("[ZingMe - ERROR] " + msg);
	}
	
	public static void logFreeMemory() {
		Logger2.log("Free memory: " + Runtime.getRuntime().freeMemory());
	}

	public static void logStats() {
		Logger2.log("Total bytes requested: " + totalBytes);
		Logger2.log("Peak response time : " + peakResponseTime);
	}
	
	/**
	 * Write debug information to standard output
	 * 
	 * @param msg
	 */
	private synchronized void write(String msg) {
		// write is synchronized on the single instance, so concurrent log lines are printed one at
		// a time.
		getInstance();
		System.out.println(msg);
	}
}
