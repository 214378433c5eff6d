/*
 * Shows the about screen: a version line, a contact entry and three linked segments, plus a
 * navigation bar that opens the left menu. onCreateView inflates the layout and stores the
 * looked-up views in fields, then init fills in the text and wires the listeners, so init depends
 * on those lookups having run first. Clicks from all four views arrive at onClick, which branches
 * on the view id to compose an email or open a web page in the browser.
 */
package com.mibetro.tab.screen.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.model.utils.CUtils;
import com.mibetro.schedule.R;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UISegment;

/**
 * About view implementation
 */
public class FAbout extends CBaseFragment implements View.OnClickListener
{
	/* variables
	======================================================================================*/
	private UINavigation mNavigation = null;
	private TextView txtVersion = null;
	private FrameLayout mContactUs = null;
	private UISegment mMama = null;
	private UISegment mCutetag = null;
	private UISegment mCuteShot = null;



	/**
	 * Default constructor
	 */
	public FAbout() {
		
	}


	
	/**
	 * Entry point of this view
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment framework attaches the returned view to
        // container itself.
        View v = inflater.inflate(R.layout.fabout, container, false);
        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        txtVersion = (TextView) v.findViewById(R.id.txtVersion);
        mContactUs = (FrameLayout) v.findViewById(R.id.contactLayout);
        mMama = (UISegment) v.findViewById(R.id.segmentMama);
        mCutetag = (UISegment) v.findViewById(R.id.segmentCuteTag);
        mCuteShot = (UISegment) v.findViewById(R.id.segmentCuteShot);
        
        init();
        return v;
    }
	
	

	// ------------------------------------------------------------------------------------
    // Initialize all controllers
	// ------------------------------------------------------------------------------------
	private void init(){
		String appName = getResources().getString(R.string.app_name);
		//цифра версии
		String versionFull = String.format(getResources().getString(R.string.version_format), getResources().getString(R.string.version));
		txtVersion.setText(appName + " " + versionFull);
		
		//все клики обрабатываем
		mContactUs.setOnClickListener(this);
		mMama.setOnClickListener(this);
		mCutetag.setOnClickListener(this);
		mCuteShot.setOnClickListener(this);
		
		
		//открываем левое меню
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
			
			@Override
			public void onItemClick(UINavigation navigation, View v) {
				// Delegates to the base fragment's onLeftMenu, qualified with FAbout.this because
				// inside the anonymous listener this refers to the listener.
				FAbout.this.onLeftMenu();
			}
		});
	}
	
	
	/**
	 * Обработка кликов
	 */
	@Override
	public void onClick(View v) 
	{
		// The fragment is the shared listener, so the clicked view's id picks the action; ids not
		// listed fall to default and do nothing.
		switch (v.getId()) 
		{
		
		//отправляем письмо разработчикам
		case R.id.contactLayout: 
			CUtils.SendEmail(getActivity(), "contact@vendor.example", null, null);
			break;
		

		//переходим по ссылочкам
		case R.id.segmentMama:
			CUtils.openLinkInBrowser(getActivity(), "http://vendor.example/products/imama.html");
			break;
			
		case R.id.segmentCuteTag:
			CUtils.openLinkInBrowser(getActivity(), "http://vendor.example/products/tagger.html");
			break;
			
		case R.id.segmentCuteShot:
			CUtils.openLinkInBrowser(getActivity(), "http://vendor.example/products/shots.html");
			break;
					
		default:
			break;
		}
	}
	
}
