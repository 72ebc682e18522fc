/*
 * Reports a speech operation's success or failure with a result that processes itself.
 */
package com.tortemex.news2.util;

public interface SpeechCallback {
    void onFail(SpeechResult speechResult);

    void onSuccess(SpeechResult speechResult);

    public static abstract class SpeechResult {
        public abstract void process();
    }
}
