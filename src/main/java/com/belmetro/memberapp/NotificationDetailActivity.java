/*
 * Shows one notification's date, notes and title, fetched for the notification id, user id and
 * username passed in the intent extras. onCreate inflates the layout into the base content frame,
 * stores the extras and calls getData. getData runs a local AsyncTask that sends the GET request
 * off the main thread, then dismisses the `loading` dialog and hands the raw response to showData.
 * showData either fills the three text views or, when the returned notification_id is empty,
 * toasts the server message and starts NotificationActivity with the same user extras.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailActivity extends BaseActivity {
    
    private Intent intent;

    private String JSON_STRING, notification_id, userid, username;
    private TextView textViewToChange;
    private TextView textUsername;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		FrameLayout viewGroup = findViewById(R.id.content_frame);
		getLayoutInflater().inflate(R.layout.activity_notification_detail, viewGroup);

		intent = getIntent();

        // A missing extra gives null, and string concatenation in the request then sends the
        // literal text "null" as that parameter.
        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");
        notification_id = intent.getStringExtra("notification_id");

        getData();
	}
	
	private void getData(){
        CheckNetwork net = new CheckNetwork(NotificationDetailActivity.this);
        // Without a network no request is made and no dialog appears, so the layout stays as
        // inflated.
        if (!net.isNetworkAvailable()) {
            return;
        }else{
            class GetData extends AsyncTask<Void,Void,String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Passing false as the last argument makes the dialog non-cancelable, so it
                    // blocks the screen until onPostExecute dismisses it.
                    loading = ProgressDialog.show(NotificationDetailActivity.this, "Loading...", "Loading data...",false,false);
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
                    // The first argument ends in an open "userid=" and the second supplies its
                    // value followed by "&id=" and the notification id.
                    return rh.sendGetRequestParam("https://www.memberapp.example/memberapp/notification_detail.php?key=YOUR_API_KEY&userid=", userid+"&id="+notification_id);
                }
            }
            new GetData().execute();
        }
    }
    
    private void showData(String result) {
        try {
            // Only the first element of "result" is read. A missing key, an empty array or an
            // unparsable response throws JSONException, which is only printed, leaving the views
            // unchanged.
            JSONObject jsonObject = new JSONObject(result).getJSONArray("result").getJSONObject(0);

            // All five keys must be present even though message is used in only one branch; any
            // missing key aborts the whole method.
            String date = jsonObject.getString("date");
            String notes = jsonObject.getString("notes");
            String title = jsonObject.getString("title");
            String notif_id = jsonObject.getString("notification_id");
            String message = jsonObject.getString("message");

            if (!TextUtils.isEmpty(notif_id)) {
                TextView datetext = findViewById(R.id.date);
                TextView notetext = findViewById(R.id.notes);
                TextView titletext = findViewById(R.id.title);

                datetext.setText(date);
                notetext.setText(notes);
                titletext.setText(title);

            }else{
                // This activity is not finished here, so it stays on the back stack beneath the
                // notification list that is started.
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                Intent notificationIntent = new Intent(NotificationDetailActivity.this, NotificationActivity.class);
                notificationIntent.putExtra("userid", userid);
                notificationIntent.putExtra("username", username);
                startActivity(notificationIntent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
