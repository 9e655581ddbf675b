/*
 * Shows one point-history entry: it loads the entry named by the connector_id extra from the
 * server on a background task, then fills the detail views from the first element of the reply's
 * result array. onCreate binds every view before it starts the request, because showPointHistory,
 * called from onPostExecute on the main thread, writes into them. The entry's trimmed type decides
 * the layout. An item redemption shows the product image and name, and a shop redemption shows
 * receipt fields and makes the date, location and receipt number large, bold and blinking. Any
 * other type shows the grand total as points earned.
 */
package com.belmetro.memberapp;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointHistoryDetailActivity extends BaseActivity implements ListView.OnItemClickListener{

    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;

    private ListView listView;

    private TextView historyDate, grandTotal, totalPoint, location, pointAwal, pointAkhir;
    private TextView totalNominalPoint;
    private TextView structText, cashierText, registerText, notesText;
    private TextView totalPointText;
    private TextView productNameText;
    private ImageView image;
    private LinearLayout changePointMsg;
    private LinearLayout nominalPoint, structWrapper, cashierWrapper, registerWrapper;
    private LinearLayout grandTotalRow;

    private String JSON_STRING;
    private Intent intent;
    private String userid, username, connector_id;
    /**
     * Stays empty unless the launching intent carries a redirect extra; only the value
     * change_point has an effect, which is to show the changePointMsg banner.
     */
    private String redirect_from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_point_history_detail, contentFrameLayout);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        LinearLayout mainTopTab = findViewById(R.id.mainTopTab);
        LinearLayout transactionTab = findViewById(R.id.transactionTab);
        LinearLayout pointHistoryTab = findViewById(R.id.pointHistoryTab);

        // Of the three tab strips in the shared layout, only the transaction strip is shown, and
        // its history tab gets a white background and black text.
        mainTopTab.setVisibility(View.GONE);
        transactionTab.setVisibility(View.VISIBLE);
        pointHistoryTab.setVisibility(View.GONE);

        TextView tvPointHistory = findViewById(R.id.historyTab);
        tvPointHistory.setBackgroundColor(Color.parseColor("#ffffff"));
        tvPointHistory.setTextColor(Color.parseColor("#000000"));

        intent = getIntent();
        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");
        connector_id = intent.getStringExtra("connector_id");

        changePointMsg = findViewById(R.id.changePointMsg);
        // Hidden first, so the banner appears only when the redirect check below matches.
        changePointMsg.setVisibility(View.GONE);

        if(intent.hasExtra("redirect")) {
            redirect_from = intent.getStringExtra("redirect");
            if(redirect_from.equals("change_point")) {
                changePointMsg.setVisibility(View.VISIBLE);
            }
        }

        nominalPoint = findViewById(R.id.nominalPoint);

        structWrapper = findViewById(R.id.structWrapper);

        cashierWrapper = findViewById(R.id.cashierWrapper);

        registerWrapper = findViewById(R.id.registerWrapper);

        historyDate = findViewById(R.id.historyDate);
        grandTotal = findViewById(R.id.grandTotal);
        totalPoint = findViewById(R.id.totalPoint);
        location = findViewById(R.id.location);
        pointAwal = findViewById(R.id.pointAwal);
        pointAkhir = findViewById(R.id.pointAkhir);

        totalPointText = findViewById(R.id.totalPointText);

        totalNominalPoint = findViewById(R.id.totalNominalPoint);

        structText = findViewById(R.id.struct);
        cashierText = findViewById(R.id.cashier);
        registerText = findViewById(R.id.register);
        productNameText = findViewById(R.id.productNameText);
        image = findViewById(R.id.image);
        notesText = findViewById(R.id.notesText);

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        grandTotalRow = findViewById(R.id.grandTotalRow);

        // Called after every view is bound, because the request's completion handler fills these
        // views; with no network the request is skipped and the views keep their inflated content.
        getHistory();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // The toolbar's home button opens the navigation drawer from the start edge and consumes
        // the event; other items go to the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getHistory() {
        CheckNetwork checkNetwork = new CheckNetwork(this);
        // Returns before any dialog or request when CheckNetwork reports no connection, so nothing
        // is loaded.
        if( !checkNetwork.isNetworkAvailable() ) {
            return;
        }

        // onPreExecute and onPostExecute run on the main thread, doInBackground on a worker
        // thread. The dialog cannot be cancelled (false, false), so it stays up until the reply
        // (or "" on a failed request) comes back.
        class GetHistory extends AsyncTask<Void,Void,String>{
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(PointHistoryDetailActivity.this,"Mengambil Data","Mohon Tunggu...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // The raw reply is stored before parsing so that showPointHistory reads it from
                // the field; if it is not a JSON object with a non-empty result array, parsing
                // throws and the views stay unchanged.
                JSON_STRING = s;
                showPointHistory();
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                // The connector id is passed as the value for the trailing id= parameter; the
                // printed line logs the same URL without the key parameter.
                String s = rh.sendGetRequestParam("https://api.memberportal.example/memberapp/point_history_detail.php?key=YOUR_API_KEY&id=",connector_id);
                System.out.println("https://api.memberportal.example/memberapp/point_history_detail.php?id=" + connector_id);
                return s;
            }
        }
        new GetHistory().execute();
    }

    private void showPointHistory() {
        ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");
            System.out.println(result);

            // Only the first result entry is read, and every key is fetched before any view is
            // set, so a missing key throws before the screen is partly filled.
            JSONObject m = result.getJSONObject(0);
            String date = m.getString("date");
            String total_point = m.getString("total_point");
            String grandtotal = m.getString("grandtotal");
            String type = m.getString("type");

            String loc = m.getString("location");
            String pa = m.getString("point_awal");
            String pk = m.getString("point_akhir");

            String np = m.getString("nominal_point");

            String structVal = m.getString("struct");
            String cashierVal = m.getString("cashier");
            String registerVal = m.getString("register");

            // Trimming makes the comparisons below ignore surrounding spaces, and equalsIgnoreCase
            // ignores case, so a type of " Tukar_Poin " still takes the item branch.
            type = type.trim();
            historyDate.setText(date);
            grandTotal.setText(grandtotal);
            totalPoint.setText(total_point);
            pointAwal.setText(pa);
            pointAkhir.setText(pk);

            location.setText(loc);

            // Item redemption: the grand-total row is hidden, the image and product name are shown
            // and filled from the nested list below, and the points label reads as points used.
            if(type.equalsIgnoreCase("tukar_poin")) {
                grandTotalRow.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                productNameText.setVisibility(View.VISIBLE);

                totalPointText.setText("Poin yang digunakan");
            }else if(type.equalsIgnoreCase("tukar_point_shop")){
                grandTotalRow.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                productNameText.setVisibility(View.GONE);
                nominalPoint.setVisibility(View.VISIBLE);
                structWrapper.setVisibility(View.VISIBLE);
                cashierWrapper.setVisibility(View.VISIBLE);
                registerWrapper.setVisibility(View.VISIBLE);

                totalPointText.setText("Poin yang digunakan");

                totalNominalPoint.setText(np);

                structText.setText(structVal);
                cashierText.setText(cashierVal);
                registerText.setText(registerVal);

                // These labels are looked up only in this branch; setTextSize(20) uses scaled
                // pixels, and each of the six views gets its own endless blink animation.
                TextView historyDateLabel = findViewById(R.id.historyDateLabel);
                TextView locationLabel = findViewById(R.id.locationLabel);
                TextView structLabel = findViewById(R.id.structLabel);

                historyDateLabel.setTypeface(null, Typeface.BOLD);
                locationLabel.setTypeface(null, Typeface.BOLD);
                structLabel.setTypeface(null, Typeface.BOLD);

                historyDate.setTypeface(null, Typeface.BOLD);
                location.setTypeface(null, Typeface.BOLD);
                structText.setTypeface(null, Typeface.BOLD);

                historyDateLabel.setTextSize(20);
                locationLabel.setTextSize(20);
                structLabel.setTextSize(20);

                historyDate.setTextSize(20);
                location.setTextSize(20);
                structText.setTextSize(20);

                setBlinkText(historyDateLabel);
                setBlinkText(locationLabel);
                setBlinkText(structLabel);

                setBlinkText(historyDate);
                setBlinkText(location);
                setBlinkText(structText);
            }else{
                grandTotalRow.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                productNameText.setVisibility(View.GONE);

                totalPointText.setText("Poin yang didapatkan");
            }

            // The "list" field holds a nested JSON document as a string
            JSONObject detail = new JSONObject(m.getString("list"));

            // The nested document has its own result array; when that array is empty, the product
            // name, notes and image keep their inflated content.
            JSONArray detailResult = detail.getJSONArray("result");
            if( detailResult.length() > 0 ) {
                // Only the first product entry is used, and every key read below must exist, or
                // the catch abandons the rest of the block.
                JSONObject detailList = detailResult.getJSONObject(0);

                String price = detailList.getString("price");
                String product_code = detailList.getString("product_code");
                String product_name = detailList.getString("product_name");
                String product_image = detailList.getString("image");
                String notes = detailList.getString("notes");
                String qty = detailList.getString("qty");
                String subtotal = detailList.getString("subtotal");


                productNameText.setText(product_code + " - " + product_name);
                notesText.setText(notes);

                // The image is fetched only for item redemptions, the one type that shows the
                // image view; Picasso shows ic_no_image until the load finishes.
                if(type.equalsIgnoreCase("tukar_poin")) {
                    Picasso.with(this).load(product_image)
                            .placeholder(R.drawable.ic_no_image)
                            .into(image);
                }

            }
        } catch (JSONException e) {
            // A parse error is only printed; views already set keep their new text and those not
            // yet reached keep what they had.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // Endlessly fades the text color back and forth to draw attention
    public void setBlinkText(TextView view)
    {

        // The start color is captured at call time, so each view blinks between the color it has
        // now and the fixed color below.
        int colorFrom = view.getCurrentTextColor();
        int colorTo = Color.parseColor("#3839f5");
        // ObjectAnimator drives the textColor property through setTextColor(int); ArgbEvaluator
        // blends each channel on its own, since plain integer interpolation of packed ARGB values
        // would pass through unrelated colors.
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "textColor", colorFrom, colorTo);
        animator.setDuration(300);
        animator.setEvaluator(new ArgbEvaluator());
        // REVERSE with an INFINITE repeat count swings the color back and forth every 300 ms for
        // good; the animator is not kept in a field, so nothing here stops it.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
}
