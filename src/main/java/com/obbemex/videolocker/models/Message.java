package com.obbemex.videolocker.models;

/**
 * An event posted on the Otto bus (OBus).
 */
public class Message {
    private final String message;

    public Message(String message) {
        this.message = message;
    }
}
