/*
 * Shows the single stored profile, creating one on first use, and lets the user edit a field or
 * add a photo. A field tap pushes FChangeProfile with the profile id and field id as arguments and
 * this fragment as its listener. This fragment's notifyDataSetChanged override then reloads and
 * redisplays the profile. The photo button starts a camera capture, and onActivityResult stores
 * the chosen file name on the profile.
 */
package com.mibetro.tab.screen.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.database.data.CProfile;
import com.mibetro.database.entities.DBBase;
import com.mibetro.database.entities.DBProfile;
import com.mibetro.schedule.R;
import com.mibetro.tab.screen.settings.ui.UIProfileView;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.utils.CFileHelper;
import com.mibetro.utils.CUtils;

import java.io.File;

public class FProfile extends CBaseFragment {

	private UINavigation mNavigation = null;

	private UIProfileView mProfileView = null;
	
	private CProfile mProfile = null;
	
	private String mNameFile;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.fprofile, container, false);
	    
	    mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
	    mProfileView = (UIProfileView) v.findViewById(R.id.profileView);
	    
	    setup();
		refresh();

        return v;
    }
    
    private void setup() {
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
			@Override
			public void onItemClick(UINavigation navigation, View v) {
				close();
			}
		});
		
		mProfileView.setOnProfileFieldClickListener(new UIProfileView.OnProfileFieldClickListener() {
			@Override
			public void OnProfileFieldClick(CProfile profile, int requestField) {
				FChangeProfile fChangeProfile = new FChangeProfile();

				Bundle bundle = new Bundle();
				bundle.putString("profileId", profile.getKeyId());
				bundle.putInt("requestField", requestField);
				fChangeProfile.setArguments(bundle);

				fChangeProfile.setNotifyDataSetChangedListener(FProfile.this);
				pushFragment(fChangeProfile, PUSH_FRAGMENT_ANIM);
			}
		});
		
		mProfileView.OnAddButtonClickListener(new UIProfileView.OnAddButtonClickListener() {			
			@Override
			public void OnAddPhotoButtonClick(CProfile profile, int requestField) {
				try {
					// The camera is asked to write the image to TMP_DCIM.JPG in the app cache
					// directory, reusing the same path on each capture. Request code 1001 is
					// passed back to onActivityResult.
					Uri mImageCaptureUri = Uri.fromFile(new File(CFileHelper.getCacheDir(getActivity())
					        .getAbsoluteFile() + "/TMP_DCIM.JPG"));
					final Intent intent = new Intent(
					        MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					startActivityForResult(
					        Intent.createChooser(intent, "Select"),
					        1001);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});		
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Cancelled or failed captures are ignored; otherwise CUtils.selectedPhoto handles the
    	// result for this request code and reports a file name.
    	if (resultCode == Activity.RESULT_OK) {
    		CUtils.selectedPhoto(getActivity(), requestCode, new CUtils.OnPhotoSelectedListener() {				
    			@Override
    			public void OnPhotoSelected(final String filename, final Bitmap preview, boolean selected) {
    				if (selected) {
    					mProfile.setPhoto(filename);
    					DBProfile.update(mProfile);
    					mProfileView.show(mProfile);
    					onRefreshLeftMenu() ;
    				}    				
    			}
    		});
    	}
    	 
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	public void refresh() {
		// Only the first profile is used. When none exists, one is created with a new UUID and the
		// device locale's country, and then inserted.
		mProfile = DBProfile.getFirstItem();
		if (mProfile == null) {
			mProfile = new CProfile(DBBase.GenUUID());
			mProfile.setCountry(getActivity().getResources().getConfiguration().locale.getCountry());
			
			DBProfile.insert(mProfile);			
		}
		mProfileView.show(mProfile);
		onRefreshLeftMenu();
	}
    
	@Override
	public void notifyDataSetChanged() {
		refresh();
		super.notifyDataSetChanged();
	}
    
    public void close() {
    	onLeftMenu();
    }

}
