/*
 * Shows one pending exchange item, with its product, points, note, location and image, and a
 * CODE_128 barcode of its transaction number for the connector id in the intent. onCreate
 * highlights the pending tab, stores the extras, caches the views, creates the barcode writer and
 * calls getData. getData's AsyncTask sends the GET request and passes the response to showData
 * after dismissing the `loading` dialog. showData fills the screen when the trimmed message equals
 * "success" in any letter case; otherwise it toasts that message and starts
 * PendingChangePointActivity again.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingChangePointDetailActivity extends BaseActivity {

	/**
	 * Created once in onCreate and reused by showData to encode the barcode.
	 */
	private MultiFormatWriter multiFormatWriter;

	private Intent intent;

	private String userid, connector_id, username;

	private ImageView imageProduct, barcodeImg;
	private TextView notesText, pointText, productNameText, locationText;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		FrameLayout viewGroup = findViewById(R.id.content_frame);
		getLayoutInflater().inflate(R.layout.activity_pending_change_point_detail, viewGroup);

  		LinearLayout mainTopTab = findViewById(R.id.mainTopTab);
  		LinearLayout transactionTab = findViewById(R.id.transactionTab);

  		mainTopTab.setVisibility(View.GONE);
  		transactionTab.setVisibility(View.VISIBLE);

  		TextView tab = findViewById(R.id.pendingTab);
        tab.setBackgroundColor(Color.parseColor("#ffffff"));
        tab.setTextColor(Color.parseColor("#000000"));

		intent = getIntent();

        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");
        // The connector id comes from the tapped row of the pending list and selects the item to
        // fetch.
        connector_id = intent.getStringExtra("connector_id");

        notesText = findViewById(R.id.notesText);
        pointText = findViewById(R.id.pointText);
        productNameText = findViewById(R.id.productNameText);
        locationText = findViewById(R.id.locationText);
        imageProduct = findViewById(R.id.image);
        barcodeImg = findViewById(R.id.barcodeImage);

        // This must exist before getData, because showData encodes with it once the response
        // arrives.
        multiFormatWriter = new MultiFormatWriter();
        
        getData();
	}
	
	private void getData(){
        CheckNetwork net = new CheckNetwork(PendingChangePointDetailActivity.this);
        if (!net.isNetworkAvailable()) {
            return;
        }else{
            class GetData extends AsyncTask<Void,Void,String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Non-cancelable dialog, dismissed only in onPostExecute.
                    loading = ProgressDialog.show(PendingChangePointDetailActivity.this, "Loading...", "Loading data...",false,false);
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
                    // The second argument fills the open "userid=" and adds the connector id as
                    // "id".
                    return rh.sendGetRequestParam("https://www.memberapp.example/memberapp/change_point_detail.php?key=YOUR_API_KEY&userid=", userid+"&id="+connector_id);
                }
            }

            new GetData().execute();
        }
    }
    
    private void showData(String result) {
        try {
            // Only the first element of "result" is used. All eight keys are required, so one
            // missing key throws JSONException, which is only printed, and nothing on screen
            // changes.
            JSONObject jsonObject = new JSONObject(result).getJSONArray("result").getJSONObject(0);

            String transaction_number = jsonObject.getString("transaction_number");
            String product_code = jsonObject.getString("product_code");
            String product_name = jsonObject.getString("product_name");
            String image = jsonObject.getString("image");
            String message = jsonObject.getString("message");
            String location = jsonObject.getString("location");
            String point = jsonObject.getString("point");
            String note = jsonObject.getString("note");

            // Trimming lets a message such as " Success\n" still match, and the toast in the other
            // branch shows the trimmed text.
            String m = message.trim();
            if (m.equalsIgnoreCase("success")) {

				productNameText.setText(product_code+" - "+product_name);
				pointText.setText("POIN : "+point);
				notesText.setText(note);
				locationText.setText(location);
				// Picasso loads the image URL asynchronously and shows the placeholder drawable
				// until the image arrives.
				Picasso.with(this).load(image).placeholder(R.drawable.ic_no_image).into(imageProduct);

				if (!TextUtils.isEmpty(transaction_number)) {
		            // The barcode bitmap is sized to the ImageView's current dimensions, so it
		            // fills the view as laid out when the response arrives.
		            int width = barcodeImg.getWidth();
		            int height = barcodeImg.getHeight();
		            try {
		                // CODE_128 encodes the transaction number as text. A WriterException is
		                // only printed, leaving the barcode view visible but empty.
		                BitMatrix bitMatrix = multiFormatWriter.encode(transaction_number, BarcodeFormat.CODE_128, width, height);
		                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
		                Bitmap barcodeBitmap = barcodeEncoder.createBitmap(bitMatrix);
		                barcodeImg.setImageBitmap(barcodeBitmap);
		            } catch (WriterException e) {
		                e.printStackTrace();
		            }
        		}else{
        			// With no transaction number the barcode area is removed from the layout.
        			barcodeImg.setVisibility(View.GONE);
				}
            }else{
                Toast.makeText(this, m, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, PendingChangePointActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("username", username);
                // This activity is not finished, so it stays on the back stack beneath the
                // restarted list.
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
