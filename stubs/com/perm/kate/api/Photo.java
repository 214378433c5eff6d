// Stand-in for the Kate VK API's Photo (com.perm.kate.api, a source-only library), which can't be
// had here. Only the members the app calls.
package com.perm.kate.api;

public class Photo {
    public long pid;
}
