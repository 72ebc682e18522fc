// Stand-in for the WeChat voice recognition SDK: the states of a voice recording.
package com.qq.wx.voice.recognizer;

public enum VoiceRecordState {
    Recording,
    Complete,
    Canceling,
    Canceled
}
