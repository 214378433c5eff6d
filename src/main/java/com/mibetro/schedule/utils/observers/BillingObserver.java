package com.mibetro.schedule.utils.observers;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered listeners that the in-app purchases changed.
 */
public final class BillingObserver {

	public interface IBillingListener {
		void notifyPurchasesChanged();
	}

	private static final BillingObserver _instance = new BillingObserver();
	private List<IBillingListener> _listeners = new ArrayList<IBillingListener>();

	private BillingObserver() {
	}

	public static synchronized BillingObserver getInstance() {
		return _instance;
	}

	public void add(IBillingListener listener) {
		// Duplicates are skipped, so each listener is notified once per change.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void notifyPurchasesChanged() {
		for (IBillingListener l : _listeners) {
			l.notifyPurchasesChanged();
		}
	}
}
