/*
 * Shows one promotion. onCreate reads userid, username and promo_id from the launching intent;
 * when promo_id is present it highlights the promo tab and calls getData. getData fetches the
 * promotion on a background task behind a progress dialog, stores the response in JSON_STRING and
 * calls showData. showData sets the title from the first result object and fills the list through
 * PromoDetailAdapter, with one row per product that maps image and desc.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String JSON_URL = "https://api.example/memberapp/promo_detail.php";

    /**
     * Raw response of the last fetch, set in onPostExecute just before showData reads it.
     */
    private String JSON_STRING;
    private ListView listView;
    private Intent intent;
    private String userid,username,promo_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame); // content area of the base layout
        getLayoutInflater().inflate(R.layout.activity_promo_detail, contentFrameLayout);

        intent = getIntent();
        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");
        promo_id = intent.getStringExtra("promo_id");

        // A missing promo_id starts the category screen in place of this one, and no request is
        // made.
        if(TextUtils.isEmpty(promo_id)){
            intent = new Intent(this, PromoCategoryActivity.class);
            intent.putExtra("userid", userid);
            intent.putExtra("username", username);
            startActivity(intent);
            // finish removes this screen so Back does not return to it, and return skips the view
            // setup and the fetch below.
            finish();
            return;
        }

        TextView tab = findViewById(R.id.promoTab);
        tab.setBackgroundColor(Color.parseColor("#ffffff"));
        tab.setTextColor(Color.parseColor("#000000"));

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        getData();
    }

    private void getData() {

        if (!new CheckNetwork(PromoDetailActivity.this).isNetworkAvailable()) {
            return;
        }

        class GetData extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // As on the category screen, the user cannot cancel this dialog; it closes only in
                // onPostExecute.
                loading = ProgressDialog.show(PromoDetailActivity.this, "Mengambil Data", "Mohon Tunggu...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                JSON_STRING = s;
                showData();
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                // The base address ends with id=, and promo_id is passed as a separate argument;
                // how the two are joined depends on RequestHandler.
                return rh.sendGetRequestParam(JSON_URL+"?key=YOUR_API_KEY&id=",promo_id);
            }
        }
        new GetData().execute();
    }

    private void showData() {

        // The list is created before the try, so rows parsed before an exception are still shown,
        // and a bad response still gets an adapter, with an empty list.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray jArray = jsonObject.getJSONArray("result");
            JSONObject jo = jArray.getJSONObject(0);

            // The title is set before the products are read, so it stays even when the product
            // array is missing.
            String title = jo.getString("title");
            TextView label = findViewById(R.id.promoTitle);
            label.setText(title);

            JSONArray pArray = jo.getJSONArray("product");

            String img, desc;

            for (int i = 0; i < pArray.length(); i++) {
                JSONObject jo_list = pArray.getJSONObject(i);
                img = jo_list.getString("image");
                desc = jo_list.getString("description");

                HashMap<String, String> promo = new HashMap<>();

                promo.put("image", img);
                promo.put("desc", desc);
                list.add(promo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // from and to pair image with R.id.image and desc with R.id.promoDesc; the adapter then
        // also loads the image itself through Glide.
        PromoDetailAdapter promoAdapter = new PromoDetailAdapter(this, list, R.layout.promo_detail,
                new String[]{"image", "desc"}, new int[]{R.id.image, R.id.promoDesc});

        listView.setAdapter(promoAdapter);
        // Removes the dividers between rows.
        listView.setDivider(null);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
