/*
 * Int selectors 1 and 2 for category and name, kept only in source by their retention.
 */
package com.mibetro.schedule.sync.equivalent.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ContactEqParams {
  int CATEGORY = 1;
  int NAME = 2;
}
