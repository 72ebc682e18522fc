// Stand-in for the phone-verification SDK's automatic voice verification: the server is asked to
// call the given number (initiate), the incoming call is recognized on the device, and the number
// that called goes to finalize as the stage token, where the server decides. Its requests go
// through the SDK's RestClient stand-in, which reaches no server here, so no run is ever verified.
package com.prirovel.mobile.verification;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import unnamed.InitiateResult;
import unnamed.RestClient;
import unnamed.VerificationConfig;

public class AutoVoiceVerification extends Verification {

    private static final String TAG = AutoVoiceVerification.class.getSimpleName();
    private final String phoneNumber;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PhoneStateListener callListener;

    /**
     * @param jwtUrl where the run fetches its token
     * @param phoneNumber the number the verification call goes to
     */
    public AutoVoiceVerification(String jwtUrl, VerificationListener listener, String phoneNumber) {
        super(new VerificationConfig(listener), null, jwtUrl, "");
        this.phoneNumber = normalizePhoneNumber(phoneNumber);
    }

    @Override
    protected boolean hasRequiredPermissions() {
        return getContext().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected InitiateResult.Result initiate(JsonWebToken jsonWebToken, String startId, String apiKey, String hashCash,
                                             String sessionId, long hashCashDuration)
            throws NetworkException, HttpException, JSONException {
        RestClient restClient = new RestClient(getContext(), logger, customerId, getInitiateUrl());
        HashMap<String, String> params = buildParams();
        params.put("phone_number", phoneNumber);
        params.put("start_id", startId);
        params.put("hash_cash", hashCash);
        params.put("hash_cash_time_ms", String.valueOf(hashCashDuration));
        params.put("session_id", sessionId);
        JSONObject data = restClient.request("POST", restClient.baseUrl + "/v1/mobile/verification/initiate/voice/auto",
                jsonWebToken.issuer, null, null, params);
        return new InitiateResult.Result(data.getString("initiate_id"));
    }

    /**
     * Waits for the verification call: the first ringing call ends the wait, its number becomes
     * the stage token and finalize runs.
     */
    @Override
    protected void onInitiated(InitiateResult.Result result) {
        stageTimer.startNanos = System.nanoTime();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        if (state != TelephonyManager.CALL_STATE_RINGING || !isRunning()) {
                            return;
                        }
                        logger.logInfo(TAG, "verification call received");
                        signalWaitTime = stageTimer.elapsed();
                        stageToken = normalizePhoneNumber(incomingNumber);
                        stopListening();
                        finalizeThread.start();
                    }
                };
                telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        });
    }

    private void stopListening() {
        if (callListener != null && telephonyManager != null) {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        }
        callListener = null;
    }

    @Override
    protected void onReset() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopListening();
            }
        });
    }

    @Override
    public void runVerification() {
        startAsync();
    }
}
