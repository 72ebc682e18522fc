/*
 * Runs an automatic SMS verification flow. initiate posts the session, timing and safetyNet values
 * to the service's auto-SMS endpoint, reads back an initiate id, TTL and SMS id, starts the stage
 * timer and moves the state to SMS_REQUESTED. onInitiated stores the id and TTL, signals the
 * handler and starts the timeout thread. The nested SmsReceiver only acts while the state is
 * SMS_REQUESTED. It pulls the code that follows the initiate id and a colon out of the SMS, parses
 * it into stageToken, sets SMS_RECEIVED, wakes a waiter on lock and starts the finalize thread.
 * cancel clears the running flags, resets and also wakes a waiter on lock.
 */
package com.prirovel.mobile.verification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.telephony.SmsMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SmsSupport;
import unnamed.ChallengeParser;
import unnamed.InitiateResult;
import unnamed.RestClient;

public class AutoSMSVerification extends Verification {

    private static final String TAG = AutoSMSVerification.class.getSimpleName();

    private static final String SMS_RECEIVED_ACTION;

    static {
        SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    }

    private Handler handler;
    private Thread timeoutThread;
    /**
     * Monitor shared by the receiver and cancel: each calls notify on it to release a thread
     * blocked in lock.wait(), whether the SMS arrived or verification was cancelled.
     */
    private Object lock = new Object();
    /**
     * Gates the receiver. Only SMS_REQUESTED lets an incoming SMS be processed, so messages before
     * initiate or after a successful parse are ignored.
     */
    private AutoSMSVerification.SmsState state;
    private String initiateId;
    private long ttlMs;

    protected AutoSMSVerification() {
        super(null, null, null, null);
    }

    /**
     * Returns the display body of a received SMS, or null when the bundle is null, the PDU count
     * is not exactly one, or any parsing step throws. Exceptions are logged rather than rethrown,
     * so callers only ever see null.
     */
    final String extractSmsBody(Bundle bundle) {
        try {
            if (bundle == null) {
                logger.debug(TAG, "SMS Bundle is null.");
                return null;
            }
            Object[] pdus = (Object[]) bundle.get("pdus");
            // A message split over several PDUs is not reassembled; any count other than one falls
            // through to the null return.
            if (pdus != null && pdus.length == 1) {
                SmsMessage message;
                // From Android M onward the PDU is decoded with the "format" extra (3GPP or
                // 3GPP2); older releases use the single-argument overload.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    message = SmsMessage.createFromPdu((byte[]) pdus[0]);
                } else {
                    String format = bundle.getString("format");
                    message = SmsMessage.createFromPdu((byte[]) pdus[0], format);
                }
                String sender = message.getOriginatingAddress();
                String body = message.getDisplayMessageBody();
                logger.debug(TAG, String.format("$MSG24 (%s, %s)", sender, body));
                return body;
            }
            logger.debug(TAG, "$MSG26 ");
            return null;
        } catch (Exception e) {
            logger.error(TAG, "Error parsing SMS body.", e);
            return null;
        }
    }

    /**
     * Finds the key followed by a colon and returns the run of digits and lowercase letters after
     * it. For example, key "abc" in "Code abc:7f3k end" yields "7f3k", while "abc:7F3K" yields
     * null because uppercase is not matched. Since '.' excludes line breaks and the pattern is
     * anchored with \A and \z, a body containing a line break never matches. Null text, no match
     * or a pattern error all give null.
     */
    final String extractChallengeCode(String messageText, String key) {
        String challengeCode = null;
        if (messageText != null) {
            try {
                Matcher matcher = Pattern.compile(String.format(Locale.US, "\\A(.*)(%s)(:)([0-9a-z]+)(.*)\\z", key))
                        .matcher(messageText);
                if (matcher.find()) {
                    challengeCode = matcher.group(4);
                }
            } catch (Exception e) {
                logger.error(TAG, "Error parsing challenge code.", e);
            }
        }
        return challengeCode;
    }

    @Override
    protected boolean hasRequiredPermissions() {
        return SmsSupport.isAvailable(getContext());
    }

    @Override
    protected void onReset() {
        // Clearing the initiate id and returning to SMS_NOT_REQUESTED stops the receiver from
        // accepting codes left over from an earlier attempt.
        initiateId = null;
        state = AutoSMSVerification.SmsState.SMS_NOT_REQUESTED;
    }

    @NonNull
    @Override
    protected InitiateResult.Result initiate(
            JsonWebToken jws,
                           String customerId,
                           String requestTime,
                           String apiKey,
            final String sessionId,
                           long hashCashMs) throws NetworkException, HttpException, JSONException {
        RestClient verificationClient =
                new RestClient(getContext(), logger, customerId, getInitiateUrl());

        // Extends the base parameters with the session id, hash-cash time and the safetyNet
        // response and its duration.
        HashMap<String, String> requestParams = buildParams();
        requestParams.put("session_id", sessionId);

        requestParams.put("hash_cash_time_ms", String.valueOf(hashCashMs));
        requestParams.put("snet_jws", safetyNetResponse);
        requestParams.put("snet_time_ms", String.valueOf(safetyNetDuration));

        JSONObject data = verificationClient.request("POST",
                verificationClient.baseUrl +
                "/v1/mobile/verification/initiate/sms/auto",
                jws,
                customerId,
                requestTime,
                apiKey,
                requestParams);

        // A missing initiate_id, initiate_ttl_ms or sms_id key makes the JSONObject getter throw
        // JSONException, which leaves this method before the state changes.
        RestClient.InitiateResponse response =
                new RestClient.InitiateResponse(
                        data.getString("initiate_id"),
                        data.getInt("initiate_ttl_ms"),
                        data.getString("sms_id")
                );

        // The timer starts before the state switches to SMS_REQUESTED. That way signalWaitTime,
        // taken when the code arrives, measures from the moment the SMS was requested.
        stageTimer.startNanos = System.nanoTime();
        state = AutoSMSVerification.SmsState.SMS_REQUESTED;
        return response;
    }

    @Override
    protected void onInitiated(InitiateResult.Result data) {
        RestClient.InitiateResponse response =
                (RestClient.InitiateResponse) data;

        // The initiate id becomes the key the receiver searches for in the SMS text.
        initiateId = response.initiateId;
        ttlMs = response.ttlMs;
        logger.debug(TAG, "$MSG28 " +
                initiateId);

        // Posts message 55 to the handler, then starts the timeout thread. A Thread object can be
        // started only once, so calling this twice with the same timeoutThread throws
        // IllegalThreadStateException.
        handler.obtainMessage(55)
                .sendToTarget();

        // Start the SMS timeout thread
        timeoutThread.start();
    }

    @Override
    public void runVerification() {
        startAsync();
    }

    @Override
    public void cancel() {
        // Stop performing verification
        logger.debug(TAG, "$MSG7 ");
        // The flags are cleared and state reset before notifying. A thread woken from lock
        // therefore sees the cancelled state rather than a pending request. notify wakes at most
        // one waiting thread.
        running = false;
        super.handler.active = false;

        reset();

        // Release blocking threads
        synchronized (lock) {
            lock.notify();
        }
    }

    enum SmsState {
        SMS_NOT_REQUESTED, SMS_REQUESTED, SMS_RECEIVED
    }

    final class SmsReceiver extends BroadcastReceiver {

        AutoSMSVerification verification;

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                verification.logger.debug(TAG,
                        "$MSG23 " + intent.getAction());

                // The state check comes first, so unrelated broadcasts and SMS arriving outside a
                // pending request are dropped. A null action throws here and is caught below.
                if (verification.state ==
                        AutoSMSVerification.SmsState.SMS_REQUESTED &&
                        intent.getAction().equals(SMS_RECEIVED_ACTION)) {
                    String messageText =
                            verification.extractSmsBody(intent.getExtras());
                    final String challengeCode =
                            verification.extractChallengeCode(messageText,
                                    verification.initiateId);

                    // With no code found the state stays SMS_REQUESTED, so a later SMS can still
                    // complete verification.
                    if (challengeCode == null) {
                        verification.logger.debug(TAG,
                                "Challenge code not found.");
                    } else {
                        verification.signalWaitTime = verification.stageTimer.elapsed();

                        // Aborting stops lower-priority receivers of the ordered SMS broadcast
                        // from getting the message once its code has been taken.
                        abortBroadcast();
                        ChallengeParser parser = new ChallengeParser(verification.logger);
                        verification.stageToken = parser.parse(challengeCode);
                        verification.logger.debug(TAG,
                                "$MSG25 " + verification.stageToken);

                        // Only a successfully parsed token advances the state and releases the
                        // waiter. A null token leaves the request pending, though signalWaitTime
                        // has already been recorded.
                        if (verification.stageToken != null) {
                            // Update state
                            verification.state =
                                    AutoSMSVerification.SmsState.SMS_RECEIVED;

                            synchronized (verification.lock) {
                                verification.lock.notify();
                            }

                            verification.finalizeThread.start();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in handling is logged and swallowed, so a bad SMS never crashes the
                // broadcast dispatch.
                verification.logger.error(TAG, "", e);
            }
        }
    }
}
