/*
 * Shows the promo category screen inside BaseActivity's content frame. onCreate reads userid and
 * username from the launching intent, highlights the promo tab and calls getData. getData fetches
 * JSON on a background task behind a progress dialog, and showData passes the first result object
 * to generateCategoryList. generateCategoryList builds a Promo Bank tile followed by one tile per
 * category. Tapping the Promo Bank tile opens PromoBankActivity, and tapping a category tile opens
 * PromoActivity with that category's id. Every screen started here receives the same userid and
 * username; generateCategoryList_2_column and generateCategoryList_old arrange tiles two per row
 * instead.
 */
package com.belmetro.memberapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoCategoryActivity extends BaseActivity {

    /**
     * Base address of the category feed; getData appends the key query parameter before sending
     * the request.
     */
    private static final String JSON_URL = "https://api.example/memberapp/promo_category.php";

    /**
     * The launching intent and the user identity read from its extras. userid and username stay
     * null if the launcher left them out. They are passed on unchanged to every activity this
     * screen starts, including the one opened from onBackPressed.
     */
    private Intent intent;
    private String userid,username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because the content_frame looked up next belongs to the base
        // layout.
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame); // content area of the base layout
        // Inflates the screen layout directly into the frame, so later findViewById calls, such as
        // the one for category_wrapper, can reach its views as well as the base layout's.
        getLayoutInflater().inflate(R.layout.activity_promo_category, contentFrameLayout);

        intent = getIntent();
        userid = intent.getStringExtra("userid");
        username = intent.getStringExtra("username");

        // Marks the promo tab as the current one with a white background and black text.
        TextView tab = findViewById(R.id.promoTab);
        tab.setBackgroundColor(Color.parseColor("#ffffff"));
        tab.setTextColor(Color.parseColor("#000000"));

        // Loading starts on every onCreate, so a recreated activity fetches the categories again.
        getData();
    }

    private void getData() {

        // When CheckNetwork reports no network, the method returns before any dialog or request,
        // so the category area stays empty; this class does not retry.
        if (!new CheckNetwork(PromoCategoryActivity.this).isNetworkAvailable()) {
            return;
        }

        // A local AsyncTask: doInBackground runs the request on a worker thread, while
        // onPreExecute and onPostExecute run on the main thread, so the dialog and views are
        // touched only there.
        class GetData extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The final false makes the dialog non-cancelable, so the user cannot dismiss it;
                // it closes only in onPostExecute.
                loading = ProgressDialog.show(PromoCategoryActivity.this, "Mengambil Data", "Mohon Tunggu...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The dialog is dismissed before parsing, so it is gone even if showData finds
                // nothing to draw.
                loading.dismiss();
                showData(s);
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                // The response string goes unchanged to onPostExecute; what it holds after a
                // failed request depends on RequestHandler.
                return rh.sendGetRequest(JSON_URL+"?key=YOUR_API_KEY");
            }
        }
        // A new task instance is created on each call, since an AsyncTask can be executed only
        // once.
        new GetData().execute();
    }

    /**
     * Expects a body shaped like {"result":[{"promo_bank_icon":..., "promo_bank_txt":...,
     * "category":[{"id":..., "icon":..., "category":...}]}]}, and reads only the first element of
     * result.
     */
    private void showData(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jArray = jsonObject.getJSONArray("result");
            // getJSONObject(0) throws JSONException when result is empty; the exception lands in
            // the catch below and no tiles are built.
            JSONObject jo = jArray.getJSONObject(0);

            // getString and getJSONArray throw when a key is missing, so all three keys are needed
            // before anything is drawn.
            String icon_bank = jo.getString("promo_bank_icon");
            String category_bank = jo.getString("promo_bank_txt");
            JSONArray cArray = jo.getJSONArray("category");

            generateCategoryList(icon_bank,category_bank,cArray);

        } catch (JSONException e) {
            // Parse errors are only printed, so the user sees an empty area with the dialog
            // already closed.
            e.printStackTrace();
        }

    }

    /**
     * Adds one promo_category_list row to category_wrapper and puts every tile into that row's
     * leftCol. The Promo Bank tile made from img and txt comes first, then one tile per element of
     * cArray in array order. Each call appends a new row, so calling it twice shows the tiles
     * twice.
     */
    public void generateCategoryList(String img, String txt, JSONArray cArray) {

        try {

            LinearLayout mainLayout = findViewById(R.id.category_wrapper);
            // Views are inflated with a null parent, so the root layout attributes of each
            // inflated file are not applied, and addView gives them the parent's default layout
            // parameters.
            LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = vi.inflate(R.layout.promo_category_list, null);
            View citem = vi.inflate(R.layout.promo_category_list_item, null);

            // left column of the category row
            final LinearLayout topLayout = v.findViewById(R.id.leftCol);

            mainLayout.addView(v);
            topLayout.addView(citem);

            //*** PROMO BANK ***//
            if(TextUtils.isEmpty(txt)){
                // Only an empty or null txt falls back to the label Promo Bank; the icon has its
                // own fallback below.
                txt = "Promo Bank";
            }

            //category text
            TextView label = citem.findViewById(R.id.categoryname);
            label.setText(txt);

            //icon
            final ImageView iconView = citem.findViewById(R.id.categoryIcon);

            // A non-empty icon address is loaded by Glide with both memory and disk caching turned
            // off, so the image is downloaded again each time the screen is built. An empty
            // address shows ic_default_promo instead.
            if(!TextUtils.isEmpty(img)) {
                //created the Glide with context
                Glide.with(this)
                        .load(img)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iconView);
            }else{
                iconView.setImageResource(R.drawable.ic_default_promo);
            }

            //click event
            iconView.setOnClickListener(new View.OnClickListener() {
                // Icon taps open PromoBankActivity and carry only the two user extras.
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PromoBankActivity.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("username", username);
                    startActivity(intent);
                }
            });

            //click event
            label.setOnClickListener(new View.OnClickListener() {
                // Label taps go to the same screen as icon taps, so both parts of the tile behave
                // alike.
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PromoBankActivity.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("username", username);
                    startActivity(intent);
                }
            });

            //*** PROMO CATEGORY ***//
            if (cArray.length() > 0) {
                for (int i=0;i<cArray.length();i++){

                    // Each element needs id, icon and category. A missing key throws, and the
                    // catch then ends the loop: tiles already added stay, and later ones are not
                    // built.
                    JSONObject jo = cArray.getJSONObject(i);
                    // id is final so the two listeners below can capture it; each tile therefore
                    // keeps its own category id.
                    final String id = jo.getString("id");
                    String img2 = jo.getString("icon");
                    String cat = jo.getString("category");

                    // A fresh tile view is inflated for each element, since a view can have only
                    // one parent.
                    View cv = vi.inflate(R.layout.promo_category_list_item, null);

                    //category text
                    TextView label2 = cv.findViewById(R.id.categoryname);
                    label2.setText(cat);

                    //icon
                    final ImageView iconView2 = cv.findViewById(R.id.categoryIcon);

                    // Same rule as the Promo Bank icon: load the address from icon, or show
                    // ic_default_promo when it is empty.
                    if(!TextUtils.isEmpty(img2)) {
                        //created the Glide with context
                        Glide.with(this)
                                .load(img2)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(iconView2);
                    }else{
                        iconView2.setImageResource(R.drawable.ic_default_promo);
                    }

                    // Category tiles are appended to the same leftCol after the Promo Bank tile,
                    // in array order.
                    topLayout.addView(cv);

                    // click event
                    iconView2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Category tiles open PromoActivity with the user extras plus
                            // category_id, passed as the string read from JSON.
                            Intent intent = new Intent(v.getContext(), PromoActivity.class);
                            intent.putExtra("userid", userid);
                            intent.putExtra("username", username);
                            intent.putExtra("category_id", id);
                            startActivity(intent);
                        }
                    });

                    //click event text
                    label2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Label taps start the same PromoActivity request as icon taps for
                            // this tile.
                            Intent intent = new Intent(v.getContext(), PromoActivity.class);
                            intent.putExtra("userid", userid);
                            intent.putExtra("username", username);
                            intent.putExtra("category_id", id);
                            startActivity(intent);
                        }
                    });

                }

            }

        }catch (JSONException e) {
            // A JSONException inside the loop arrives here after some tiles may already be on
            // screen.
            e.printStackTrace();
        }
    }

    /**
     * Arranges tiles two per row. The first row holds the Promo Bank tile, always labelled Promo
     * Bank, in its left column and the first category in its right column. Each later pair of
     * categories gets a new promo_category_list row. topLayout1 and topLayout2 always point at the
     * columns of the most recent row.
     */
    public void generateCategoryList_2_column(String img, JSONArray cArray) {

        try {

            LinearLayout mainLayout = findViewById(R.id.category_wrapper);
            LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = vi.inflate(R.layout.promo_category_list, null);
            View citem = vi.inflate(R.layout.promo_category_list_item, null);

            // left and right columns of the first row
            LinearLayout topLayout1 = v.findViewById(R.id.leftCol);
            LinearLayout topLayout2 = v.findViewById(R.id.rightCol);

            mainLayout.addView(v);

            //*** PROMO BANK ***//
            topLayout1.addView(citem);

            //category text
            TextView label = citem.findViewById(R.id.categoryname);
            label.setText("Promo Bank");

            //icon
            ImageView iconView = citem.findViewById(R.id.categoryIcon);

            if(!TextUtils.isEmpty(img)) {
                //created the Glide with context
                Glide.with(this)
                        .load(img)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iconView);
            }else{
                iconView.setImageResource(R.drawable.ic_default_promo);
            }

            //click event
            topLayout1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PromoBankActivity.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("username", username);
                    startActivity(intent);
                }
            });

            //*** PROMO CATEGORY ***//
            if (cArray.length() > 0) {
                for (int i=0;i<cArray.length();i++){

                    JSONObject jo = cArray.getJSONObject(i);
                    final String id = jo.getString("id");
                    String img2 = jo.getString("icon");
                    String cat = jo.getString("category");

                    // topLayout is the column chosen for this tile. For i = 0, (0+1) % 2 is 1, so
                    // the tile goes into the first row's right column beside Promo Bank. For i =
                    // 1, (1+1) % 2 is 0, so a new row is added and the tile goes left. i = 2 fills
                    // that row's right column, and i = 3 starts the next row.
                    LinearLayout topLayout = null;
                    View cv = null;

                    // every second item starts a new row in its left column
                    if((i+1) % 2 == 0){
                        // cv first holds the new row. Afterwards the row is reached only through
                        // topLayout1 and topLayout2, because cv is reassigned to the tile below.
                        cv = vi.inflate(R.layout.promo_category_list, null);
                        topLayout1 = cv.findViewById(R.id.leftCol);
                        topLayout2 = cv.findViewById(R.id.rightCol);
                        mainLayout.addView(cv);

                        topLayout = topLayout1;
                    }else{
                        topLayout = topLayout2;
                    }

                    cv = vi.inflate(R.layout.promo_category_list_item, null);

                    //category text
                    TextView label2 = cv.findViewById(R.id.categoryname);
                    label2.setText(cat);

                    //icon
                    ImageView iconView2 = cv.findViewById(R.id.categoryIcon);

                    if(!TextUtils.isEmpty(img2)) {
                        //created the Glide with context
                        Glide.with(this)
                                .load(img2)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(iconView2);
                    }else{
                        iconView2.setImageResource(R.drawable.ic_default_promo);
                    }

                    // Each column holds one tile, and its listener captures this iteration's id,
                    // so each column opens PromoActivity for its own category.
                    topLayout.addView(cv);

                    // click event
                    topLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), PromoActivity.class);
                            intent.putExtra("userid", userid);
                            intent.putExtra("username", username);
                            intent.putExtra("category_id", id);
                            startActivity(intent);
                        }
                    });

                }

            }

        }catch (JSONException e) {
            // As in generateCategoryList, tiles added before a parse error stay on screen.
            e.printStackTrace();
        }
    }

    /**
     * Builds the two-column grid entirely in code: a horizontal row with two equal-weight vertical
     * columns, each tile an image box with a bold label below it. Only cArray's length is read,
     * never its contents. Every category tile shows the same fixed image and the text Kategori
     * followed by its 1-based position.
     */
    public void generateCategoryList_old(JSONArray cArray) {

        LinearLayout mainLayout = findViewById(R.id.category_wrapper);

        LinearLayout topLayout = new LinearLayout(this);
        // Height 0 with weight 1 lets the rows split category_wrapper's height evenly when the
        // wrapper stacks them vertically.
        LinearLayout.LayoutParams topLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f
        );
        topLayout.setLayoutParams(topLayoutParam);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER);
        topLayout.setBackground(getResources().getDrawable(R.drawable.border));
        mainLayout.addView(topLayout);

        LinearLayout topLayout1 = new LinearLayout(this);
        // Width 0 with weight 1 gives the two columns equal halves of the horizontal row.
        LinearLayout.LayoutParams topLayoutParam1 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        topLayout1.setLayoutParams(topLayoutParam1);
        topLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
        topLayout1.setOrientation(LinearLayout.VERTICAL);
        // Only the first row's left column gets this grey background; columns built in the loop do
        // not set one.
        topLayout1.setBackgroundColor(Color.parseColor("#dddddd"));
        topLayout.addView(topLayout1);

        LinearLayout topLayout2 = new LinearLayout(this);
        LinearLayout.LayoutParams topLayoutParam2 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        topLayout2.setLayoutParams(topLayoutParam2);
        topLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
        topLayout2.setOrientation(LinearLayout.VERTICAL);
        topLayout.addView(topLayout2);

        LinearLayout firstLayout = new LinearLayout(this);
        LinearLayout.LayoutParams firstLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Weight and gravity are set on the params after construction, because this two-argument
        // constructor takes no weight.
        firstLayoutParam.weight = 1.0f;
        firstLayoutParam.gravity = Gravity.LEFT;

        firstLayout.setLayoutParams(firstLayoutParam);
        firstLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLayout.setPadding(2,2,2,2);
        firstLayout.setGravity(Gravity.CENTER);
        firstLayout.setBackground(getResources().getDrawable(R.drawable.border));
        topLayout1.addView(firstLayout);

        // display image
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        // A fixed width of 100 pixels with adjustViewBounds lets the height follow the image's
        // aspect ratio.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A fixed image address, the same one the loop loads for every category tile.
        Glide.with(this).load("http://dev.example/android/img/promo_category/kategori_1a.jpg").into(imageView);
        firstLayout.addView(imageView);

        LinearLayout secondLayout = new LinearLayout(this);
        LinearLayout.LayoutParams secondLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        secondLayoutParam.weight = 1.0f;
        secondLayoutParam.gravity = Gravity.RIGHT;

        secondLayout.setLayoutParams(secondLayoutParam);
        secondLayout.setOrientation(LinearLayout.VERTICAL);
        secondLayout.setPadding(5,0,0,0);
        secondLayout.setGravity(Gravity.CENTER_VERTICAL);
        // secondLayout is added to topLayout1 itself, below firstLayout, not inside firstLayout.
        topLayout1.addView(secondLayout);

        TextView thirdTextView = new TextView(this);
        LinearLayout.LayoutParams thirdTextViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        thirdTextViewParam.gravity = Gravity.CENTER_VERTICAL;

        thirdTextView.setLayoutParams(thirdTextViewParam);
        thirdTextView.setText("Promo Bank");
        thirdTextView.setTextColor(Color.parseColor("#000000"));
        // Keeps the current typeface and makes it bold.
        thirdTextView.setTypeface(thirdTextView.getTypeface(), Typeface.BOLD);
        thirdTextView.setPadding(5,10,5,0);
        thirdTextView.setGravity(Gravity.LEFT);
        secondLayout.addView(thirdTextView);

        topLayout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        /* *** promo category list *** */
        if (cArray.length() > 0) {
            // i runs from 1 up to and including the array length, so it is the 1-based number
            // shown in the label.
            for (int i=1; i<=cArray.length(); i++) {

                // Even i starts a new row. Kategori 1 goes into the first row's left column, under
                // the Promo Bank tile. Kategori 2 builds a new row and goes into its right column,
                // Kategori 3 into that row's left column, and Kategori 4 starts the next row.
                if (i > 1 && i % 2 == 0) {
                    topLayout = new LinearLayout(this);
                    LinearLayout.LayoutParams topLayoutParam_ = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            0,
                            1.0f
                    );
                    topLayout.setLayoutParams(topLayoutParam_);
                    topLayout.setOrientation(LinearLayout.HORIZONTAL);
                    topLayout.setGravity(Gravity.CENTER);
                    // Rows built here get no border background, unlike the first row.
                    mainLayout.addView(topLayout);

                    topLayout1 = new LinearLayout(this);
                    LinearLayout.LayoutParams topLayoutParam1_ = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.0f
                    );
                    topLayout1.setLayoutParams(topLayoutParam1_);
                    topLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
                    topLayout1.setOrientation(LinearLayout.VERTICAL);
                    topLayout.addView(topLayout1);

                    topLayout2 = new LinearLayout(this);
                    LinearLayout.LayoutParams topLayoutParam2_ = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.0f
                    );
                    topLayout2.setLayoutParams(topLayoutParam2_);
                    topLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
                    topLayout2.setOrientation(LinearLayout.VERTICAL);
                    topLayout.addView(topLayout2);
                }

                LinearLayout topLayout_ = null;
                // Even numbers use the right column of the current row, odd numbers its left
                // column.
                if (i % 2 == 0) {
                    topLayout_ = topLayout2;
                }else{
                    topLayout_ = topLayout1;
                }

                // The view variables are reused, but each iteration creates new views, so earlier
                // tiles keep their own.
                firstLayout = new LinearLayout(this);
                firstLayoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                firstLayoutParam.weight = 1.0f;
                firstLayoutParam.gravity = Gravity.LEFT;

                firstLayout.setLayoutParams(firstLayoutParam);
                firstLayout.setOrientation(LinearLayout.HORIZONTAL);
                firstLayout.setPadding(2, 2, 2, 2);
                firstLayout.setGravity(Gravity.CENTER);
                firstLayout.setBackground(getResources().getDrawable(R.drawable.border));
                topLayout_.addView(firstLayout);

                // display image
                imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT));
                Glide.with(this).load("http://dev.example/android/img/promo_category/kategori_1a.jpg").into(imageView);
                firstLayout.addView(imageView);

                // second layout :
                secondLayout = new LinearLayout(this);
                secondLayoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );

                secondLayoutParam.weight = 1.0f;
                secondLayoutParam.gravity = Gravity.RIGHT;

                secondLayout.setLayoutParams(secondLayoutParam);
                secondLayout.setOrientation(LinearLayout.VERTICAL);
                secondLayout.setPadding(5,0,0,0);
                secondLayout.setGravity(Gravity.CENTER_VERTICAL);
                // As with the Promo Bank tile, the label box is added to the column below the
                // image box.
                topLayout_.addView(secondLayout);

                // display text
                thirdTextView = new TextView(this);
                thirdTextViewParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                thirdTextViewParam.gravity = Gravity.CENTER_VERTICAL;

                thirdTextView.setLayoutParams(thirdTextViewParam);
                // The label shows only the position number, so none of cArray's values reach the
                // screen.
                thirdTextView.setText("Kategori "+i);
                thirdTextView.setTextColor(Color.parseColor("#000000"));
                thirdTextView.setTypeface(thirdTextView.getTypeface(), Typeface.BOLD);
                thirdTextView.setPadding(5,10,5,0);
                thirdTextView.setGravity(Gravity.LEFT);
                secondLayout.addView(thirdTextView);

                topLayout_.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                    }
                });

            }

        }

    }

    /**
     * super.onBackPressed is not called. Back therefore opens HomeActivity with the same userid
     * and username, in place of the default action of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("username", username);
        startActivity(intent);
    }

}
