/*
 * Keeps one process-wide list of listeners and passes two kinds of signal to them: every listener
 * hears data changes, but only those that also implement the refresh subinterface hear refresh
 * requests. Listeners are called in the order they were added.
 */
package com.mibetro.schedule.utils.observers;

import java.util.ArrayList;
import java.util.List;

public final class CObserver {

	public interface IObserver {
		public void onNotifyDataChanged();
	}
	
	public interface IRefresh extends IObserver {
		public void onNotifyDataRefresh();
	}
	
	private static final CObserver _instance = new CObserver();
	private List<IObserver> _observers = null;
	
	private CObserver() {
		_observers = new ArrayList<IObserver>();
	}

	public static synchronized CObserver getInstance() {
		return _instance;
	}
	
	public void addObserver(IObserver observer) {
		// A listener already in the list, as judged by equals, is skipped, so adding it twice
		// still gives one callback per notify.
		if (_observers != null && !_observers.contains(observer)) {
			_observers.add(observer);
		}
	}
	
	public void remove(IObserver observer) {
		if (_observers != null) {
			_observers.remove(observer);
		}
	}
	
	public void removeAllObjects() {
		if (_observers != null) {
			_observers.clear();
		}
	}
	
	public void notifyDataSetChanged() {
		if (_observers != null) {
			for (IObserver o : _observers) {
				o.onNotifyDataChanged();
			}
		}
	}
	
	public void notifyDataNeedRefresh() {
		if (_observers != null) {
			for (IObserver o : _observers) {
				// Listeners that only implement the base interface are passed over here.
				if (o instanceof IRefresh) {
					((IRefresh) o).onNotifyDataRefresh();
				}
			}
		}
	}
	
}
