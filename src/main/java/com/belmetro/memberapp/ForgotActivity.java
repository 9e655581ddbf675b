/*
 * Starts a password reset. The user enters an email, and saveData posts it with the forgotPassword
 * action in a background task; on success the screen moves to VerifyForgotActivity, carrying the
 * email the server sent back. The userid and username received from the launching intent are
 * passed along to the next screen: the verification screen, or the login screen through the back
 * button. The progress dialog is kept in a field so onDestroy can close it.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.MultiFormatWriter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView textUsername;
    private TextView textViewToChange;
    private Button saveBtn,backBtn;
    private ImageView image;
    private ImageView editBtn;

    private Intent intent;
    private String userid, username;
    private MultiFormatWriter multiFormatWriter;


    /**
     * Set in onPreExecute and null until the first request starts, which the null check in
     * onDestroy relies on.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot);
        intent = getIntent();
        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");
        saveBtn = findViewById(R.id.saveBtn);
        backBtn = findViewById(R.id.backBtn);
        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

    }

    private void saveData() {
        // The email is only trimmed and checked for emptiness here; any further validation is left
        // to the server's reply.
        String emailS = ((EditText) findViewById(R.id.emailText)).getText().toString().trim();

        if (TextUtils.isEmpty(emailS)) {
            Toast.makeText(this, "Silahkan masukkan email Anda!", Toast.LENGTH_LONG).show();
            return;
        }
        CheckNetwork cn = new CheckNetwork(this);
        // With no network the method returns without showing anything from this screen.
        if (!cn.isNetworkAvailable()) {
            return;
        }
        class ForgotPassword extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(ForgotActivity.this,"Lupa password","sending...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                try {
                    // The reply must hold a result array whose first object has message and email
                    // keys; a JSONException is only printed, so the dialog closes with no message.
                    JSONObject jObject = new JSONObject(s);
                    JSONArray jsonArray = jObject.getJSONArray(("result"));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String result = jsonObject.getString("message");
                    String email = jsonObject.getString("email");
                    result = result.trim();
                    // Success is matched ignoring case after trimming; any other message is shown
                    // to the user as it stands.
                    if (result.equalsIgnoreCase("success")) {
                        Toast.makeText(ForgotActivity.this, "Kami telah mengirimkan kode verifikasi ke email Anda untuk mengubah password Anda. Silahkan cek email Anda", Toast.LENGTH_LONG).show();

                        Intent verifyOtpActivity = new Intent(ForgotActivity.this, VerifyForgotActivity.class);
                        verifyOtpActivity.putExtra("userid", userid);
                        verifyOtpActivity.putExtra("username", username);
                        // The verification screen gets the email from the server's reply, not the
                        // text typed here.
                        verifyOtpActivity.putExtra("email", email);
                        startActivity(verifyOtpActivity);
                    } else {
                        Toast.makeText(ForgotActivity.this, result, Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            protected String doInBackground(Void... params) {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("action", "forgotPassword");
                // emailS is effectively final, which lets this local class read it.
                hashMap.put("email", emailS);

                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest("https://www.member-api.example/memberapp/forgot.php?key=API_KEY_PLACEHOLDER",hashMap);
            }
        }
        new ForgotPassword().execute();

    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by identity; back starts a new LoginActivity instead of finishing
        // this screen.
        if (v == saveBtn) {
            saveData();

        }

        if (v == backBtn) {
            Intent loginActivity = new  Intent(ForgotActivity.this, LoginActivity.class);
            loginActivity.putExtra("userid", userid);
            loginActivity.putExtra("username", username);
            startActivity(loginActivity);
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
