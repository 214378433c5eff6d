/*
 * Switches between the app's top-level tabs. provideFragment takes a menu button id and looks up
 * every tab fragment by its tag in the activity's fragment manager. In one fade-animated
 * transaction it hides the other tabs, then shows the chosen tab, or adds it under its tag to the
 * tabsMediator container on first use. Because the tag is also the lookup key, each tab fragment
 * is created once and afterwards only hidden and shown. An id that matches no case commits an
 * empty transaction.
 */
package com.mibetro.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.tabs.activity_main.FHomeworkTabMediator;
import com.mibetro.tabs.activity_main.FNotesTabMediator;

/**
 * This class is used to provide user ability to navigate by application tabs activity
 */

public class FTabsMediator extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mediator, container, false);

        return v;
    }

    /**
     * The button ids and tags run from 01 to 07, then 10 and 11. A new tab needs a tag, a case,
     * and a hide line added to every other case.
     */
    public void provideFragment(final int id) {
        // Each local ends up holding the fragment found under its tag, or null when that tab has
        // not been added yet.
        Fragment TAB01; // Diary
        Fragment TAB02; // Homework
        Fragment TAB03; // Notes
        Fragment TAB04; // Mark
        Fragment TAB05; // Schedule
        Fragment TAB06; // Settings
        Fragment TAB07; // Profile
        Fragment TAB10; // Feedback
        Fragment TAB11; // About

        // getActivity() is called directly, so this method must run while the fragment is attached
        // to an activity.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm != null) {
            TAB01 = fm.findFragmentByTag("TAB01");
            TAB02 = fm.findFragmentByTag("TAB02");
            TAB03 = fm.findFragmentByTag("TAB03");
            TAB04 = fm.findFragmentByTag("TAB04");
            TAB05 = fm.findFragmentByTag("TAB05");
            TAB06 = fm.findFragmentByTag("TAB06");
            TAB07 = fm.findFragmentByTag("TAB07");
            TAB10 = fm.findFragmentByTag("TAB10");
            TAB11 = fm.findFragmentByTag("TAB11");

            // All hides and the single show or add go into one transaction, so the switch plays as
            // a single fade.
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

            switch (id) {
                // The diary case hides every other existing tab unconditionally.
                case R.id.btnMenu01: {
                    if (TAB02 != null) ft.hide(TAB02);
                    if (TAB03 != null) ft.hide(TAB03);
                    if (TAB04 != null) ft.hide(TAB04);
                    if (TAB05 != null) ft.hide(TAB05);
                    if (TAB06 != null) ft.hide(TAB06);
                    if (TAB07 != null) ft.hide(TAB07);
                    if (TAB10 != null) ft.hide(TAB10);
                    if (TAB11 != null) ft.hide(TAB11);

                    // On the first visit a new FDiaryTabMediator is added under "TAB01", so the
                    // next lookup finds it. Later visits only show the existing instance.
                    if (TAB01 == null) {
                        ft.add(R.id.tabsMediator, new FDiaryTabMediator(), "TAB01");
                    } else {
                        ft.show(TAB01);
                    }

                    break;
                }

                case R.id.btnMenu02: {
                    // Unlike the other tags, TAB01 is hidden only when isVisible() is true; a
                    // diary tab that is already hidden is left as it is.
                    if (TAB01 != null && TAB01.isVisible()) ft.hide(TAB01);
                    if (TAB03 != null) ft.hide(TAB03);
                    if (TAB04 != null) ft.hide(TAB04);
                    if (TAB05 != null) ft.hide(TAB05);
                    if (TAB06 != null) ft.hide(TAB06);
                    if (TAB07 != null) ft.hide(TAB07);
                    if (TAB10 != null) ft.hide(TAB10);
                    if (TAB11 != null) ft.hide(TAB11);

                    // This follows the same add-once pattern, with FHomeworkTabMediator under
                    // "TAB02".
                    if (TAB02 == null) {
                        ft.add(R.id.tabsMediator, new FHomeworkTabMediator(), "TAB02");
                    } else {
                        ft.show(TAB02);
                    }

                    break;
                }

                case R.id.btnMenu03: {
                    if (TAB01 != null && TAB01.isVisible()) ft.hide(TAB01);
                    if (TAB02 != null) ft.hide(TAB02);
                    if (TAB04 != null) ft.hide(TAB04);
                    if (TAB05 != null) ft.hide(TAB05);
                    if (TAB06 != null) ft.hide(TAB06);
                    if (TAB07 != null) ft.hide(TAB07);
                    if (TAB10 != null) ft.hide(TAB10);
                    if (TAB11 != null) ft.hide(TAB11);

                    if (TAB03 == null) {
                        ft.add(R.id.tabsMediator, new FNotesTabMediator(), "TAB03");
                    } else {
                        ft.show(TAB03);
                    }

                    break;
                }

                case R.id.btnMenu04: {
                    if (TAB01 != null && TAB01.isVisible()) ft.hide(TAB01);
                    if (TAB02 != null) ft.hide(TAB02);
                    if (TAB03 != null) ft.hide(TAB03);
                    if (TAB05 != null) ft.hide(TAB05);
                    if (TAB06 != null) ft.hide(TAB06);
                    if (TAB07 != null) ft.hide(TAB07);
                    if (TAB10 != null) ft.hide(TAB10);
                    if (TAB11 != null) ft.hide(TAB11);

                    // Hiding or showing the mark tab reaches FMarkTabMediator.onHiddenChanged,
                    // which passes the change on to its inner navigation provider.
                    if (TAB04 == null) {
                        ft.add(R.id.tabsMediator, new FMarkTabMediator(), "TAB04");
                    } else {
                        ft.show(TAB04);
                    }

                    break;
                }

                case R.id.btnMenu05: {
                    if (TAB01 != null && TAB01.isVisible()) ft.hide(TAB01);
                    if (TAB02 != null) ft.hide(TAB02);
                    if (TAB03 != null) ft.hide(TAB03);
                    if (TAB04 != null) ft.hide(TAB04);
                    if (TAB06 != null) ft.hide(TAB06);
                    if (TAB07 != null) ft.hide(TAB07);
                    if (TAB10 != null) ft.hide(TAB10);
                    if (TAB11 != null) ft.hide(TAB11);

                    if (TAB05 == null) {
                        ft.add(R.id.tabsMediator, new FScheduleTabMediator(), "TAB05");
                    } else {
                        ft.show(TAB05);
                    }

                    break;
                }

                case R.id.btnMenu06: {
                    if (TAB01 != null && TAB01.isVisible()) ft.hide(TAB01);
                    if (TAB02 != null) ft.hide(TAB02);
                    if (TAB03 != null) ft.hide(TAB03);
                    if (TAB04 != null) ft.hide(TAB04);
                    if (TAB05 != null) ft.hide(TAB05);
                    if (TAB07 != null) ft.hide(TAB07);
                    if (TAB10 != null) ft.hide(TAB10);
                    if (TAB11 != null) ft.hide(TAB11);

                    if (TAB06 == null) {
                        ft.add(R.id.tabsMediator, new FSettingsTabMediator(), "TAB06");
                    } else {
                        ft.show(TAB06);
                    }

                    break;
                }

                case R.id.btnMenu07: {
                    if (TAB01 != null && TAB01.isVisible()) ft.hide(TAB01);
                    if (TAB02 != null) ft.hide(TAB02);
                    if (TAB03 != null) ft.hide(TAB03);
                    if (TAB04 != null) ft.hide(TAB04);
                    if (TAB05 != null) ft.hide(TAB05);
                    if (TAB06 != null) ft.hide(TAB06);
                    if (TAB10 != null) ft.hide(TAB10);
                    if (TAB11 != null) ft.hide(TAB11);

                    if (TAB07 == null) {
                        ft.add(R.id.tabsMediator, new FProfileTabMediator(), "TAB07");
                    } else {
                        ft.show(TAB07);
                    }

                    break;
                }

                // Every case must list all eight other tags. A missing hide line would leave two
                // tabs visible in the same container.
                case R.id.btnMenu10: {
                    if (TAB01 != null && TAB01.isVisible()) ft.hide(TAB01);
                    if (TAB02 != null) ft.hide(TAB02);
                    if (TAB03 != null) ft.hide(TAB03);
                    if (TAB04 != null) ft.hide(TAB04);
                    if (TAB05 != null) ft.hide(TAB05);
                    if (TAB06 != null) ft.hide(TAB06);
                    if (TAB07 != null) ft.hide(TAB07);
                    if (TAB11 != null) ft.hide(TAB11);

                    if (TAB10 == null) {
                        ft.add(R.id.tabsMediator, new FFeedbackTabMediator(), "TAB10");
                    } else {
                        ft.show(TAB10);
                    }

                    break;
                }

                case R.id.btnMenu11: {
                    if (TAB01 != null && TAB01.isVisible()) ft.hide(TAB01);
                    if (TAB02 != null) ft.hide(TAB02);
                    if (TAB03 != null) ft.hide(TAB03);
                    if (TAB04 != null) ft.hide(TAB04);
                    if (TAB05 != null) ft.hide(TAB05);
                    if (TAB06 != null) ft.hide(TAB06);
                    if (TAB07 != null) ft.hide(TAB07);
                    if (TAB10 != null) ft.hide(TAB10);

                    if (TAB11 == null) {
                        ft.add(R.id.tabsMediator, new FAboutTabMediator(), "TAB11");
                    } else {
                        ft.show(TAB11);
                    }

                    break;
                }
            }

            // The hides and the show or add take effect together when the transaction runs, which
            // is later, not during commit. commit throws if it is called after the activity has
            // saved its state.
            ft.commit();
        }
    }
}
