/*
 * Holds the shared constant BASE, set to -1, as an annotation-interface constant.
 */
package com.mibetro.schedule.sync.equivalent.params;

public @interface BaseEqParams {
  int BASE = -1;
}
