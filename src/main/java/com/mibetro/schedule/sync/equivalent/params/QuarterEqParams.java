/*
 * Int selectors 1 to 3 for start date, end date and in-range, kept only in source by their
 * retention.
 */
package com.mibetro.schedule.sync.equivalent.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QuarterEqParams {
  int START_DATE = 1;
  int END_DATE = 2;
  int IN_RANGE = 3;
}
