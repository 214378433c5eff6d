/*
 * Runs the schedule screen as a wizard step and closes it by popping the fragment with an
 * animation.
 */
package com.mibetro.windows.activity_wizard;

import com.mibetro.windows.activity_secondary.schedule.FSchedule;

public class FScheduleWizard extends FSchedule {

	@Override
	public void close() {
		popFragment(POP_FRAGMENT_ANIM);
	}

}
