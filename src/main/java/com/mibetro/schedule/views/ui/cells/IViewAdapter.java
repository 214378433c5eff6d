/*
 * Lets a cell receive a data item of type T through showData and an action listener of type H.
 */
package com.mibetro.schedule.views.ui.cells;

public interface IViewAdapter<T,H> {
    void showData(T data);
    void setActionListener(H l);
}
