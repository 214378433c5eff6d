/*
 * A drawer header that shows the first stored profile's name, class and school line, photo
 * thumbnail, and a sync indicator. setInfo reads DBProfile and CSettings on every call. At
 * inflation the view registers with the shared CObserver, so each data-change notification reruns
 * setInfo on the UI thread. A click listener set on the header is also placed on its
 * change-profile button, so both react the same way.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CProfile;
import com.mibetro.schedule.model.database.entities.DBProfile;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;

public class UILeftMenuHeader extends LinearLayout implements CObserver.IObserver {

    private ImageView imgPhoto;
    private TextView txtName;
    private TextView txtInfo;

    private ImageButton imgChangeProfile = null;
    private ImageView imgSync = null;

    public UILeftMenuHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        imgPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
        txtName = (TextView) findViewById(R.id.txtUserName);
        txtInfo = (TextView) findViewById(R.id.txtUserInfo);
        imgChangeProfile = (ImageButton) findViewById(R.id.imgChangeProfile);
        imgSync = (ImageView) findViewById(R.id.imgSync);
        // Notifications from the shared observer may arrive on any thread, which is why
        // onNotifyDataChanged posts its work to the UI thread.
        CObserver.getInstance().addObserver(this);
        super.onFinishInflate();
    }

    public void setInfo() {
        CProfile profile = DBProfile.getFirstItem();
        // With no stored profile, the name, info and photo keep whatever they showed before; only
        // the sync icon is updated.
        if (profile != null) {
            if (profile.getName() != null && profile.getName().length() > 0) {
                txtName.setText(profile.getName());
            } else {
                txtName.setText(getResources().getString(R.string.name));
            }

            // A classroom of "0" counts as unset. For example, classroom "7" with school "Lyceum"
            // gives "7 " plus the classroom string plus ". Lyceum". With "0" or an empty
            // classroom, the school string is shown and "Lyceum" is appended straight after it
            // with no separator.
            if (!TextUtils.isEmpty(profile.getClassroom()) && !profile.getClassroom().equals("0")) {
                txtInfo.setText(profile.getClassroom());
                txtInfo.append(" " + getResources().getString(R.string.classroom) + ". ");
            } else {
                txtInfo.setText(getResources().getString(R.string.school));
            }
            if (!TextUtils.isEmpty(profile.getSchool())) {
                txtInfo.append(profile.getSchool());
            }
            if (!CUtils.isEmpty(profile.getPhoto())) {
                try {
                    // The photo value is used as a base name with ".JPG" appended. If loading
                    // throws, the exception is printed and the current image stays.
                    imgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(), profile.getPhoto() + ".JPG"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String email = CSettings.getInstance().getSyncEmail();
        String password = CSettings.getInstance().getSyncPassword();
        // The sync icon shows the on state only when both a sync email and a sync password are
        // stored.
        imgSync.setImageDrawable(ContextCompat.getDrawable(getContext(), !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) ? R.drawable.ic_sync_on : R.drawable.ic_sync_off));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // The header itself and the change-profile button share the same listener, and passing
        // null clears it from both.
        imgChangeProfile.setOnClickListener(listener);
        super.setOnClickListener(listener);
    }

    @Override
    public void onNotifyDataChanged() {
        Context context = getContext();
        // runOnUiThread needs an Activity. When the context is not one, the notification is
        // dropped and the header keeps its old info.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setInfo();
                }
            });
        }
    }
}
