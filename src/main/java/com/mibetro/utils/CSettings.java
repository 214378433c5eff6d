/*
 * Keeps app preferences in the default SharedPreferences through one instance created in advance.
 * Each setting is a setter and getter pair on one key. If no preferences were obtained at
 * construction, setters do nothing and getters return their defaults. The question is stored as
 * Gson JSON.
 */
package com.mibetro.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mibetro.http.data.CQuestion;
import com.support.CApp;

import java.lang.reflect.Type;
import java.util.Date;

public class CSettings {


    /**
     * The stored key string differs from the constant's name, and saved values are found by these
     * strings, so changing any of them loses the settings already stored.
     */
    private static final String KEY_FIRST_START = "KEY_WIZARD_SHOW";
    private static final String KEY_WIZARD_VISIBILITY = "KEY_WIZARD_VISIBILITY";
    private static final String KEY_COUNT_WEEKS = "KEY_COUNT_WEEKS";
    private static final String KEY_VERSION = "KEY_VERSION";
    private static final String KEY_INTERVIEW = "KEY_INTERVIEW";
    private static final String KEY_NEW_INTERVIEW = "KEY_NEW_INTERVIEW";
    private static final String KEY_TIME_NOTIFICATION = "KEY_TIME_NOTIFICATION";
    private static final String KEY_HOMEWORK_TIME_NOTIFICATION ="KEY_HOMEWORK_TIME_NOTIFICATION";
    private static final String KEY_DISABLE_NOTIFICATION = "KEY_DISABLE_NOTIFICATION";
    private static final String KEY_WORKWEEK = "KEY_WORKWEEK";
    private static final String KEY_DATA_REVISION = "KEY_DATA_REVISION";
    private static final String KEY_EVALUATION_SYSTEM ="KEY_EVALUATION_SYSTEM";
    private static final String KEY_LESSON_TIME_WITH_BELLS ="KEY_LESSON_TIME_WITH_BELLS";
    private static final String KEY_LESSON_TIME ="KEY_LESSON_TIME";
    private static final String KEY_HOW_TO_ADD_BOOK="KEY_HOW_TO_ADD_BOOK";
    //Default false
    private static final String KEY_MARKET_ENDLESS_BOOKS ="KEY_MARKET_ENDLESS_BOOKS";
    //Default false
    private static final String KEY_MARKET_ADSVERT_OFF ="KEY_MARKET_ADSVERT_OFF";
    private static final String KEY_MARKET_ADSVERT_DELAY ="KEY_MARKET_ADSVERT_DELAY";


    /**
     * Built when the class is first loaded, so CApp.getInstance() must already return the app
     * then; otherwise m_prefs stays null for as long as the class stays loaded.
     */
    private static final CSettings m_instance = new CSettings();

    private SharedPreferences m_prefs;

    private CSettings() {
            CApp app = CApp.getInstance();
        if (app != null) {
            m_prefs = PreferenceManager.getDefaultSharedPreferences(app.getBaseContext());
        }
    }

    /**
     * Only returns the instance, which already exists once the class is loaded.
     */
    public static synchronized CSettings getInstance() {
        return m_instance;
    }

    public void setLessonTime(int minutes) {
        if (m_prefs != null) {
            // Each setter opens its own editor and calls apply, so getters see the new value at
            // once while the disk write finishes later.
            Editor editor = m_prefs.edit();
            editor.putInt(KEY_LESSON_TIME, minutes);
			editor.apply();
        }
    }
	
	public int getLessonTime() {
        // Lesson length defaults to 45 when nothing was stored.
        return m_prefs != null ? m_prefs.getInt(KEY_LESSON_TIME, 45) : 45;
    }

    public void setEndLessBooks(boolean isBought) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_MARKET_ENDLESS_BOOKS, isBought);
			editor.apply();
        }
    }

    public boolean isEndLessBooks() {
        return m_prefs != null ? m_prefs.getBoolean(KEY_MARKET_ENDLESS_BOOKS, false) : false;
    }

    public void setAdverts(boolean isBought) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_MARKET_ADSVERT_OFF, isBought);
			editor.apply();
        }
    }
    /**
     * Returns the flag saved by setAdverts, which stays false until set.
     */
    public boolean isAdverts() {
        return m_prefs != null ? m_prefs.getBoolean(KEY_MARKET_ADSVERT_OFF, false) : false;
    }

    public void setAdvertDelay(Date today) {
        if (today != null && m_prefs != null) {
            // -1 marks an unset start date, so only the first date ever passed is stored and later
            // calls change nothing.
            long advertDelay = m_prefs.getLong(KEY_MARKET_ADSVERT_DELAY, -1);
            if (advertDelay < 0) {
                Editor editor = m_prefs.edit();
                editor.putLong(KEY_MARKET_ADSVERT_DELAY, today.getTime() );
			editor.apply();
            }
        }
    }

    public boolean isAdvertDelayed(Date today) {
        boolean advertDelayed = false;
        if (today != null && m_prefs != null) {
            long advertDelay = m_prefs.getLong(KEY_MARKET_ADSVERT_DELAY, -1);
            // With no stored start date the result stays false.
            if (advertDelay >= 0) {
                // Whole days passed since the delay was stored
                int dif = (int) ((today.getTime() - advertDelay) / 3600000 / 24);
                // True through the fifth whole day. If the date was stored at day 0, 5 days 23
                // hours later gives 143 / 24 = 5 and true, and 6 days later gives false. A today
                // before the stored date yields a negative count and also true.
                advertDelayed = dif <= 5;
            }
        }
        return advertDelayed;
    }

    public void setChangingLessonWithBells(boolean flag) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_LESSON_TIME_WITH_BELLS, flag);
			editor.apply();
        }
    }

    public boolean isChangingLessonWithBells() {
        return m_prefs != null ? m_prefs.getBoolean(KEY_LESSON_TIME_WITH_BELLS, false) : false;
    }

    public void setEvaluationSystem(int system) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putInt(KEY_EVALUATION_SYSTEM, system);
			editor.apply();
        }
    }

    public int getEvaluationSystem(){
        return m_prefs != null ? m_prefs.getInt(KEY_EVALUATION_SYSTEM, 10) : 10;
    }

    //Workweek
    public int getWorkweek(){
        // Defaults to 6 when unset.
        return m_prefs != null ? m_prefs.getInt(KEY_WORKWEEK, 6) : 6;
    }

    public void setWorkweek(int week) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putInt(KEY_WORKWEEK, week);
			editor.apply();
        }
    }

    //Notification
    public boolean disableAllNotifications(){
        // Despite its name this only reads the flag saved by setDisableAllNotifications, which
        // defaults to false.
        return m_prefs != null ? m_prefs.getBoolean(KEY_DISABLE_NOTIFICATION, false) : false;
    }

    public void setDisableAllNotifications(boolean disable) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_DISABLE_NOTIFICATION, disable);
			editor.apply();
        }
    }

    //Time for notification
    public int getTimeNotification(){
        return m_prefs != null ? m_prefs.getInt(KEY_TIME_NOTIFICATION, 3) : 3;
    }

    //Version dataRevision
    public void setDataRevision(int dataRevision) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putInt(KEY_DATA_REVISION, dataRevision);
			editor.apply();
        }
    }

    public int getDataRevision() {
        return m_prefs != null ? m_prefs.getInt(KEY_DATA_REVISION, 0) : 0;
    }

    public void setTimeNotification(int min) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putInt(KEY_TIME_NOTIFICATION, min);
			editor.apply();
        }
    }

    public void setTimeHomeWorkNotification(int min) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putInt(KEY_HOMEWORK_TIME_NOTIFICATION, min);
			editor.apply();
        }
    }

    public int getHomeworkTimeNotification() {
        // Homework reminder time defaults to 10 and is kept apart from the value stored by
        // setTimeNotification.
        return m_prefs != null ? m_prefs.getInt(KEY_HOMEWORK_TIME_NOTIFICATION, 10) : 10;
    }

    //version
    public String getVersion() {
        return m_prefs != null ? m_prefs.getString(KEY_VERSION, "") : "";
    }

    public void setVersion(String version) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putString(KEY_VERSION, version);
			editor.apply();
        }
    }

    //Interview
    /**
     * New question is available
     */
    public void setNewQuestion(boolean flag)
    {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_NEW_INTERVIEW, flag);
			editor.apply();
        }
    }

    public boolean isNewQuestion()
    {
       return  m_prefs != null ? m_prefs.getBoolean(KEY_NEW_INTERVIEW, false) : false;
    }

    /**
     * Stores question for dialog
     */
    public void setQuestion(CQuestion question) {
        if (m_prefs != null) {
            Type type = new TypeToken<String>() {
            }.getType();
            Editor editor = m_prefs.edit();
            // Gson turns the question into JSON, and a null question is stored as the text null.
            // Unlike the other setters this uses commit, so the write finishes before the method
            // returns.
            editor.putString(KEY_INTERVIEW, new Gson().toJson(question));
			editor.commit();
        }
    }

    /**
     * Returns null when preferences are missing or nothing was stored, since Gson's fromJson gives
     * null for null input. Otherwise the stored JSON is mapped back onto CQuestion's fields.
     */
    public CQuestion getQuestion() {
        if (m_prefs != null) {
            Type type = new TypeToken<CQuestion>(){}.getType();
            String question = m_prefs.getString(KEY_INTERVIEW, null);
            return new Gson().fromJson(question,type);
        }
        return null;
    }


    public void setCountWeeks(int countWeeks) {
        if (m_prefs != null) {
            Type type = new TypeToken<String>() {
            }.getType();
            Editor editor = m_prefs.edit();
            editor.putInt(KEY_COUNT_WEEKS, countWeeks);
			editor.apply();
        }
    }

    public int getCountWeeks() {
        // Defaults to one week. CLessonsCopier switches to alternating two-week copying only when
        // this returns 2.
        return m_prefs != null ? m_prefs.getInt(KEY_COUNT_WEEKS, 1) : 1;
    }

    /**
     * One-way flag: getFirstStart reports true until this writes false, and nothing here sets it
     * back.
     */
    public void setFirstStart() {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_FIRST_START, false);
			editor.apply();
        }
    }

    public boolean getFirstStart() {
        return m_prefs != null ? m_prefs.getBoolean(KEY_FIRST_START, true) : true;
    }

    /**
     * Like setFirstStart, this only ever writes false, so getWizardVisibility stays false after
     * the first call.
     */
    public void changeWizardVisibility() {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_WIZARD_VISIBILITY, false);
			editor.apply();
        }
    }

    public boolean getWizardVisibility() {
        return m_prefs != null ? m_prefs.getBoolean(KEY_WIZARD_VISIBILITY, true) : true;
    }

    public void setBookTutorial(boolean isUsed) {
        if (m_prefs != null) {
            Editor editor = m_prefs.edit();
            editor.putBoolean(KEY_HOW_TO_ADD_BOOK, isUsed);
			editor.apply();
        }
    }

    public boolean getBookTutorial() {
        return m_prefs != null ? m_prefs.getBoolean(KEY_HOW_TO_ADD_BOOK, false) : false;
    }
}
