/*
 * Shows a feedback email form whose message is prefilled with device details, and sends it through
 * CSupportUtils.SendEmail with the address, subject and message fields. Both buttons end in
 * onNavigationBarAction, whether the mail was sent or cancelled.
 */
package com.mibetro.tab.screen.email;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.support.utils.CSupportUtils;
import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;

public class FEmail extends CBaseFragment implements View.OnClickListener {

	private Button btnSend;
	private Button btnCancel;
	private TextView txtAddress;
	private TextView txtCopy;
	private TextView txtTheme;
	private EditText txtMessage;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.femail, container, false);

		btnSend = (Button) v.findViewById(R.id.btnSendEmail);
		btnSend.setOnClickListener(this);

		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		txtAddress = (TextView) v.findViewById(R.id.txtAddress);
		txtCopy = (TextView) v.findViewById(R.id.txtCopy);
		txtTheme = (TextView) v.findViewById(R.id.txtTheme);
		txtMessage = (EditText) v.findViewById(R.id.txtMessage);

		txtMessage.setText(getDeviceInformation());
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSendEmail:
			CSupportUtils.SendEmail(getActivity(), txtAddress.getText().toString(),
					txtTheme.getText().toString(), txtMessage.getText()
							.toString());
			break;
		case R.id.btnCancel:
			break;
		}

		// Runs after either button; for Cancel it is the only action.
		onNavigationBarAction();
	}

	private String getDeviceInformation() {
		// Three leading newlines leave blank lines above a block naming the manufacturer, model,
		// Android release, app name and version label.
		return "\n\n\n" + getString(R.string.my_os)
				+ "\n" + android.os.Build.MANUFACTURER + ", "
				+ android.os.Build.MODEL + ", " + getString(R.string.os)
				+ android.os.Build.VERSION.RELEASE + "\n"
				+ getResources().getString(R.string.app_name)
				+ getString(R.string.version);
	}

}
