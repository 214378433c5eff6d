/*
 * Signs a user in with email and password against the server. On success it stores the
 * credentials, notifies observers, starts a background sync and closes. All buttons share one
 * click handler that dispatches by view id. Checks run in a fixed order: network availability,
 * then the local email and password rules, then the login call, each with its own toast. The
 * sign-up button replaces this screen with the registration screen instead of stacking it. The
 * reset button is wired but hidden.
 */
package com.mibetro.schedule.views.activities.registration;

import android.content.Context;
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

public class ActivitySignIn extends ActivityBaseSigning implements View.OnClickListener {
    private TextInputLayout edtEMail = null;
    private TextInputLayout edtPassword = null;

    public ActivitySignIn() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_in);

        UINavigation nav = (UINavigation) findViewById(R.id.navigationBar);

        nav.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation context, View item) {
                if (item.getId() == R.id.imgBackArrow) {
                    finish();
                }
            }
        });

        edtEMail = (TextInputLayout) findViewById(R.id.edtEmail);
        edtPassword = (TextInputLayout) findViewById(R.id.edtPassword);

        findViewById(R.id.btnResetPassword).setOnClickListener(this);
        // Hidden right after its listener is set, so the reset screen cannot be reached from here
        // while the button stays gone.
        findViewById(R.id.btnResetPassword).setVisibility(View.GONE);

        findViewById(R.id.btnSignIn).setOnClickListener(this);
        findViewById(R.id.btnSignUp).setOnClickListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btnResetPassword:
                resetPassword(this);
                break;
            case R.id.btnSignIn:
                // Both fields are read when the button is pressed and passed on as plain strings.
                signIn(edtEMail.getEditText().getText().toString(), edtPassword.getEditText().getText().toString());
                break;
            case R.id.btnSignUp:
                signUp(this);
                break;
        }
    }

    private void resetPassword(Context context) {
        startActivity(new Intent(context, ActivityResetPass.class));
    }

    private void signUp(Context context) {
        startActivity(new Intent(context, ActivitySignUp.class));
        // Finishing here means leaving sign-up does not return to this instance; ActivitySignUp
        // starts a fresh sign-in screen instead.
        finish();
    }

    private void signIn(final String email, final String password) {
        // An offline device gets network_err without any validation. Online, invalid input gets
        // auth_email_pass_err without a request.
        if (CUtils.isNetworkAvailable(this)) {
            if (validateEmail(email) && validatePassword(password)) {
                RestClient.getInstance().getUserApi().login(new UserAuth(email, password)).enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        // Only status 200 counts as success; a 201 or 204 would still show
                        // auth_err.
                        if (response.code() != 200) {
                            toast(R.string.auth_err);
                        } else {
                            // On success the order is: store the credentials and notify observers,
                            // start the sync, set the result, then close.
                            saveUserData(email, password);
                            updateAsync();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        // Transport failures show the same auth_err message as a rejected login.
                        toast(R.string.auth_err);
                    }
                });
            } else {
                toast(R.string.auth_email_pass_err);
            }
        } else {
            toast(R.string.network_err);
        }
    }

    private void updateAsync() {
        // Hands the sync to the shared SyncAdapter, with this activity as context.
        SyncAdapter.getInstance().updateAsync(this);
    }

    /**
     * Writes both values to the shared CSettings, then calls notifyDataSetChanged on the shared
     * CObserver so its listeners can refresh.
     */
    private void saveUserData(String email, String password) {
        CSettings st = CSettings.getInstance();
        st.setSyncEMail(email);
        st.setSyncPassword(password);

        CObserver.getInstance().notifyDataSetChanged();
    }
}
