// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// A message between a client and the engine's process service: the bytes of one model input.
package com.didi.aoe.model;

public class Message {
    private final byte[] data;

    public Message(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
