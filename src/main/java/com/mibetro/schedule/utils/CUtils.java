/*
 * Gathers static helpers for the schedule app: lazily cached Roboto typefaces, a height animation
 * that expands or collapses a view, copying and opening files in the app's private files
 * directory, reading device contacts, images and network state, and small string and resource
 * conversions. The methods do not call one another; most take a Context and either return a value
 * or start an activity. The only state kept between calls is the five typeface fields, which font
 * fills on first use. The file helpers resolve names against context.getFilesDir(), the same
 * directory that selectedPhoto and copyFileToApp write into.
 */
package com.mibetro.schedule.utils;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBBase;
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

public class CUtils extends CSupportUtils {

    /**
     * Codes accepted by font(); any other value, including RobotoRegular, yields the regular face.
     */
    public static final int RobotoThin = 1;
    public static final int RobotoLight = 2;
    public static final int RobotoMedium = 3;
    public static final int RobotoBold = 4;
    public static final int RobotoRegular = 5;

    /**
     * Receives the result of selectedPhoto: the generated file name without its ".JPG" extension,
     * the thumbnail, and whether a thumbnail was obtained.
     */
    public static interface OnPhotoSelectedListener {
        public void OnPhotoSelected(String pathImage, Bitmap bmThumbImage, boolean succeed);
    }

    /**
     * Each field is filled on the first request for its face and then reused, so each font file is
     * read from assets once per process.
     */
    private static Typeface RobotoThinFont;
    private static Typeface RobotoLightFont;
    private static Typeface RobotoMediumFont;
    private static Typeface RobotoBoldFont;
    private static Typeface RobotoRegularFont;

    private CUtils() {
    }

    /**
     * Picks the cached field that matches typeFont and creates it from the app's assets through
     * CApp the first time. For example, font(4) loads Roboto-Bold.ttf once and later calls return
     * the same object, while font(0) or font(9) fall through to the regular face.
     */
    public static final Typeface font(int typeFont) {
        AssetManager am = CApp.getInstance().getAssets();

        Typeface typeface = null;

        if (typeFont == RobotoThin) {
            if (RobotoThinFont == null) {
                RobotoThinFont = Typeface.createFromAsset(am, "fonts/Roboto-Thin.ttf");
            }
            typeface = RobotoThinFont;
        } else if (typeFont == RobotoLight) {
            if (RobotoLightFont == null) {
                RobotoLightFont = Typeface.createFromAsset(am, "fonts/Roboto-Light.ttf");
            }
            typeface = RobotoLightFont;
        } else if (typeFont == RobotoMedium) {
            if (RobotoMediumFont == null) {
                RobotoMediumFont = Typeface.createFromAsset(am, "fonts/Roboto-Medium.ttf");
            }
            typeface = RobotoMediumFont;

        } else if (typeFont == RobotoBold) {
            if (RobotoBoldFont == null) {
                RobotoBoldFont = Typeface.createFromAsset(am, "fonts/Roboto-Bold.ttf");
            }
            typeface = RobotoBoldFont;

        } else {
            if (RobotoRegularFont == null) {
                RobotoRegularFont = Typeface.createFromAsset(am, "fonts/Roboto-Regular.ttf");
            }
            typeface = RobotoRegularFont;
        }

        return typeface;
    }

    /**
     * @param v      view to animate
     * @param expand - expand = true: content will be expand
     * @return the animation, not yet started
     */
    public static Animation expand(final View v, final boolean expand) {
        // Calls the view class's own onMeasure through reflection, with an unbounded height and a
        // width capped at the parent's measured width, so that getMeasuredHeight below gives the
        // full content height even while the view is collapsed. getDeclaredMethod finds onMeasure
        // only if the view's concrete class declares it; otherwise the exception is printed and
        // the height from the last normal measure is used. The cast also needs the view's parent
        // to be a View.
        try {
            Method m = v.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
            m.setAccessible(true);
            m.invoke(
                    v,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    , View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int initialHeight = v.getMeasuredHeight();
        // Starting from 0 when expanding and from the full height when collapsing makes the first
        // frame match the animation's direction. VISIBLE is set in both cases so that a GONE view
        // can grow.
        if (expand) {
            v.getLayoutParams().height = 0;
        } else {
            v.getLayoutParams().height = initialHeight;
        }
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The height scales linearly with interpolated time: with initialHeight 200 and
                // interpolatedTime 0.25, expanding gives 50 and collapsing gives 150.
                // requestLayout makes each new height take effect.
                int newHeight = 0;
                if (expand) {
                    newHeight = (int) (initialHeight * interpolatedTime);
                } else {
                    newHeight = (int) (initialHeight * (1 - interpolatedTime));
                }
                v.getLayoutParams().height = newHeight;
                v.requestLayout();
                // The view is hidden only at the last frame of a collapse, so it stops taking
                // space once its height reaches 0.
                if (interpolatedTime == 1 && !expand) {
                    v.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The animation is returned unstarted. The caller must attach and start it. It is a brief
        // transition, as long as the app's other height animations.
        a.setDuration(300);
        return a;
    }


    /**
     * Copies the picked image into the files directory under a fresh UUID name with a ".JPG"
     * suffix, then builds its thumbnail asynchronously and reports through the listener. An empty
     * path or a null context reports failure at once. Exceptions from the copy propagate to the
     * caller, and then no callback is made. The listener receives the UUID without the extension.
     */
    public static final void selectedPhoto(final Context context, String pathPhoto
            , final OnPhotoSelectedListener listener) throws Exception {

        if (isEmpty(pathPhoto) || context == null) {
            if (listener != null) {
                listener.OnPhotoSelected(null, null, false);
            }
            return;
        }

        final String uuidName = DBBase.GenUUID();
        CFileHelper.copy(pathPhoto, context.getFilesDir().getAbsolutePath() + "/" + uuidName + ".JPG");
        CBitmapUtils.createThumbnailAsync(uuidName + ".JPG", new CResizeImages.CResizeImageListener() {

            @Override
            public void onCompleteResizeImage(CImageParams image) {
            }

            @Override
            public void onFinishedResizeImages(CImageParams[] imageParams) {
                // When the batch finishes with null params, no callback is made. Otherwise success
                // means the thumbnail bitmap could be loaded; a load error is printed and reported
                // as failure, with the name still given.
                if (imageParams != null) {
                    Bitmap bmThumbImage = null;
                    try {
                        bmThumbImage = CBitmapUtils.getThumbnailBitmap(context, uuidName + ".JPG");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.OnPhotoSelected(uuidName, bmThumbImage, (bmThumbImage != null));
                    }
                }
            }

            @Override
            public void onFailedResizeImage(CImageParams param) {
                if (listener != null) {
                    listener.OnPhotoSelected(uuidName, null, false);
                }
            }
        });
    }

    /**
     * Reads the whole raw resource as UTF-8 text, in chunks of 1024 characters, into one string
     * and parses it as a single JSON object. The stream is closed in the finally block even when
     * reading fails, and a parse error surfaces as JSONException.
     */
    public static JSONObject getJson(Resources contextResources, int rawIdSource)
            throws IOException, JSONException, Resources.NotFoundException {

        InputStream input = contextResources.openRawResource(rawIdSource);
        String encode = "UTF-8";
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(input, encode));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            if (input != null) {
                input.close();
            }
        }
        return new JSONObject(writer.toString());
    }

    /**
     * Returns the width of the smallest rectangle that encloses the drawn glyphs, as measured by
     * Paint.getTextBounds, which can differ from the advance width. text must not be null.
     */
    public static final int getTextWidth(String text, Paint paint) {
        // Get the properties of the text
        Rect boundingRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), boundingRect);

        return boundingRect.width();
    }

    public static int getTextHeight(String text, Paint paint) {
        Rect boundingRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), boundingRect);
        return boundingRect.height();
    }

    /**
     * Copies each entry of a typed-array resource as a string, then recycles the TypedArray before
     * returning, as the framework requires once it is no longer used.
     */
    public static String[] getStringArrayFromRes(Context context, int arrayIdRes) {
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayIdRes);
        String[] strings = new String[typedArray.length()];

        for (int i = 0; i < typedArray.length(); i++) {
            strings[i] = typedArray.getString(i);
        }

        typedArray.recycle();
        return strings;
    }

    /**
     * Queries the media store for the file paths of all images, using the external store when
     * storage is mounted and the internal one otherwise, ordered by _ID. Each path is URI-decoded.
     * Returns null, not an empty list, when the query yields no cursor or no rows.
     */
    @RequiresPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public static List<String> getImagePathOnDevice(Context context) {
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Uri imageUri = isSDPresent ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        String columns[] = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        String orderBy = MediaStore.Images.Media._ID;
        Cursor cursor = context.getContentResolver().query(imageUri, columns, null, null, orderBy);
        List<String> results = null;
        if (cursor != null && cursor.getCount() > 0) {
            results = new ArrayList<>();
            int column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                results.add(Uri.decode(cursor.getString(column_index_data)));
            }

        }
        if (cursor != null) {
            cursor.close();
        }

        return results;
    }

    /**
     * imagePath is a name relative to the files directory. The file is exposed through the app's
     * FileProvider authority, and read permission is granted to the viewer. Nothing happens for an
     * empty name, a missing file, or when no activity can view images.
     */
    public static void openImage(Context context, String imagePath) {
        if (!isEmpty(imagePath)) {
            File imageFile = new File(context.getFilesDir(), imagePath);
            if (imageFile.exists()) {
                Uri photoUri = FileProvider.getUriForFile(context, "com.mibetro.schedule.ischoolfileprovider", imageFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(photoUri, "image/*");
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Builds a content URI from the package name and pdfPath and offers it through a chooser. When
     * no activity can be started, the exception is printed and the call returns normally.
     */
    public static void openPDF(Context context, String pdfPath) {
        Uri pdfUri = Uri.parse("content://" + context.getPackageName() + File.separator + pdfPath);

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(pdfUri, "application/pdf");

        Intent openChooserIntent = android.content.Intent.createChooser(pdfIntent, "Open File");

        try {
            context.startActivity(openChooserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the content at the given URI into the files directory, under the last path segment of
     * the URI string. When a file of that name already exists, nothing is copied and null is
     * returned; otherwise the new file is returned after all bytes are written. Both streams are
     * closed in finally blocks.
     */
    public static File copyFileToApp(Context context, String pdfFile) throws Exception {
        File source = new File(Uri.parse(pdfFile).toString());
        InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(pdfFile));
        try {
            File destination = new File(context.getFilesDir() + File.separator + source.getName());
            if (!destination.exists()) {
                destination.createNewFile();
                // Because the second argument is false, the copy is made writable for all users,
                // not only the owner.
                destination.setWritable(true, false);
                OutputStream out = new FileOutputStream(destination);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }

                return destination;
            }

            return null;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Deletes a file named relative to the files directory. Returns false for a null context or a
     * missing file, and otherwise the result of File.delete.
     */
    public static boolean deleteFile(Context context, String filePath) throws Exception {
        if (context != null) {
            File f = new File(context.getFilesDir() + File.separator + filePath);
            if (f.exists()) {
                return f.delete();
            }
        }
        return false;

    }

    /**
     * Builds a PDF chooser that lists every activity able to view the URI except those in
     * packageName, each as an explicit LabeledIntent with the activity's label and icon. Returns
     * null when nothing resolves or when every match is excluded.
     */
    private static Intent createChooserExcludingPackage(final Context context, final Uri path, String packageName) {

        final Intent baseIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(path, "application/pdf");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolved = pm.queryIntentActivities(baseIntent, 0);
        int intentsSize = resolved.size();
        if (intentsSize == 0) {
            return null;
        }

        List<Intent> targetedIntents = new ArrayList<Intent>(intentsSize);
        for (int i = 0; i < intentsSize; i++) {
            ResolveInfo resolveInfo = resolved.get(i);
            String targetPackageName = resolveInfo.activityInfo.packageName;
            if (packageName.equals(targetPackageName)) {
                continue;
            }
            LabeledIntent targetedIntent = new LabeledIntent(targetPackageName, resolveInfo.loadLabel(pm),
                    resolveInfo.getIconResource());
            targetedIntent.setAction(Intent.ACTION_VIEW)
                    .setPackage(targetPackageName)
                    .setComponent(new ComponentName(targetPackageName, resolveInfo.activityInfo.name))
                    .setDataAndType(path, "application/pdf");
            targetedIntents.add(targetedIntent);
        }

        if (targetedIntents.isEmpty()) {
            return null;
        } else {
            // createChooser takes a single target, so the first explicit intent becomes that
            // target and the rest go in EXTRA_INITIAL_INTENTS. With three matches, one is the
            // target and two are extras.
            Intent packIntents = Intent.createChooser(targetedIntents.remove(0), "Open PDF");
            int size = targetedIntents.size();
            if (size > 0) {
                packIntents.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[size]));
            }
            return packIntents;
        }
    }

    /**
     * Renames a file within the files directory. Returns true whenever oldName exists there, and
     * false otherwise.
     */
    public static boolean renameFile(Context context, String oldName, String newName) {
        File dir = new File(context.getFilesDir().getPath());
        if (dir.exists()) {
            File from = new File(dir, oldName);
            File to = new File(dir, newName);
            if (from.exists()) {
                from.renameTo(to);
                return true;
            }
        }
        return false;

    }

    /**
     * Reads every device contact into a new CContact with a fresh UUID key and its display name,
     * adding at most one email and one phone entry to each. Returns null when there are no
     * contacts or when any exception occurs, in which case partial results are dropped. The outer
     * cursor is closed in finally.
     */
    public static List<CContact> getContactsFromDevice(Context context) {
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            if (cur.getCount() > 0) {
                List<CContact> result = new ArrayList<>();
                while (cur.moveToNext()) {

                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

                    CContact contact = new CContact(DBBase.GenUUID());
                    contact.setName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

                    //Get Email
                    Cursor emailCur = context.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id,
                            null, null);

                    try {
                        // Takes the first email that is non-empty and contains "@"; the break
                        // stops the loop there, so later addresses are ignored.
                        while (emailCur.moveToNext()) {
                            String email = emailCur.getString(
                                    emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                            if (!email.equalsIgnoreCase("") && email.contains("@")) {
                                 CContactInfo contactEmail = new CContactInfo(DBBase.GenUUID()
                                        , contact.getKeyId(), CContactInfo.EContactInfo.EMAIL, email);

                                contact.addInfo(contactEmail);
                                break;
                            }
                        }
                    } finally {
                        emailCur.close();
                    }

                    // Phone rows are queried only when HAS_PHONE_NUMBER is positive, and only the
                    // first row is kept.
                    if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor pCur = context.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        try {
                            if (pCur.moveToNext()) {
                                String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                CContactInfo contactPhone = new CContactInfo(DBBase.GenUUID()
                                        , contact.getKeyId(), CContactInfo.EContactInfo.PHONE, phoneNo);
                                contact.addInfo(contactPhone);
                            }
                        } finally {
                            pCur.close();
                        }
                    }

                    result.add(contact);
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return null;
    }

    /**
     * Returns the per-device ANDROID_ID setting string.
     */
    @SuppressLint("HardwareIds")
    public static final String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    /**
     * Builds a four-line block: the my_os label, the OS name with the release number, the
     * manufacturer and model, and the app name with a fixed suffix.
     */
    public static String deviceSigning(Context context) {

        String os = context.getString(R.string.os) + " " + Build.VERSION.RELEASE;
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        String appAndVersion = context.getString(R.string.app_name) + " 3.1.2";
        return TextUtils.join("\n", new String[] {context.getString(R.string.my_os), os, device, appAndVersion});
    }

    /**
     * Turns the ISO country code of the current mobile network into the country name in the
     * default locale, via Locale.getDisplayCountry.
     */
    public static final String getCountryName(Context context) throws Exception {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String countryCode = telephonyManager.getNetworkCountryIso();

        Locale loc = new Locale("", countryCode);
        return loc.getDisplayCountry();
    }

    /**
     * Hashes the string's bytes, in the platform default charset, with MD5 and writes each of the
     * 16 digest bytes as two lowercase hex digits, giving 32 characters. b & 0xff stops negative
     * bytes from printing as sign-extended values, so -1 becomes "ff". Returns null for empty
     * input.
     */
    public static String getMD5OfString(String md5) throws NoSuchAlgorithmException {
        if (!isEmpty(md5)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(md5.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }

        return null;
    }

    /**
     * Removes invalid lessons from the given list in place through its iterator and returns the
     * same list, so the list must be modifiable. Null or empty input is returned as is.
     */
    public static List<CLesson> filterValidLessons(List<CLesson> lessons) {
        if (null!=lessons && !lessons.isEmpty()) {
            Iterator<CLesson> iterator = lessons.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().isValid()) {
                    iterator.remove();
                }
            }
        }
        return lessons;
    }

    /**
     * Returns true only when there is an active network and it reports connected.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Wi-Fi counts as connected when it is enabled and the current connection has a network id
     * other than -1, the value reported when the device is not joined to any network.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isWifiConnected(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getNetworkId() != -1;
    }

    public static void openLink(@NonNull Context context, @NonNull String link) {
        String url = link.startsWith("http://") || link.startsWith("https://")
                ? link
                : "http://" + link;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Capitalizes the first character of the string
     *
     * @param string original string
     * @return modified string
     */
    public static String firstUpperCase(String string) {
        // Null and empty input both yield an empty string, never null. The first character is
        // uppercased in the default locale, so "monday" becomes "Monday".
        return (null != string && !string.isEmpty())
                ? string.substring(0, 1).toUpperCase() + string.substring(1)
                : "";
    }
    /**
     * Maps a lesson color index from 0 to 15 onto lesson_c00 through lesson_c15, so index 7 gives
     * lesson_c07. Any other index, negative or above 15, gives black.
     */
    public static final int getColorRes(int colorIndex) {
        int colorRes = R.color.black;
        switch (colorIndex) {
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
            default:
                colorRes = R.color.black;
        }

        return colorRes;
    }
}
