// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// Turns a message of the engine's process service into the bytes it carries.
package com.didi.aoe.io;

import com.didi.aoe.model.Message;

public class Paser {

    public byte[] parse(Message message) {
        return message == null ? null : message.getData();
    }
}
