/*
 * Base for the sign-in, sign-up and reset screens. It supplies local input checks, a toast that
 * takes a string resource, and a fixed result code on every finish.
 */
package com.mibetro.schedule.views.activities.registration;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

public class ActivityBaseSigning extends FragmentActivity {
    protected boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    protected boolean validatePassword(String pass) {
        // Null or empty input fails, and so does anything shorter than four characters: "abc"
        // fails, "abcd" passes.
        return !TextUtils.isEmpty(pass) && (pass.length() >= 4);
    }

    protected void toast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // Replaces any result set earlier, so callers receive 72001.
        setResult(72001);
        super.finish();
    }
}
