/*
 * Unchecked exception for a required bundle key that is absent; the public constructors build a
 * message that names that key.
 */
package com.zenvovo.fotochat.exceptions;

public class MissingBundleKey extends RuntimeException {


    private MissingBundleKey() {
    }

    private MissingBundleKey(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    private MissingBundleKey(Throwable throwable) {
        super(throwable);
    }

    public MissingBundleKey(String key) {
        super("Required bundle key is missing :: " + key);

    }

    public MissingBundleKey(String msg, String key) {
        // Key "id" with msg "x" gives "Required bundle key is missing :: id | x".
        super("Required bundle key is missing :: " + key + " | " + msg);
    }
}
