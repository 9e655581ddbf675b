/*
 * Lets a member change their password. Save requires the new and confirmation fields to match,
 * then posts the old, new and confirmation passwords with the user id in the background. On a
 * success message it returns to the profile screen. Back returns there directly, and both exits
 * forward userid and username from the launching intent.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.MultiFormatWriter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private Button saveBtn, backBtn;
    private ImageView image, editBtn;
    private TextView textViewToChange, textUsername;
    private MultiFormatWriter multiFormatWriter;
    private String userid, username;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_edit_password, contentFrameLayout);

        // These two extras are forwarded unchanged to ProfileActivity on every exit from this
        // screen.
        intent = getIntent();
        userid = intent.getStringExtra("userid");
        username  = intent.getStringExtra("username");

        saveBtn = findViewById(R.id.saveBtn);
        backBtn = findViewById(R.id.backBtn);

        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void getData(){
        if(!new CheckNetwork(this).isNetworkAvailable() ){
            return;
        }

        class GetData extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(EditPasswordActivity.this, "Loading...", "Wait...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                showData(s);
            }

            @Override
            protected String doInBackground(Void... params) {
                String params_request = "https://www.shop.example/memberapp/profile.php?key=YOUR_API_KEY&userid=";
                RequestHandler rh = new RequestHandler();
                return rh.sendGetRequestParam(params_request, userid);
            }
        }
        new GetData().execute();
    }

    private void showData(String myJSON) {
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            JSONArray dataList = jsonObj.getJSONArray("result");
            JSONObject p = dataList.getJSONObject(0);

            String email = p.getString("email");
            String name = p.getString("name");
            String phone = p.getString("phone");
            String username = p.getString("username");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveData(){
        EditText editTextOldPassword = findViewById(R.id.oldPasswordText);
        EditText editTextPassword = findViewById(R.id.passwordText);
        EditText editTextConfirmPassword = findViewById(R.id.confirmPasswordText);

        // All three inputs are trimmed, so " abc " is sent as "abc"; leading and trailing spaces
        // never form part of a password.
        final String old_password = editTextOldPassword.getText().toString().trim();
        final String password = editTextPassword.getText().toString().trim();
        final String confirm_password = editTextConfirmPassword.getText().toString().trim();

        // Only equality is checked here, so two empty fields pass; any other rules are left to the
        // server's reply.
        if (!password.equals(confirm_password)){
            Toast.makeText(EditPasswordActivity.this,"Konfirmasi password tidak sesuai.",Toast.LENGTH_LONG).show();
            return;
        }

        // Without a network the method returns silently and the entered values stay in place.
        if(!new CheckNetwork(this).isNetworkAvailable() ){
            return;
        }

        class SavePassword extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(EditPasswordActivity.this,
                        "Ubah Password", "sedang menyimpan...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                try {
                    // The reply is read as a JSON object whose "result" array holds the status
                    // message in its first element.
                    JSONObject jsonObj = new JSONObject(s);
                    JSONArray dataList = jsonObj.getJSONArray("result");
                    JSONObject p = dataList.getJSONObject(0);
                    String message = p.getString("message");
                    message = message.trim();

                    // On success the profile screen opens. Otherwise the server's message is shown
                    // and the user stays here to retry.
                    if (message.equalsIgnoreCase("success")){
                        Toast.makeText(EditPasswordActivity.this,"Password berhasil diubah",Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(EditPasswordActivity.this, ProfileActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra ("username", username);
                        startActivity(intent);

                    } else {
                        Toast.makeText(EditPasswordActivity.this, message,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // An unparseable reply is only logged; the dialog is already dismissed and the
                    // form stays filled.
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... v) {
                // Sent as POST form fields, where "action" names the kind of profile edit
                // requested from the endpoint.
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", userid);
                params.put("action", "editPassword");
                params.put("old_password", old_password);
                params.put("password", password);
                params.put("confirm_password", confirm_password);

                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest("https://www.shop.example/memberapp/edit_profile.php?key=YOUR_API_KEY",params);
            }
        }
        new SavePassword().execute();
    }

    @Override
    public void onClick(View view) {
        // The two checks are independent, but a clicked view can match at most one button.
        if (view == saveBtn) {
            saveData();
        }
        if (view == backBtn) {
            Intent intent = new Intent(EditPasswordActivity.this, ProfileActivity.class);
            intent.putExtra("userid", userid);
            intent.putExtra ("username", username);
            startActivity(intent);
        }
    }
}
