/*
 * Shows one redeemable product for a member and submits a point exchange for a chosen store
 * location and quantity. onCreate reads the user id, username and product id from the launching
 * intent, wires the views, then calls getData, which fetches the product detail in the background
 * and hands it to showData. showData fills the texts, image, max_qty and the location spinner,
 * whose selection sets location_id. Tapping the exchange button requires a location and asks for
 * confirmation, then changePoint sends product, location and quantity. The result opens either the
 * pending-exchange list or the product list, each carrying userid and username.
 */
package com.belmetro.memberapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePointDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private Intent intent;
    private String id, userid, username, JSON_STRING, location_id;
    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private ImageView imageProduct;
    private TextView notesText, pointText, productNameText;
    private Button buttonTukar;
    /**
     * locationList and locationIdList are filled in step from the same JSON entries, so index i of
     * one matches index i of the other; listItems receives the names in that same order, so
     * spinner positions index locationIdList directly.
     */
    Spinner locationOption;
    ArrayAdapter<String> adapter;
    ArrayList<String> listItems = new ArrayList<>();
    ArrayList<String> locationList;
    ArrayList<String> locationIdList;
    Button btn_increase, btn_decrease;
    EditText qtyInput;
    /**
     * Upper bound for the increase button; it stays 0 until showData parses the server value.
     */
    Integer max_qty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_change_point_detail, contentFrameLayout);

        intent = getIntent();
        userid = intent.getStringExtra("userid");
        username =  intent.getStringExtra("username");
        id = intent.getStringExtra("id");

        notesText = findViewById(R.id.notesText);
        pointText = findViewById(R.id.pointText);
        productNameText = findViewById(R.id.productNameText);
        imageProduct = findViewById(R.id.image);
        buttonTukar = findViewById(R.id.buttonTukar) ;
        buttonTukar.setOnClickListener(this);
        locationList = new ArrayList<>();
        locationIdList = new ArrayList<>();
        locationOption = findViewById(R.id.locationOption);
        // The adapter is backed by listItems, so the spinner shows nothing until showData adds the
        // names and calls notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_location, R.id.txt, listItems);
        locationOption.setAdapter(adapter);

        locationOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position doubles as the index into locationIdList because both lists
                // were built in the same order.
                location_id = locationIdList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_increase = findViewById(R.id.btn_increase);
        btn_decrease = findViewById(R.id.btn_decrease);
        qtyInput = findViewById(R.id.qtyInput);

        LinearLayout qtyLayout = findViewById(R.id.qty_layout);
        // A stroked rectangle gives the quantity row an outline instead of a filled background.
        ShapeDrawable border = new ShapeDrawable(new RectShape());
        border.getPaint().setColor( this.getResources().getColor(R.color.productListBorder) );
        border.getPaint().setStyle(Paint.Style.STROKE);
        border.getPaint().setStrokeWidth(3f);
        qtyLayout.setBackground(border);
        // The 1px margins keep the buttons just inside the outer edges of the bordered row, so
        // they do not fully cover the outline.
        LinearLayout.LayoutParams dec_lp = (LinearLayout.LayoutParams) btn_decrease.getLayoutParams();
        dec_lp.setMargins(1, 1, 0, 1);
        btn_decrease.setLayoutParams(dec_lp);
        LinearLayout.LayoutParams inc_lp = (LinearLayout.LayoutParams) btn_increase.getLayoutParams();
        inc_lp.setMargins(0, 1, 1, 1);
        btn_increase.setLayoutParams(inc_lp);

        btn_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // an emptied field counts as 0
                Integer val = TextUtils.isEmpty(qtyInput.getText()) ? 0 : Integer.parseInt(qtyInput.getText().toString());
                // For example, "3" with max_qty 5 becomes 4, while "5" becomes 6 and is clamped
                // back to 5.
                val++;
                // never go above the maximum quantity allowed by the server
                if(val > max_qty){
                    val = max_qty;
                }
                qtyInput.setText(String.valueOf(val));
            }
        });

        btn_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer val = TextUtils.isEmpty(qtyInput.getText()) ? 0 : Integer.parseInt(qtyInput.getText().toString());
                // The lower bound is 1: an empty field is read as 0, drops to -1, and is raised to
                // 1.
                val--;
                if(val < 1){
                    val = 1;
                }
                qtyInput.setText(String.valueOf(val));
            }
        });

        getData();
    }

    private void getData(){
        // When no network is reported, nothing is fetched and the screen keeps its empty layout.
        if(!new CheckNetwork(this).isNetworkAvailable() ){
            return;
        }

        class GetData extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is not cancelable, so the user waits until onPostExecute dismisses
                // it.
                loading = ProgressDialog.show(ChangePointDetailActivity.this, "Loading...", "Loading data...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                showData(s);
            }

            @Override
            protected String doInBackground(Void... params) {
                String params_request = "https://www.shop.example/memberapp/master_point_detail.php?key=YOUR_API_KEY&userid=";
                RequestHandler rh = new RequestHandler();
                // The base query ends with "userid=", and the second argument continues it with
                // the user id and then "&id=" plus the product id.
                return rh.sendGetRequestParam(params_request, userid + "&id=" + id);
            }
        }
        new GetData().execute();
    }

    private void showData(String myJSON) {

        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            JSONArray dataList = jsonObj.getJSONArray("result");

            // Only the first element of the result array is read.
            JSONObject p = dataList.getJSONObject(0);
            String product_code = p.getString("product_code");
            String product_name = p.getString("product_name");
            String image = p.getString("image");
            String message = p.getString("message");
            String notes = p.getString("notes");
            String point = p.getString("point");
            // max_qty is assigned before the message check, so it is updated even when the server
            // reports a failure.
            max_qty = Integer.parseInt(p.getString("max_qty"));

            // Trimming lets a reply such as " success\n" still match the case-insensitive
            // comparison.
            message = message.trim();

            if (message.equalsIgnoreCase("success")){
                String value = product_code  + " - " + product_name;
                productNameText.setText(value);

                value = "POIN : " + point;
                pointText.setText(value);
                notesText.setText(notes);

                Picasso.with(this)
                        .load(image)
                        .placeholder(R.drawable.ic_no_image)
                        .into(imageProduct);

                // Locations are read only on success, and each entry supplies a display name and
                // its id.
                JSONArray locations = p.getJSONArray("location");
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject json = locations.getJSONObject(i);
                    locationList.add(json.getString("location_name"));
                    locationIdList.add(json.getString("location_id"));
                }
                listItems.addAll(locationList);
                adapter.notifyDataSetChanged();
            } else {
                // On failure the server's message is shown and the product list opens; this
                // activity is not finished.
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ChangePointDetailActivity.this, ChangePointActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("username", username);
                startActivity(intent);
            }

        } catch (JSONException e) {
            // A malformed reply is only logged, and the screen stays unfilled.
            e.printStackTrace();
        }
    }

    private void changePoint(){
        final String qty = qtyInput.getText().toString().trim();
        // Nothing happens unless the quantity is non-empty and greater than 0.
        if(!qty.isEmpty() && Integer.parseInt(qty) > 0){

            // The current label is kept so it can be restored after the request or when the
            // network is missing.
            final String tukarAction = buttonTukar.getText().toString();

            // Disabling the button stops repeated submissions while a request is pending.
            buttonTukar.setEnabled(false);
            buttonTukar.setText("Mohon tunggu...");

            if(!new CheckNetwork(this).isNetworkAvailable() ){
                buttonTukar.setEnabled(true);
                buttonTukar.setText(tukarAction);
                return;
            }

            class ChangePoint extends AsyncTask<Void,Void,String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = ProgressDialog.show(ChangePointDetailActivity.this, "Sedang Proses...",
                            "Silahkan tunggu...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    loading.dismiss();
                    buttonTukar.setEnabled(true);
                    buttonTukar.setText(tukarAction);

                    // Unlike getData's reply, this response is compared as plain text rather than
                    // parsed as JSON.
                    s = s.trim();

                    // Success opens the pending-exchange list. Any other text is shown as the
                    // error, and the product list opens.
                    if (s.equalsIgnoreCase("success")) {
                        Toast.makeText(ChangePointDetailActivity.this, "Poin Anda telah berhasil ditukar.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ChangePointDetailActivity.this, PendingChangePointActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra("username", username);
                        startActivity(intent);

                    } else {
                        Toast.makeText(ChangePointDetailActivity.this, s, Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(ChangePointDetailActivity.this, ChangePointActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra("username", username);
                        startActivity(intent);
                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    String params_request = "https://www.shop.example/memberapp/change_point.php?key=YOUR_API_KEY&userid=";
                    RequestHandler rh = new RequestHandler();
                    // The query carries the user id, product id, selected location_id and the
                    // trimmed quantity.
                    return rh.sendGetRequestParam(params_request,
                            userid + "&id=" + id + "&location_id=" + location_id + "&qty=" + qty);
                }
            }
            new ChangePoint().execute();
        }
    }

    private void confirmChangePoint(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Apakah Anda yakin ingin menukar poin dengan produk ini?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The network is also checked inside changePoint, which additionally restores the
                // button state.
                if(!new CheckNetwork(ChangePointDetailActivity.this).isNetworkAvailable() ){
                    return;
                }
                changePoint();
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialogConfirm = builder.create();
        dialogConfirm.show();
    }
    
    @Override
    public void onClick(View view) {
        if(view == buttonTukar){
            // An exchange needs a selected location; a null or empty location_id shows a prompt
            // instead of the confirmation.
            if(!TextUtils.isEmpty(location_id)) {
                confirmChangePoint();
            } else {
                Toast.makeText(this, "Silahkan pilih lokasi toko!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
