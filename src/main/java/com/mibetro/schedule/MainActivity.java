/*
 * Main screen. In onCreate it copies each day from DBDay.getDaysOfWeek() to the same weekday a
 * week later, inflates the layout, and wires the drawer menu and tab segments to the fragment
 * mediator. It then shows a what's-new dialog after a version change, seeds a default quarter and
 * the wizard on first start, and asks a web service for the latest question. The views and
 * mediator found in onCreate are shared by the listeners and by onLeftMenu, which either brings
 * back the segments or opens the drawer. onDestroy clears the observer registry and closes the
 * database helper.
 */
package com.mibetro.schedule;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.model.data.DataUtils;
import com.model.fragments.IFragmentControll;
import com.model.utils.CUtils;
import com.mibetro.database.CSQLUtils;
import com.mibetro.database.data.CDay;
import com.mibetro.database.data.CLesson;
import com.mibetro.database.data.CQuarter;
import com.mibetro.database.entities.DBBase;
import com.mibetro.database.entities.DBDay;
import com.mibetro.database.entities.DBLesson;
import com.mibetro.database.entities.DBQuarter;
import com.mibetro.http.ContentService;
import com.mibetro.http.HttpTask;
import com.mibetro.tab.screen.interview.data.CQuestion;
import com.mibetro.tabs.FTabsMediator;
import com.mibetro.ui.UISegmentLayout;
import com.mibetro.utils.CObserver;
import com.mibetro.utils.CSettings;

import java.util.Calendar;
import java.util.List;

public class MainActivity extends FragmentActivity implements IFragmentControll {

  private UISegmentLayout mTabSegments = null;
  private FTabsMediator mTabsMediator = null;
  private UIDialogView mDialogView = null;
  private UIDrawerLayout mDrawerLayout = null;

  private UIOverlayLayout mOverlayLayout = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getApplication();

    // Runs before setContentView, so fragments inflated from the layout can already read the
    // copied days.
    copyLessonsOnNextWeek();
    setContentView(R.layout.main);

    mTabSegments = (UISegmentLayout) findViewById(R.id.tabSegments);
    mTabsMediator = (FTabsMediator) getSupportFragmentManager().findFragmentById(R.id.tabsMediator);
    mDialogView = (UIDialogView) findViewById(R.id.dialogLayout);
    mDrawerLayout = (UIDrawerLayout) findViewById(R.id.drawer_layout);
    mOverlayLayout = (UIOverlayLayout) findViewById(R.id.overlayLayout);

    // Overlay and dialog start hidden and only become visible through showDialog or the wizard
    // path below.
    mOverlayLayout.setVisibility(View.GONE);
    mDialogView.setVisibility(View.GONE);

    mDrawerLayout.setOnListItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The instanceof check below skips any row whose item is not a menu entry, such as the
        // drawer's header row.
        Object item = parent.getItemAtPosition(position);

        if (mTabsMediator != null && item instanceof ELeftMenuItems) {

          ELeftMenuItems menu = (ELeftMenuItems) item;

          // RATE and FEEDBACK act at once and leave the drawer open. Every other entry switches
          // the mediator to that entry's view id, closes the drawer and hides the segments, which
          // onLeftMenu later shows again.
          switch (menu) {
            case RATE:
              CUtils.openAppOnGoogleMarket(MainActivity.this);
              break;

            case FEEDBACK:
              String myOsLabel = getString(R.string.my_os);
              String manufacturer = Build.MANUFACTURER;
              String model = Build.MODEL;
              String osLabel = getString(R.string.os);
              String osRelease = Build.VERSION.RELEASE;
              String appName = getString(R.string.app_name);
              String versionName = getString(R.string.version);

              // The mail body starts with a newline, then gives the OS label, maker and model, OS
              // release, and app name with version, each on its own line.
              CUtils.SendEmail(view.getContext()
                    , getString(R.string.email)
                    , getString(R.string.app_name)
                    , "\n"
                    + myOsLabel
                    + "\n" + manufacturer + " " + model
                    + "\n" + osLabel + " " + osRelease
                    + "\n" + appName + " " + versionName
              );

              break;

            default:
              mTabsMediator.provideFragment(menu.resTabId());
              mDrawerLayout.closeDrawers();
              mTabSegments.setVisibility(View.GONE);
              break;
          }
        }
      }

    });

    // The mediator receives segment view ids from here and ELeftMenuItems view ids from the
    // drawer, both through provideFragment.
    mTabSegments.setOnItemClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mTabsMediator != null) {
          mTabsMediator.provideFragment(v.getId());
        }
      }

    });

    // onNotifyChangingConfiguration is empty in this class, so this call only matters to a
    // subclass that overrides it.
    mTabSegments.setSelectedItem(0);
    onNotifyChangingConfiguration(getResources().getConfiguration(), true);

    String oldVersion = CSettings.getInstance().getVersion();
    String curVersion = getString(R.string.version);

    // A missing stored version or a case-insensitive mismatch triggers lesson initialisation and
    // the what's-new dialog. The current version is then stored, so this block runs once per
    // version.
    if (com.mibetro.utils.CUtils.isEmpty(oldVersion) || !oldVersion.equalsIgnoreCase(curVersion)) {

      CSQLUtils.getInstance().initLessonsIfNeed(getResources());

      if (mDialogView != null) {
        String version = String.format(getString(R.string.version_format), curVersion);

        mDialogView.show(mOverlayLayout, getString(R.string.whats_new), version, getString(R.string.whats_new_text));
      }

      CSettings.getInstance().setVersion(curVersion);
    }


    if (CSettings.getInstance().getFirstStart()) {
      List<CQuarter> quarters = DBQuarter.getAllItems();

      // Check if this is a first start
      if (quarters == null || quarters.isEmpty()) {
        // Example for the default quarter: on March 15 it spans February 1 to April 30, and on
        // September 10 it spans September 1 to October 31. On August 20 it spans July 1 to August
        // 31. If quarters already exist, the first-start flag is not cleared here, so this check
        // repeats on later launches.
        Calendar from = Calendar.getInstance();

        // Setting the day to 1 before stepping back a month means no day-of-month clamping can
        // happen.
        from.set(Calendar.DATE, 1);
        if (from.get(Calendar.MONTH) != Calendar.SEPTEMBER) {
          from.add(Calendar.MONTH, -1);
        }

        Calendar to = Calendar.getInstance();
        if (to.get(Calendar.MONTH) != Calendar.AUGUST) {
          to.add(Calendar.MONTH, 1);
        }

        // getActualMaximum is read after the month shift, so it gives the length of the end month:
        // 30 for April, 28 or 29 for February.
        to.set(Calendar.DATE, to.getActualMaximum(Calendar.DATE));

        DBQuarter.insert(new CQuarter(DBBase.GenUUID(), from.getTime(), to.getTime()));

        String local = getResources().getString(R.string.locale);
        // Only the ru and en locales get the wizard; every other locale gets the quarter without
        // it.
        if (local.equals("ru") || local.equals("en")) {
          mOverlayLayout.setVisibility(View.VISIBLE);
          mOverlayLayout.showWizard();
        }

        // The wizard's remove listener in UIOverlayLayout sets this same flag again.
        CSettings.getInstance().setFirstStart();
      }
    }

    getLatestQuestionFromService();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Subclasses are notified before the superclass handles the change.
    onNotifyChangingConfiguration(newConfig, false);
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onDestroy() {

    CObserver.getInstance().removeAllObjects();

    CSQLUtils.getInstance().close();

    super.onDestroy();
  }

  /**
   * Empty hook, called with firstChanging true from onCreate and false from
   * onConfigurationChanged.
   */
  protected void onNotifyChangingConfiguration(Configuration conf, boolean firstChanging) {
  }


  private void copyLessonsOnNextWeek() {
    List<CDay> daysCurrentWeek = DBDay.getDaysOfWeek();
    // A null list copies nothing.
    if (daysCurrentWeek != null) {
      for (CDay dayOld : daysCurrentWeek) {
        copyDayOnNextWeek(dayOld);
      }
    }
  }

  /**
   * Adds seven days to the stored day, so Monday the 3rd becomes Monday the 10th. A day is created
   * only when DBDay.getItemOf finds none for that date, which keeps repeated launches from
   * duplicating it. Each lesson gets a new id pointing at the new day's key, and the lessons are
   * written before the day itself.
   */
  private void copyDayOnNextWeek(CDay dayOld) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(dayOld.getDay());
    calendar.add(Calendar.DAY_OF_MONTH, 7);

    CDay dayNext = DBDay.getItemOf(calendar.getTime());

    if (dayNext == null) {
      CDay dayNextWeek = new CDay(DBBase.GenUUID(), calendar.getTime());
      List<CLesson> listLessons = dayOld.getLessons();
      if (listLessons != null) {
        for (CLesson lesson : listLessons) {
          CLesson newLesson = new CLesson(DBBase.GenUUID(), dayNextWeek.getKeyId(), lesson.getTitle(), lesson.getRoom(), lesson.getStartTime(), lesson.getEndTime());
          DBLesson.update(newLesson);
        }
      }
      DBDay.update(dayNextWeek);
    }
  }

  /**
   * Because super is not called, neither view nor fragment state is written into the bundle.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // State is intentionally not saved
  }

  /**
   * Only runs when DataUtils.isOpenConnection reports a connection, and a failed request is
   * ignored.
   */
  private void getLatestQuestionFromService() {
    if (DataUtils.isOpenConnection(this)) {
      ContentService.getLatestQuestionAsync(this, new HttpTask.AsyncCallback<List<CQuestion>>() {
        @Override
        public void OnSuccess(List<CQuestion> result) {
          // Only the first question is used. It is stored and flagged new when nothing is saved or
          // its id differs from the saved one. Observers are notified for any non-empty result,
          // even an unchanged one.
          if (result != null && result.size() > 0) {
            CQuestion receivedQuestion = result.get(0);
            CQuestion savedQuestion = CSettings.getInstance().getQuestion();

            if (savedQuestion == null) {
              CSettings.getInstance().setQuestion(receivedQuestion);
              CSettings.getInstance().setNewQuestion(true);
            } else if (receivedQuestion != null && receivedQuestion.getId() != savedQuestion.getId()) {
              CSettings.getInstance().setQuestion(receivedQuestion);
              CSettings.getInstance().setNewQuestion(true);
            }

            CObserver.getInstance().notifyDataSetChanged();
          }
        }

        @Override
        public void OnFailure(Exception e) {

        }

      });
    }
  }

  @Override
  public void onLeftMenu() {
    // While the segments are hidden, the menu action brings them back and selects the first one;
    // otherwise it opens the drawer from the left.
    if(mTabSegments.getVisibility() == View.GONE) {
      mTabSegments.setVisibility(View.VISIBLE);
      mTabSegments.setSelectedItem(0);
    } else {
      mDrawerLayout.openDrawer(Gravity.LEFT);
    }
  }

  @Override
  public void onRefreshLeftMenu(){
    // Only the header's profile info is reloaded; the menu list is not rebuilt.
    mDrawerLayout.refreshView();
  }
}
