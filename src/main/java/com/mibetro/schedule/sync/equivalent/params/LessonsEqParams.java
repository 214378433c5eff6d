/*
 * Int selectors 1 to 3 for time, title and emptiness, kept only in source by their retention.
 */
package com.mibetro.schedule.sync.equivalent.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LessonsEqParams {
  int TIME = 1;
  int TITLE = 2;
  int EMPTY = 3;
}
