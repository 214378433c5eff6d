/*
 * Shows the about screen: it inflates the layout, builds a version line from the app name and a
 * formatted version string, and sends taps on the contact row and three product segments through
 * one onClick switch. onCreateView must find every view before init runs, because init uses each
 * field to attach listeners. A tap on the navigation bar item finishes the hosting activity
 * instead of popping the fragment.
 */
package com.mibetro.schedule.views.fragments.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UISegment;
import com.support.utils.CSupportUtils;

public class FAbout extends CBaseFragment implements View.OnClickListener {

    private UINavigation mNavigation = null;
    private TextView txtVersion = null;
    private FrameLayout mContactUs = null;
    private UISegment mMama = null;
    private UISegment mCutetag = null;
    private UISegment mCuteShot = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fabout, container, false);
        mNavigation = root.findViewById(R.id.navigationBar);
        txtVersion = root.findViewById(R.id.txtVersion);
        mContactUs = root.findViewById(R.id.contactLayout);
        mMama = root.findViewById(R.id.segmentMama);
        mCutetag = root.findViewById(R.id.segmentCuteTag);
        mCuteShot = root.findViewById(R.id.segmentCuteShot);
        init();
        return root;
    }

    private void init() {
        String name = getResources().getString(R.string.app_name);
        // The fixed version string is the only argument to the format resource. The result follows
        // the app name after one space.
        String version = String.format(getResources().getString(R.string.version_format), "3.1.2");
        txtVersion.setText(name + " " + version);
        // The fragment is the one click listener for all four views, so onClick tells them apart
        // by view id.
        mContactUs.setOnClickListener(this);
        mMama.setOnClickListener(this);
        mCutetag.setOnClickListener(this);
        mCuteShot.setOnClickListener(this);

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View view) {
                getActivity().finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactLayout:
                // The email body is the device signing text from CUtils. The recipient and subject
                // come from string resources.
                String signing = CUtils.deviceSigning(getContext());
                CSupportUtils.SendEmail(getContext(), getString(R.string.email), getString(R.string.app_name), signing);
                break;
            case R.id.segmentMama:
                // Each product segment opens its own fixed page in the browser.
                CSupportUtils.openLinkInBrowser(getContext(), "http://vendor.example/products/parents.html");
                break;
            case R.id.segmentCuteTag:
                CSupportUtils.openLinkInBrowser(getContext(), "http://vendor.example/products/labels.html");
                break;
            case R.id.segmentCuteShot:
                CSupportUtils.openLinkInBrowser(getContext(), "http://vendor.example/products/photo.html");
                break;
            // Clicks from any other id are ignored.
            default:
                break;
        }
    }
}
