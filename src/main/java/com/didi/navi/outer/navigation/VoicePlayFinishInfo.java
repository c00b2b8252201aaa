/*
 * Holds the outcome of one voice playback: an id and a state drawn from the three constants below,
 * both printed by toString.
 */
package com.didi.navi.outer.navigation;

import androidx.annotation.Keep;

@Keep
public class VoicePlayFinishInfo {
    public static final int VOICE_PLAY_STATE_FINISH = 0; // 播报成功
    public static final int VOICE_PLAY_STATE_CANCEL = 1; // 用户打断
    public static final int VOICE_PLAY_STATE_ERROR = 2;  // 播报异常

    public String id;
    public int state;

    @Override
    public String toString() {
        return "VoicePlayFinishInfo{" +
                "id=" + id +
                ", state=" + state +
                '}';
    }
}
