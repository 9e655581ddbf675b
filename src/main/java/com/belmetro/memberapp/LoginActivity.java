/*
 * Takes a username and password, checks that neither is empty and that a network is up, then posts
 * them with the action "login" on a background task while a dialog blocks the screen. The first
 * "result" object of the reply decides the outcome. On "success" the member's userid, username and
 * email, plus a logged-in flag, go to the "MB_APPS_LOGIN" preferences before HomeActivity starts.
 * Any other message is shown as a toast. The dialog field is shared with onDestroy, which
 * dismisses it if the screen closes mid-request.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher screen. A successful login stores the member in the "MB_APPS_LOGIN" preferences
 * and opens HomeActivity with the userid and username.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Button loginBtn;
    private TextView forgotText;

    /**
     * Set only once a request starts and null until then, which is why onDestroy checks it.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        loginBtn = findViewById(R.id.loginBtn);
        forgotText = findViewById(R.id.forgotText);
        loginBtn.setOnClickListener(this);
        forgotText.setOnClickListener(this);
    }

    private void login() {
        // Both fields are trimmed, so input of only spaces counts as empty, and spaces at either
        // end of a password are not sent.
        final String usernameS = ((EditText) findViewById(R.id.usernameText)).getText().toString().trim();
        final String passwordS = ((EditText) findViewById(R.id.passwordText)).getText().toString().trim();

        if (TextUtils.isEmpty(usernameS) || TextUtils.isEmpty(passwordS)) {
            Toast.makeText(this, "Silahkan masukkan username dan password Anda!", Toast.LENGTH_LONG).show();
            return;
        }
        CheckNetwork cn = new CheckNetwork(this);
        // Without a network the tap does nothing and shows no message.
        if (!cn.isNetworkAvailable()) {
            return;
        }
        class Login extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is not cancelable, so the member cannot tap login again while this
                // request runs.
                loading = ProgressDialog.show(LoginActivity.this,"Login","Mohon tunggu...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                try {
                    // A failed request returns an empty reply, which fails to parse here. The
                    // catch below then leaves the screen as it was, with no message.
                    JSONObject jsonObject = new JSONObject(s).getJSONArray("result").getJSONObject(0);
                    String result = jsonObject.getString("message").trim();

                    // The message is trimmed and compared ignoring case, so " Success " also logs
                    // in.
                    if (result.equalsIgnoreCase("success")) {
                        String userid = jsonObject.getString("userid");
                        String username = jsonObject.getString("username");

                        SharedPreferences sharedPreferences = getSharedPreferences("MB_APPS_LOGIN",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("MB_USERID",userid);
                        editor.putString("MB_USERNAME",username);
                        editor.putString("MB_EMAIL",jsonObject.getString("email"));
                        editor.putBoolean("MB_ISlOGGEDIN",true);
                        // commit writes synchronously, so HomeActivity, which reads MB_USERNAME in
                        // its onCreate, already sees the new name.
                        editor.commit();

                        Intent homeActivity = new Intent(LoginActivity.this, HomeActivity.class);
                        homeActivity.putExtra("userid", userid);
                        homeActivity.putExtra("username", username);
                        startActivity(homeActivity);
                    } else {
                        Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("action", "login");
                hashMap.put("username", usernameS);
                hashMap.put("password", passwordS);

                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest("https://www.member-api.example/memberapp/login.php?key=API_KEY_PLACEHOLDER",hashMap);
            }
        }
        new Login().execute();
    }

    @Override
    public void onClick(View v) {
        if (v == loginBtn) {
            login();
        }
        if (v == forgotText) {
            // The forgot-password flow starts with ForgotActivity; its second step,
            // VerifyForgotActivity, leads back here.
            startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
        }
    }

    // A request still running when the screen goes must not leave its dialog on a closed window.
    @Override
    protected void onDestroy() {
        if (loading != null) {
            loading.dismiss();
        }
        super.onDestroy();
    }
}
