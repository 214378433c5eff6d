/*
 * Fragment that exposes its root and pushes or pops a CFragment, passing a listener that
 * customises the transaction's animation.
 */
package com.mibetro.ui;

import com.model.fragments.CFragment;
import com.model.fragments.CRootFragment;

public interface IRootFragment extends IFragment
{
	IRootFragment getRootFragment();

	void pushFragment(CFragment sender, CRootFragment.ICustomAnimationListener transition);
	void popFragment(CFragment sender, CRootFragment.ICustomAnimationListener transition);
}
