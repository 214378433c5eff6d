/*
 * Declares an empty class with no fields or methods.
 */
package com.support.adapters.recycle_view.grouped_recycleview;

public class Temp {
}
