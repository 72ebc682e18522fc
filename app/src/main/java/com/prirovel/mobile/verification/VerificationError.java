/*
 * Describes a failed verification step as an error type, numeric code, HTTP status, message and
 * optional cause, and serializes it to JSON. Factories either take an ErrorType and use its code,
 * or take a raw server code that ErrorType.fromCode resolves, falling back to Unknown while
 * keeping the raw number. ErrorType builds its code-to-constant table once, in a static
 * initializer, for that lookup.
 */
package com.prirovel.mobile.verification;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VerificationError {

    /**
     * Non-negative and negative codes share one table; all 28 codes are distinct, so each constant
     * gets its own entry.
     */
    public static enum ErrorType {
        Unknown(0),
        JWTServerConnectionFailed(1),
        MVServerConnectionFailed(2),
        HashCashGenerationFailed(3),
        MVServerBadResponse(4),
        JWTServerBadResponse(5),
        MissingRequiredPermission(6),
        UnsupportedAndroidVersion(7),
        MissingRequiredParameter(-1),
        InvalidRequiredParameter(-2),
        JWTInvalidSignature(-3),
        JWTInvalidTimeRange(-4),
        JWTInvalidISS(-5),
        InvalidHashCash(-6),
        StageTimeout(-7),
        VerificationMethodNotSupported(-8),
        RateLimitExceeded(-9),
        PhoneNumberBlockedByPrirovel(-10),
        PhoneNumberBlockedByCustomer(-11),
        AuthenticationFailed(-12),
        InvalidPhoneNumber(-13),
        InvalidVerificationCode(-14),
        IPNotAllowed(-20),
        MonthlyHardCapExceeded(-21),
        DisabledForThisCountry(-22),
        MissingRequiredClaimInJWT(-23),
        UnverifiedPhoneNumber(-24),
        InsufficientFunds(-25);
        
        private static final HashMap<Integer, ErrorType> codeToType = new HashMap<>();
        final int code;

        static {
            ErrorType[] values = values();
            int length = values.length;
            int i = 0;
            while (i < length) {
                ErrorType errorType = values[i];
                codeToType.put(Integer.valueOf(errorType.code), errorType);
                i++;
            }
        }

        /**
         * Codes not listed, such as -15 or -19, return Unknown rather than null.
         */
        static ErrorType fromCode(int code) {
            ErrorType errorType = codeToType.get(Integer.valueOf(code));

            return errorType == null ? Unknown : errorType;
        }

        private ErrorType(int code) {
            this.code = code;
        }
    }

    private int errorCode;
    private ErrorType errorType;
    private String errorMessage;
    private int httpStatusCode;
    private Throwable throwable;

    /**
     * Example: ofCodes(-15, 400) gives errorCode -15, errorType Unknown and httpStatusCode 400, so
     * the raw code survives even when no type matches.
     */
    static VerificationError ofCodes(int errorCode, int statusCode) {
        return new VerificationError(errorCode, statusCode);
    }

    public static VerificationError of(ErrorType errorType) {
        // The type-based factories other than ofStatus set httpStatusCode to 0.
        return new VerificationError(errorType, 0, null, null);
    }

    static VerificationError ofMessage(ErrorType errorType, String errorMessage) {
        return new VerificationError(errorType, 0, errorMessage, null);
    }

    static VerificationError ofStatus(ErrorType errorType, int statusCode, String errorMessage) {
        return new VerificationError(errorType, statusCode, errorMessage,null);
    }

    static VerificationError ofMessageAndCause(ErrorType errorType, String errorMessage, Throwable throwable) {
        return new VerificationError(errorType, 0, errorMessage, throwable);
    }

    static VerificationError ofThrowable(ErrorType errorType, Throwable throwable) {
        return new VerificationError(errorType, 0, null, throwable);
    }

    private VerificationError(int errorCode, int statusCode) {
        this.errorCode = errorCode;
        this.errorType = ErrorType.fromCode(errorCode);
        this.httpStatusCode = statusCode;
        this.errorMessage = null;
        this.throwable = null;
    }

    private VerificationError(ErrorType errorType, int statusCode, String errorMessage, Throwable throwable) {
        this.errorCode = errorType.code;
        this.errorType = errorType;
        this.httpStatusCode = statusCode;
        this.errorMessage = errorMessage;
        this.throwable = throwable;
    }

    /**
     * org.json removes a key that is put with a null value, so errorMessage and throwable are left
     * out when null rather than written as JSON null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("errorCode", this.errorCode);
        json.put("errorType", this.errorType);
        json.put("httpStatusCode", this.httpStatusCode);
        json.put("errorMessage", this.errorMessage);
        if (this.throwable != null) {
            // The cause is stored as its toString() text, not as a nested object.
            json.put("throwable", this.throwable.toString());
        } else {
            json.put("throwable", null);
        }
        return json;
    }

    @Override
    public String toString() {
        // Returns "" if building the JSON throws; otherwise the object is serialized through the
        // instrumentation helper.
        String jsonString = "";
        try {
            JSONObject object = toJson();

            if (!(object instanceof JSONObject)) {
                return object.toString();
            }

            return NBSJSONObjectInstrumentation.toString(object);
        } catch (JSONException e) {
            return jsonString;
        }
    }
}
