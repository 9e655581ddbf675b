/*
 * Shows the user's point history for the mode given in the "mode" extra, styling each row through
 * PointHistoryAdapter, and opens PointHistoryDetailActivity for a tapped row. onCreate shows the
 * point-history tab bar, marks the tab and title for the "item" or "nominal" mode and calls
 * getHistory. getHistory's AsyncTask fetches the data, stores the response in JSON_STRING and
 * calls showPointHistory, which parses that field; the field is the only hand-off between the two.
 * The toolbar home button opens the navigation drawer, and back finishes this activity together
 * with the activities below it in the task that share its affinity.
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
import android.text.TextUtils;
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

public class PointHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private Button buttonScan;
	private ListView listView;
	/**
	 * Holds the latest response; written in onPostExecute just before showPointHistory reads it.
	 */
	private String JSON_STRING;
    private TextView textViewToChange;
    private TextView textUsername;
    private Intent intent;

    private String userid, username, history_mode;
    private TextView limitText;

	private DrawerLayout mDrawerLayout;
	private NavigationView navigationView;
	private Toolbar toolbar;

	private TextView historyPointTitle;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		FrameLayout viewGroup = findViewById(R.id.content_frame);
		getLayoutInflater().inflate(R.layout.activity_point_history, viewGroup);
		// Kept for onOptionsItemSelected, which opens this drawer from the home button.
		mDrawerLayout = findViewById(R.id.drawer_layout);
  		
  		LinearLayout mainTopTab = findViewById(R.id.mainTopTab);
  		LinearLayout transactionTab = findViewById(R.id.transactionTab);
  		LinearLayout pointHistoryTab = findViewById(R.id.pointHistoryTab);

  		// Of the three tab bars only the point-history one is shown on this screen.
  		mainTopTab.setVisibility(View.GONE);
  		transactionTab.setVisibility(View.GONE);
  		pointHistoryTab.setVisibility(View.VISIBLE);

		intent = getIntent();

        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");

        // Without the extra, history_mode stays null, and the request concatenation then sends the
        // text "null" as the mode.
        if (intent.hasExtra("mode")){
        	history_mode = intent.getStringExtra("mode");
        }

    	TextView titleText = findViewById(R.id.historyPointTitle);	
	 	
	 	// A mode other than "item" or "nominal", or none, leaves the tabs and title as in the
	 	// layout, but it is still sent to the server.
	 	if("item".equals(history_mode)){
            TextView tab = findViewById(R.id.changePointItemTab);
        	tab.setBackgroundColor(Color.parseColor("#ffffff"));
	        tab.setTextColor(Color.parseColor("#000000"));
	        titleText.setText("Histori Tukar Poin Item");
		}else if("nominal".equals(history_mode)){
            TextView tab = findViewById(R.id.changePointNominalTab);
			tab.setBackgroundColor(Color.parseColor("#ffffff"));
	        tab.setTextColor(Color.parseColor("#000000"));
	        titleText.setText("Histori Tukar Poin Nilai Belanja");
		}

        textViewToChange = findViewById(R.id.pointText);
        buttonScan = findViewById(R.id.buttonScan);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        limitText = findViewById(R.id.limitText);

        getHistory(history_mode);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// android.R.id.home is the toolbar's home button; it opens the drawer from the start edge,
		// and every other item goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
		    mDrawerLayout.openDrawer(GravityCompat.START);
		    return true;
		}

		return super.onOptionsItemSelected(item);
	}

    /**
     * mode is final because the local task class captures it for the background request.
     */
    private void getHistory(final String mode) {
        CheckNetwork net = new CheckNetwork(PointHistoryActivity.this);
		if (!net.isNetworkAvailable()) {
		  return;
		}else{
            class GetHistory extends AsyncTask<Void,Void,String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Non-cancelable dialog, dismissed only in onPostExecute.
                    loading = ProgressDialog.show(PointHistoryActivity.this, "Mengambil Data", "Mohon Tunggu...",false,false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    loading.dismiss();
                    JSON_STRING = s;
                    showPointHistory();
                }

                @Override
                protected String doInBackground(Void... params) {
                    RequestHandler rh = new RequestHandler();
                    // Sends userid as "id" and the mode as "mode"; both are appended as plain
                    // text.
                    return rh.sendGetRequestParam("https://www.memberapp.example/memberapp/point_history.php?key=YOUR_API_KEY&id=", userid+"&mode="+mode);
                }
            }
            new GetHistory().execute();
       	}
    }

    private void showPointHistory(){
    	JSONObject jsonObject = null;
    	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    	try {
    			// On a parse error, rows built before it stay in list and are still shown, since
    			// the adapter is set after the try block.
    			jsonObject = new JSONObject(JSON_STRING);
    			JSONArray result = jsonObject.getJSONArray("result");
    			JSONObject jo = result.getJSONObject(0);

                // limit is the number of days shown in the note, so "30" gives "...data 30 hari
                // terakhir."; a failure here leaves both the note and the list empty.
                String limit = jo.getString("limit");

                limitText.setText("* Data yang ditampilkan adalah data "+limit+" hari terakhir.");

			    JSONArray jsonArray = jo.getJSONArray("list");

			    for(int i = 0; i<jsonArray.length(); i++){
				    JSONObject jo1 = jsonArray.getJSONObject(i);

				    String date = jo1.getString("date");
				    String transaction_number = jo1.getString("transaction_number");
				    String location_name = jo1.getString("location_name");
				    String subtotal = jo1.getString("total");
                    String notes = jo1.getString("notes");
				    String point = jo1.getString("point");
				    String connectorid = jo1.getString("connector_id");
				    String type = jo1.getString("type");

                    // The colour is kept as text because PointHistoryAdapter parses it with
                    // Color.parseColor when binding the row.
                    String color = getString(R.color.getPoint);
				    String total = " - Rp "+subtotal;
                    // Exchange, expiry and shop-exchange rows use the changePoint colour and drop
                    // the amount, so with a total of 150000 an earning row reads "<number> - Rp
                    // 150000" while a tukar_poin row reads only "<number>".
                    if (type.equals("tukar_poin") || type.equals("expired") || type.equals("tukar_point_shop")){
                    	color = getString(R.color.changePoint);
                    	total = "";
                    }

                    HashMap<String,String> history = new HashMap<String,String>();

                    // The location is appended as " - <location>" only when it is non-empty, so an
                    // empty location leaves just the date.
                    history.put("date",date + ((!location_name.isEmpty()) ? " - "+location_name : ""));
                    history.put("no", transaction_number+total);
                    history.put("notes", notes);
                    history.put("point", point);
                    history.put("color", color);
                    history.put("connector_id", connectorid);
                    // type is stored for PointHistoryAdapter, which hides the number line of
                    // expired rows.
                    history.put("type", type);
                    list.add(history);
                }

    	} catch (JSONException e) {
            e.printStackTrace();
        }

		// SimpleAdapter pairs keys and view ids by index over the four ids, so the fifth key,
		// color, is bound to no view and is applied by PointHistoryAdapter instead.
		final PointHistoryAdapter adapter = new PointHistoryAdapter(
			PointHistoryActivity.this, list, R.layout.point_history_list,
			new String[]{"date","no","notes","point","color"},
			new int[]{R.id.date,R.id.no,R.id.notes, R.id.point});
		listView.setAdapter(adapter);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent point_history_detail = new Intent(this, PointHistoryDetailActivity.class);
        String connector_id = ((HashMap) parent.getItemAtPosition(position)).get("connector_id").toString();

        // An empty connector_id makes the tap do nothing.
        if (!TextUtils.isEmpty(connector_id)) {
            point_history_detail.putExtra("connector_id", connector_id);
            point_history_detail.putExtra("userid", userid);
            point_history_detail.putExtra("username", username);
            startActivity(point_history_detail);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes this activity and the ones below it in the task with the same affinity.
        finishAffinity();
    }
}
