// Stand-in for the phone-verification SDK's initiate answer: the id the server gives a started
// verification.
package unnamed;

public class InitiateResult {

    public static class Result {
        public final String initiateId;

        public Result(String initiateId) {
            this.initiateId = initiateId;
        }
    }
}
