/*
 * A single int selector, 1, for category, kept only in source by its retention.
 */
package com.mibetro.schedule.sync.equivalent.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ContactInfoEqParams {
  int CATEGORY = 1;
}
