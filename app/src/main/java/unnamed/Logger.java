package unnamed;

/**
 * The verification session's log (Verification.logger): lines at each level, and session values
 * (session_id, start_id, ...) that go with every line. Logging can be switched off.
 */
public interface Logger {
    void debug(String tag, String message);

    void logInfo(String tag, String message);

    void logWarning(String tag, String message, Exception e);

    void logError(String tag, String message);

    void logError(String tag, String message, Exception e);

    void error(String tag, String message, Exception e);

    void put(String key, String value);

    void setEnabled(Boolean enabled);
}
