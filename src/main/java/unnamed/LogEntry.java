/*
 * Holds the fields of one logged event unchanged after construction and formats them as a single
 * text line when asked.
 */
package unnamed;

/**
 * One line of the log kept by Logger.
 */
final class LogEntry {

    private final String className;
    private final int lineNumber;
    private final long time;
    private final String level;
    private final String message;
    private final String throwableText;

    LogEntry(String className, int lineNumber, long time, String level, String message, String throwableText) {
        this.className = className;
        this.lineNumber = lineNumber;
        this.time = time;
        this.level = level;
        this.message = message;
        this.throwableText = throwableText;
    }

    /**
     * Formats as time [line] level.class: message, for example 1000 [42] WARN.Net: timeout, with
     * the throwable text added after a space only when it is non-null.
     */
    public String toString() {
        return time + " [" + lineNumber + "] " + level + "." + className + ": " + message
                + (throwableText != null ? " " + throwableText : "");
    }
}
