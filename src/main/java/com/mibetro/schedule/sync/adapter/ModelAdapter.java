/*
 * Contract for an object that can produce a model value of type T through toModel.
 */
package com.mibetro.schedule.sync.adapter;

public interface ModelAdapter<T> {
  T toModel();
}
