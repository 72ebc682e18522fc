// Stand-in for the phone-verification SDK's session info: the id of the session a run logs under.
package unnamed;

public class SessionInfo {
    private final String sessionId;

    public SessionInfo(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
