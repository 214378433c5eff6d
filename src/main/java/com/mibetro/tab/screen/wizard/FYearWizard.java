package com.mibetro.tab.screen.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.tab.screen.mark.FYear;
import com.mibetro.utils.CDateUtils;

import java.util.Calendar;

public class FYearWizard extends FYear {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        final Bundle bundle = getArguments();
        // The wizard adjustments apply only when the "wizard" key is present. refreshAllViews
        // below runs either way.
        if (bundle != null && bundle.containsKey("wizard")) {
            final LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.descriptionLayout);
            linearLayout.setVisibility(bundle.getBoolean("wizard", false) ? View.VISIBLE : View.GONE);

            // When isFirstPartOfYear is false, the year is moved back by one before the date is
            // pinned.
            if (!CDateUtils.isFirstPartOfYear(firstDay)) {
                firstDay.add(Calendar.YEAR, -1);
            }

            // start the school year on the first of September
            firstDay.set(firstDay.get(Calendar.YEAR), 8, 1, 0, 0, 0);
        }

        // Redraws the screen so the possibly adjusted firstDay is displayed.
        refreshAllViews();

        return v;
    }
}
