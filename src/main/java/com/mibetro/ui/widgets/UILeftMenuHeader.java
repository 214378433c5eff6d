/*
 * Drawer header that shows the first stored profile's photo, name, and a line with its class and
 * school. setInfo runs at inflation and again whenever the drawer asks for a refresh.
 */
package com.mibetro.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetro.model.database.data.CProfile;
import com.mibetro.model.database.entities.DBProfile;
import com.mibetro.schedule.R;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CUtils;

public class UILeftMenuHeader extends FrameLayout {

	private ImageView imgPhoto;
	private TextView txtName;
	private TextView txtInfo;
	
    public UILeftMenuHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        imgPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
        txtName = (TextView) findViewById(R.id.txtUserName);
        txtInfo = (TextView) findViewById(R.id.txtUserInfo);
        setInfo();
        super.onFinishInflate();
    }
    
    public void setInfo(){
    	// The info line is cleared first because the later steps append to it, so repeated
    	// refreshes would otherwise repeat the text.
    	txtInfo.setText("");
    	CProfile student = DBProfile.getFirstItem();
    	if(student != null) {
    		if(student.getName() != null) {
    		   txtName.setText(student.getName());
    		}
    		if(student.getClassroom() != null) {
    		   txtInfo.setText(student.getClassroom());
    		   // With classroom 5B and school S the line reads "5B <classroom word>. S". A null
    		   // name leaves the previous name in place.
    		   txtInfo.append(" " + getResources().getString(R.string.classroom) + ". ");
    		}
            if(student.getSchool() != null){
               txtInfo.append(student.getSchool());
            }
            if(!CUtils.isEmpty(student.getPhoto())){
            	// The stored photo value is a base name, and the file is looked up with ".JPG"
            	// appended.
            	imgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(), student.getPhoto()+".JPG"));
            }
    	}
    }
    
}
