/*
 * Int selectors 1 to 3 for type, target and content, kept only in source by their retention.
 */
package com.mibetro.schedule.sync.equivalent.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NotesEqParams {
  int TYPE = 1;
  int TARGET = 2;
  int CONTENT = 3;
}
