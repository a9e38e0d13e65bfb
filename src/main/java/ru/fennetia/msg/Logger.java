package ru.fennetia.msg;

public final class Logger {
    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    // Logging is turned off: messages are dropped.
    public final void log(String msg) {
    }

    /**
     * Like log, this discards the message and the throwable.
     */
    public final void logError(String msg, Throwable error) {
    }

    // Bit 2 of mask means the error argument was left out.
    public static void logError$default(Logger logger, String msg, Throwable error, int mask, Object marker) {
        // Other mask bits and the marker are ignored.
        if ((mask & 2) != 0) {
            error = null;
        }
        logger.logError(msg, error);
    }
}
