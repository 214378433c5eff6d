/*
 * Static helpers that hand work to other apps through intents (store page, dialer, browser, email)
 * and null-safe checks for empty or contained text. SendEmail tries a fixed compose component
 * first and falls back to a generic send intent, starting each only after CanOpenExternalIntent
 * finds an activity for it.
 */
package com.support.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.widget.EditText;

import java.util.Collection;
import java.util.List;

public class CSupportUtils {

	public CSupportUtils() {
	}

	public static void openAppOnGoogleMarket(Context cx) {
		// 주어진 패키지이름으로 구글 스토어를 열어준다.
		final String appPackageName = cx.getPackageName();
		cx.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
	}

	public static void callNumber(Context cx, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in, so the user still places
		// the call; the number is appended unescaped.
		cx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void openLinkInBrowser(Context cx, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// There is no resolve check here, so startActivity throws ActivityNotFoundException when
		// no app handles the URL.
		cx.startActivity(i);
	}

	/**
	 * Returns false only when neither the compose component nor any ACTION_SEND handler for
	 * message/rfc822 resolves; true means an activity was started.
	 */
	public static boolean SendEmail(Context context, String recipient, String subject, String message) {
		boolean result = true;
		Intent emailIntent = new Intent();
		emailIntent.setComponent(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"));
		emailIntent.setType("text/html");

		if (recipient != null) {
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
				"" + recipient + ""
			});
		}

		if (subject != null) {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}

		if (message != null) {
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);
		}

		if (CanOpenExternalIntent(context, emailIntent)) {
			context.startActivity(emailIntent);
		} else {
			// The fallback drops the fixed component, so any app accepting ACTION_SEND with
			// message/rfc822 gets the same extras.
			emailIntent.setAction(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.setComponent(null);
			if (CanOpenExternalIntent(context, emailIntent)) {
				context.startActivity(emailIntent);
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 
	 * 주어진 인텐트를 처리할 수 있는 Activity가 존재 유무를 판별한다.
	 */
	private static boolean CanOpenExternalIntent(Context context, Intent intent) {
		boolean bResult = false;
		if (intent != null) {
			PackageManager pkgManager = context.getPackageManager();
			if (pkgManager != null) {
				List<?> queryList = null;
				// Flags 0 lists every matching activity, not only default-category ones.
				queryList = pkgManager.queryIntentActivities(intent, 0);
				if (queryList.size() > 0) {
					bResult = true;
				}
			}
		}
		return bResult;
	}
	
	public static final boolean isEmpty(String s) {
		//공백문자(" ")를 생성시킬 수 있으므로 trim 해준다.
		return (s == null || s.trim().length() <= 0) ? true : false;
	}

	public static final boolean isEmpty(Editable s) {
		// There is no trim here, so " " is not empty, unlike the String overload.
		return (s == null || s.length() <= 0) ? true : false;
	}

	public static final boolean isEmpty(Collection<?> c) {
		return (c == null || c.isEmpty()) ? true : false;
	}

	public static final boolean isContainString(String s, String part) {
		// Case-insensitive, as callers bold the match found by indexOf on lower-cased strings.
		return (s != null && part != null && s.toLowerCase().contains(part.toLowerCase())) ? true : false;
	}

	public static final boolean isEmpty(EditText et) {
		// This delegates to the Editable overload, so a field holding only spaces is not empty.
		return (et == null || isEmpty(et.getText())) ? true : false;
	}
}
