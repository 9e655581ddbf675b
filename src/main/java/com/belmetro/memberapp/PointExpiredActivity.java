/*
 * Fetches the member's expiring points once, when the screen is created, and shows them in a
 * SimpleAdapter list. The request runs on a background task with the shared loading dialog up. Its
 * reply goes to showData, which turns each entry into two display strings and binds them to the
 * row layout.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the member's points that are still to expire, each with its date and amount.
 */
public class PointExpiredActivity extends BaseActivity {

    private ListView listView;
    /**
     * Sent as the id parameter of the request; a missing extra becomes the text "null" in the URL.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout viewGroup = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_point_expired, viewGroup);

        userid = getIntent().getStringExtra("userid");
        listView = findViewById(R.id.listView);

        // Loaded once here, not on resume, so coming back to the screen shows the earlier list.
        getData();
    }

    private void getData(){
        if (!new CheckNetwork(this).isNetworkAvailable()) {
            return;
        }
        class GetData extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(PointExpiredActivity.this, "Mengambil Data", "Mohon Tunggu...",false,false);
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
                return rh.sendGetRequestParam("https://api.memberportal.example/memberapp/point_expired.php?key=YOUR_API_KEY&id=", userid);
            }
        }
        new GetData().execute();
    }

    private void showData(String result) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("result").getJSONObject(0).getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                HashMap<String, String> expired = new HashMap<String, String>();
                // Both strings are formatted here, so a point value of 150 shows as "150 poin" and
                // the date gets the "Expired pada tanggal" prefix.
                expired.put("expired_date", "Expired pada tanggal " + jo.getString("expired_date"));
                expired.put("point", jo.getString("point") + " poin");
                list.add(expired);
            }
        } catch (JSONException e) {
            // An empty reply or a missing key stops the loop; the entries parsed so far still
            // reach the adapter below.
            e.printStackTrace();
        }

        listView.setAdapter(new SimpleAdapter(this, list, R.layout.point_expired_list,
                new String[]{"expired_date", "point"}, new int[]{R.id.expired_date, R.id.point}));
    }
}
