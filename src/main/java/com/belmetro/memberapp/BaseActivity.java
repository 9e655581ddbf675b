package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

/**
 * The frame of every member screen: a toolbar whose home button opens the navigation drawer,
 * the three tab strips and content_frame, into which each screen inflates its own layout. Every
 * tab and drawer entry passes on the "userid" and "username" extras this screen got.
 */
public class BaseActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * The latest member screen created; FCMService hands it a refreshed token.
     */
    public static BaseActivity instance;

    private DrawerLayout drawerLayout;

    /**
     * The loading dialog a screen shows while its request runs.
     */
    protected ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        instance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(new DrawerArrowDrawable(toolbar.getContext()));

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        int[] tabs = {R.id.homeTab, R.id.promoTab, R.id.pointTab, R.id.pendingTab, R.id.historyTab,
                R.id.changePointItemTab, R.id.changePointNominalTab};
        // A listener of its own, since several screens implement onClick for their buttons.
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(view.getId());
            }
        };
        for (int tab : tabs) {
            findViewById(tab).setOnClickListener(tabListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        return open(item.getItemId());
    }

    /**
     * Starts the screen of a tab or drawer entry; returns false for an id that names none.
     */
    private boolean open(int id) {
        Class<?> screen;
        String mode = null;
        switch (id) {
            case R.id.homeTab:
            case R.id.nav_home:
                screen = HomeActivity.class;
                break;
            case R.id.nav_profile:
                screen = ProfileActivity.class;
                break;
            case R.id.pointTab:
            case R.id.nav_change_point:
                screen = ChangePointActivity.class;
                break;
            case R.id.pendingTab:
                screen = PendingChangePointActivity.class;
                break;
            case R.id.historyTab:
            case R.id.nav_point_history:
                screen = PointHistoryListActivity.class;
                break;
            case R.id.changePointItemTab:
            case R.id.nav_exchange_history:
                screen = PointHistoryActivity.class;
                mode = "item";
                break;
            case R.id.changePointNominalTab:
                screen = PointHistoryActivity.class;
                mode = "nominal";
                break;
            case R.id.nav_point_expired:
                screen = PointExpiredActivity.class;
                break;
            case R.id.promoTab:
            case R.id.nav_promo:
                screen = PromoCategoryActivity.class;
                break;
            case R.id.nav_notification:
                screen = NotificationActivity.class;
                break;
            default:
                return false;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("userid", getIntent().getStringExtra("userid"));
        intent.putExtra("username", getIntent().getStringExtra("username"));
        if (mode != null) {
            intent.putExtra("mode", mode);
        }
        startActivity(intent);
        return true;
    }

    /**
     * Sends the device's push token to the member server together with this screen's userid.
     */
    public void saveToken(final String token) {
        final String userid = getIntent().getStringExtra("userid");

        class SaveToken extends AsyncTask<Void, Void, String> {
            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("userid", userid);
                hashMap.put("token", token);
                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest("https://www.member-api.example/memberapp/save_token.php?key=API_KEY_PLACEHOLDER", hashMap);
            }
        }
        new SaveToken().execute();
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
