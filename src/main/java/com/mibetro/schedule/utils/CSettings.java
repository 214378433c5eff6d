/*
 * Keeps the app's user options and one-time flags in the default SharedPreferences, one key per
 * value, behind a single shared instance. Each getter reads its key with a fixed fallback default,
 * and each setter writes through an editor committed with apply(). getSettings and setSettings
 * convert between those stored values and a CSetting object, so a group of options can be read or
 * written together. Every accessor first checks that the preferences handle exists: when it is
 * missing, getters return their defaults and setters do nothing.
 */
package com.mibetro.schedule.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.mibetro.schedule.model.database.CSetting;
import com.support.CApp;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CSettings {
    /**
     * These strings are the names the values are saved under on the device, so changing one makes
     * any value already stored under the old name unreachable.
     */
    private static final String KEY_VERSION = "KEY_VERSION";
    private static final String KEY_VERSION_CODE = "KEY_VERSION_CODE";
    private static final String KEY_DATA_REVISION = "KEY_DATA_REVISION";

    private static final String KEY_TIME_NOTIFICATION = "KEY_TIME_NOTIFICATION";
    private static final String KEY_HOMEWORK_TIME_NOTIFICATION = "KEY_HOMEWORK_TIME_NOTIFICATION";
    private static final String KEY_LESSON_TIME = "KEY_LESSON_TIME";
    private static final String KEY_LESSON_TIME_WITH_BELLS = "KEY_LESSON_TIME_WITH_BELLS";
    private static final String KEY_DISABLE_NOTIFICATION = "KEY_DISABLE_NOTIFICATION";
    private static final String KEY_SYNC_PASSWORD = "KEY_SYNC_PASSWORD";
    private static final String KEY_SYNC_EMAIL = "KEY_SYNC_EMAIL";
    private static final String KEY_SYNC_REVISION = "KEY_SYNC_REVISION";
    private static final String KEY_CHANGE_DATABASE = "KEY_CHANGE_DATABASE";
    private static final String KEY_HOW_TO_ADD_BOOK = "KEY_HOW_TO_ADD_BOOK";
    private static final String KEY_INTERVIEW = "KEY_INTERVIEW";
    private static final String KEY_NEW_INTERVIEW = "KEY_NEW_INTERVIEW";
    /**
     * The flag is stored under the text "KEY_WIZARD_SHOW", which is separate from the
     * KEY_WIZARD_VISIBILITY entry below.
     */
    private static final String KEY_FIRST_START = "KEY_WIZARD_SHOW";
    private static final String KEY_WIZARD_VISIBILITY = "KEY_WIZARD_VISIBILITY";
    private static final String KEY_MARKET_ENDLESS_BOOKS = "KEY_MARKET_ENDLESS_BOOKS";
    private static final String KEY_MARKET_ADSVERT_OFF = "KEY_MARKET_ADSVERT_OFF";
    private static final String KEY_MARKET_ADSVERT_DELAY = "KEY_MARKET_ADSVERT_DELAY";
    private static final String KEY_SYNC_DATE = "KEY_SYNC_DATE";
    private static final String KEY_EVALUATION_SYSTEM = "KEY_EVALUATION_SYSTEM";
    private static final String KEY_WORKWEEK = "KEY_WORKWEEK";
    private static final String KEY_COUNT_WEEKS = "KEY_COUNT_WEEKS";
    private static final String KEY_SETTINGS_CHANGED = "KEY_SETTINGS_CHANGED";
    private static final String KEY_MARKS_COLOR = "KEY_MARKS_COLOR";
    private static final String KEY_HOLIDAYS = "KEY_HOLIDAYS";
    private static final String KEY_SYNC_WIFI = "KEY_SYNC_WIFI";
    private static final String KEY_SYNC_INFO_SHOWED = "KEY_SYNC_INFO_SHOWED";

    private static final String DB_FILE_NAME = "DB_FILE_NAME";

    /**
     * Built eagerly when the class loads, so the constructor runs exactly once; if CApp has no
     * instance at that moment, m_prefs stays null for the rest of the process.
     */
    private static final CSettings m_instance = new CSettings();

    /**
     * Null when no application instance was available at construction, which is why every accessor
     * below checks it before use.
     */
    private SharedPreferences m_prefs;

    private CSettings() {
        CApp currentApp = CApp.getInstance();
        if(currentApp != null) {
            m_prefs = PreferenceManager.getDefaultSharedPreferences(currentApp.getBaseContext());
        }
    }

    /**
     * The instance already exists, so this returns the same object on every call.
     */
    public static synchronized CSettings getInstance() {
        return m_instance;
    }

    /**
     * Builds a new snapshot from the individual getters, so unset keys come through as their
     * defaults (for example a homework reminder of 10 and a work week of 6). The class time is
     * always 45 because getLessonTime is not stored.
     */
    public CSetting getSettings(){
        CSetting currentSettings = new CSetting();
        currentSettings.setHwReminder(this.getHomeworkTimeNotification());
        currentSettings.setWeekNumber(this.getCountWeeks());
        currentSettings.setWorkWeek(this.getWorkweek());
        currentSettings.setEvaluationSystem(this.getEvaluationSystem());
        currentSettings.setClassAlert(this.getTimeNotification());
        currentSettings.setClassTime(this.getLessonTime());
        currentSettings.setMarksColor(this.getMarksColor());
        currentSettings.setHolidays(this.isHolidays());
        return currentSettings;
    }

    /**
     * Marks color and holidays are always copied, but the five int fields are written only when
     * nonzero, so zero means "keep what is stored". Example: if hwReminder is 0 and 15 is stored,
     * it stays 15; if nothing is stored, the getter still returns 10. A null argument changes
     * nothing.
     */
    public void setSettings(CSetting settings){
        if(settings != null) {
            this.setMarksColor(settings.getMarksColor());
            this.setHolidays(settings.isHolidays());

            if(settings.getHwReminder() != 0) {
                this.setTimeHomeWorkNotification(settings.getHwReminder());
            }
            if(settings.getClassAlert() != 0) {
                this.setTimeNotification(settings.getClassAlert());
            }
            if(settings.getWeekNumber() != 0) {
                this.setCountWeeks(settings.getWeekNumber());
            }
            if(settings.getWorkWeek() != 0) {
                this.setWorkweek(settings.getWorkWeek());
            }
            if(settings.getEvaluationSystem() != 0) {
                this.setEvaluationSystem(settings.getEvaluationSystem());
            }
        }
    }

    public void setEndLessBooks(boolean value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_MARKET_ENDLESS_BOOKS, value);
            // apply() updates the in-memory values immediately and writes to disk in the
            // background, so a getter called right after sees the new value.
            editor.apply();
        }
    }

    public boolean isEndLessBooks() {
        if(m_prefs != null) {
            return m_prefs.getBoolean(KEY_MARKET_ENDLESS_BOOKS, false);
        }

        return false;
    }

    public void setAdverts(boolean value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_MARKET_ADSVERT_OFF, value);
            editor.apply();
        }
    }

    public boolean isAdverts() {
        if(m_prefs != null) {
            return m_prefs.getBoolean(KEY_MARKET_ADSVERT_OFF, false);
        }

        return false;
    }

    /**
     * Records the time only when no delay has been stored yet (the read returns the -1 sentinel).
     * Once a value exists, later calls leave it unchanged, so the first recorded time is kept. A
     * null time is ignored.
     */
    public void setAdvertDelay(Date time) {
        if(time != null && m_prefs != null)    {
            long curDelay = m_prefs.getLong(KEY_MARKET_ADSVERT_DELAY, -1);
            if(curDelay < 0) {
                SharedPreferences.Editor editor = m_prefs.edit();
                editor.putLong(KEY_MARKET_ADSVERT_DELAY, time.getTime());
                editor.apply();
            }
        }
    }

    /**
     * Returns false when the time is null, the preferences are missing, or no delay has ever been
     * recorded.
     */
    public boolean isAdvertDelayed(Date time) {
        if(time != null && m_prefs != null)
        {
            long curDelay = m_prefs.getLong(KEY_MARKET_ADSVERT_DELAY, -1);
            if(curDelay < 0) return false;

            int diffHours = (int)((time.getTime() - (curDelay / 3600000)) % 24);
            double coeff = (double)(diffHours) / 24;

            if (coeff <= 5) return true;
        }

        return false;
    }

    public void setEvaluationSystem(int value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putInt(KEY_EVALUATION_SYSTEM, value);
            editor.apply();
        }
    }

    /**
     * Falls back to 10 when nothing has been stored.
     */
    public int getEvaluationSystem() {
        if(m_prefs != null) {
            return m_prefs.getInt(KEY_EVALUATION_SYSTEM, 10);
        }

        return 10;
    }

    public void setVersionCode(int value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putInt(KEY_VERSION_CODE, value);
            editor.apply();
        }
    }

    /**
     * Returns -1 when no code has been stored, so callers can tell "never saved" apart from a
     * saved code.
     */
    public int getVersionCode() {
        if(m_prefs != null) {
            return m_prefs.getInt(KEY_VERSION_CODE, -1);
        }

        return -1;
    }

    /**
     * A fixed value that is never read from or written to preferences; setSettings has no matching
     * write, so class time cannot be changed through this class.
     */
    public int getLessonTime() {
        return 45;
    }

    /**
     * Falls back to 6 when unset.
     */
    public int getWorkweek() {
        if(m_prefs != null) {
            return m_prefs.getInt(KEY_WORKWEEK, 6);
        }

        return 6;
    }

    public void setWorkweek(int value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putInt(KEY_WORKWEEK, value);
            editor.apply();
        }
    }

    /**
     * true means all notifications are turned off; false when unset.
     */
    public boolean disableAllNotifications() {
        if(m_prefs != null) {
            return m_prefs.getBoolean(KEY_DISABLE_NOTIFICATION, false);
        }

        return false;
    }

    public void setDisableAllNotifications(boolean value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_DISABLE_NOTIFICATION, value);
            editor.apply();
        }
    }

    /**
     * Falls back to 3 when unset.
     */
    public int getTimeNotification() {
        if(m_prefs != null) {
            return m_prefs.getInt(KEY_TIME_NOTIFICATION, 3);
        }

        return 3;
    }

    public void setDataRevision(int value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putInt(KEY_DATA_REVISION, value);
            editor.apply();
        }
    }

    /**
     * Falls back to 0 when unset.
     */
    public int getDataRevision() {
        if(m_prefs != null) {
            return m_prefs.getInt(KEY_DATA_REVISION, 0);
        }

        return 0;
    }

    public void setTimeNotification(int timeNotification) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putInt(KEY_TIME_NOTIFICATION, timeNotification);
            editor.apply();
        }
    }

    public void setTimeHomeWorkNotification(int timeNotification) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putInt(KEY_HOMEWORK_TIME_NOTIFICATION, timeNotification);
            editor.apply();
        }
    }

    /**
     * Falls back to 10 when unset, which is also what getSettings reports as the homework
     * reminder.
     */
    public int getHomeworkTimeNotification() {
        if(m_prefs != null) {
            return m_prefs.getInt(KEY_HOMEWORK_TIME_NOTIFICATION, 10);
        }

        return 10;
    }

    /**
     * Returns an empty string, not null, when unset.
     */
    public String getVersion() {
        if(m_prefs != null) {
            return m_prefs.getString(KEY_VERSION, "");
        }

        return "";
    }

    public void setVersion(String version) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putString(KEY_VERSION, version);
            editor.apply();
        }
    }

    /**
     * A null date stores an empty string; otherwise the stored text is produced with
     * CDateUtils.DAY_TIME_FORMAT_FORMATTER. getSyncDate parses with the same formatter, so the two
     * must stay in step.
     */
    public void setSyncDate(Date newDate) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            String curDate = "";
            if(newDate != null) {
                curDate = CDateUtils.dateToString(CDateUtils.DAY_TIME_FORMAT_FORMATTER, Calendar.getInstance(Locale.getDefault()).getTime());
            }
            editor.putString(KEY_SYNC_DATE, curDate);
            editor.apply();
        }
    }

    /**
     * Returns null when the preferences are missing. Otherwise the stored text, or an empty string
     * when unset, is handed to CDateUtils for parsing.
     */
    public Date getSyncDate() {
        if(m_prefs != null) {
            String curDate = m_prefs.getString(KEY_SYNC_DATE, "");
            return CDateUtils.stringToDate(CDateUtils.DAY_TIME_FORMAT_FORMATTER, curDate);
        }
        return null;
    }

    /**
     * Same write as the other setters, chained into one expression.
     */
    public void setLatestQuestionId(int id) {
        if(m_prefs != null) {
            m_prefs.edit().putInt(KEY_INTERVIEW, id).apply();
        }
    }

    /**
     * Returns -1 when no question id has been stored.
     */
    public int getLatestQuestionId() {
        if(m_prefs != null) {
            return m_prefs.getInt(KEY_INTERVIEW, -1);
        }

        return -1;
    }

    public void setCountWeeks(int config) {
        if(m_prefs != null) {
            new TypeToken<String>() {}.getType();

            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putInt(KEY_COUNT_WEEKS, config);
            editor.apply();
        }
    }

    /**
     * Falls back to 1 when unset.
     */
    public int getCountWeeks() {
        if(m_prefs != null) {
            int val = m_prefs.getInt(KEY_COUNT_WEEKS, 1);
            return val;
        }

        return 1;
    }

    /**
     * Takes no argument and only ever writes false, so getFirstStart returns true until the first
     * call and false afterwards. Nothing in this class sets it back to true.
     */
    public void setFirstStart() {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_FIRST_START, false);
            editor.apply();
        }
    }

    public boolean getFirstStart() {
        if(m_prefs != null) {
            return m_prefs.getBoolean(KEY_FIRST_START, true);
        }

        return true;
    }

    /**
     * Same one-way pattern: only writes false, and getWizardVisibility returns true until this is
     * called.
     */
    public void changeWizardVisibility() {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_WIZARD_VISIBILITY, false);
            editor.apply();
        }
    }

    public boolean getWizardVisibility() {
        if(m_prefs != null) {
            return m_prefs.getBoolean(KEY_WIZARD_VISIBILITY, true);
        }

        return true;
    }

    public void setBookTutorial(boolean value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_HOW_TO_ADD_BOOK, value);
            editor.apply();
        }
    }

    /**
     * false when unset.
     */
    public boolean getBookTutorial() {
        if(m_prefs != null) {
            return m_prefs.getBoolean(KEY_HOW_TO_ADD_BOOK, false);
        }

        return false;
    }

    public void setSettingsChanged(boolean value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_SETTINGS_CHANGED, value);
            editor.apply();
        }
    }

    /**
     * Defaults to true, so a flag that has never been written reports that settings have changed.
     */
    public boolean isSettingsChanged() {
        if(m_prefs != null) {
            return m_prefs.getBoolean(KEY_SETTINGS_CHANGED, true);
        }

        return true;
    }

    public void setMarksColor(String value) {
        if(m_prefs != null) {
            new TypeToken<String>() {}.getType();
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putString(KEY_MARKS_COLOR, value);
            editor.apply();
        }
    }

    /**
     * Falls back to "Turquoise" when unset; setSettings always overwrites this value, even when
     * the incoming color is null.
     */
    public String getMarksColor() {
        if(m_prefs != null) {
            return m_prefs.getString(KEY_MARKS_COLOR, "Turquoise");
        }

        return "Turquoise";
    }

    public void setHolidays(boolean value) {
        if(m_prefs != null) {
            SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_HOLIDAYS, value);
            editor.apply();
        }
    }

    public boolean isHolidays() {
        if(m_prefs != null) {
            return m_prefs.getBoolean(KEY_HOLIDAYS, false);
        }

        return false;
    }

    public void setDatabaseChanged(boolean changed) {
        if(m_prefs != null)
        {
            final SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_CHANGE_DATABASE, changed);
            editor.apply();
        }
    }

    /**
     * Defaults to true, so before any write the database counts as changed.
     */
    public boolean isDatabaseChanged() {
        if(m_prefs != null)
        {
            return m_prefs.getBoolean(KEY_CHANGE_DATABASE, true);
        }

        return true;
    }

    public void setSyncRevision(int revision) {
        if(m_prefs != null)
        {
            final SharedPreferences.Editor editor = m_prefs.edit();
            editor.putInt(KEY_SYNC_REVISION, revision);
            editor.apply();
        }
    }

    /**
     * Falls back to 0 when unset.
     */
    public int getSyncRevision() {
        if(m_prefs != null)
        {
            return m_prefs.getInt(KEY_SYNC_REVISION, 0);
        }

        return 0;
    }

    public void setSyncEMail(String email) {
        if(m_prefs != null)    {
            final SharedPreferences.Editor editor = m_prefs.edit();
            editor.putString(KEY_SYNC_EMAIL, email);
            editor.apply();
        }
    }

    /**
     * Returns null when unset, unlike getVersion, which returns an empty string, so callers must
     * check for null.
     */
    public String getSyncEmail() {
        if (m_prefs != null) {
            return m_prefs.getString(KEY_SYNC_EMAIL, null);
        }
        return null;
    }

    public void setSyncPassword(String password) {
        if (m_prefs != null) {
            final SharedPreferences.Editor editor = m_prefs.edit();
            editor.putString(KEY_SYNC_PASSWORD, password);
            editor.apply();
        }
    }

    /**
     * Returns null when unset, the same as getSyncEmail.
     */
    public String getSyncPassword() {
        if (m_prefs != null) {
            return m_prefs.getString(KEY_SYNC_PASSWORD, null);
        }
        return null;
    }

    public void setSyncWithWifi(boolean withWifi) {
        if(m_prefs != null)    {
            final SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_SYNC_WIFI, withWifi);
            editor.apply();
        }
    }

    /**
     * false when unset.
     */
    public boolean isSyncWithWifi() {
        if (m_prefs != null) {
            return m_prefs.getBoolean(KEY_SYNC_WIFI, false);
        }

        return false;
    }

    /**
     * Returns null when no file name has been stored.
     */
    public String getDBFileName() {
        if (m_prefs != null) {
            return m_prefs.getString(DB_FILE_NAME, null);
        }
        return null;
    }

    public void setDBFileName(String name) {
        if (m_prefs != null) {
            final SharedPreferences.Editor editor = m_prefs.edit();
            editor.putString(DB_FILE_NAME, name);
            editor.apply();
        }
    }


    /**
     * One-way flag: only ever writes true, and isSyncInfoShowed returns false until the first
     * call.
     */
    public void setSyncInfoShowed() {
        if(m_prefs != null)    {
            final SharedPreferences.Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_SYNC_INFO_SHOWED, true);
            editor.apply();
        }
    }

    public boolean isSyncInfoShowed() {
        if (m_prefs != null) {
            return m_prefs.getBoolean(KEY_SYNC_INFO_SHOWED, false);
        }

        return false;
    }
}
