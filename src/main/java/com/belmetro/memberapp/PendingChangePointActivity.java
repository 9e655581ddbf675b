/*
 * Lists the user's pending point-exchange items and opens a detail screen for a tapped row.
 * onCreate shows the transaction tab bar with the pending tab highlighted, stores the userid and
 * username extras, registers this activity as the list's click listener and calls getData.
 * getData's AsyncTask sends a GET request with type=pending, then dismisses the `loading` dialog
 * and passes the response to showData, which turns result[0].list into row maps for a
 * SimpleAdapter. onItemClick sends the row's connector_id plus the user extras to
 * PendingChangePointDetailActivity, and back finishes this activity together with the activities
 * below it in the task that share its affinity.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingChangePointActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;

	private Intent intent;
	private String userid, username;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		FrameLayout viewGroup = findViewById(R.id.content_frame);
		getLayoutInflater().inflate(R.layout.activity_pending_change_point, viewGroup);

  		LinearLayout mainTopTab = findViewById(R.id.mainTopTab);
  		LinearLayout transactionTab = findViewById(R.id.transactionTab);

  		// Only the transaction tab bar is shown on this screen; the main top tab bar is hidden.
  		mainTopTab.setVisibility(View.GONE);
  		transactionTab.setVisibility(View.VISIBLE);

  		TextView tab = findViewById(R.id.pendingTab);
        // White background with black text marks the pending tab as the current one.
        tab.setBackgroundColor(Color.parseColor("#ffffff"));
        tab.setTextColor(Color.parseColor("#000000"));

		intent = getIntent();

        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");
        
        listView = findViewById(R.id.listView);

        // The listener is set before any data arrives; with no adapter or an empty one there is
        // nothing to tap.
        listView.setOnItemClickListener(this);

        getData();
	}

	private void getData(){
        CheckNetwork net = new CheckNetwork(PendingChangePointActivity.this);
        // Without a network no request is made and the list is never given an adapter.
        if (!net.isNetworkAvailable()) {
            return;
        }else{
            class GetData extends AsyncTask<Void,Void,String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Non-cancelable dialog; it stays up until onPostExecute dismisses it.
                    loading = ProgressDialog.show(PendingChangePointActivity.this, "Loading...", "Loading data...",false,false);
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
                    // The type is fixed to pending, and userid is appended as the value of the
                    // open "userid=" parameter.
                    return rh.sendGetRequestParam("https://www.memberapp.example/memberapp/change_point_list.php?key=YOUR_API_KEY&type=pending&userid=", userid);
                }
            }

            new GetData().execute();
        }
    }

    private void showData(String result) {
        ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

        try {
            // If parsing fails part way, the rows built so far stay in arraylist and are still
            // shown; for example a bad third element leaves two rows and the note text unchanged.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject results = jsonObject.getJSONArray("result").getJSONObject(0);

            JSONArray jsonArray = results.getJSONArray("list");

            // Check for empty data in the response
            if (jsonArray.length() > 0) {
                // With an empty list neither the rows nor the note text are set, and the adapter
                // receives an empty list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    String transactionnumber = jo.getString("transaction_number");
                    String location = jo.getString("location");

                    String date = jo.getString("date");
                    // The item's "id" field is stored under connector_id; it is not shown but is
                    // what onItemClick passes on.
                    String connectorid = jo.getString("id");

                    HashMap<String, String> datanum = new HashMap<String, String>();

                    datanum.put("date", date);
                    datanum.put("transaction_number", transactionnumber);
                    datanum.put("location", location);
                    datanum.put("connector_id", connectorid);
                    arraylist.add(datanum);
                }

                TextView noteText = findViewById(R.id.noteText);
                // The sentence embeds the item count, so a list of 3 items produces "Anda memiliki
                // 3 pending tukar item..." followed by the instruction text.
                noteText.setText("Anda memiliki "+jsonArray.length()+" pending tukar item. Silahkan pilih item di bawah dan tunjukkan barcode kepada customer service kami sesuai lokasi yang dipilih.");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is built after the try block, so it is set even when parsing failed; the
        // three keys map by position to the three view ids.
        final SimpleAdapter listItemAdapter = new SimpleAdapter(PendingChangePointActivity.this, arraylist, R.layout.pending_change_point_list, new String[]{"date", "transaction_number", "location"}, new int[]{R.id.date, R.id.transaction_number, R.id.location});

        listView.setAdapter(listItemAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent change_point_detail = new Intent(this, PendingChangePointDetailActivity.class);
        // The item at a position is the HashMap built in showData, which always contains
        // connector_id, so toString has a value here.
        String connector_id = ((HashMap) parent.getItemAtPosition(position)).get("connector_id").toString();

        // An empty connector_id makes the tap do nothing.
        if (!TextUtils.isEmpty(connector_id)) {
            change_point_detail.putExtra("connector_id", connector_id);
            change_point_detail.putExtra("userid", userid);
            change_point_detail.putExtra("username", username);
            startActivity(change_point_detail);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes this activity and the ones below it in the task with the same affinity, not
        // just this screen.
        finishAffinity();
    }
}
