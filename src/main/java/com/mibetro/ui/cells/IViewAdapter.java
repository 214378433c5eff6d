/*
 * Contract for a cell that shows one data item of type T and accepts one listener of type H.
 */
package com.mibetro.ui.cells;

public interface IViewAdapter<T, H> {
	void showData(T data);

	void setActionListener(H l);
}
