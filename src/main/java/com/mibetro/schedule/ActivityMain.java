/*
 * Hosts the main screen. It has a tab strip whose buttons request fragments from a mediator
 * fragment in the container, a navigation drawer that opens the other screens, and a floating
 * social button that fades in and out with the drawer. onCreate reuses the mediator restored by
 * the fragment manager or adds a new one, and init() wires the tab and drawer listeners once the
 * views are found and the mediator is attached. Screens started for a result report back through
 * onActivityResult, and onResume handles a one-shot ARG_OPEN_SCREEN extra that jumps to a tab or
 * the store. Other lifecycle hooks clear notifications while the screen is shown, set them up
 * again on stop, and release the observer, sync and database singletons on destroy.
 */
package com.mibetro.schedule;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.sync.SyncAdapter;
import com.mibetro.schedule.utils.CPermissionsUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.NotificationUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.activities.ActivitySecondary;
import com.mibetro.schedule.views.activities.temp.ActivityAbout;
import com.mibetro.schedule.views.activities.temp.ActivityBells;
import com.mibetro.schedule.views.activities.temp.ActivityContacts;
import com.mibetro.schedule.views.activities.temp.ActivityDisciplines;
import com.mibetro.schedule.views.activities.temp.ActivityMarket;
import com.mibetro.schedule.views.activities.temp.ActivityProfile;
import com.mibetro.schedule.views.activities.temp.ActivitySchedule;
import com.mibetro.schedule.views.activities.temp.ActivitySettings;
import com.mibetro.schedule.views.tabs.activity_main.FMainActivityMediator;
import com.mibetro.schedule.views.tabs.common.FBaseMediator;
import com.mibetro.schedule.views.tabs.common.MainActivityMediatorItems;
import com.mibetro.schedule.views.tabs.common.SecondaryActivityMediatorItems;
import com.mibetro.schedule.views.ui.UISegmentLayout;
import com.mibetro.schedule.views.ui.UISyncInfoView;
import com.mibetro.schedule.views.ui.widgets.UIDialogView;
import com.mibetro.schedule.views.ui.widgets.UIDrawerLayout;
import com.mibetro.schedule.views.ui.widgets.UIOverlayLayout;
import com.support.fragments.IFragmentControll;
import com.support.utils.CSupportUtils;

/**
 * Also acts as the IFragmentControll that hosted fragments call back into to open the drawer or
 * refresh it.
 */
public class ActivityMain extends FragmentActivity implements IFragmentControll {

    private UISegmentLayout mTabSegments = null;
    private FMainActivityMediator mTabsMediator = null;
    private UIDialogView mDialogView = null;
    private UIOverlayLayout mOverlayLayout = null;
    private UIDrawerLayout mDrawerLayout = null;
    private UISyncInfoView syncInfoView = null;

    /**
     * Static pointer to the live activity, set before super.onCreate runs and cleared in
     * onDestroy.
     */
    private static ActivityMain mInstance = null;

    /**
     * The drawer callbacks registered in onCreate read this field, so it must be assigned before
     * the drawer first opens or closes.
     */
    private ImageView fabNetworks = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mInstance = this;
        super.onCreate(savedInstanceState);
        getApplication();
        this.setContentView(R.layout.activity_main);
        CPermissionsUtils.requestPermissions(this);
        // A mediator is looked up only on re-creation, because the fragment manager then brings
        // back the fragment that was in the container; on a fresh start there is nothing to find.
        Fragment restored = savedInstanceState == null ? null : getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        mTabsMediator = restored instanceof FMainActivityMediator ? (FMainActivityMediator) restored : new FMainActivityMediator();
        // init() runs from the attach callback because the commit below does not attach the
        // fragment immediately. Selecting a tab before that would hand the request to a mediator
        // not yet in the container. A restored mediator is already attached, so init() is called
        // directly once the views are found.
        mTabsMediator.setFragmentLifecicle(new FBaseMediator.FragmentLifecicle() {
            @Override
            public void onFragmentAttach() {
                init();
            }
        });
        // Only a newly created mediator is added; adding a restored one again would put a second
        // mediator in the same container.
        if (mTabsMediator != restored) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mTabsMediator).commit();
        }
        mTabSegments = (UISegmentLayout) findViewById(R.id.tabSegments);
        mDialogView = (UIDialogView) findViewById(R.id.dialogLayout);
        mOverlayLayout = (UIOverlayLayout) findViewById(R.id.overlayLayout);
        mDrawerLayout = (UIDrawerLayout) findViewById(R.id.drawer_layout);
        syncInfoView = (UISyncInfoView) findViewById(R.id.syncInfoView);
        if (mTabsMediator == restored) {
            init();
        }
        // Starts hidden; showWhatNewDialog at the end of onCreate may show it.
        mDialogView.setVisibility(View.GONE);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View arg0) {
                // The stored flag limits the sync-info animation to the first drawer opening ever,
                // not every opening.
                if (!CSettings.getInstance().isSyncInfoShowed()) {
                    syncInfoView.startAnimation();
                    CSettings.getInstance().setSyncInfoShowed();
                }
                fabNetworks.setVisibility(View.VISIBLE);
                fabNetworks.setAlpha(0.f);
                // The listener is cleared because a view's animator keeps its last listener;
                // otherwise the hide-on-end listener set in onDrawerClosed would fire after this
                // fade-in and make the button GONE again.
                fabNetworks.animate().alpha(1.f).setDuration(200).setListener(null);
            }

            @Override
            public void onDrawerClosed(View arg0) {
                fabNetworks.setAlpha(1.f);
                // Fades out over 200 ms, then removes the button from layout only when the fade
                // ends, so it stays visible during the animation.
                fabNetworks.animate().alpha(0.f).setDuration(200).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        fabNetworks.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onDrawerSlide(View arg0, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int state) {

            }
        });
        fabNetworks = (ImageView) findViewById(R.id.fabNetworks);
        // The icon is chosen by the locale string resource; the click handler below makes the same
        // "ru" test to pick the link, so the two must stay in step.
        fabNetworks.setImageResource(getString(R.string.locale).equals("ru") ? R.drawable.vk : R.drawable.fb);
        fabNetworks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = getString(R.string.locale).equals("ru") ? "https://social-ru.example/app-group" : "https://social.example/groups/app-group/";
                CUtils.openLink(ActivityMain.this, link);
            }
        });
        // Runs last because it needs mOverlayLayout and mDialogView, which are found above.
        showWhatNewDialog();
    }

    /**
     * Wires the tab-strip and drawer listeners and selects the first tab. It is called either from
     * the mediator's attach callback or directly for a restored mediator, and it must run after
     * the views are found, since it uses mTabSegments and mDrawerLayout.
     */
    private void init() {
        mTabSegments.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any button id not listed below, including the first tab's, falls back to DIARY.
                // For example, btnMenu03 gives NOTES, and an unknown id gives the diary.
                MainActivityMediatorItems item = MainActivityMediatorItems.DIARY;
                switch (v.getId()) {
                    case R.id.btnMenu02:
                        item = MainActivityMediatorItems.HOMEWORK;
                        break;

                    case R.id.btnMenu03:
                        item = MainActivityMediatorItems.NOTES;
                        break;

                    case R.id.btnMenu04:
                        item = MainActivityMediatorItems.GRADES;
                        break;

                    case R.id.btnMenu14:
                        item = MainActivityMediatorItems.BOOKS;
                        break;
                }
                // Guards clicks that arrive while no mediator is set, so a click then is dropped
                // rather than routed.
                if (mTabsMediator != null) {
                    mTabsMediator.provideFragment(item, null);
                }
            }
        });
        mTabSegments.setSelectedItem(0);
        // Maps drawer entries to actions: DIARY stays on this screen, RATE opens the store
        // listing, each named screen gets its own activity, and every other item goes to
        // ActivitySecondary.
        mDrawerLayout.setOnDrawerLayoutItemClickListener(new UIDrawerLayout.OnDrawerLayoutItemClickListener() {
            @Override
            public void onItemClick(SecondaryActivityMediatorItems item) {
                Intent intent;
                switch (item) {
                    // The diary is already this screen, so the drawer just closes and the first
                    // tab is selected instead of starting an activity.
                    case DIARY:
                        mDrawerLayout.closeDrawers();
                        mTabSegments.setSelectedItem(0);
                        break;
                    case PROFILE:
                        // Started for a result with the same request code as the default branch,
                        // so onActivityResult can react when either screen returns.
                        intent = new Intent(ActivityMain.this, ActivityProfile.class);
                        startActivityForResult(intent, 60002);
                        break;
                    case SCHEDULE:
                        intent = new Intent(ActivityMain.this, ActivitySchedule.class);
                        startActivity(intent);
                        break;
                    case BELLS:
                        intent = new Intent(ActivityMain.this, ActivityBells.class);
                        startActivity(intent);
                        break;
                    case SUBJECTS:
                        intent = new Intent(ActivityMain.this, ActivityDisciplines.class);
                        startActivity(intent);
                        break;
                    case SETTINGS:
                        intent = new Intent(ActivityMain.this, ActivitySettings.class);
                        startActivity(intent);
                        break;
                    case ABOUT:
                        intent = new Intent(ActivityMain.this, ActivityAbout.class);
                        startActivity(intent);
                        break;
                    case RATE:
                        // Leaves the app for the store listing instead of starting one of the
                        // app's own activities.
                        CSupportUtils.openAppOnGoogleMarket(ActivityMain.this);
                        break;
                    case CONTACTS:
                        intent = new Intent(ActivityMain.this, ActivityContacts.class);
                        startActivity(intent);
                        break;
                    case STORE:
                        intent = new Intent(ActivityMain.this, ActivityMarket.class);
                        startActivity(intent);
                        break;
                    default:
                        // ActivitySecondary learns which screen to show only from the item name
                        // passed under ARG_ACTIVITY_ACTION_NAME.
                        intent = new Intent(ActivityMain.this, ActivitySecondary.class);
                        intent.putExtra("ARG_ACTIVITY_ACTION_NAME", item.getItemName());
                        startActivityForResult(intent, 60002);
                        break;
                }
            }
        });
    }

    /**
     * Shows the what's-new dialog once per release. The version string hard-coded here is compared
     * with the one kept in settings, and it is written back after the dialog is shown, so later
     * launches skip it until the constant changes.
     */
    private void showWhatNewDialog() {
        mOverlayLayout.setVisibility(View.GONE);
        String oldVersion = CSettings.getInstance().getVersion();
        // The match ignores case. When a matching version is already stored, the method returns
        // before anything is shown or saved.
        if (!CSupportUtils.isEmpty(oldVersion) && oldVersion.equalsIgnoreCase("3.1.2")) {
            return;
        }
        if (mDialogView != null) {
            mDialogView.show(mOverlayLayout, getString(R.string.whats_new), "3.1.2", getString(R.string.whats_new_text));
        }
        // Saved even when mDialogView is null, so the dialog is not offered again on the next
        // launch.
        CSettings.getInstance().setVersion("3.1.2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code used by the profile and secondary launches, paired with this one
        // result code, refreshes the drawer and returns to the first tab; any other pair just goes
        // to super.
        if (requestCode == 60002 && resultCode == 72001) {
            needToRefresh();
            mTabSegments.setSelectedItem(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared observer registrations, the sync adapter and the database before the
        // activity goes away.
        CObserver.getInstance().removeAllObjects();
        SyncAdapter.getInstance().release();
        SQLUtils.getInstance().close();
        // Cleared only if it still points here, because a newer instance created before this one
        // is destroyed has already replaced the reference and must keep it.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass saves the fragment state, which is what lets onCreate find the restored
        // mediator in the container.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        Intent intent = getIntent();
        // ARG_OPEN_SCREEN carries a tab button id, or the Store's (btnMenu16, from the book limit
        // dialog). The default value is never used, because
        // hasExtra is checked first.
        if (intent != null && mTabsMediator != null && intent.hasExtra("ARG_OPEN_SCREEN")) {
            switch (intent.getIntExtra("ARG_OPEN_SCREEN", SecondaryActivityMediatorItems.DIARY.resTabId())) {
                case R.id.btnMenu14:
                    // Index 4 is the books tab; any id not listed falls back to the diary tab.
                    mTabSegments.setSelectedItem(4);
                    break;
                case R.id.btnMenu16:
                    startActivity(new Intent(this, ActivityMarket.class));
                    break;
                default:
                    mTabSegments.setSelectedItem(0);
                    break;
            }
            // The extra is removed because getIntent() returns the same intent on every resume;
            // otherwise the tab jump or store launch would repeat each time the screen comes back.
            intent.removeExtra("ARG_OPEN_SCREEN");
        }
        super.onResume();
    }

    /**
     * Lets hosted fragments show or hide the tab strip; it takes a View visibility constant such
     * as View.GONE.
     */
    public void changeTabSegmentsVisibility(int visibility) {
        mTabSegments.setVisibility(visibility);
    }

    @Override
    public void onNavigationBarAction() {
        // Callback from hosted fragments through IFragmentControll; it opens the drawer from the
        // left edge.
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void needToRefresh() {
        // Rebuilds the drawer contents. It is also called from onActivityResult after the profile
        // or secondary screen returns with its result code.
        mDrawerLayout.refreshView();
    }

    @Override
    protected void onStart() {
        // Notifications are cleared while the screen is visible and set up again in onStop, so
        // they only run while the app is in the background.
        NotificationUtils.clearNotifications(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        NotificationUtils.setupNotifications(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The mediator gets the back press first, and only a true return lets the activity handle
        // it. The drawer then closes if it is open; otherwise the default back action runs.
        if (mTabsMediator == null || mTabsMediator.onBackPressed()) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
            }
        }
    }
}
