// Stand-in for the Baidu speech synthesis SDK: online, offline or mixed synthesis.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE,
    OFFLINE,
    MIX
}
