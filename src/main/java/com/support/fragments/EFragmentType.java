/*
 * Fragment kinds; valueOf(int) maps an ordinal, returning ERROR when out of range.
 */
package com.support.fragments;

public enum EFragmentType {
    NONE, ROOT, PUSH, PRESENT, ERROR;

    public static EFragmentType valueOf(int index) {
        EFragmentType types[] = values();
        return index >= 0 && index < types.length ?
                types[index] : ERROR;
    }
}
