/*
 * Enumerates the secondary screen's menu entries, each carrying a button view id, a title string,
 * an icon drawable and a group number. The same constants serve as mediator items whose fragment
 * tag is the upper-cased name, and the group numbers let the menu be split into ordered sections.
 */
package com.mibetro.tabs.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.mibetro.schedule.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public enum SecondaryActivityMediatorItems implements BaseMediatorItemsActivity<SecondaryActivityMediatorItems> {

    /**
     * Group numbers run from 1 to 3. Declaration order sets both the order of items within a group
     * and the order in which groups first appear.
     */
    DIARY(R.id.btnMenu15, R.string.diary, R.drawable.ic_diary_menu, 1),
    SUBJECTS(R.id.btnMenu13, R.string.subjects, R.drawable.ic_objects_menu, 1),
    CONTACTS(R.id.btnMenu12, R.string.contacts, R.drawable.ic_contacts_menu, 1),
    STORE(R.id.btnMenu16, R.string.store, R.drawable.ic_store_menu, 1),
    SCHEDULE(R.id.btnMenu05, R.string.schedule_classes, R.drawable.ic_schedule_menu, 2),
    BELLS(R.id.btnMenu06, R.string.bellschedule, R.drawable.ic_alarm_menu, 2),
    PROFILE(R.id.btnMenu07, R.string.profile, R.drawable.ic_profile_menu, 2),
    SETTINGS(R.id.btnMenu08, R.string.settings, R.drawable.ic_settings_menu, 2),
    ABOUT(R.id.btnMenu11, R.string.about, R.drawable.ic_about_menu, 3),
    RATE(R.id.btnMenu09, R.string.rate, R.drawable.ic_rate_menu, 3),
    FEEDBACK(R.id.btnMenu10, R.string.send_feedback, R.drawable.ic_feedback_menu, 3);

    private final int id_tab;
    private final int id_title;
    private final int id_img;
    private final int id_group;
    SecondaryActivityMediatorItems(int id_tab, int id_title, int id_img, int id_group) {
        this.id_tab = id_tab;
        this.id_title = id_title;
        this.id_img = id_img;
        this.id_group = id_group;
    }

    /**
     * Turns the stored resource ids into a string or drawable against the given Context at call
     * time.
     */
    public String getTitle(Context ctx) {return ctx.getResources().getString(id_title);}
    public int getGroup() {return id_group;}
    public int resTabId() {return id_tab;}
    public Drawable getImg(Context ctx) {return ContextCompat.getDrawable(ctx, id_img);}

    @Override
    public SecondaryActivityMediatorItems getItem() {
        return this;
    }

    @Override
    public String getItemName() {
        // For example, SETTINGS yields the tag "SETTINGS"; the base mediator looks up fragments by
        // this string.
        return this.name().toUpperCase(Locale.getDefault());
    }

    public static List<BaseMediatorItemsActivity<SecondaryActivityMediatorItems>> getAllItems(){
        return Arrays.asList(SecondaryActivityMediatorItems.values());
    }

    /**
     * Matches names case-insensitively, so "bells" returns BELLS. A null or unknown name returns
     * null.
     */
    public static SecondaryActivityMediatorItems getItemOf(String name) {
        SecondaryActivityMediatorItems [] items = SecondaryActivityMediatorItems.values();
        if (items!=null && items.length>0)
            for (SecondaryActivityMediatorItems it : items) {
                if (it.getItemName().equalsIgnoreCase(name))
                    return it;
            }
        return null;
    }

    /**
     * Builds a map from group number to items on each call. With the constants above it gives 1 →
     * [DIARY, SUBJECTS, CONTACTS, STORE], 2 → [SCHEDULE, BELLS, PROFILE, SETTINGS] and 3 → [ABOUT,
     * RATE, FEEDBACK].
     */
    public static LinkedHashMap<Integer,List<SecondaryActivityMediatorItems>> getGropedItems() {
        LinkedHashMap<Integer,List<SecondaryActivityMediatorItems>>  groups = new LinkedHashMap<>();
        for (SecondaryActivityMediatorItems it : SecondaryActivityMediatorItems.values()) {
            // LinkedHashMap keeps insertion order, so each group appears at the position of its
            // first declared member, and items are appended to it in declaration order.
            if (groups.containsKey(it.getGroup())) {
                groups.get(it.getGroup()).add(it);
            } else {
                List<SecondaryActivityMediatorItems> list = new ArrayList<>();
                list.add(it);
                groups.put(it.getGroup(), list);
            }
        }

        return groups;
    }
}
