package unnamed;

/**
 * One line of the log kept by Logger.
 */
final class LogEntry {

    private final String method;
    private final int level;
    private final long time;
    private final String module;
    private final String message;
    private final String throwableText;

    LogEntry(String method, int level, long time, String module, String message, String throwableText) {
        this.method = method;
        this.level = level;
        this.time = time;
        this.module = module;
        this.message = message;
        this.throwableText = throwableText;
    }

    public String toString() {
        return time + " [" + level + "] " + module + "." + method + ": " + message
                + (throwableText != null ? " " + throwableText : "");
    }
}
