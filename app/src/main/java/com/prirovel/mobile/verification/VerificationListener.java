package com.prirovel.mobile.verification;

/**
 * Told, on the main thread, how a verification run goes: each stage's start, success or failure,
 * and the success of the whole run.
 */
public interface VerificationListener {
    void onStageStart(int stage);

    void onStageSuccess(int stage);

    void onStageFailure(int stage, VerificationError error);

    void onSuccess();
}
