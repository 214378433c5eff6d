/*
 * Groups static helpers used across the app: lazily cached Roboto typefaces loaded from assets, a
 * height expand/collapse animation, and copying a picked photo into private storage with an
 * asynchronous thumbnail. It also covers lesson color lookup, raw JSON reading, text measurement,
 * MediaStore and Contacts queries, copy, delete and rename of private files, PDF viewing intents
 * and a few string helpers. The typeface fields are the only shared state; font() fills a slot on
 * first request and reuses it afterwards. The copy, delete and rename helpers all resolve plain
 * file names against the app's files directory, so a name produced by one can be passed to the
 * others.
 */
package com.mibetro.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CContactInfo;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.schedule.R;
import com.support.CApp;
import com.support.utils.CSupportUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class
 *
 */
public class CUtils extends CSupportUtils
{
	/**
	 * Selector values for font(); any other int falls through to the Regular face.
	 */
	public static final int RobotoThin 	 = 1;
	public static final int RobotoLight	 = 2;
	public static final int RobotoMedium = 3;
	public static final int RobotoBold	 = 4;
	public static final int RobotoRegular= 5;

	/** Font */
	private static Typeface RobotoThinFont 	 = null;
	/**
	 * Cache slots filled on first request by font() and kept for the life of the process, so each
	 * asset file is read once per style.
	 */
	private static Typeface RobotoLightFont  = null;
	private static Typeface RobotoMediumFont = null;
	private static Typeface RobotoBoldFont	 = null;
	private static Typeface RobotoRegularFont= null;

	/**
	 * Constructor
	 */
	private CUtils()
	{

	}

	/*==============================================================================================
	 * UTILS METHODS
	 *============================================================================================*/
	public final static Typeface font(int fontName)
	{
		// The last else covers RobotoRegular and every unrecognised id, so font(0) or font(99)
		// both return Roboto-Regular.
		Typeface font;
		// Uses the application-wide asset manager, so callers need no Context of their own.
		AssetManager assets = CApp.getInstance().getAssets();
		if(fontName == RobotoLight) {
			if(RobotoLightFont == null) {
				RobotoLightFont = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf");
			}
			font = RobotoLightFont;
		}
		else if(fontName == RobotoMedium) {
			if(RobotoMediumFont == null) {
				RobotoMediumFont = Typeface.createFromAsset(assets, "fonts/Roboto-Medium.ttf");
			}
			font = RobotoMediumFont;
		}
		else if(fontName == RobotoBold) {
			if(RobotoBoldFont == null) {
				RobotoBoldFont = Typeface.createFromAsset(assets, "fonts/Roboto-Bold.ttf");
			}
			font = RobotoBoldFont;
		}
		else if(fontName == RobotoThin) {
			if(RobotoThinFont == null) {
				RobotoThinFont = Typeface.createFromAsset(assets, "fonts/Roboto-Thin.ttf");
			}
			font = RobotoThinFont;
		}
		else {
			if(RobotoRegularFont == null) {
				RobotoRegularFont = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf");
			}
			font = RobotoRegularFont;
		}

		return font;
	}
	
	/**
	 * Create an expand or collapse animation for a view
	 * @param v - View
	 * @param expand - boolean, TRUE to expand, FALSE to collapse
	 * @return Animation
	 */
	public static Animation expand(final View v, final boolean expand) 
	{
		// Invokes the runtime class's own onMeasure reflectively, with unbounded height and width
		// capped at the parent's measured width, so getMeasuredHeight below reports the full
		// content height even when the view is collapsed. getDeclaredMethod looks only at that
		// exact class; if it throws, the stack trace is printed and whatever height was last
		// measured is used. The parent must be a View for the cast to succeed.
		try {
			Method m = v.getClass().getDeclaredMethod("onMeasure",
					int.class, int.class);
			m.setAccessible(true);
			m.invoke(
					v, 
					View.MeasureSpec.makeMeasureSpec(
							0, 
							View.MeasureSpec.UNSPECIFIED), 
							View.MeasureSpec.makeMeasureSpec(
									((View)v.getParent()).getMeasuredWidth(), 
									View.MeasureSpec.AT_MOST)
					);
		} catch (Exception e) {
			e.printStackTrace();
		}

		final int initialHeight = v.getMeasuredHeight();

		// Expanding starts from zero and collapsing from full height, so the first frame matches
		// the direction of travel.
		if(expand)	v.getLayoutParams().height = 0;
		else 		v.getLayoutParams().height = initialHeight;

		// Visibility is set for both directions so a collapsing view stays drawn until the last
		// frame hides it.
		v.setVisibility(View.VISIBLE);

		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) 
			{
				int newHeight;
				// With initialHeight 200 and interpolatedTime 0.25, expanding gives 50 px and
				// collapsing gives 150 px.
				if(expand)	newHeight = (int) (initialHeight * interpolatedTime);
				else 		newHeight = (int) (initialHeight * (1 - interpolatedTime));

				v.getLayoutParams().height = newHeight;
				v.requestLayout();

				// Only a finished collapse switches to GONE; a finished expand leaves the layout
				// height fixed at the measured pixel value rather than wrap_content.
				if (interpolatedTime == 1 && !expand)
					v.setVisibility(View.GONE);
			}

			@Override
			public boolean willChangeBounds() 
			{
				// Tells the framework the animation resizes the view, so its bounds are relaid out
				// on every frame.
				return true;
			}
		};

        // A brief transition, as long as the app's other height animations.
        a.setDuration(300);
		// Height and visibility were already changed above, but nothing is started here, so the
		// caller should start the returned animation immediately.
		return a;
	}

	/*==============================================================================================
	 * CAMERA HELPER METHODS
	 *============================================================================================*/
	/** Interface on photo selected. */
	public interface OnPhotoSelectedListener
	{
		/**
		 * Receives (null, null, false) for missing input, (uuid, thumbnail, true) on success and
		 * (uuid, null, false) when resizing fails; the first argument is the generated UUID, not a
		 * path.
		 */
		public void OnPhotoSelected(String imagePath, Bitmap bitmap, boolean isResized);
	}
	/**
	 * Get the thumbnail of photo and save it locally
	 * @param context - Context
	 * @param imagePath - String, image path
	 * @param listener - OnPhotoSelectedListener, callback listener
	 * @throws Exception
	 */
	public final static void selectedPhoto(final Context context, final String imagePath, final OnPhotoSelectedListener listener) throws Exception
	{
		// A null context or empty path reports failure at once without touching any file.
		if( context == null || isEmpty(imagePath)) {
			if(listener != null) listener.OnPhotoSelected(null, null, false);
		}
		else {
			final String uuid = DBBase.GenUUID();
			// A fresh UUID names the copy, so repeated selections of the same image never
			// overwrite each other; the thumbnail helpers receive only the bare file name.
			String newImagePath = context.getFilesDir().getAbsolutePath()+ "/" + uuid + ".JPG";

			// The copy runs synchronously and finishes before the asynchronous thumbnail job is
			// started for that file name.
			CFileHelper.copy(imagePath, newImagePath);

			CBitmapUtils.createThumbnailAsync(uuid+".JPG", new CResizeImages.CResizeImageListener()
			{
				@Override
				public void onFinishedResizeImages(CImageParams[] paramsArray)
				{
					// A null result array produces no callback at all, so the listener may never
					// be called on this path.
					if(paramsArray!=null)
					{
						Bitmap img = CBitmapUtils.getThumbnailBitmap(context, uuid+".JPG");
						if(listener!=null) listener.OnPhotoSelected(uuid, img, true);
					}
				}

				@Override
				public void onFailedResizeImage(CImageParams params)
				{
					if(listener!=null) listener.OnPhotoSelected(uuid, null, false);
				}

				// Per-image progress is ignored; the listener hears only the final or failure
				// callback.
				@Override
				public void onCompleteResizeImage(CImageParams params)
				{

				}
			});
		}
	}
	
	/**
	 * Get color id by index
	 * @param index - int
	 * @return int, return color value
	 */
	public static final int getColorRes(int index)
	{
		// Indexes 0 to 15 map to the lesson palette; any other value, such as -1 or 16, keeps the
		// black default.
		int colorRes = R.color.black;
		switch (index)
		{
			case 0:
				colorRes = R.color.lesson_c00;
				break;
			case 1:
				colorRes = R.color.lesson_c01;
				break;
			case 2:
				colorRes = R.color.lesson_c02;
				break;
			case 3:
				colorRes = R.color.lesson_c03;
				break;
			case 4:
				colorRes = R.color.lesson_c04;
				break;
			case 5:
				colorRes = R.color.lesson_c05;
				break;
			case 6:
				colorRes = R.color.lesson_c06;
				break;
			case 7:
				colorRes = R.color.lesson_c07;
				break;
			case 8:
				colorRes = R.color.lesson_c08;
				break;
			case 9:
				colorRes = R.color.lesson_c09;
				break;
			case 10:
				colorRes = R.color.lesson_c10;
				break;
			case 11:
				colorRes = R.color.lesson_c11;
				break;
			case 12:
				colorRes = R.color.lesson_c12;
				break;
			case 13:
				colorRes = R.color.lesson_c13;
				break;
			case 14:
				colorRes = R.color.lesson_c14;
				break;
			case 15:
				colorRes = R.color.lesson_c15;
				break;
		}

		return colorRes;
	}

	/*==============================================================================================
	 * SUPPLEMENT METHODS
	 *============================================================================================*/
	/**
	 * Get json object
	 * @param resources - Resources
	 * @param rawId - int, specific raw id
	 * @return JSONObject
	 * @throws IOException
	 * @throws JSONException
	 */
	public static JSONObject getJson(Resources resources, int rawId) throws IOException, JSONException
	{
		// Reads the whole raw resource as UTF-8 text in 1024-char chunks, then parses it as one
		// JSON object. The stream is closed in finally even when reading fails, and content that
		// is not a JSON object raises JSONException.
		InputStream raw = resources.openRawResource(rawId);
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(raw,"UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			raw.close();
		}
		return new JSONObject(writer.toString());
	}
	
	/**
	 * getTextBounds gives the tight box around the drawn glyphs, which can be narrower than the
	 * advance width from Paint.measureText.
	 */
	public static final int getTextWidth(String str, Paint paint)
	{
		Rect mRect = new Rect();
		paint.getTextBounds(str, 0, str.length(), mRect);
		
		return mRect.width();
	}
	
	/**
	 * Height of the glyphs' ink bounds, so it depends on the characters: "ace" measures shorter
	 * than "Agh" at the same text size.
	 */
	public static int getTextHeight(String str, Paint paint)
	{
		Rect mRect = new Rect();
		paint.getTextBounds(str, 0, str.length(), mRect);

		return mRect.height();
	}
	
	/**
	 * Read a string array from resources
	 * @param context - Context
	 * @param res - int, array resource id
	 * @return String[]
	 */
	public static String[] getStringArrayFromRes(Context context, int res)
	{
		// The TypedArray must be recycled once read, so recycle comes only after the loop has
		// copied every entry.
		Resources r = context.getResources();
		TypedArray list = r.obtainTypedArray(res);
		String[] data = new String[list.length()];
	
		for (int i = 0; i < list.length(); i++)
			data[i] = list.getString(i);
	
		list.recycle();
		return data;
	}

	/**
	 * Get all image on device
	 * @param context - Context
	 * @return List
	 */
	public static List<String> getImagePathOnDevice(Context context)
	{
		// Returns null rather than an empty list when the query yields no cursor or no rows.
		List<String> listOfAllImages = null;
		// Queries external media only when it is mounted; otherwise it falls back to the internal
		// media table.
		boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		Uri mediaURI;
		if (isSDPresent) {
			mediaURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else {
			mediaURI = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}
		String[] projection = {MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.Media._ID};

		// Rows come back ordered by _ID ascending, so the list follows MediaStore insertion order.
		Cursor imageCursor = context.getContentResolver().query(mediaURI, projection, null, null, MediaStore.Images.ImageColumns._ID);
		if (imageCursor != null && imageCursor.getCount() > 0) {
			listOfAllImages = new ArrayList<String>();
			int dataColumnIndex = imageCursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA);


			while (imageCursor.moveToNext()) {
				// Each DATA value is URI-decoded before being added to the list.
				listOfAllImages.add(Uri.decode(imageCursor.getString(dataColumnIndex)));
			}
		}
		if (imageCursor != null) {
			imageCursor.close();
		}

		return listOfAllImages;
	}
	
	/**
	 * Open PDF file by uri or file name
	 * @param context - Context
	 * @param fileName - String
	 */
	public static void openPDF(Context context, String fileName)
	{
		String filePackage = context.getPackageName();
		Uri uri = Uri.parse("content://" + filePackage + File.separator + fileName);

		Intent target = new Intent(Intent.ACTION_VIEW);

		//Create intent with PDF type
		target.setDataAndType(uri, "application/pdf");
		// The chooser is always shown; if no activity can handle it, the exception is printed and
		// nothing opens.
		Intent intent = Intent.createChooser(target, "Open File");

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copy file URI and save to APP storage
	 * @param context - Context
	 * @param contentUri - String
	 * @return File
	 * @throws Exception
	 */
	public static File copyFileToApp(Context context, String contentUri) throws Exception
	{
		File destination;
		File source		= new File(Uri.parse(contentUri).toString());
		InputStream is	= context.getContentResolver().openInputStream(Uri.parse(contentUri));
		try {
			destination		= new File(context.getFilesDir() + File.separator + source.getName());
			// An existing file with that name is left untouched and null is returned, so callers
			// must read null as "already present", not as an error.
			if( !destination.exists()) {
				destination.createNewFile();
				destination.setWritable(true, false);
				OutputStream os = new FileOutputStream(destination);
				try {
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1024-byte chunks until read returns zero or -1.
					while ((length = is.read(buffer)) > 0) {
						os.write(buffer, 0, length);
					}
				} finally {
					os.close();
				}
			}
			else {
				destination = null;
			}
		} finally {
			// The input stream is closed on every path, including when the destination already
			// existed.
			if (is != null) is.close();
		}

		return destination;
	}

	/**
	 * Delete file by path
	 * @param context - Context
	 * @param fileName - String
	 * @return boolean, return TRUE if delete success
	 * @throws Exception
	 */
	public static boolean deleteFile(Context context, String fileName) throws Exception
	{
		// Returns false for a null context, a missing file or a failed delete.
		boolean delete = false;
		if( context != null ) {
			File file = new File(context.getFilesDir() + File.separator + fileName);
			if( file.exists() ) {
				delete = file.delete();
			}
		}

		return delete;
	}

	/**
	 * Builds a PDF chooser that leaves out one package. Each matching activity gets an explicit
	 * LabeledIntent with its own label and icon; the first becomes the chooser's main target and
	 * the rest go into EXTRA_INITIAL_INTENTS. Returns null when nothing matches or every match
	 * belongs to the excluded package.
	 */
	private static Intent createChooserExcludingPackage(Context context, Uri contentUri, String packageToExclude)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri, "application/pdf");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
		final int N = resInfos.size();
		if (N == 0) {
			// No apps match, bail.
			return null;
		}

		List<Intent> targetIntents = new ArrayList<Intent>(N);
		for (int i = 0; i < N; i++) {
			ResolveInfo resInfo = resInfos.get(i);
			String packageName = resInfo.activityInfo.packageName;
			// packageToExclude must be non-null, since equals is called on it.
			if (packageToExclude.equals(packageName)) {
				continue;
			}

			Intent targetIntent = new LabeledIntent(packageName, resInfo.loadLabel(pm), resInfo.getIconResource());
			targetIntent.setAction(Intent.ACTION_VIEW)
					.setPackage(packageName)
					.setComponent(new ComponentName(packageName, resInfo.activityInfo.name))
					.setDataAndType(contentUri, "application/pdf");

			targetIntents.add(targetIntent);
		}

		if (targetIntents.size() > 0) {
			// With three remaining targets, the first becomes the chooser's main intent and two
			// are passed as extra initial intents.
			Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "Open PDF");
			int size = targetIntents.size();
			if (size > 0) {
				Parcelable[] extraIntents = targetIntents.toArray(new Parcelable[size]);
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
			}
			return chooserIntent;
		} else {
			return null;
		}
	}

	/**
	 * Rename file by path
	 * @param context - Context
	 * @param oldName - String, file name to rename
	 * @param newName - String, new file name
	 * @return boolean, return TRUE if rename success
	 */
	public static boolean renameFile(Context context, String oldName, String newName)
	{
		// Returns false when the files directory or the source file is missing; otherwise it
		// returns renameTo's own result.
		File dir	= new File(context.getFilesDir().getPath());

		if(dir.exists())
		{
			File from = new File (dir, oldName);
			File to = new File (dir, newName);
			if(from.exists()) {
				return from.renameTo(to);
			}
		}

		return false;
	}

	/**
	 * Get contacts information from Device
	 * @param context - Context
	 * @return List
	 */
	public static List<CContact> getContactsFromDevice(Context context)
	{
		// Builds one CContact per device contact with a fresh UUID and display name, plus at most
		// one email and one phone number. Any exception is printed and turns the whole result into
		// null, so a partly built list is never returned. Zero contacts also return null.
		try
		{
			Cursor cur = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					null,
					null,
					null,
					null);

			try {
			// A null cursor fails here, lands in the catch and yields null.
			if(cur.getCount() > 0)
			{
				List<CContact> listContacts = new ArrayList<CContact>();

				while(cur.moveToNext()) {
					String id		= cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
					CContact cmtContact = new CContact(DBBase.GenUUID());
					cmtContact.setName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

					Cursor emailCursor = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID+" = "+ id, null, null);

					// Stops at the first non-empty address containing '@'; earlier rows without
					// '@' are skipped.
					while (emailCursor.moveToNext()) {
						String emial = emailCursor.getString(
								emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						if(!emial.equalsIgnoreCase("") && emial.contains("@")) {
							cmtContact.addInfo(new CContactInfo(DBBase.GenUUID(), cmtContact.getKeyId(),
																CContactInfo.EContactInfo.EMAIL, emial));
							break;
						}
					}
					emailCursor.close();

					// HAS_PHONE_NUMBER comes back as a numeric string, so "0" skips the phone
					// query and "1" runs it.
					if (Integer.parseInt(cur.getString(
							cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						// Take the first phone number only
						Cursor phoneCursor = context.getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
						while (phoneCursor.moveToNext()) {
                            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));

							cmtContact.addInfo(new CContactInfo(DBBase.GenUUID(), cmtContact.getKeyId(),
							CContactInfo.EContactInfo.PHONE, phoneNumber));
                            break;
						}
						phoneCursor.close();
					}
					// Contacts with neither an email nor a phone are still added, with only a
					// name.
					listContacts.add(cmtContact);
				}
				return listContacts;
			}
			} finally {
				if (cur != null) cur.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Create contact support information
	 * @param context - Context
	 * @return String
	 */
	public static String deviceSigning(Context context)
	{
		// Joins four lines: a heading string, OS label with release, manufacturer with model, and
		// app name with a fixed version.
		String os = context.getString(R.string.os)  + " " + Build.VERSION.RELEASE;
		String device = Build.MANUFACTURER + " " + Build.MODEL;
		String app = context.getString(R.string.app_name) + " 2.0.7";

		return TextUtils.join("\n", new String[] {context.getString(R.string.my_os), os, device, app});
	}

	/**
	 * Get country name based on iso code
	 * @param ctx - Context
	 * @return String
	 * @throws Exception
	 */
	public final static String getCountryName(Context ctx) throws Exception
	{
		// Uses the network's two-letter country ISO code; a Locale with an empty language and that
		// country gives its display name in the default locale, for example "fr" becomes "France"
		// in English. With no network the code is empty and so is the result.
		TelephonyManager tm=(TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		String CountryID = tm.getNetworkCountryIso();

		Locale loc = new Locale("", CountryID );
		String CountryZipCode = loc.getDisplayCountry();

		return CountryZipCode;
	}

	/**
	 * Get MD5 of email
	 * @param email - String
	 * @return String, MD5 of email
	 * @throws NoSuchAlgorithmException
	 */
	public static String getMD5OfString(String email) throws NoSuchAlgorithmException
	{
		String md5 = null;
		// Null or empty input returns null instead of a hash.
		if( !isEmpty(email)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the same text hashes identically only
			// under the same encoding.
			digest.update(email.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer MD5Hash = new StringBuffer();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF removes sign extension, so byte -1 becomes "ff"; byte 10 gives
				// "a", padded to "0a". Every result is 32 lower-case hex characters.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				MD5Hash.append(h);
			}
			md5 = MD5Hash.toString();
		}
		return md5;
	}

    /**
     * Filter valid lessons - remove invalid lessons
     * @param lessons - List
     * @return List
     */
    public static List<CLesson> filterValidLessons(List<CLesson> lessons)
    {
        // Removes invalid lessons in place through the iterator, which avoids
        // ConcurrentModificationException, and returns the same list instance. Null is returned as
        // null, and the list must support remove.
        if (lessons != null && !lessons.isEmpty()) {
			Iterator<CLesson> lessonsIterator = lessons.iterator();
			while (lessonsIterator.hasNext()) {
				CLesson lesson = lessonsIterator.next();
				if (!lesson.isValid()) {
					lessonsIterator.remove();
				}
			}
        }

        return lessons;
    }
}
