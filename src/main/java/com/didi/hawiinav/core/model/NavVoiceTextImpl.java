package com.didi.hawiinav.core.model;

import com.didi.navi.core.model.NavVoiceText;

/**
 * A text the driver navigation itself asks to speak.
 */
public class NavVoiceTextImpl extends NavVoiceText {
}
