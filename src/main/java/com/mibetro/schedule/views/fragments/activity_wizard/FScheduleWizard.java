/*
 * Schedule screen for the wizard that closes by popping itself with the pop animation.
 */
package com.mibetro.schedule.views.fragments.activity_wizard;

import com.mibetro.schedule.views.fragments.schedule.FSchedule;

public class FScheduleWizard extends FSchedule {

    @Override
    public void close() {
        popFragment(POP_FRAGMENT_ANIM);
    }
}
