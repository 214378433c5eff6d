/*
 * Turns ModelAdapter objects into their model values, one at a time or over a list, by calling
 * toModel on each; a null adapter yields null.
 */
package com.mibetro.schedule.sync.adapter;

import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter<T> {

  public <T> T toDataModel(ModelAdapter<T> modelAdapter) {
    return modelAdapter != null ? modelAdapter.toModel() : null;
  }

  public <T> List<T> toDataModel(List<? extends ModelAdapter<T>> adapters) {
    // A null or empty list gives null rather than an empty list, so callers must check for null.
    if (CSupportUtils.isEmpty(adapters)) {
      return null;
    }

    List<T> ret = new ArrayList<>();
    for (ModelAdapter<T> item : adapters) {
      ret.add(item.toModel());
    }

    return ret;
  }
}
