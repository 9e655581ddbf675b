/*
 * Lists the user's point history: it requests the entries for the userid extra on a background
 * task, turns each entry into a row map and hands the maps to PointHistoryListAdapter. Each map
 * carries the entry's connector_id, and tapping a row passes it to PointHistoryDetailActivity
 * together with the user id and name.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointHistoryListActivity extends BaseActivity implements ListView.OnItemClickListener {
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;

    private TextView textUsername;
    private ListView listView;
    private Button buttonScan;
    private TextView textViewToChange;
    private TextView limitText;
    private String JSON_STRING;
    private Intent intent;
    private String userid, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_point_history_list, contentFrameLayout);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        LinearLayout mainTopTab = findViewById(R.id.mainTopTab);
        LinearLayout transactionTab = findViewById(R.id.transactionTab);
        LinearLayout pointHistoryTab = findViewById(R.id.pointHistoryTab);

        // Shows the same tab strip and highlighted history tab as the detail screen.
        mainTopTab.setVisibility(View.GONE);
        transactionTab.setVisibility(View.VISIBLE);
        pointHistoryTab.setVisibility(View.GONE);

        TextView tvPointHistory = findViewById(R.id.historyTab);
        tvPointHistory.setBackgroundColor(Color.parseColor("#ffffff"));
        tvPointHistory.setTextColor(Color.parseColor("#000000"));

        intent = getIntent();
        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");

        textViewToChange = findViewById(R.id.pointText);
        buttonScan = findViewById(R.id.buttonScan);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        limitText = findViewById(R.id.limitText);

        // Runs after the list and limit text are bound, because the completion handler writes to
        // both; without a network it returns and the list stays empty.
        getHistory();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        switch(item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getHistory() {
        CheckNetwork checkNetwork = new CheckNetwork(this);
        if( !checkNetwork.isNetworkAvailable() ) {
            return;
        }

        class GetHistory extends AsyncTask<Void,Void,String>{
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(PointHistoryListActivity.this,"Mengambil Data","Mohon Tunggu...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // onPostExecute runs on the main thread, so the dialog is dismissed and the list
                // is built there; the reply is kept in JSON_STRING for showPointHistory.
                JSON_STRING = s;
                showPointHistory();
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                // The user id is sent as the value of the trailing id= parameter.
                return rh.sendGetRequestParam("https://api.memberportal.example/memberapp/point_history.php?key=YOUR_API_KEY&id=",userid);
            }
        }
        new GetHistory().execute();
    }

    private void showPointHistory() {
        ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");

            // Only the first result entry is read; its limit value is placed in the footnote as a
            // number of days, so a limit of 30 gives a note about the last 30 days.
            JSONObject m = result.getJSONObject(0);
            String limit = "* Data yang ditampilkan adalah data " + m.getString("limit") + " hari terakhir.";
            limitText.setText(limit);

            // Each element of this array becomes one row map; a JSONException on any element ends
            // the loop, and the rows built so far are kept.
            JSONArray hl = m.getJSONArray("list");

            System.out.println("======================== history_list");
            System.out.println(hl);

            for(int i=0;i<hl.length();i++){
                JSONObject jo = hl.getJSONObject(i);
                String date = jo.getString("date");
                String no = jo.getString("transaction_number");
                String location_name = jo.getString("location_name");
                String total = jo.getString("total");
                String notes = jo.getString("notes");
                String point = jo.getString("point");
                String connector_id = jo.getString("connector_id");
                String type = jo.getString("type");

                // Colors are kept as strings because the adapter parses them with
                // Color.parseColor: earned entries get getPoint, while redemptions and expiries
                // get changePoint.
                String color = getString(R.color.getPoint);
                total = " - Rp " + total;

                if( type.equals("tukar_poin") || type.equals("expired") || type.equals("tukar_point_shop") ){
                    color = getString(R.color.changePoint);
                }

                // The badge text stays empty for earned and expired entries; the type checks here
                // are exact and case-sensitive, unlike the trimmed, case-insensitive checks on the
                // detail screen.
                String typeTxt = "";
                if( type.equals("tukar_poin") ){
                    typeTxt = "Item";
                }else if( type.equals("tukar_point_shop") ){
                    typeTxt = "Diskon";
                }

                HashMap<String,String> history = new HashMap<>();
                // The location is joined to the date only when it is not empty, so date D with
                // location Store A shows as "D - Store A", and with no location just "D".
                history.put("date",date + (location_name.isEmpty()?"":" - "+location_name));
                history.put("no",no);
                history.put("notes",notes);
                history.put("point",point);
                history.put("color",color);
                // connector_id and type are bound to no view but stay in the map: the adapter
                // reads type for styling and onItemClick reads connector_id.
                history.put("connector_id",connector_id);
                history.put("type",type);
                history.put("typeTxt",typeTxt);
                list.add(history);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // SimpleAdapter pairs keys with view ids by position, up to the number of ids, so the five
        // ids take date, no, notes, point and typeTxt; color is read only in the adapter's
        // getView. The adapter is set even after a parse error, possibly with no rows.
        PointHistoryListAdapter adapter = new PointHistoryListAdapter(
                this, list, R.layout.point_history_list_2,
                new String[]{"date","no","notes","point","typeTxt","color"},
                new int[]{R.id.date, R.id.no, R.id.notes, R.id.point,R.id.type, });
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this, PointHistoryDetailActivity.class);
        // The returned item is the row's map from the list given to the adapter, and every map
        // built above has a connector_id key.
        HashMap<String,String> map = (HashMap)parent.getItemAtPosition(position);
        String connector_id = map.get("connector_id").toString();
        intent.putExtra("connector_id", connector_id);
        intent.putExtra("userid", userid);
        intent.putExtra("username", username);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity and every activity below it with the same affinity, instead of
        // returning to an earlier screen.
        finishAffinity();
    }
}
