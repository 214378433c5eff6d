/*
 * Contract for comparing objects on int-selected fields, plus mapping two int arrays to keyed
 * boolean flags.
 */
package com.mibetro.schedule.sync.equivalent;

import android.util.SparseBooleanArray;

public interface Equivalently {
  SparseBooleanArray defineFlags(int[] previous, int[] next);
  boolean equals(Object other, int... params);
}
