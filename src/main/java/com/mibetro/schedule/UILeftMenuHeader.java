/*
 * Drawer header that shows the first stored profile: its name, a line joining classroom and
 * school, and a circular photo thumbnail. setInfo runs after inflation and again whenever the
 * drawer's refreshView calls it.
 */
package com.mibetro.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibetro.database.data.CProfile;
import com.mibetro.database.entities.DBProfile;
import com.mibetro.ui.widgets.UICircleImage;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CUtils;

public class UILeftMenuHeader extends FrameLayout {

  private UICircleImage imgPhoto;
  private TextView txtName;
  private TextView txtInfo;

  public UILeftMenuHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    imgPhoto = (UICircleImage)findViewById(R.id.imgUserPhoto);
    txtName = (TextView)findViewById(R.id.txtUserName);
    txtInfo = (TextView)findViewById(R.id.txtUserInfo);

    setInfo();

    super.onFinishInflate();
  }

  public void setInfo() {
    // Info text and photo are reset first, so a missing profile or field leaves blank info and the
    // default image. The name is not reset, so it keeps its last value when the profile has no
    // name.
    txtInfo.setText("");
    imgPhoto.setImageResource(R.drawable.profile_default);

    CProfile profile = DBProfile.getFirstItem();

    if (profile != null) {
      if (profile.getName() != null) {
        txtName.setText(profile.getName());
      }
      if (profile.getClassroom() != null) {
        txtInfo.setText(profile.getClassroom());
        // For classroom 5A and school 12, the line reads 5A, the class_group string and a period,
        // then the school string and 12.
        txtInfo.append(" " + getResources().getString(R.string.сlass_group) + ". ");
      }
      if (profile.getSchool() != null) {
        txtInfo.append(this.getResources().getString(R.string.school) + " ");
        txtInfo.append(profile.getSchool());
      }

      if (!CUtils.isEmpty(profile.getPhoto())) {
        // The stored photo value is a base name, and ".JPG" is appended to build the file name
        // passed to the thumbnail loader.
        imgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(), profile.getPhoto() + ".JPG"));
      }
    }
  }
}
