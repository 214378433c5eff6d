/*
 * Hosts a set of child fragments in one container and switches which one is visible. Subclasses
 * supply the items, the container id and a factory that builds a fragment for an item.
 * provideFragment finds existing children by each item's name tag, hides every other child, then
 * either shows the chosen one or adds a new one under its tag, all in a single transaction. The
 * last chosen item is kept so onBackPressed can pass the back press on to that child. An optional
 * listener is told once this fragment's view has been created.
 */
package com.mibetro.schedule.views.tabs.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.support.fragments.ICommonFragmentBaseAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FBaseMediator<T> extends Fragment {
  /**
   * Item last passed to provideFragment; while it is null, onBackPressed returns false.
   */
  private BaseMediatorItemsActivity<T> m_ActiveFragmentTag = null;

  protected abstract List<BaseMediatorItemsActivity<T>> getMediatorItems();
  protected abstract int getFragmentContainerId();
  protected abstract Fragment getFragmentOf(T tag);

  public interface FragmentLifecicle
  {
    void onFragmentAttach();
  }

  private FragmentLifecicle m_refFragmentLifecicle = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.mediator, container, false);
  }

  public void setFragmentLifecicle(FragmentLifecicle _fragmentLifecicle){
    m_refFragmentLifecicle = _fragmentLifecicle;
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable  Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if(m_refFragmentLifecicle != null)
      m_refFragmentLifecicle.onFragmentAttach();
  }

  /**
   * Does nothing unless the item is non-null and this fragment has a context. Existing children
   * are looked up before the transaction starts, so a null entry means the item has never been
   * added.
   */
  public void provideFragment(BaseMediatorItemsActivity<T> _fragmentTag, Bundle intentBundle){
    if(_fragmentTag == null || getContext() == null)
      return;

    FragmentManager fragmentManager = getChildFragmentManager();
    if(fragmentManager == null)
      return;

    Map<BaseMediatorItemsActivity<T>, Fragment> activeFragments = getAllFragments(fragmentManager);
    Fragment initializedFragmentRef = activeFragments.get(_fragmentTag);
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    if(fragmentTransaction == null)
      return;

    // Recorded before the commit, so onBackPressed targets this item as soon as the switch is
    // requested.
    m_ActiveFragmentTag = _fragmentTag;
    hideAllFragmentExceptOne(fragmentManager, fragmentTransaction, _fragmentTag);
    showFragment(initializedFragmentRef, _fragmentTag, fragmentTransaction);

    // Allowed to run after state has been saved, at the cost that this switch may not survive a
    // state restore.
    fragmentTransaction.commitAllowingStateLoss();
  }

  /**
   * Items with no child fragment under their name are left out of the map, so get returns null for
   * them. Lookup uses the item's equals and hashCode, which for enum constants is identity.
   */
  private Map<BaseMediatorItemsActivity<T>, Fragment> getAllFragments(FragmentManager fragmentManager){
    Map<BaseMediatorItemsActivity<T>, Fragment> mapFragments = new HashMap<>();
    if(fragmentManager != null){
      Fragment fragment;
      for (BaseMediatorItemsActivity<T> mediateItem : getMediatorItems()) {
        fragment = fragmentManager.findFragmentByTag(mediateItem.getItemName());
        if (fragment != null)
          mapFragments.put(mediateItem, fragment);
      }
    }
    return mapFragments;
  }

  private void showFragment(Fragment activeFragment, BaseMediatorItemsActivity<T> activeFragmentTag, FragmentTransaction fragmentTransaction){
    this.getView();

    // A new fragment is added with the item name as its tag; that tag is what later
    // findFragmentByTag calls rely on.
    if(activeFragment == null){
      fragmentTransaction.add(getFragmentContainerId(), getFragmentOf(activeFragmentTag.getItem()), activeFragmentTag.getItemName());
    } else {
      fragmentTransaction.show(activeFragment);
    }
  }

  private void hideAllFragmentExceptOne(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction, BaseMediatorItemsActivity<T> activeFragmentTag){
    if(fragmentManager == null || fragmentTransaction == null || activeFragmentTag == null)
      return;

    Fragment fragment;
    for(BaseMediatorItemsActivity<T> mediateItem: getMediatorItems()){
      fragment = fragmentManager.findFragmentByTag(mediateItem.getItemName());
      // Items are compared by reference, which works for enum items where each constant is a
      // single instance.
      if(fragment != null && mediateItem.getItem() != activeFragmentTag.getItem()){
        fragmentTransaction.hide(fragment);
      }
    }
  }

  /**
   * Returns true only when the active child implements ICommonFragmentBaseAction and its own
   * onBackPressed returns true; otherwise false, leaving the caller to handle the press.
   */
  public boolean onBackPressed(){
    FragmentManager fragmentManager = getChildFragmentManager();
    if(m_ActiveFragmentTag != null && fragmentManager != null){

      Fragment fragment = fragmentManager.findFragmentByTag(m_ActiveFragmentTag.getItemName());
      if(fragment != null && fragment instanceof ICommonFragmentBaseAction)
        return ((ICommonFragmentBaseAction)fragment).onBackPressed();
    }
    return false;
}
}
