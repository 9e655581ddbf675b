/*
 * Loads the signed-in member's profile from the server, fills the edit form with it, and sends the
 * edited values back. onCreate takes userid and username from the launching intent, wires the save
 * and back buttons, then calls getData. getData's background task fetches the profile and hands
 * the JSON to showData on the main thread. showData fills the fields, decides which ones are
 * editable, and attaches the birthdate picker. saveData later reads the same views, validates them
 * and posts them in a second background task; on success it stores the new username and email in
 * shared preferences and opens the profile screen.
 */
package com.belmetro.memberapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.MultiFormatWriter;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
    private TextView textUsername;
    private TextView textViewToChange;
    private Button saveBtn,backBtn;
    private ImageView image;
    private ImageView editBtn;

    /**
     * Holds the most recently opened birthdate dialog; each tap on, or focus of, the birthdate
     * field replaces it with a new one.
     */
    DatePickerDialog picker;
    private EditText nameText;
    private EditText birthdateText;

    private Intent intent;
    /**
     * Both come from the launching intent and are passed on unchanged to the profile screen after
     * saving or going back.
     */
    private String userid, username;
    private MultiFormatWriter multiFormatWriter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The screen's layout is inflated into the content_frame container of the view already
        // attached, rather than replacing that view with setContentView.
        FrameLayout contentFrameLayout = findViewById
                (R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_edit_profile, contentFrameLayout);

        intent = getIntent();
        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");

        nameText = findViewById(R.id.nameText);

        InputFilter[] editFilters = nameText.getFilters();
        InputFilter[] newFilters = new InputFilter[editFilters.length + 1];
        System.arraycopy(editFilters, 0, newFilters, 0, editFilters.length);
        // Only the upper-case filter is applied to the name field
        nameText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        birthdateText = findViewById(R.id.birthdateText);
        // With no input type the soft keyboard does not open, so the date is set only through the
        // picker dialog, which keeps the text in the year-month-day form the parser below expects.
        birthdateText.setInputType(InputType.TYPE_NULL);
        saveBtn = findViewById(R.id.saveBtn);
        backBtn = findViewById(R.id.backBtn);
        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Fetching starts only after the fields have been looked up, since showData writes into
        // them.
        getData();

    }

    private void getData() {
        CheckNetwork cn = new CheckNetwork(this);
        // Without a network the method returns quietly: no dialog, no request, and the form stays
        // empty.
        if (!cn.isNetworkAvailable()) {
            return;
        }

        class GetData extends AsyncTask<Void,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses
                // it.
                loading = ProgressDialog.show(EditProfileActivity.this,"Loading...","Wait...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Dismisses the progress dialog.
                showData(s);
            }

            @Override
            protected String doInBackground(Void... params) {

                // Runs off the main thread; the user id is sent with the profile endpoint request,
                // and the raw response text becomes the argument of onPostExecute.
                RequestHandler rh = new RequestHandler();
                return rh.sendGetRequestParam("https://www.member-api.example/memberapp/profile.php?key=API_KEY_PLACEHOLDER&userid=",userid);
            }
        }
        new GetData().execute();
    }

    private void showData(String json) {
        try {
            // Expects an object whose result array holds the profile as its first element; a
            // missing key, an empty array or a non-JSON body raises JSONException, which is only
            // printed and leaves the form unfilled.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);

            String email = c.getString("email");
            String name = c.getString("name");
            String mobile = c.getString("phone");
            // This local shadows the field, so the field keeps the value from the intent.
            String username = c.getString("username");
            String birthdate = c.getString("birth_date");
            // Must be a JSON boolean; it decides below whether the email field can be edited.
            Boolean allowEditEmail =  c.getBoolean("enable_edit_email");

            // The zero date is shown as blank, so the picker then opens on today's date instead of
            // parsing it.
            if (birthdate.equals("0000-00-00")) {
                birthdate = "";
            }

            TextView mobileNoId = findViewById(R.id.mobileNoText);
            TextView nameId = findViewById(R.id.nameText);
            TextView emailId = findViewById(R.id.emailText);
            TextView usernameId = findViewById(R.id.usernameText);

            mobileNoId.setText(mobile);
            nameId.setText(name);
            emailId.setText(email);
            usernameId.setText(username);
            birthdateText.setText(birthdate);
            emailId.setEnabled(allowEditEmail);

            TextView completeFormTxt = findViewById(R.id.completeFormTxt);

            // A missing mobile number or name makes that field editable and reveals the completion
            // notice; both share the one notice, so either being empty shows it.
            if (TextUtils.isEmpty(mobile)) {
                mobileNoId.setEnabled(true);
                completeFormTxt.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(name)) {
                nameId.setEnabled(true);
                completeFormTxt.setVisibility(View.VISIBLE);
            }

            // The birthdate listeners are attached after the field gets its loaded text, so the
            // picker can start from that date.
            birthdateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Calendar cal = Calendar.getInstance();
                    int day   = cal.get(Calendar.DATE);
                    int month = cal.get(Calendar.MONTH);
                    int year  = cal.get(Calendar.YEAR);

                    // A stored date such as 1990-07-05 splits into 1990, 07 and 05, giving year
                    // 1990, month 6 (zero-based, as Calendar and DatePicker expect) and day 5; an
                    // empty field keeps today's date.
                    String birthdate = birthdateText.getText().toString().trim();
                    if (!TextUtils.isEmpty(birthdate)) {
                        String[] birthdateArr = birthdate.split("-");

                        day = Integer.parseInt(birthdateArr[2]);
                        month = Integer.parseInt(birthdateArr[1]) - 1;
                        year = Integer.parseInt(birthdateArr[0]);
                    }

                    picker = new DatePickerDialog(EditProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker reports zero-based months, so 1 is added back, and a
                            // month or day below 10 gets a leading zero: picking 5 January 2001
                            // (monthOfYear 0) writes 2001-01-05.
                            Integer M = monthOfYear + 1;
                            Integer D = dayOfMonth;
                            birthdateText.setText(year + "-" + (M < 10 ? "0" : "") + String.valueOf(M) + "-" + (D < 10 ? "0" : "") + String.valueOf(D));
                        }
                    }, year, month, day);

                    picker.show();
                }
            });
            // In touch mode the first tap on an unfocused EditText gives it focus instead of a
            // click, so this listener opens the same picker on that first tap and the click
            // listener handles later taps.
            birthdateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        final Calendar cal = Calendar.getInstance();
                        int day = cal.get(Calendar.DATE);
                        int month = cal.get(Calendar.MONTH);
                        int year = cal.get(Calendar.YEAR);

                        String birthdate = birthdateText.getText().toString().trim();
                        if (!TextUtils.isEmpty(birthdate)) {
                            String[] birthdateArr = birthdate.split("-");

                            day = Integer.parseInt(birthdateArr[2]);
                            month = Integer.parseInt(birthdateArr[1]) - 1;
                            year = Integer.parseInt(birthdateArr[0]);
                        }
                        picker = new DatePickerDialog(EditProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Integer M = monthOfYear + 1;
                                Integer D = dayOfMonth;
                                birthdateText.setText(year + "-" + (M < 10 ? "0" : "") + String.valueOf(M) + "-" + (D < 10 ? "0" : "") + String.valueOf(D));
                            }
                        }, year, month, day);

                        picker.show();
                    }
                }
            });
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }


    private void saveData() {
        // Values are read from the views at save time, so edits made after loading are what gets
        // sent.
        TextView mobileNoId = findViewById(R.id.mobileNoText);
        TextView nameId = findViewById(R.id.nameText);
        TextView emailId = findViewById(R.id.emailText);
        TextView usernameId = findViewById(R.id.usernameText);

        // Declared final because the local SaveProfile class below captures them.
        final String mobileNoS = mobileNoId.getText().toString().trim();
        final String nameS = nameId.getText().toString().trim();
        final String usernameS = usernameId.getText().toString().trim();
        final String email = emailId.getText().toString().trim();
        final String birthdate = birthdateText.getText().toString().trim();

        // Checks run in order and stop at the first failure: mobile and name must both be
        // non-empty, then the mobile must have at least 10 characters (08123, with 5, fails), then
        // the email must match the platform's address pattern.
        if (TextUtils.isEmpty(mobileNoS) || TextUtils.isEmpty(nameS))
        {
            Toast.makeText(getApplicationContext(), "Silahkan lengkapi data", Toast.LENGTH_SHORT).show();
            return;
        } else if (mobileNoS.length() < 10) {
            Toast.makeText(getApplicationContext(), "Nomor telepon/HP hanya bisa diisi dengan angka dan minimal 10 digit", Toast.LENGTH_SHORT).show();
            return;
        } else if (!isValidEmailId(email)) {
            Toast.makeText(getApplicationContext(), "Silahkan masukkan alamat email dengan benar (contoh: user@mail.example)", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only validated input reaches the network check; with no network nothing is sent and this
        // method shows no message.
        CheckNetwork cn = new CheckNetwork(this);
        if (!cn.isNetworkAvailable()) {
            return;
        }
        class SaveProfile extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(EditProfileActivity.this,"Ubah Profil","sedang menyimpan...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // The reply must hold a result array whose first object has a message; only
                // success, ignoring case and surrounding spaces, counts as saved, and any other
                // message is shown to the user as it stands.
                try {
                    JSONObject jObject = new JSONObject(s);
                    JSONArray jsonArray = jObject.getJSONArray(("result"));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String result = jsonObject.getString("message");

                    result = result.trim();


                    if (result.equalsIgnoreCase("success")) {

                        // Updates the stored login details so that readers of MB_APPS_LOGIN see
                        // the new username and email; commit writes synchronously before the
                        // profile screen is started.
                        SharedPreferences sharedPreferences = getSharedPreferences("MB_APPS_LOGIN",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("MB_USERNAME",usernameS);
                        editor.putString("MB_EMAIL",email);
                        editor.commit();

                        Toast.makeText(EditProfileActivity.this, "Data profil berhasil diubah", Toast.LENGTH_LONG).show();

                        Intent profileActivity = new Intent(EditProfileActivity.this, ProfileActivity.class);
                        // The profile screen receives the userid and username this screen was
                        // launched with, not the edited username.
                        profileActivity.putExtra("userid", userid);
                        profileActivity.putExtra("username", username);
                        startActivity(profileActivity);
                    } else {
                        Toast.makeText(EditProfileActivity.this, result, Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            protected String doInBackground(Void... params) {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("userid", userid);
                hashMap.put("action", "editProfile");
                hashMap.put("email", email);
                // May be empty when no date was chosen, since the checks above do not cover the
                // birthdate.
                hashMap.put("birth_date", birthdate);
                hashMap.put("username", usernameS);
                hashMap.put("name", nameS);
                hashMap.put("mobile", mobileNoS);
                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest("https://www.member-api.example/memberapp/edit_profile.php?key=API_KEY_PLACEHOLDER",hashMap);
            }
        }
        new SaveProfile().execute();

    }

    private boolean isValidEmailId(String email) {
        // matches() requires the whole string to fit the pattern, so an empty email, or one with
        // extra text around it, fails.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the stored references; the two checks are
        // independent ifs.
        if (v == saveBtn) {
            saveData();

        }

        if (v == backBtn) {
            // Going back starts a new ProfileActivity with the same extras instead of finishing
            // this one.
            Intent profileActivity = new  Intent(EditProfileActivity.this, ProfileActivity.class);
            profileActivity.putExtra("userid", userid);
            profileActivity.putExtra("username", username);
            startActivity(profileActivity);
        }
    }

}
