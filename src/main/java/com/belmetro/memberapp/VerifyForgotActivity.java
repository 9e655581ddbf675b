/*
 * Collects the mailed code and the new password twice. If a network is up, it posts them on a
 * background task with the email from the intent and the action "verifyForgot". The first "result"
 * object of the reply decides the outcome. On "success" a toast confirms the change and
 * LoginActivity opens; otherwise the server's message is shown. The back button returns to
 * ForgotActivity, the first step of the reset.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of a password reset: the code that was mailed to the "email" extra, and the new
 * password twice. On success the login screen opens.
 */
public class VerifyForgotActivity extends AppCompatActivity implements View.OnClickListener {
    private Button saveBtn,backBtn;

    private Intent intent;
    /**
     * Shown on screen and sent with each request; the member cannot change it here.
     */
    private String email;

    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_forgot);
        intent = getIntent();
        email = intent.getStringExtra("email");
        ((TextView) findViewById(R.id.emailText)).setText(email);
        saveBtn = findViewById(R.id.saveBtn);
        backBtn = findViewById(R.id.backBtn);
        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void saveData() {
        final String code = ((EditText) findViewById(R.id.codeText)).getText().toString().trim();
        final String password = ((EditText) findViewById(R.id.passwordText)).getText().toString().trim();
        // No field is checked locally, not even for emptiness. All three go to the server trimmed,
        // and whatever message it sends back is shown.
        final String confirm_password = ((EditText) findViewById(R.id.confirmPasswordText)).getText().toString().trim();

        CheckNetwork cn = new CheckNetwork(this);
        if (!cn.isNetworkAvailable()) {
            // Offline, the tap does nothing and shows no message.
            return;
        }
        class Verify extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is not cancelable, which keeps a second tap from sending the code
                // again while this request runs.
                loading = ProgressDialog.show(VerifyForgotActivity.this,"Lupa password","sending...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                try {
                    // The empty reply of a failed request cannot be parsed. The catch then leaves
                    // the form as it was, with no toast.
                    JSONObject jsonObject = new JSONObject(s).getJSONArray("result").getJSONObject(0);
                    String result = jsonObject.getString("message").trim();
                    if (result.equalsIgnoreCase("success")) {
                        Toast.makeText(VerifyForgotActivity.this, "Password berhasil diubah. Silahkan login dengan password baru Anda", Toast.LENGTH_LONG).show();
                        // The login screen is started on top of this one; this screen is not
                        // finished and stays in the back stack.
                        startActivity(new Intent(VerifyForgotActivity.this, LoginActivity.class));
                    } else {
                        Toast.makeText(VerifyForgotActivity.this, result, Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("action", "verifyForgot");
                hashMap.put("email", email);
                hashMap.put("code", code);
                hashMap.put("password", password);
                hashMap.put("confirm_password", confirm_password);

                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest("https://www.member-api.example/memberapp/forgot.php?key=API_KEY_PLACEHOLDER",hashMap);
            }
        }
        new Verify().execute();
    }

    @Override
    public void onClick(View v) {
        if (v == saveBtn) {
            saveData();
        }
        if (v == backBtn) {
            // Starts a new ForgotActivity rather than finishing this one.
            startActivity(new Intent(VerifyForgotActivity.this, ForgotActivity.class));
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
