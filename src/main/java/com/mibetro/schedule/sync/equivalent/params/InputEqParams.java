/*
 * Int selectors 1 to 3 for type, parent and content, kept only in source by their retention.
 */
package com.mibetro.schedule.sync.equivalent.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InputEqParams {
  int TYPE = 1;
  int PARENT = 2;
  int CONTENT = 3;
}
