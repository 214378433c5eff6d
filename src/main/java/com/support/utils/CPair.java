/*
 * Holds two values fixed at construction and read back through get_1K and get_2V.
 */
package com.support.utils;

/**
 * Immutable pair of two values.
 */
public class CPair<K, V> {

    private final K m1K;
    private final V m2V;

    public CPair(K k, V v) {
        m1K = k;
        m2V = v;
    }

    public K get_1K() {
        return m1K;
    }

    public V get_2V() {
        return m2V;
    }
}
