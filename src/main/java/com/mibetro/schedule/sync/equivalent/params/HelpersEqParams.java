/*
 * Int selectors 1 to 4 for type, index, category and content, kept only in source by their
 * retention.
 */
package com.mibetro.schedule.sync.equivalent.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HelpersEqParams {
  int TYPE = 1;
  int INDEX = 2;
  int CATEGORY = 3;
  int CONTENT = 4;
}
