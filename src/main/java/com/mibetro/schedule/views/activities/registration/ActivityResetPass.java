/*
 * Asks the server to send a password reset for an email address. The Send button passes the field
 * text to resetPassword, which checks the address locally before any request is enqueued. A
 * successful response closes the screen. A rejected response or a transport error shows a toast
 * and leaves the form open for another try.
 */
package com.mibetro.schedule.views.activities.registration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Toast;

import com.mibetro.schedule.R;
import com.mibetro.schedule.rest.RestClient;
import com.mibetro.schedule.rest.model.user.UserAuth;
import com.mibetro.schedule.rest.model.user.UserResponse;
import com.mibetro.schedule.views.ui.UINavigation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ConstantConditions")
public class ActivityResetPass extends ActivityBaseSigning {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_pass);

        UINavigation bar = (UINavigation) findViewById(R.id.navigationBar);

        bar.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation context, View item) {
                // Only the close button finishes the screen; other navigation items are ignored.
                if (item.getId() == R.id.btnClose) {
                    finish();
                }
            }
        });

        final AppCompatEditText edtEmail = (AppCompatEditText) findViewById(R.id.edtEmail);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time, so the current field contents are sent.
                resetPassword(edtEmail.getText().toString());
            }
        });
    }

    private void resetPassword(final String email) {
        // An empty or malformed address never reaches the network; the user sees the email_err
        // string instead.
        if (validateEmail(email)) {
            Call<UserResponse> call = RestClient.getInstance().getUserApi().resetPassword(new UserAuth(email));
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // Any non-2xx status counts as failure. Retrofit delivers this callback on the
                    // main thread, so the toast can be shown directly.
                    if (!response.isSuccessful()) {
                        Toast.makeText(ActivityResetPass.this, "Password reset failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // finish runs through ActivityBaseSigning, so the caller receives result code
                    // 72001.
                    finish();
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // Transport errors show the same message as a rejected response.
                    Toast.makeText(ActivityResetPass.this, "Password reset failed", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.email_err), Toast.LENGTH_SHORT).show();
        }
    }
}
