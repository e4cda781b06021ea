/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.obbemex.videolocker.test;

public class FileEncryptionHandler {
}
