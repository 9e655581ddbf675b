package com.belmetro.memberapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The member's first screen after login: it greets the member by the username stored in
 * "MB_APPS_LOGIN" (kept current by login and profile edits, and there when a push message's screen
 * leads here with the userid alone); the tabs and the drawer lead on.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_home, contentFrameLayout);

        TextView tab = findViewById(R.id.homeTab);
        tab.setBackgroundColor(Color.parseColor("#ffffff"));
        tab.setTextColor(Color.parseColor("#000000"));

        TextView usernameText = findViewById(R.id.usernameText);
        SharedPreferences sharedPreferences = getSharedPreferences("MB_APPS_LOGIN",Context.MODE_PRIVATE);
        usernameText.setText("Selamat datang, " + sharedPreferences.getString("MB_USERNAME", null));
    }
}
