// Stand-in for the Kate VK API's KException (com.perm.kate.api, a source-only library), which
// can't be had here. Only the members the app calls.
package com.perm.kate.api;

public class KException extends Exception {

    public KException(String message) {
        super(message);
    }
}
