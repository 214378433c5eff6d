package com.mibetro.schedule.views.fragments.activity_wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.fragments.mark.FYear;
import com.mibetro.schedule.utils.CDateUtils;

import java.util.Calendar;

public class FYearWizard extends FYear {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        final Bundle bundle = getArguments();
        // The wizard adjustments apply only when the "ARG_IS_WIZARD" key is present.
        // refreshAllViews below runs either way.
        if (bundle != null && bundle.containsKey("ARG_IS_WIZARD")) {
            final LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.descriptionLayout);
            linearLayout.setVisibility(bundle.getBoolean("ARG_IS_WIZARD", false) ? View.VISIBLE : View.GONE);

            // When isFirstPartOfYear is false, the year is moved back by one before the date is
            // pinned.
            if (!CDateUtils.isFirstPartOfYear(year.getTime())) {
                year.add(Calendar.YEAR, -1);
            }

            // start the school year on the first of September
            year.set(year.get(Calendar.YEAR), 8, 1, 0, 0, 0);
        }

        // Redraws the screen so the possibly adjusted year is displayed.
        refreshAllViews();

        return v;
    }
}
