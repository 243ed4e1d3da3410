// Stand-in for the chat SDK's checked exception (missing attribute, unknown message).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
