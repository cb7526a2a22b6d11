/*
 * Estimates bag counts and costs for three products, Galdus, KBC and KLC, from a flock size the
 * user types. Unit prices are read from the calcPrefs preferences, with fallbacks. calculateKLC()
 * recomputes every figure whenever the bird count changes or a KLC option is picked from the popup
 * menu. klcState selects which KLC rate table is used and starts at GeneralValues.klc20.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayersFeedCalculator extends AppCompatActivity {

    TextView amountKLC, amountKBC, amountGaldus, totalAmount, klcTitle;
    TextView estKLC, estKBC, estGaldus;
    TextView bagsKLC, bagsKBC, bagsGaldus;
    TextView packagesKLC, packagesKBC, packagesGaldus;
    EditText birds;


    final Context context = this;
    /**
     * noBirds keeps the last non-empty text from the birds field as a string and is parsed on each
     * calculation.
     */
    String klcState, noBirds = "0";

    SharedPreferences calcPref;

    boolean changing = true;

    LinearLayout klcDropDown;

    /**
     * Unit prices, each multiplied by the matching bag count in calculateKLC().
     */
    double estCostKLC, estCostKBC, estCostGaldus;

    GeneralValues gv;
    UserFunctions uf;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_calculator2);

        uf = new UserFunctions();
        gv = new GeneralValues();

        klcState = GeneralValues.klc20;

        calcPref = getSharedPreferences(GeneralValues.calcPrefs, Context.MODE_PRIVATE);
        // Stored prices are strings. If any of them fails to parse, all three reset to the same
        // defaults used when a key is absent.
        String costG = calcPref.getString(GeneralValues.estCostGaldus, "105000");
        String costKBC = calcPref.getString(GeneralValues.estCostKBC, "210000");
        String costKLC = calcPref.getString(GeneralValues.estCostKLC, "210000");
        try {
            estCostGaldus = Double.valueOf(costG);
            estCostKBC = Double.valueOf(costKBC);
            estCostKLC = Double.valueOf(costKLC);
        } catch (Exception e){
            estCostGaldus = 105000;
            estCostKBC = 210000;
            estCostKLC = 210000;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            setTitle("Layers Feed Calculator");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch (Exception ignored){ }




        klcDropDown = (LinearLayout) findViewById(R.id.klcDropDown);
        klcTitle = (TextView) findViewById(R.id.klcTitle);
        klcDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openKLCOptions(view);
            }
        });


        bagsGaldus = (TextView) findViewById(R.id.bagsGaldus);
        bagsKBC = (TextView) findViewById(R.id.bagsKBC);
        bagsKLC = (TextView) findViewById(R.id.bagsKLC);

        packagesGaldus = (TextView) findViewById(R.id.packagesGaldus);
        packagesKBC = (TextView) findViewById(R.id.packagesKBC);
        packagesKLC = (TextView) findViewById(R.id.packagesKLC);

        estGaldus = (TextView) findViewById(R.id.estGaldus);
        estKBC = (TextView) findViewById(R.id.estKBC);
        estKLC = (TextView) findViewById(R.id.estKLC);
        
        amountGaldus = (TextView) findViewById(R.id.amountGaldus);
        amountKBC = (TextView) findViewById(R.id.amountKBC);
        amountKLC = (TextView) findViewById(R.id.amountKLC);

        totalAmount = (TextView)findViewById(R.id.totalAmounts);

        birds = (EditText)findViewById(R.id.birds);

        // Set before the watcher is attached, so this initial 0 does not trigger a calculation;
        // the figures stay as the layout shows them until the first edit.
        birds.setText("0");

        TextWatcher tw = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // Clearing the field does nothing, which leaves the previous count in noBirds and
                // the figures unchanged.
                if (birds.getText().toString().length() > 0) {
                    noBirds = birds.getText().toString();
                    calculateKLC();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {

            }
        };
        birds.addTextChangedListener(tw);



    }


    void calculateKLC(){


        try {
            // Non-numeric text makes Double.valueOf throw, which reaches the catch and shows a
            // Syntax Error toast; the displayed figures stay as they were.
            double birds = Double.valueOf(noBirds);
            // Bag counts grow linearly with birds. Galdus divides by 25 and both KBC terms by 50,
            // which are the same package sizes shown below.
            double bGaldus = 0.084 * birds / 25;
            double bKBC = 0.35945 * birds / 50;
            double bKBC2 = 0.22294999999999998 * birds / 50;
            double d0, d1, d2, d3, d4, d5, d6, d7, d8, d9;

            // The klc10 table is exactly half of the default table and klc5 is a quarter, so KLC
            // bags for the same flock scale by 1, 1/2 or 1/4. The else branch covers klc20 and any
            // other state.
            if(klcState.contentEquals(GeneralValues.klc5)){
                d0 = 19.25;
                d1 = 20.650000000000002;
                d2 = 22.400000000000002;
                d3 = 24.150000000000002;
                d4 = 24.5;
                d5 = 25.55;
                d6 = 26.6;
                d7 = 27.650000000000002;
                d8 = 28.35;
                d9 = 29.05;
            } else if(klcState.contentEquals(GeneralValues.klc10)){
                d0 = 38.5;
                d1 = 41.300000000000004;
                d2 = 44.800000000000004;
                d3 = 48.300000000000004;
                d4 = 49;
                d5 = 51.1;
                d6 = 53.2;
                d7 = 55.300000000000004;
                d8 = 56.7;
                d9 = 58.1;
            } else {
                d0 = 77;
                d1 = 82.60000000000001;
                d2 = 89.60000000000001;
                d3 = 96.60000000000001;
                d4 = 98;
                d5 = 102.2;
                d6 = 106.4;
                d7 = 110.60000000000001;
                d8 = 113.4;
                d9 = 116.2;
            }

            double bTot = bKBC + bKBC2;
            // With 100 birds, the default table and the default prices, the d values sum to 992.6,
            // so bKLC = 992.6/1000*100/50 = 1.9852 bags costing 416892. Galdus gives 0.336 bags
            // costing 35280, and KBC gives 0.7189 + 0.4459 = 1.1648 bags costing 244608, for a
            // total of 696780.
            double bKLC = ((d0+d1+d2+d3+d4+d5+d6+d7)/1000*birds/50)+((d8+d9)/1000*birds/50);
            double costG = bGaldus * estCostGaldus;
            double costKBC = bTot * estCostKBC;
            double costKLC = bKLC * estCostKLC;

            double totalCost = costG + costKBC + costKLC;

            // Every figure is rounded to two decimals with String.format in the default locale,
            // and the money values then pass through commafy before display.
            bagsGaldus.setText(String.format("%.2f", bGaldus));
            bagsKBC.setText(String.format("%.2f", bTot));
            bagsKLC.setText(String.format("%.2f", bKLC));

            packagesGaldus.setText(String.format("%.2f", 25.00));
            packagesKBC.setText(String.format("%.2f", 50.00));
            packagesKLC.setText(String.format("%.2f", 50.00));

            estGaldus.setText(String.format("%.2f", estCostGaldus));
            estKBC.setText(String.format("%.2f", estCostKBC));
            estKLC.setText(String.format("%.2f", estCostKLC));

            amountGaldus.setText(uf.commafy(String.format("%.2f", costG)));
            amountKBC.setText(uf.commafy(String.format("%.2f", costKBC)));
            amountKLC.setText(uf.commafy(String.format("%.2f", costKLC)));

            totalAmount.setText(uf.commafy(String.format("%.2f", totalCost))+" UGX");

        } catch(Exception e){
            Toast.makeText(this,"Syntax Error",Toast.LENGTH_LONG).show();
        }

    }





    private void openKLCOptions(View v) {
            // The order here sets the menu positions, and the click handler maps a position back
            // into this array.
            final String[] klcOptions = {GeneralValues.klc20, GeneralValues.klc10, GeneralValues.klc5};

            final ListPopupWindow popupWindow = new ListPopupWindow(this);

            List<Map<String, Object>> items = new ArrayList<>();


        for (String klcOption : klcOptions) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", klcOption);
            items.add(item);
        }

        popupWindow.setAnchorView(v);
        popupWindow.setAdapter(new SimpleAdapter(this, items, R.layout.menu_spinner, new String[]{"name"}, new int[]{R.id.name}));
        // The width is in pixels.
        popupWindow.setWidth(350);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                klcTitle.setText(klcOptions[position]);
                klcState = klcOptions[position];

                // Recalculates at once with the current noBirds, so the figures match the newly
                // chosen option.
                calculateKLC();

                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }


    /**
     * Makes the toolbar's up arrow act as the back button.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
}
