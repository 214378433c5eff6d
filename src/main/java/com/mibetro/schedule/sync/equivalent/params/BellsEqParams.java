/*
 * Int selectors 1 and 2 for start and end time, kept only in source by their retention.
 */
package com.mibetro.schedule.sync.equivalent.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BellsEqParams {
  int START_TIME = 1;
  int END_TIME = 2;
}
