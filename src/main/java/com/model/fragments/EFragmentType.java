/*
 * Marks how a fragment sits in the navigation stack; valueOf(int) maps an ordinal, so 2 gives
 * PUSH, and maps out-of-range values to ERROR.
 */
package com.model.fragments;

public enum EFragmentType {
    NONE,
    ROOT,
    PUSH,
    PRESENT,
    ERROR;

    public static EFragmentType valueOf(int index) {
        EFragmentType[] all = values();
        return index < 0 || index >= all.length ? ERROR : all[index];
    }
}
