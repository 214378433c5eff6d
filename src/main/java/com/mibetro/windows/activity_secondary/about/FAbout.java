/*
 * Shows an about screen. It displays the app name and a version string, and reacts to taps on a
 * contact area and three product segments. onCreateView looks up every view before init runs,
 * because init sets text and listeners on those fields. The fragment itself is the click listener
 * for all four areas, and onClick tells them apart by view id.
 */
package com.mibetro.windows.activity_secondary.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UISegment;
import com.mibetro.utils.CUtils;
import com.support.utils.CSupportUtils;

/**
 * <h>FAbout</h>
 * <p>Fragment about
 */
public class FAbout extends CBaseFragment implements View.OnClickListener
{
    //region Fields
    private UINavigation mNavigation = null;
    private TextView txtVersion = null;
    private FrameLayout mContactUs = null;
    private UISegment mMama = null;
    private UISegment mCutetag = null;
    private UISegment mCuteShot = null;
    //endregion

    //region Overrides

    /**
     * Starting point
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fabout, container, false);

        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        txtVersion = (TextView) v.findViewById(R.id.txtVersion);
        mContactUs = (FrameLayout) v.findViewById(R.id.contactLayout);
        mMama = (UISegment) v.findViewById(R.id.segmentMama);
        mCutetag = (UISegment) v.findViewById(R.id.segmentCuteTag);
        mCuteShot = (UISegment) v.findViewById(R.id.segmentCuteShot);

        // Must follow the lookups above, since init dereferences each of these fields.
        init();
        return v;
    }
    //endregion

    //region Helpers
    private void init()
    {
        String appName = getResources().getString(R.string.app_name);
        // The version text is formatted into the version_format string resource and then appended
        // after the app name.
        String versionFull = String.format(getResources().getString(R.string.version_format), "2.0.7");

        txtVersion.setText(appName + " " + versionFull);
        // One listener for all four areas, so a new clickable view needs both a setOnClickListener
        // call and a case in onClick.
        mContactUs.setOnClickListener(this);
        mMama.setOnClickListener(this);
        mCutetag.setOnClickListener(this);
        mCuteShot.setOnClickListener(this);

        mNavigation.setNavigationListener(new UINavigation.INavigationListener()
        {
            @Override
            public void onItemClick(UINavigation navigation, View v)
            {
                // Every navigation bar item leads to onNavigationBarAction, whichever view was
                // tapped.
                onNavigationBarAction();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.contactLayout:
                // Builds diagnostic text about the device and passes it to the email helper along
                // with the address from the email resource and the app name.
                String diagnostic = CUtils.deviceSigning(getContext());

                CSupportUtils.SendEmail(getContext(), getString(R.string.email), getString(R.string.app_name),
                        diagnostic);
                break;
            case R.id.segmentMama:
                // Each segment opens a fixed product page in the browser.
                CSupportUtils.openLinkInBrowser(getContext(), "http://vendor.example/products/app-one.html");
                break;
            case R.id.segmentCuteTag:
                CSupportUtils.openLinkInBrowser(getContext(), "http://vendor.example/products/app-two.html");
                break;
            case R.id.segmentCuteShot:
                CSupportUtils.openLinkInBrowser(getContext(), "http://vendor.example/products/app-three.html");
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
    //endregion
}
