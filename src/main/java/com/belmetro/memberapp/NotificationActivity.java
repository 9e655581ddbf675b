/*
 * Loads the member's notifications from the server each time the screen resumes and lists them
 * through NotificationAdapter. Tapping one opens NotificationDetailActivity with the notification
 * id and the userid and username this screen was given. Both values are read once in onCreate and
 * reused by the request and by the row clicks. Each reply entry becomes a map of strings keyed id,
 * title, notes, date and is_read.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the member's notifications, unread ones in bold. The list is loaded on every resume, so
 * a notification read in its detail screen shows plain on return.
 */
public class NotificationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private String userid, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout viewGroup = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_notification, viewGroup);

        userid = getIntent().getStringExtra("userid");
        username = getIntent().getStringExtra("username");

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this one call covers the first load as well.
        getData();
    }

    private void getData(){
        // Offline, no request is made and the list keeps what it last showed, or stays empty on
        // first open.
        if (!new CheckNetwork(this).isNetworkAvailable()) {
            return;
        }
        class GetData extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(NotificationActivity.this, "Loading...", "Loading data...",false,false);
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
                // The userid is appended to the query as it stands; RequestHandler does not encode
                // it.
                return rh.sendGetRequestParam("https://www.memberapp.example/memberapp/notification.php?key=YOUR_API_KEY&userid=", userid);
            }
        }
        new GetData().execute();
    }

    private void showData(String result) {
        ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
        try {
            // A missing key, or the empty reply of a failed request, throws here. Rows already
            // added are kept, and the list is still set below, empty if nothing parsed.
            JSONArray jsonArray = new JSONObject(result).getJSONArray("result").getJSONObject(0).getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                HashMap<String, String> notification = new HashMap<String, String>();
                notification.put("id", jo.getString("id"));
                notification.put("title", jo.getString("title"));
                notification.put("notes", jo.getString("notes"));
                notification.put("date", jo.getString("date"));
                notification.put("is_read", jo.getString("is_read"));
                arraylist.add(notification);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // id and is_read travel in the row maps without a view of their own in this binding.
        listView.setAdapter(new NotificationAdapter(this, arraylist, R.layout.notification_list,
                new String[]{"title", "notes", "date"}, new int[]{R.id.title, R.id.notes, R.id.date}));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent detail = new Intent(this, NotificationDetailActivity.class);
        // The row is one of the maps built in showData, each of which has its "id" filled in.
        detail.putExtra("notification_id", ((HashMap) parent.getItemAtPosition(position)).get("id").toString());
        detail.putExtra("userid", userid);
        detail.putExtra("username", username);
        startActivity(detail);
    }
}
