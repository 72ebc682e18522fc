/*
 * Drives a phone-verification run through numbered stages on background threads and reports
 * progress to an EventHandler as messages. startAsync checks the environment, then a worker thread
 * obtains a JWT (stage 0, skipped when one is already held), fetches a start response (stage 1),
 * computes a hashcash stamp and issues a SafetyNet check. The SafetyNet callback's error path
 * resumes on another thread, calls the subclass's initiate (stage 2), announces stage 3 and hands
 * off to onInitiated. finalizeThread posts to the finalize endpoint and ends the run with reset().
 * Each stage stores its results in instance fields that later stages read, and checkRunning()
 * between steps lets cancel() or reset() stop a run; failures travel as a VerificationException
 * tagged with their stage.
 */
package com.prirovel.mobile.verification;

import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.safetynet.SafetyNet;
import com.prirovel.mobile.verification.VerificationError.ErrorType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AndroidLogger;
import unnamed.ApiClient;
import unnamed.BaseVerification;
import unnamed.DeviceInfo;
import unnamed.DeviceStore;
import unnamed.EventHandler;
import unnamed.HashCashGenerator;
import unnamed.InitiateResult;
import unnamed.JwtFetcher;
import unnamed.LogWriter;
import unnamed.Logger;
import unnamed.PreferenceStore;
import unnamed.RestClient;
import unnamed.SafetyNetChecker;
import unnamed.SessionInfo;
import unnamed.StartVerification;
import unnamed.Stopwatch;
import unnamed.VerificationConfig;
import unnamed.VerificationTask;

public abstract class Verification extends BaseVerification {
    /**
     * Thrown by checkRunning() when the running flag is false; no catch names this type, so
     * workers handle it in their generic Exception branch, where the resulting stage error is then
     * dropped by postMessage because the run has stopped.
     */
    static final class NotRunningException extends Exception {
        private NotRunningException() {}

        /**
         * The byte argument is ignored; it only selects this package-visible overload over the
         * private constructor.
         */
        NotRunningException(byte b) {
            this();
        }
    }

    /**
     * Pairs a VerificationError with the stage (0 to 3) where it arose, so a worker's catch can
     * post it directly as postError(stage, error).
     */
    static final class VerificationException extends Exception {
        private final VerificationError error;
        private final int stage;

        VerificationException(VerificationError error, int stage, byte b) {
            this(error, stage);
        }

        private VerificationException(VerificationError error, int stage) {
            this.error = error;
            this.stage = stage;
        }
    }

    private static final String TAG = Verification.class.getSimpleName();
    /**
     * Handed to each SafetyNetChecker; its onError stores a null response and the elapsed time,
     * then continues the run on a new thread so initiation does not run on the callback's thread.
     */
    private SafetyNetChecker.Callback safetyNetCallback = new SafetyNetChecker.Callback() {
            public final void onError(@Nullable final String errorMessage, final long durationMs) {
                Verification.this.logger.logError(Verification.TAG, String.format(Locale.US, "safetyNetCallback.onError() - error: %s, duration: %d", new Object[]{errorMessage, Long.valueOf(durationMs)}));
                Verification.this.safetyNetResponse = null;
                Verification.this.safetyNetDuration = durationMs;
                try {
                    new Thread(new Runnable() {
                        public final void run() {
                            // The running flag is not set again here, so checkRunning() below
                            // stops the run if a reset cleared it in between.
                            try {
                                Verification.this.checkRunning();
                                // Initiation reads startResponse, hashCash and hashCashDuration
                                // left by the start worker; its initiate_id is logged before stage
                                // 2 is reported done and stage 3 is announced, and onInitiated
                                // then passes control to the subclass.
                                Verification.this.initiateResult = Verification.this.fetchInitiateResult();
                                Verification.this.logger.put("initiate_id", Verification.this.initiateResult.initiateId);
                                Verification.this.postStage(2);
                                Verification.this.postStageStart(3);
                                Verification.this.onInitiated(Verification.this.initiateResult);
                            } catch (VerificationException e2) {
                                Verification.this.postError(e2.stage, e2.error);
                            } catch (Exception e3) {
                                Verification.this.logger.logError(Verification.TAG, "", e3);
                                Verification.this.postError(2, VerificationError.of(ErrorType.Unknown));
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    Verification.this.logger.logError(Verification.TAG, "", e);
                    Verification.this.postError(2, VerificationError.of(ErrorType.Unknown));
                }
            }
        };
    /**
     * Set true by the startAsync worker and false by reset() and the finalize thread; postMessage
     * for stages 0 and up and every checkRunning() read it.
     */
    protected Boolean running = Boolean.valueOf(false);
    public static enum RestEndpoint {
        Global,
        China
    }

    protected String apiKey;
    protected String baseUrl;
    protected long safetyNetDuration;
    /**
     * Built once in the constructor and not started there, so as a single Thread object it can run
     * at most once per instance. It reads jsonWebToken, initiateResult and deviceInfo, so it must
     * start after initiation and before reset() clears them.
     */
    final Thread finalizeThread;
    protected PreferenceStore preferences;
    protected StartVerification.Result startResponse;
    protected HashCashGenerator hashCashGenerator;
    /**
     * 30000 ms, i.e. 30 seconds.
     */
    protected long timeoutMs;
    protected long hashCashDuration;
    protected InitiateResult.Result initiateResult;
    /**
     * Sent as signal_wait_time_ms by buildParams(); reset() returns it to 0.
     */
    protected long signalWaitTime;
    protected String sessionId;
    protected String customerId;
    protected Stopwatch stageTimer;
    protected String jwtUrl;
    protected String safetyNetResponse;
    protected VerificationTask verificationTask;
    protected String stageToken;
    protected String hashCash;
    Logger logger;
    protected Stopwatch hashCashTimer;
    protected DeviceInfo deviceInfo;
    protected JsonWebToken jsonWebToken;
    protected Stopwatch runTimer;
    TelephonyManager telephonyManager;
    EventHandler handler;

    Verification(@NonNull VerificationConfig config, @Nullable JsonWebToken jsonWebToken, @Nullable String jwtUrl, @NonNull String apiKey) {
        this.sessionId = null;
        this.jsonWebToken = null;
        this.jwtUrl = null;
        this.apiKey = null;
        this.customerId = null;
        this.safetyNetResponse = null;
        this.timeoutMs = 30000;
        // Same value that setEndpoint(Global) assigns.
        this.baseUrl = "https://mobile-api.example";
        this.finalizeThread = new Thread(new Runnable() {
            public final void run() {
                VerificationError verificationError;
                try {
                    try {
                        // The finalize client uses getFinalizeUrl(), so a TS_FINALIZE_URL
                        // preference overrides baseUrl for this request.
                        RestClient restClient = new RestClient(BaseVerification.getContext(), Verification.this.logger, Verification.this.customerId, Verification.this.getFinalizeUrl());
                        JSONObject response = restClient.request("POST", restClient.baseUrl + "/v1/mobile/verification/finalize", Verification.this.jsonWebToken.issuer, Verification.this.initiateResult.initiateId, Verification.this.stageToken, Verification.this.buildParams());
                        // getBoolean throws JSONException when "ok" is missing or cannot be read
                        // as a boolean, which lands in the MVServerBadResponse branch.
                        new RestClient.FinalizeResult(response.getBoolean("ok"));
                        // A null error marks success for the reporting step below.
                        verificationError = null;
                    } catch (HttpException e) {
                        Verification.this.logger.logWarning(Verification.TAG, "$MSG17 ", e);
                        // ofCodes keeps the server's numeric code and HTTP status; a code with no
                        // matching ErrorType becomes Unknown.
                        verificationError = VerificationError.ofCodes(e.errorCode, e.statusCode);
                    } catch (JSONException e2) {
                        Verification.this.logger.logWarning(Verification.TAG, "$MSG17 ", e2);
                        verificationError = VerificationError.ofThrowable(ErrorType.MVServerBadResponse, e2);
                    } catch (NetworkException e3) {
                        Verification.this.logger.logWarning(Verification.TAG, "$MSG17 ", e3);
                        verificationError = VerificationError.of(ErrorType.MVServerConnectionFailed);
                    }
                    try {
                        // If the run was cancelled during the request, this throws and the outcome
                        // goes to the catch below, whose stage 3 error is dropped because running
                        // is already false.
                        Verification.this.checkRunning();
                        if (verificationError != null) {
                            // The error is posted before running goes false, because postMessage
                            // discards stage 3 messages once the run has stopped; the return also
                            // skips the task execution at the end.
                            Verification.this.postError(3, verificationError);
                            Verification.this.running = Boolean.valueOf(false);
                            return;
                        }
                        // The two posts must come before reset(), since reset() clears running and
                        // postMessage would then drop them.
                        Verification.this.postStage(3);
                        Verification.this.postFinalizeDone();
                        Verification.this.reset();
                        Verification.this.running = Boolean.valueOf(false);
                    } catch (Exception e4) {
                        Verification.this.logger.logError(Verification.TAG, "", e4);
                        Verification.this.postError(3, VerificationError.of(ErrorType.Unknown));
                    }
                } catch (Exception e42) {
                    Verification.this.logger.logError(Verification.TAG, "", e42);
                    Verification.this.postError(3, VerificationError.of(ErrorType.Unknown));
                }
                // Reached after a successful finalize or after an unexpected exception, but not
                // when a request error was posted, because that branch returns first.
                Verification.this.verificationTask.execute(new Void[0]);
            }
        });
        // At least one JWT source is required; startAsync checks again and also treats an empty
        // jwtUrl as missing.
        if (jwtUrl == null && jsonWebToken == null) {
            throw new IllegalArgumentException("jwtUrl and jsonWebToken cannot both be null.");
        }
        // sessionId is still null here, so SessionInfo and the logger's session_id start as null;
        // a later setSessionId() only changes the field that initiate receives.
        SessionInfo sessionInfo = new SessionInfo(this.sessionId);
        DeviceStore deviceStore = DeviceStore.create(BaseVerification.getContext());
        LogWriter logWriter = new LogWriter(deviceStore);
        this.logger = new AndroidLogger(sessionInfo, logWriter);
        this.logger.put("session_id", this.sessionId);
        // "phone" is the system service name for TelephonyManager.
        this.telephonyManager = (TelephonyManager) BaseVerification.getContext().getSystemService("phone");
        // The ApiClient receives baseUrl as it is now, so a later setEndpoint() does not reach it;
        // the get*Url() methods read baseUrl at call time instead.
        this.verificationTask = new VerificationTask(sessionInfo, deviceStore, new ApiClient(BaseVerification.getContext(), this.logger, this.baseUrl));
        this.jsonWebToken = jsonWebToken;
        this.jwtUrl = jwtUrl;
        this.apiKey = apiKey;
        this.deviceInfo = new DeviceInfo(BaseVerification.getContext(), this.logger);
        this.hashCashGenerator = new HashCashGenerator(BaseVerification.getContext());
        this.preferences = new PreferenceStore(BaseVerification.getContext());
        this.handler = new EventHandler(BaseVerification.getContext(), this.logger, config);
        // runTimer starts in startAsync and feeds verification_time_ms in buildParams();
        // hashCashTimer measures generateHashCash().
        this.hashCashTimer = new Stopwatch();
        this.stageTimer = new Stopwatch();
        this.runTimer = new Stopwatch();
    }

    public void setLoggingEnabled(boolean enabled) {
        this.logger.setEnabled(Boolean.valueOf(enabled));
    }

    public void setEndpoint(RestEndpoint restEndpoint) {
        // Only the call-time URL getters see the new baseUrl; the default branch cannot be reached
        // with the two constants, and a null argument makes the switch throw NullPointerException.
        switch (restEndpoint) {
            case Global:
                this.baseUrl = "https://mobile-api.example";
                return;
            case China:
                this.baseUrl = "https://mobile-api-cn.example";
                return;
            default:
                throw new IllegalArgumentException("Unexpected endpoint: " + restEndpoint.toString());
        }
    }

    /**
     * Read by fetchInitiateResult(), so it must be set before the run reaches stage 2 to be passed
     * to initiate().
     */
    public void setSessionId(@NonNull String sessionId) {
        this.sessionId = sessionId;
    }

    // Drops a leading '+', leading zeros and all spaces; returns the input unchanged on failure.
    public static String normalizePhoneNumber(String number) {
        // Example: "+0044 20 7" skips the '+' and "00" and yields "44207". For "" the charAt(0)
        // call throws, for "000" the zero loop runs past the end and throws, and for null the
        // first call throws, so each comes back unchanged.
        int i = 0;
        try {
            if (number.charAt(0) == '+') {
                i = 1;
            }
            while (number.charAt(i) == '0') {
                i++;
            }
            StringBuilder stringBuilder = new StringBuilder();
            while (i < number.length()) {
                char c = number.charAt(i);
                if (c != ' ') {
                    stringBuilder.append(c);
                }
                i++;
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            return number;
        }
    }

    // Messages are only delivered while a run is active, except stage -1 errors raised before it
    // starts.
    private void postMessage(int what, int stage, VerificationError verificationError) {
        if ((isRunning() || stage < 0) && this.handler != null) {
            // The stage travels as the first int argument and -1 as the second; what is 43 for
            // finalize done, 44 for stage finished, 45 for error and 46 for stage started.
            this.handler.obtainMessage(what, stage, -1, verificationError).sendToTarget();
        }
    }

    final void postFinalizeDone() {
        // Sent with stage 0, so it is delivered only while the run is still active.
        postMessage(43, 0, null);
    }

    private void postStageStart(int stage) {
        postMessage(46, stage, null);
    }

    final void postStage(int stage) {
        postMessage(44, stage, null);
    }

    final void postError(int stage, VerificationError verificationError) {
        postMessage(45, stage, verificationError);
    }

    public void startAsync() throws IllegalStateException {
        // Only this IllegalStateException leaves the method; every other exception below,
        // including the IllegalArgumentException for missing JWT sources, is caught at the end and
        // posted as a stage -1 Unknown error.
        if (isRunning()) {
            throw new IllegalStateException("Verification is already running.  Call cancel() to stop the current run");
        }
        try {
            // runTimer starts before the checks, so verification_time_ms covers the run from this
            // call onward.
            this.runTimer.startNanos = System.nanoTime();
            // Undoes cancel(), which sets this flag to false.
            this.handler.active = true;
            // Errors here use stage -1 because running is still false and postMessage passes
            // negative stages regardless.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                String.format(Locale.US, "Android SDK version %d is not supported.  Minimum version is %d.", new Object[]{Integer.valueOf(Build.VERSION.SDK_INT), Integer.valueOf(16)});
                postError(-1, VerificationError.of(ErrorType.UnsupportedAndroidVersion));
            } else if (!hasRequiredPermissions()) {
                postError(-1, VerificationError.of(ErrorType.MissingRequiredPermission));
            } else {
                if (this.jsonWebToken == null && (this.jwtUrl == null || this.jwtUrl.isEmpty())) {
                    throw new IllegalArgumentException("jwtUrl and jsonWebToken are both null or empty.");
                }
                // DeviceInfo is rebuilt for each run because reset() nulls it; each of its headers
                // is also put into the logger.
                this.deviceInfo = new DeviceInfo(BaseVerification.getContext(), this.logger);
                for (Map.Entry<String, String> entry : this.deviceInfo.toHeaders().entrySet()) {
                    this.logger.put(entry.getKey(), entry.getValue());
                }
                new Thread(new Runnable() {

                    public final void run() {
                        // running becomes true only inside the worker, so isRunning() can still
                        // report false just after startAsync returns.
                        Verification.this.running = Boolean.valueOf(true);
                        try {
                            Verification.this.checkRunning();
                            Verification.this.logger.logInfo(Verification.TAG, "#RUN_START");
                            Verification.this.logger.logInfo(Verification.TAG, Verification.this.deviceInfo.toMap().toString());
                            // Stage 0 runs only when no token was supplied or reset() dropped the
                            // fetched one.
                            if (Verification.this.jsonWebToken == null) {
                                Verification.this.postStageStart(0);
                                Verification.this.jsonWebToken = Verification.this.fetchJwt();
                                Verification.this.postStage(0);
                                Verification.this.checkRunning();
                            }
                            // The JWT issuer serves as customerId for the logger, the start
                            // request and finalize.
                            Verification.this.customerId = Verification.this.jsonWebToken.issuer;
                            Verification.this.logger.put("jwt", Verification.this.jsonWebToken.toString());
                            Verification.this.logger.put("customer_id", Verification.this.customerId);
                            Verification.this.postStageStart(1);
                            // Stage 1 yields startId plus the hashcash resource and bit count used
                            // right after.
                            Verification.this.startResponse = Verification.this.fetchStartResponse();
                            Verification.this.logger.put("start_id", Verification.this.startResponse.startId);
                            Verification.this.postStage(1);
                            Verification.this.checkRunning();
                            // Stage 2 is announced here but reported done only from
                            // safetyNetCallback after initiation; this worker ends once the
                            // SafetyNet request is issued.
                            Verification.this.postStageStart(2);
                            Verification.this.hashCash = Verification.this.generateHashCash(Verification.this.startResponse.resource, Verification.this.startResponse.bits);
                            Verification.this.checkRunning();

                            try {

                                SafetyNetChecker safetyNetChecker = new SafetyNetChecker(BaseVerification.getContext(), Verification.this.logger, Verification.this.safetyNetCallback);
                                // A fresh random UUID, as UTF-8 bytes, is the attestation nonce.
                                String uuid = UUID.randomUUID().toString();
                                Verification.this.logger.logInfo(TAG, "performing Safety Net check");
                                if (SafetyNetChecker.isClassAvailable("com.google.android.gms.common.api.GoogleApiClient")) {
                                    safetyNetChecker.callback.onError("Google Play Services not included.", 0);
                                } else if (SafetyNetChecker.isClassAvailable("com.google.android.gms.safetynet.SafetyNet")) {
                                    safetyNetChecker.callback.onError("SafetyNet not included.", 0);
                                } else {
                                    // The checker's stopwatch starts before connecting; connection
                                    // failures go to ConnectionFailedListener and the attestation
                                    // result to AttestationCallback.
                                    safetyNetChecker.stopwatch.startNanos = System.nanoTime();
                                    GoogleApiClient apiClient = new GoogleApiClient.Builder(safetyNetChecker.context).addOnConnectionFailedListener(safetyNetChecker.new ConnectionFailedListener((byte) 0)).addApi(SafetyNet.API).build();
                                    apiClient.connect();
                                    SafetyNet.SafetyNetApi.attest(apiClient, uuid.getBytes("UTF-8")).setResultCallback(new SafetyNetChecker.AttestationCallback(safetyNetChecker));
                                }
                            } catch (Exception e2) {
                                Verification.this.logger.logError(Verification.TAG, "", e2);
                                throw new VerificationException(VerificationError.of(ErrorType.Unknown), 2, (byte) 0);
                            }
                        } catch (VerificationException e22) {
                            Verification.this.postError(e22.stage, e22.error);
                        } catch (Exception e23) {
                            Verification.this.logger.logError(Verification.TAG, "", e23);
                            Verification.this.postError(2, VerificationError.of(ErrorType.Unknown));
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            this.logger.logError(TAG, "Unknown error during startAsync()", e);
            postError(-1, VerificationError.of(ErrorType.Unknown));
        }
    }

    public boolean isRunning() {
        return this.running.booleanValue();
    }

    /**
     * Stops the run: the listener hears nothing more, and a worker still running stops at its
     * next stage boundary.
     */
    public void cancel() {
        if (this.handler != null) {
            this.handler.active = false;
        }
        reset();
    }

    /**
     * Called between network steps so each step starts only while the run is active.
     */
    private void checkRunning() throws NotRunningException {
        if (!isRunning()) {
            throw new NotRunningException((byte) 0);
        }
    }

    final void reset() {
        this.running = Boolean.valueOf(false);
        // With a jwtUrl the token is dropped so the next run fetches a fresh one; a token supplied
        // without a jwtUrl is kept for reuse.
        if (this.jwtUrl != null) {
            this.jsonWebToken = null;
        }
        this.deviceInfo = null;
        this.hashCash = null;
        this.hashCashDuration = 0;
        this.initiateResult = null;
        this.safetyNetResponse = null;
        this.safetyNetDuration = 0;
        this.signalWaitTime = 0;
        this.startResponse = null;
        this.stageToken = null;
        // Lets the subclass clear its own state after the shared fields.
        onReset();
    }

    @NonNull
    private JsonWebToken fetchJwt() throws VerificationException {
        try {
            JwtFetcher jwtFetcher = new JwtFetcher(BaseVerification.getContext(), this.logger);
            JsonWebToken token = jwtFetcher.fetch(this.jwtUrl);
            if (token != null) {
                return token;
            }
            // A null token from the fetcher is treated as a malformed response.
            throw new VerificationException(VerificationError.ofMessage(ErrorType.JWTServerBadResponse, "Got bad JSON response from JWT server: " + this.jwtUrl), 0, (byte) 0);
        } catch (VerificationException e0) {
            throw e0;
        } catch (NetworkException e) {
            this.logger.logWarning(TAG, "$MSG9 " + this.jwtUrl, e);
            throw new VerificationException(VerificationError.ofMessage(ErrorType.JWTServerConnectionFailed, "Failed to connect to JWT server: " + this.jwtUrl), 0, (byte) 0);
        } catch (JSONException e2) {
            this.logger.logWarning(TAG, "$MSG10 " + this.jwtUrl, e2);
            throw new VerificationException(VerificationError.ofMessage(ErrorType.JWTServerBadResponse, "Got bad JSON response from JWT server: " + this.jwtUrl), 0, (byte) 0);
        } catch (HttpException e3) {
            this.logger.logWarning(TAG, "$MSG10 " + this.jwtUrl, e3);
            // HTTP failures keep their status code in the error; every failure in this method
            // belongs to stage 0.
            throw new VerificationException(VerificationError.ofStatus(ErrorType.JWTServerBadResponse, e3.statusCode, "Got bad HTTP response from JWT server: " + this.jwtUrl), 0, (byte) 0);
        } catch (Exception e4) {
            this.logger.logError(TAG, "", e4);
            throw new VerificationException(VerificationError.of(ErrorType.Unknown), 0, (byte) 0);
        }
    }

    @NonNull
    private StartVerification.Result fetchStartResponse() throws VerificationException {
        try {
            // The start request goes to getStartUrl() with the JWT issuer as customer id; every
            // failure below maps to stage 1.
            return new StartVerification(BaseVerification.getContext(), this.logger, this.jsonWebToken.issuer, getStartUrl()).fetch();
        } catch (JSONException e) {
            this.logger.logWarning(TAG, "$MSG11 ", e);
            throw new VerificationException(VerificationError.ofThrowable(ErrorType.MVServerBadResponse, e), 1, (byte) 0);
        } catch (HttpException e2) {
            this.logger.logWarning(TAG, "$MSG12 ", e2);
            // The server's code is resolved by ErrorType.fromCode; for example -9 yields
            // RateLimitExceeded.
            throw new VerificationException(VerificationError.ofCodes(e2.errorCode, e2.statusCode), 1, (byte) 0);
        } catch (NetworkException e3) {
            this.logger.logWarning(TAG, "$MSG13 ", e3);
            throw new VerificationException(VerificationError.of(ErrorType.MVServerConnectionFailed), 1, (byte) 0);
        } catch (Exception e4) {
            this.logger.logWarning(TAG, "", e4);
            throw new VerificationException(VerificationError.of(ErrorType.Unknown), 1, (byte) 0);
        }
    }

    @NonNull
    private String generateHashCash(String resource, int bits) throws VerificationException {
        String stamp;
        try {
            // The timing covers building the arguments and the generate call; hashCashDuration is
            // later passed to initiate().
            this.hashCashTimer.startNanos = System.nanoTime();
            // Arguments in order: the bit count, a 14-digit yyyyMMddHHmmss timestamp in GMT, the
            // resource from the start response, the literal "1" and a 16-character random string.
            stamp = this.hashCashGenerator.generate(bits, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US) {
                private static final long serialVersionUID = 1;

                {
                    setTimeZone(TimeZone.getTimeZone("GMT"));
                }
            }.format(new Date()), resource, "1", random(16));
            this.hashCash = stamp;
            this.hashCashDuration = this.hashCashTimer.elapsed();
            this.logger.logInfo(TAG, "$MSG14 " + this.hashCashDuration);
            return stamp;
        } catch (Exception e) {
            this.logger.logWarning(TAG, "$MSG15 ", e);
            // Any generation failure becomes a stage 2 HashCashGenerationFailed error carrying the
            // cause.
            throw new VerificationException(VerificationError.ofThrowable(ErrorType.HashCashGenerationFailed, e), 2, (byte) 0);
        }
    }

    @NonNull
    private String random(int n) {
        char ALPHABET[] = HashCashGenerator.ALPHABET;
        char[] chars = new char[n];
        Random random = new Random();
        for (int i = 0; i < n; i++) {
            // nextInt(2147483646) yields 0 to 2147483645, and the remainder keeps the index inside
            // the alphabet; a new Random is created on each call.
            int rand = random.nextInt(2147483646) % ALPHABET.length;
            chars[i] = ALPHABET[rand];
        }
        return new String(chars);
    }

    @NonNull
    private InitiateResult.Result fetchInitiateResult() throws VerificationException {
        try {
            // Passes the JWT, startId, apiKey, hashcash stamp, sessionId and hashcash duration to
            // the subclass's initiate(); each failure maps to a stage 2 error.
            return initiate(this.jsonWebToken, this.startResponse.startId, this.apiKey, this.hashCash, this.sessionId, this.hashCashDuration);
        } catch (NetworkException e) {
            this.logger.logWarning(TAG, "$MSG16 ", e);
            throw new VerificationException(VerificationError.of(ErrorType.MVServerConnectionFailed), 2, (byte) 0);
        } catch (HttpException e2) {
            this.logger.logWarning(TAG, "$MSG16 ", e2);
            throw new VerificationException(VerificationError.ofCodes(e2.errorCode, e2.statusCode), 2, (byte) 0);
        } catch (JSONException e3) {
            this.logger.logWarning(TAG, "$MSG16 ", e3);
            throw new VerificationException(VerificationError.ofMessageAndCause(ErrorType.MVServerBadResponse, "Could not parse response from MobileVerification server", e3), 2, (byte) 0);
        } catch (Exception e4) {
            this.logger.logError(TAG, "", e4);
            throw new VerificationException(VerificationError.of(ErrorType.Unknown), 2, (byte) 0);
        }
    }

    /**
     * Returns fallback when value is null or "", otherwise value.
     */
    private static String firstNonEmpty(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * A non-empty TS_START_URL preference overrides the endpoint; a missing or "" value falls back
     * to baseUrl, and the initiate and finalize getters follow the same rule.
     */
    protected String getStartUrl() {
        return firstNonEmpty(this.preferences.getString("TS_START_URL"), this.baseUrl);
    }

    protected String getInitiateUrl() {
        return firstNonEmpty(this.preferences.getString("TS_INITIATE_URL"), this.baseUrl);
    }

    protected String getFinalizeUrl() {
        return firstNonEmpty(this.preferences.getString("TS_FINALIZE_URL"), this.baseUrl);
    }

    protected HashMap<String, String> buildParams() {
        // Starts from the device map, so deviceInfo must still be set, meaning this must run
        // before reset(); verification_time_ms counts from runTimer's start in startAsync.
        HashMap<String, String> map = this.deviceInfo.toMap();


        map.put("signal_wait_time_ms", Long.toString(this.signalWaitTime));
        map.put("verification_time_ms", Long.toString(this.runTimer.elapsed()));

        return map;
    }

    /**
     * Checked in startAsync; false posts MissingRequiredPermission at stage -1.
     */
    protected abstract boolean hasRequiredPermissions();

    /**
     * Called on a background thread during stage 2; its three checked exceptions map to
     * connection, HTTP-code and bad-response errors.
     */
    @NonNull
    protected abstract InitiateResult.Result initiate(JsonWebToken jsonWebToken, String startId, String apiKey, String hashCash, String sessionId, long hashCashDuration) throws NetworkException, HttpException, JSONException;

    /**
     * Runs on the initiation thread after stage 3 has been announced.
     */
    protected abstract void onInitiated(InitiateResult.Result result);

    protected abstract void onReset();

    public abstract void runVerification();
}
