/*
 * Fetches the member's profile once on creation and fills the name, username, email, phone and
 * birth date fields from the first "result" object of the reply. Both buttons share one click
 * handler, which opens either EditProfileActivity or EditPasswordActivity and passes on the userid
 * and username from this screen's intent.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the member's profile, with buttons to edit it and to change the password.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    private Button editProfileBtn, editPasswordBtn;
    /**
     * Read from the starting intent; userid keys the profile request, and both are handed to the
     * edit screens.
     */
    private String userid, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_profile, contentFrameLayout);

        userid = getIntent().getStringExtra("userid");
        username = getIntent().getStringExtra("username");

        editProfileBtn = findViewById(R.id.editProfileBtn);
        editPasswordBtn = findViewById(R.id.editPasswordBtn);
        editProfileBtn.setOnClickListener(this);
        editPasswordBtn.setOnClickListener(this);

        // Loaded only in onCreate, so changes made in an edit screen show here only when this
        // screen is created again.
        getData();
    }

    private void getData(){
        if(!new CheckNetwork(this).isNetworkAvailable() ){
            return;
        }

        class GetData extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(ProfileActivity.this, "Loading...", "Wait...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                showData(s);
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                return rh.sendGetRequestParam("https://www.shop.example/memberapp/profile.php?key=YOUR_API_KEY&userid=", userid);
            }
        }
        new GetData().execute();
    }

    private void showData(String myJSON) {
        try {
            JSONObject p = new JSONObject(myJSON).getJSONArray("result").getJSONObject(0);
            // A birth date equal to the all-zero date string is shown as an empty field.
            String birthdate = p.getString("birth_date");

            ((TextView) findViewById(R.id.nameText)).setText(p.getString("name"));
            ((TextView) findViewById(R.id.usernameText)).setText(p.getString("username"));
            ((TextView) findViewById(R.id.emailText)).setText(p.getString("email"));
            ((TextView) findViewById(R.id.phoneText)).setText(p.getString("phone"));
            ((TextView) findViewById(R.id.birthdateText)).setText(birthdate.equals("0000-00-00") ? "" : birthdate);
        } catch (JSONException e) {
            // The empty reply of a failed request, or a missing field, lands here. Fields set
            // before the failure keep their text and the rest stay as the layout left them.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Any view other than editProfileBtn opens the password screen; only the two buttons are
        // registered with this handler.
        Intent intent = new Intent(this, view == editProfileBtn ? EditProfileActivity.class : EditPasswordActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("username", username);
        startActivity(intent);
    }
}
