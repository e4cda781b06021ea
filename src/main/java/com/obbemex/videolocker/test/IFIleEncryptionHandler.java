/*
 * Declares a path check, canHandle, and a void handle action taking the same path string.
 */
package com.obbemex.videolocker.test;

public interface IFIleEncryptionHandler {
    boolean canHandle(String path);
    void handle(String path);
}
