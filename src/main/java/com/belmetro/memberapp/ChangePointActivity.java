/*
 * Shows the member's point balance and the products those points can be redeemed for, and sends
 * redeem taps to a detail screen. onCreate places the layout inside the content frame, reads the
 * user id and name from the launching intent, then calls getData. getData fetches the member's
 * point record in the background and hands the response to showData through JSON_STRING. showData
 * sets userPoint and enable_change before building the product views, because the builders read
 * userPoint to decide which buttons are usable, and the click handlers read enable_change when
 * tapped. Every redeem path passes the product id plus the user id and name to
 * ChangePointDetailActivity.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for listView, registered in onCreate.
 */
public class ChangePointActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private TextView textUsername, textViewToChange;
    /**
     * JSON_STRING holds the raw server response between the background task and showData; userid
     * and username come from the launching intent and are forwarded unchanged to every screen this
     * activity opens.
     */
    private String JSON_STRING, userid, username;
    private ListView listView;
    /**
     * Whether the account may redeem; stays false until showData reads the server's enable flag,
     * so taps before data arrives, or after parsing stops earlier in that block, only show the
     * not-activated toast.
     */
    Boolean enable_change = false;
    /**
     * Balance in whole points, 0 until showData copies total_point; the product builders compare
     * it with each product's cost, so it must be set before they run.
     */
    private Integer userPoint = 0;
    /**
     * Starts as the launching intent and is reassigned by the redeem click handlers to the intent
     * they start.
     */
    private Intent intent;

    private ImageView viewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);

        // Inflating with the frame as root attaches the layout to it, so the findViewById calls
        // after this point can reach its views.
        getLayoutInflater().inflate(R.layout.activity_change_point, contentFrameLayout);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        LinearLayout mainTopTab = findViewById(R.id.mainTopTab);
        LinearLayout transactionTab = findViewById(R.id.transactionTab);
        LinearLayout pointHistoryTab = findViewById(R.id.pointHistoryTab);
        // Of the three tab strips only the transaction strip is shown, and within it the point tab
        // gets a white background and black text.
        mainTopTab.setVisibility(View.GONE);
        transactionTab.setVisibility(View.VISIBLE);
        pointHistoryTab.setVisibility(View.GONE);

        TextView viewToClick = findViewById(R.id.pointTab);

        viewToClick.setBackgroundColor(Color.parseColor("#ffffff"));
        viewToClick.setTextColor(Color.parseColor("#000000"));

        intent = getIntent();

        // getStringExtra returns null for a missing extra; the values are stored as given, sent
        // with the request and forwarded in every intent below.
        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");

        listView = findViewById(R.id.listView);
        // Row taps go to onItemClick, which expects each adapter item to be a HashMap carrying an
        // id key.
        listView.setOnItemClickListener(this);

        viewBtn = findViewById(R.id.viewBtn);
        // viewBtn and the expired-points message open the same PointExpiredActivity with the same
        // user extras.
        viewBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(v.getContext(), PointExpiredActivity.class);
                        i.putExtra("userid", userid);
                        i.putExtra("username", username);
                        startActivity(i);
                    }
                }
        );

        // showData fills this message and makes it visible only when the server sends both an
        // expiry date and an expired-point amount.
        TextView expiredPoint = findViewById(R.id.expiredPointMsg);
        expiredPoint.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(v.getContext(), PointExpiredActivity.class);
                        i.putExtra("userid", userid);
                        i.putExtra("username", username);
                        startActivity(i);
                    }
                }
        );

        // Starts the asynchronous fetch; onCreate returns before the response is shown, so until
        // then userPoint is 0 and enable_change is false.
        getData();
    }



    /**
     * Only the toolbar home button is handled here, opening the navigation drawer from the start
     * edge; every other item falls through to the parent. The default label comes first, but
     * switch matching does not depend on label order.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);

            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
    }

    private void getData() {
        CheckNetwork checkNetWork = new CheckNetwork(ChangePointActivity.this);

        // Without a connection the method returns before any request, leaving the screen unfilled
        // and userPoint and enable_change at their defaults; nothing here retries.
        if (!checkNetWork.isNetworkAvailable()) {
            return;
        }

        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread, so the network call does not block the screen while the dialog is up.
        class GetData extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last argument makes the dialog non-cancelable, so the user waits until
                // onPostExecute dismisses it.
                loading = ProgressDialog.show(ChangePointActivity.this, "Mengambil Data", "Mohon Tunggu...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // The response is parked in JSON_STRING because showData reads that field rather
                // than taking a parameter; the assignment must precede the call.
                JSON_STRING = s;
                showData();
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                // Sends a GET with userid supplied as the id value; whatever string comes back is
                // what showData will try to parse.
                return rh.sendGetRequestParam("https://member.example/memberapp/master_point.php?key=YOUR_API_KEY&id=", userid);
            }
        }
        new GetData().execute();
    }

    private void showData() {
        JSONObject jsonObject = null;
        try {
            // Only the first element of result is read. Any missing key or wrong type throws
            // JSONException and skips every later step in this block; a missing expired_date, for
            // example, leaves userPoint unset and no products drawn.
            jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            String total_point_txt = c.getString("total_point_txt");
            Integer total_point = c.getInt("total_point");
            // The click handlers read this field when tapped, so its value at tap time decides
            // between opening the detail screen and the toast.
            enable_change = c.getBoolean("enable");
            String expiredDate = c.getString("expired_date");
            String expiredPointTxt = c.getString("expired_point");
            // Must come before generateProductListOneColumn, which disables every product whose
            // point cost exceeds this value.
            userPoint = total_point;
            TextView point = findViewById(R.id.totalPointText);
            // The server's formatted text is displayed, while the integer total_point is the value
            // used for comparisons.
            point.setText("JUMLAH POIN : " + total_point_txt);
            final JSONArray product = c.getJSONArray("product");

            //Start displaying product

            LinearLayout promo_wrapper = findViewById(R.id.promo_product_wrapper);
            // Cards are appended to whatever the wrapper already holds; nothing here removes
            // earlier ones.
            generateProductListOneColumn(promo_wrapper, product);

            // END display product

            TextView expiredPoint = findViewById(R.id.expiredPointMsg);

            // The notice is filled and shown only when both the date and the amount strings are
            // non-empty; otherwise its visibility stays as the layout set it.
            if (!TextUtils.isEmpty(expiredDate) && !TextUtils.isEmpty(expiredPointTxt)) {
                expiredPoint.setText(expiredPointTxt + " point akan segera expired pada tanggal "+ expiredDate +". Silahkan klik/tap di sini untuk melihat poin anda yang akan expired");
                expiredPoint.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // Parse failures are only logged; views already updated keep their new content and the
            // rest stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Account gate: only an enabled account may open the detail screen; every redeem button
        // handler repeats the same check.
        if (enable_change == true) {
            // The adapter item is cast to HashMap and its id entry read, so the adapter behind
            // listView must supply maps with an id key.
            HashMap<String, String> map = (HashMap) parent.getItemAtPosition(position);
            String product_id = map.get("id").toString();
            Intent i = new Intent(this, ChangePointDetailActivity.class);
            i.putExtra("id", product_id);
            i.putExtra("userid", userid);
            i.putExtra("username", username);
            startActivity(i);
        } else {
            Toast.makeText(this, "Akun Anda belum diaktifkan. Silahkan tunggu proses pengaktifan akun Anda!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity together with the activities beneath it that share its task
        // affinity, instead of returning to the previous screen.
        finishAffinity();
    }

    /**
     * Fills list_wrapper with inflated two-column rows. Unlike the programmatic builders it does
     * not compare point costs with userPoint, so each button only checks enable_change.
     */
    public void generateList(JSONArray array) {
        try {
            final LinearLayout mainW = findViewById(R.id.list_wrapper);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View Row = inflater.inflate(R.layout.change_point_list_new, null);
            View item = inflater.inflate(R.layout.change_point_list_item, null);

            LinearLayout leftDiv = Row.findViewById(R.id.leftCol);
            LinearLayout rightDiv = Row.findViewById(R.id.rightCol);

            mainW.addView(Row);
            // The first row's left column receives an item layout whose views this method never
            // fills, so products start in that row's right column.
            leftDiv.addView(item);

            //GET ITEM
            TextView productName = item.findViewById(R.id.productName);
            TextView promoNote = item.findViewById(R.id.point);
            ImageView productImage = item.findViewById(R.id.image);

            Button addBtn = item.findViewById(R.id.btnTukar);

            // Placement trace: i=0 goes to the first row's right column; i=1 opens row two and
            // takes its left column; i=2 takes row two's right column; i=3 opens row three, and so
            // on.
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject data = array.getJSONObject(i);
                    final String pName = data.getString("product_name");
                    final String pImage = data.getString("image");
                    final String pDesc = data.getString("notes");
                    final String pPoint = data.getString("point_txt");
                    final Integer pPointAmount = data.getInt("point");

                    final String id = data.getString("id");

                    // every second item opens a new row and goes into its left column
                    if ((i + 1) % 2 == 0) {
                        View Row2 = inflater.inflate(R.layout.change_point_list_new, null);
                        leftDiv = Row2.findViewById(R.id.leftCol);
                        rightDiv = Row2.findViewById(R.id.rightCol);
                        mainW.addView(Row2);
                    }
                    View itemView = inflater.inflate(R.layout.change_point_list_item, null);
                    TextView promoTitle = itemView.findViewById(R.id.productName);
                    promoTitle.setText(pName);

                    ImageView promoImage = itemView.findViewById(R.id.image);
                    if (!TextUtils.isEmpty(pImage)) {
                        // Glide skips the memory cache and stores nothing on disk, so each build
                        // fetches the images again; an empty image string leaves the view
                        // unloaded.
                        Glide.with(this).load(pImage).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(promoImage);
                    }
                    TextView point = itemView.findViewById(R.id.point);
                    point.setText(pPoint);

                    // Uses the same parity test as the row check above, so the item that opened a
                    // row is the one placed in its left column.
                    if ((i + 1) % 2 == 0) {
                        leftDiv.addView(itemView);
                    } else {
                        rightDiv.addView(itemView);
                    }

                    // Each iteration declares a fresh final id, so each listener opens its own
                    // product.
                    itemView.findViewById(R.id.btnTukar).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (enable_change == true) {
                                intent = new Intent(v.getContext(), ChangePointDetailActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("userid", userid);
                                intent.putExtra("username", username);
                                startActivity(intent);
                            } else {
                                Toast.makeText(ChangePointActivity.this, "Akun Anda belum diaktifkan. Silahkan tunggu proses pengaktifan akun Anda!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
            //AKHIR MULTI ROW
        } catch (JSONException je) {
            // A bad product entry ends the loop; items added before it stay in place.
            je.printStackTrace();
        }
    }

    /**
     * Builds a two-column grid of bordered product cards entirely in code and appends its rows to
     * wrapper; an empty array adds nothing, not even the first row.
     */
    protected void generateProductList(LinearLayout wrapper, JSONArray array) {
        if(array.length() > 0){

            try {
                final LinearLayout mainW = new LinearLayout(this);
                mainW.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mainW.setOrientation(LinearLayout.HORIZONTAL);
                mainW.setGravity(Gravity.CENTER_HORIZONTAL);
                wrapper.addView(mainW);

                LinearLayout leftDiv = new LinearLayout(this);
                // Zero width with weight 1 makes the two columns split the row's width equally.
                LinearLayout.LayoutParams deal_left_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                leftDiv.setLayoutParams(deal_left_params);
                leftDiv.setGravity(Gravity.CENTER_HORIZONTAL);
                leftDiv.setOrientation(LinearLayout.VERTICAL);
                mainW.addView(leftDiv);

                LinearLayout rightDiv = new LinearLayout(this);
                LinearLayout.LayoutParams deal_right_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                rightDiv.setLayoutParams(deal_right_params);
                rightDiv.setGravity(Gravity.CENTER_HORIZONTAL);
                rightDiv.setOrientation(LinearLayout.VERTICAL);
                mainW.addView(rightDiv);

                // The margins are set after the params are attached, but the views keep references
                // to those same objects, so the 10-pixel gap between columns still applies at
                // layout time.
                leftDiv.setLayoutParams(deal_left_params);
                deal_left_params.setMargins(0, 0, 10, 0);
                rightDiv.setLayoutParams(deal_right_params);
                deal_right_params.setMargins(10, 0, 0, 0);

                for (int i = 0; i < array.length(); i++) {
                    final JSONObject data = array.getJSONObject(i);
                    final String pName = data.getString("product_name");
                    final String pDesc = data.getString("notes");
                    final String pImage = data.getString("image");
                    final String pPointTxt = data.getString("point_txt");
                    final Integer pPoint = data.getInt("point");
                    final String id = data.getString("id");

                    // New rows start at even indices after the first: i=2 opens row two, i=4 row
                    // three.
                    if (i > 0 && i % 2 == 0) {
                        final LinearLayout div = new LinearLayout(this);
                        div.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        div.setOrientation(LinearLayout.HORIZONTAL);
                        div.setPadding(0, 20, 0, 0);
                        div.setGravity(Gravity.CENTER_HORIZONTAL);
                        wrapper.addView(div);

                        // new rows reuse the first row's column params (with margins)
                        leftDiv = new LinearLayout(this);
                        leftDiv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                        leftDiv.setGravity(Gravity.CENTER_HORIZONTAL);
                        leftDiv.setOrientation(LinearLayout.VERTICAL);
                        leftDiv.setLayoutParams(deal_left_params);
                        div.addView(leftDiv);

                        rightDiv = new LinearLayout(this);
                        rightDiv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                        rightDiv.setGravity(Gravity.CENTER_HORIZONTAL);
                        rightDiv.setOrientation(LinearLayout.VERTICAL);
                        rightDiv.setLayoutParams(deal_right_params);
                        div.addView(rightDiv);
                    }

                    LinearLayout y;
                    // Even indices go left and odd go right; with five products the rows are
                    // [0|1], [2|3], [4|empty right column].
                    if ((i+1) % 2 == 0) {
                        y = rightDiv;
                    } else {
                        y = leftDiv;
                    }

                    GradientDrawable shape_border = new GradientDrawable();

                    // A fresh 2-pixel border drawable is set on the column for each product it
                    // holds. setBackground exists only from API 16, so older versions use
                    // setBackgroundDrawable.
                    shape_border.setStroke(2, getResources().getColor(R.color.productListBorder));

                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        y.setBackgroundDrawable(shape_border);
                    } else {
                        y.setBackground(shape_border);
                    }

                    final ImageView promoImage = new ImageView(this);
                    y.setPadding(0, 20, 0, 0);
                    promoImage.setAdjustViewBounds(true);
                    // adjustViewBounds keeps the image's aspect ratio while its height is capped
                    // at 215 pixels.
                    promoImage.setMaxHeight(215);
                    Glide.with(this).load(pImage).into(promoImage);
                    y.addView(promoImage);

                    final LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv_params.setMargins(0, 10, 0, 0);
                    final TextView promoTitle = new TextView(this);
                    promoTitle.setText(pName);
                    promoTitle.setTextSize(16f);
                    promoTitle.setTextColor(Color.parseColor("#333333"));
                    promoTitle.setTypeface(promoTitle.getTypeface(), Typeface.BOLD);
                    promoTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                    // With a fixed 120-pixel title height, the point line and button sit at the
                    // same height in both columns whatever the name length.
                    promoTitle.setHeight(120);
                    promoTitle.setLayoutParams(tv_params);
                    y.addView(promoTitle);

                    final LinearLayout.LayoutParams tv2_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv2_params.setMargins(0, 10, 0, 10);
                    final TextView point = new TextView(this);
                    point.setText("Point : " + pPointTxt);
                    point.setTextColor(Color.parseColor("#000000"));
                    point.setTypeface(point.getTypeface(), Typeface.BOLD);
                    point.setGravity(Gravity.CENTER);
                    point.setTextSize(14f);
                    point.setLayoutParams(tv2_params);

                    y.addView(point);

                    Button addBtn = new Button(this);
                    addBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    addBtn.setText("Tukar Poin");
                    addBtn.setTextColor(Color.parseColor("#ffffff"));
                    addBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    y.addView(addBtn);

                    // With userPoint 500, a product costing 750 gets a grey button at alpha 150 of
                    // 255, disabled and without a listener. One costing exactly 500 stays enabled,
                    // because the test is strictly less than.
                    if (userPoint < pPoint) {
                        addBtn.setEnabled(false);
                        addBtn.setBackgroundColor(Color.parseColor("#d3d3d3"));
                        addBtn.getBackground().setAlpha(150);
                    } else {
                        addBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An enabled button still checks enable_change at tap time, so
                                // redeeming needs both enough points and an active account.
                                if (enable_change == true) {
                                    intent = new Intent(v.getContext(), ChangePointDetailActivity.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("userid", userid);
                                    intent.putExtra("username", username);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ChangePointActivity.this, "Akun Anda belum diaktifkan. Silahkan tunggu proses pengaktifan akun Anda!", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            } catch (JSONException je){
                je.printStackTrace();
            }
        }
    }

    /**
     * Same card content as generateProductList, but every product is stacked in one full-width
     * column, with a taller image cap and a larger gap after each button. This is the builder
     * showData uses.
     */
    protected void generateProductListOneColumn(LinearLayout wrapper, JSONArray array) {
        if(array.length() > 0){

            try {
                final LinearLayout mainW = new LinearLayout(this);
                mainW.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mainW.setOrientation(LinearLayout.HORIZONTAL);
                mainW.setGravity(Gravity.CENTER_HORIZONTAL);
                wrapper.addView(mainW);

                // All cards go into this one vertical layout, so the loop never creates rows.
                final LinearLayout y = new LinearLayout(this);
                LinearLayout.LayoutParams deal_left_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                y.setLayoutParams(deal_left_params);
                y.setGravity(Gravity.CENTER_HORIZONTAL);
                y.setOrientation(LinearLayout.VERTICAL);
                mainW.addView(y);

                y.setLayoutParams(deal_left_params);
                deal_left_params.setMargins(0, 0, 0, 0);

                for (int i = 0; i < array.length(); i++) {
                    final JSONObject data = array.getJSONObject(i);
                    final String pName = data.getString("product_name");
                    final String pDesc = data.getString("notes");
                    final String pImage = data.getString("image");
                    final String pPointTxt = data.getString("point_txt");
                    final Integer pPoint = data.getInt("point");
                    final String id = data.getString("id");

                    final ImageView promoImage = new ImageView(this);
                    // Padding is reset to the same value on every iteration, so only the first
                    // call changes anything.
                    y.setPadding(0, 20, 0, 0);
                    promoImage.setAdjustViewBounds(true);
                    promoImage.setMaxHeight(400);
                    Glide.with(this).load(pImage).into(promoImage);
                    y.addView(promoImage);

                    final LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv_params.setMargins(0, 10, 0, 0);
                    final TextView promoTitle = new TextView(this);
                    promoTitle.setText(pName);
                    promoTitle.setTextSize(16f);
                    promoTitle.setTextColor(Color.parseColor("#333333"));
                    promoTitle.setTypeface(promoTitle.getTypeface(), Typeface.BOLD);
                    promoTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                    promoTitle.setHeight(120);
                    promoTitle.setLayoutParams(tv_params);
                    y.addView(promoTitle);

                    final LinearLayout.LayoutParams tv2_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv2_params.setMargins(0, 10, 0, 10);
                    final TextView point = new TextView(this);
                    point.setText("Point : " + pPointTxt);
                    point.setTextColor(Color.parseColor("#000000"));
                    point.setTypeface(point.getTypeface(), Typeface.BOLD);
                    point.setGravity(Gravity.CENTER);
                    point.setTextSize(14f);
                    point.setLayoutParams(tv2_params);

                    y.addView(point);

                    final Button addBtn = new Button(this);
                    addBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    addBtn.setText("Tukar Poin");
                    addBtn.setTextColor(Color.parseColor("#ffffff"));
                    addBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    // These params replace the ones set two lines up and add a 100-pixel bottom
                    // margin between one product's button and the next product's image.
                    final LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    button_params.setMargins(0, 10, 0, 100);
                    addBtn.setLayoutParams(button_params);
                    y.addView(addBtn);

                    // Same affordability rule as the two-column builder: a cost above userPoint
                    // disables the button and leaves it without a listener.
                    if (userPoint < pPoint) {
                        addBtn.setEnabled(false);
                        addBtn.setBackgroundColor(Color.parseColor("#d3d3d3"));
                        addBtn.getBackground().setAlpha(150);
                    } else {
                        addBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (enable_change == true) {
                                    intent = new Intent(v.getContext(), ChangePointDetailActivity.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("userid", userid);
                                    intent.putExtra("username", username);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ChangePointActivity.this, "Akun Anda belum diaktifkan. Silahkan tunggu proses pengaktifan akun Anda!", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            } catch (JSONException je){
                // Only logged; cards added before the failing entry remain.
                je.printStackTrace();
            }
        }
    }
}
