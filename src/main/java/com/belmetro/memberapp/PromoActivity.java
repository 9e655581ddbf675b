/*
 * Fetches a promo list on creation and shows it through PromoCategoryAdapter, with the category
 * name in the title view. A tap opens PromoDetailActivity for that row's promo id. The address
 * comes from promoUrl, which a subclass overrides while keeping the request, parsing and click
 * handling. The reply must carry its category name and its "promo" array inside the first "result"
 * object.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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

/**
 * Lists the promos of the "category_id" extra; a row opens PromoDetailActivity.
 * PromoBankActivity shows the bank promos through the same code.
 */
public class PromoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private String userid, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_promo, contentFrameLayout);

        userid = getIntent().getStringExtra("userid");
        username = getIntent().getStringExtra("username");

        // Marks the promo tab as the current one, as HomeActivity does for its own tab.
        TextView tab = findViewById(R.id.promoTab);
        tab.setBackgroundColor(Color.parseColor("#ffffff"));
        tab.setTextColor(Color.parseColor("#000000"));

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        getData();
    }

    /**
     * The address this screen loads its promos from.
     */
    protected String promoUrl() {
        // A missing "category_id" extra is appended as the text "null".
        return "https://api.example/memberapp/promo.php?key=YOUR_API_KEY&category_id=" + getIntent().getStringExtra("category_id");
    }

    private void getData() {
        if (!new CheckNetwork(this).isNetworkAvailable()) {
            return;
        }
        class GetData extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(PromoActivity.this, "Mengambil Data", "Mohon Tunggu...", false, false);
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
                // promoUrl runs here on the background thread, so an override must not touch
                // views.
                return rh.sendGetRequest(promoUrl());
            }
        }
        new GetData().execute();
    }

    private void showData(String json) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try {
            // If "category" is missing, the title is left unchanged and no promo is listed, since
            // the exception skips the loop.
            JSONObject jo = new JSONObject(json).getJSONArray("result").getJSONObject(0);
            ((TextView) findViewById(R.id.categoryTitle)).setText(jo.getString("category"));

            JSONArray pArray = jo.getJSONArray("promo");
            for (int i = 0; i < pArray.length(); i++) {
                JSONObject p = pArray.getJSONObject(i);
                HashMap<String, String> promo = new HashMap<>();
                promo.put("id", p.getString("id"));
                promo.put("title", p.getString("title"));
                // The image address is carried in the row map; the adapter arguments below bind
                // only the title.
                promo.put("image", p.getString("image"));
                list.add(promo);
            }
        } catch (JSONException e) {
            // Rows parsed before an error are kept; the empty reply of a failed request leaves an
            // empty list.
            e.printStackTrace();
        }

        listView.setAdapter(new PromoCategoryAdapter(this, list, R.layout.promo_list,
                new String[]{"title"}, new int[]{R.id.title}));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PromoDetailActivity.class);
        // showData put an id into every row map, so it is there for each tappable row.
        intent.putExtra("promo_id", ((HashMap) parent.getItemAtPosition(position)).get("id").toString());
        intent.putExtra("userid", userid);
        intent.putExtra("username", username);
        startActivity(intent);
    }
}
