// Stand-in for the phone-verification SDK's challenge parser: turns the challenge code found in
// the verification SMS into the code sent to finalize; a code that is not a run of lowercase
// letters and digits gives null.
package unnamed;

public class ChallengeParser {
    private final Logger logger;

    public ChallengeParser(Logger logger) {
        this.logger = logger;
    }

    public String parse(String challengeCode) {
        if (challengeCode == null || !challengeCode.matches("[0-9a-z]+")) {
            logger.logInfo("ChallengeParser", "not a challenge code: " + challengeCode);
            return null;
        }
        return challengeCode;
    }
}
