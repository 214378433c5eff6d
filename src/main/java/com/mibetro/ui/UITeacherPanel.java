/*
 * Shows a teacher's name and photo. If the contact is null or a field is empty, it falls back to a
 * default name string or a default profile image.
 */
package com.mibetro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CContact;
import com.mibetro.schedule.R;
import com.mibetro.ui.widgets.UICircleImage;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CUtils;

public class UITeacherPanel extends LinearLayout {

	private TextView mTxtTeacher;
	private UICircleImage mImgPhoto;

	public UITeacherPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		mTxtTeacher = (TextView) findViewById(R.id.txtTeacher);
		mImgPhoto = (UICircleImage) findViewById(R.id.imgPhoto);
		mTxtTeacher.setTypeface(CUtils.font(2));
		super.onFinishInflate();
	}

	public void show(CContact teacher) {

		// Name and photo fall back separately, so a contact with a name but no photo shows the
		// name with the default image.
		if (teacher != null && !CUtils.isEmpty(teacher.getName())) {
			mTxtTeacher.setText(teacher.getName());
		} else {
			mTxtTeacher.setText(this.getResources().getString(
					R.string.teacher_name));
		}

		if (teacher != null && !CUtils.isEmpty(teacher.getPhoto())) {
			
			// The stored photo value is a base name; the .JPG extension is added here before the
			// thumbnail lookup.
			Bitmap bitmap = CBitmapUtils.getThumbnailBitmap(getContext(),
					teacher.getPhoto() + ".JPG");

			mImgPhoto.setImageBitmap(bitmap);
		} else {
			mImgPhoto.setImageDrawable(ContextCompat.getDrawable(getContext(),
					R.drawable.profile_default));
		}

	}

	public void clear() {

	}
}
