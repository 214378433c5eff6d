/*
 * Creates an account from email, password and confirmation fields. Both the back arrow and the
 * sign-in button open a new ActivitySignIn and finish this one, so the two screens swap rather
 * than stack. signUp checks the network, then the local rules and that the two passwords match,
 * and only then enqueues the registration. Any local or server failure leaves the form open with a
 * toast.
 */
package com.mibetro.schedule.views.activities.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.mibetro.schedule.R;
import com.mibetro.schedule.rest.RestClient;
import com.mibetro.schedule.rest.model.user.UserAuth;
import com.mibetro.schedule.rest.model.user.UserResponse;
import com.mibetro.schedule.sync.SyncAdapter;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.ui.UINavigation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration screen. Once the server accepts the account, it stores the credentials, starts a
 * sync and closes.
 */
public class ActivitySignUp extends ActivityBaseSigning {
    private TextInputLayout edtEMail = null;
    private TextInputLayout edtPassword = null;
    private TextInputLayout edtConfirmPassword = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);

        UINavigation bar = (UINavigation) findViewById(R.id.navigationBar);

        bar.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation context, View item) {
                if (item.getId() == R.id.imgBackArrow) {
                    // A fresh sign-in screen is started because ActivitySignIn finished itself
                    // when it opened this one.
                    startActivity(new Intent(ActivitySignUp.this, ActivitySignIn.class));
                    finish();
                }
            }
        });

        edtEMail = (TextInputLayout) findViewById(R.id.edtEmail);
        edtPassword = (TextInputLayout) findViewById(R.id.edtPassword);
        edtConfirmPassword = (TextInputLayout) findViewById(R.id.edtConfirmPass);

        findViewById(R.id.btnSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values are read when the button is pressed.
                signUp(edtEMail.getEditText().getText().toString(),
                      edtPassword.getEditText().getText().toString(),
                      edtConfirmPassword.getEditText().getText().toString());
            }
        });

        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivitySignUp.this, ActivitySignIn.class));
                finish();
            }
        });
    }

    private void signUp(final String email, final String password, String confirmPassword) {
        // Without a network nothing is validated and only network_err is shown.
        if (CUtils.isNetworkAvailable(this)) {
            // Every failed rule gives the same message. For example, a valid email with password
            // "abcd" and confirmation "abce" passes both validators and is rejected only by the
            // equality check.
            if (!validateEmail(email) || !validatePassword(password) || !password.equals(confirmPassword)) {
                toast(R.string.auth_email_pass_err);
            } else {
                // Only email and password are sent; the confirmation is checked locally and never
                // leaves the device.
                Call<UserResponse> call = RestClient.getInstance().getUserApi().register(new UserAuth(email, password));
                call.enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        // Unlike sign-in, any 2xx status counts as success here.
                        if (!response.isSuccessful()) {
                            toast(R.string.auth_email_pass_err);
                            return;
                        }
                        // On success: store the credentials and notify observers, start the sync,
                        // set the result, then close.
                        saveUserData(email, password);
                        updateAsync();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        // Transport failures reuse the same message as invalid input.
                        toast(R.string.auth_email_pass_err);
                    }
                });
            }
        } else {
            toast(R.string.network_err);
        }
    }

    private void updateAsync() {
        // Starts the sync through the shared SyncAdapter, with this activity as context.
        SyncAdapter.getInstance().updateAsync(this);
    }

    /**
     * Uses the same storage as sign-in: CSettings keeps the email and password, then CObserver is
     * notified.
     */
    private void saveUserData(String email, String password) {
        CSettings st = CSettings.getInstance();
        st.setSyncEMail(email);
        st.setSyncPassword(password);

        CObserver.getInstance().notifyDataSetChanged();
    }
}
