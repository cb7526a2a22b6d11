/*
 * Estimates broiler feed quantities and costs from a bird count and a rearing period chosen from
 * gv.w4, gv.w5 or gv.w6. Unit prices are read once from SharedPreferences, with built-in defaults.
 * Editing the bird count or picking a period calls calculateBroilerFeed, which works from the
 * shared fields noBirds, weeksState and the five prices and fills the quantity, price and amount
 * views.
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

public class BroilersFeedCalculator extends AppCompatActivity {
    final Context context = this;
    GeneralValues gv;
    UserFunctions uf;
    /**
     * Galdus, KBC, broken maize and maize bran prices are per kg; the day-old chick price is per
     * bird. All are set once in onCreate.
     */
    double galdusCostEachKg,kbc30CostEachKg,brokenMaizeEachKg,maizeBranEachKg,docCostEachBird;
    TextView qtyGaldus,qtyKBC,qtyBMaize,qtyMBran,qtyTotal,qtyDOC;
    TextView priceGaldus,priceKBC,priceBMaize,priceMBran,priceTotal,priceDOC;
    TextView amountGaldus,amountKBC,amountBMaize,amountMBran,amountTotal,amountDOC,amountGrand;
    SharedPreferences calcPref;
    EditText birds;
    /**
     * The last non-empty text typed into the birds field, parsed again on each calculation.
     */
    String noBirds = "0";
    TextView weeksTitle;
    LinearLayout weeksSelector;
    /**
     * Holds one of gv.w4, gv.w5 or gv.w6 and picks the grower and finisher amounts.
     */
    String weeksState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_calculator);
        uf = new UserFunctions();
        gv = new GeneralValues();

        // Prices are stored as strings under keys from GeneralValues; the second argument is used
        // when a key is absent.
        calcPref = getSharedPreferences(GeneralValues.calcPrefs, Context.MODE_PRIVATE);

        String galC = calcPref.getString(GeneralValues.galdusCostEachKg,"4200");
        String kbcC = calcPref.getString(GeneralValues.kbc30CostEachKg,"4200");
        String bMC = calcPref.getString(GeneralValues.brokenMaizeEachKg,"700");
        String mBC = calcPref.getString(GeneralValues.maizeBranEachKg,"500");
        String docC = calcPref.getString(GeneralValues.docCostEachBird,"2300");

        // One bad value resets all five prices, not just the bad one. For example, a stored
        // "4,200" makes Double.valueOf throw, and every price falls back to its default.
        try {
            galdusCostEachKg = Double.valueOf(galC);
            kbc30CostEachKg = Double.valueOf(kbcC);
            brokenMaizeEachKg = Double.valueOf(bMC);
            maizeBranEachKg = Double.valueOf(mBC);
            docCostEachBird = Double.valueOf(docC);
        }catch (Exception e){
            galdusCostEachKg = 4200;
            kbc30CostEachKg = 4200;
            brokenMaizeEachKg = 700;
            maizeBranEachKg = 500;
            docCostEachBird = 2300;
        }

        // The period starts as w4 until the user picks another.
        weeksState = gv.w4;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        try {
            setTitle("Broiler Feed Calculator");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch(Exception ex){}


        weeksTitle = (TextView) findViewById(R.id.weeksTitle);
        weeksSelector = (LinearLayout) findViewById(R.id.weeksSelector);
        weeksSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWeeksOptions(view);
            }
        });

        qtyGaldus = (TextView) findViewById(R.id.galdusPelletsQty);
        qtyKBC = (TextView) findViewById(R.id.kbc30Qty);
        qtyBMaize = (TextView) findViewById(R.id.brokenMaizeQty);
        qtyMBran = (TextView) findViewById(R.id.maizeBranQty);
        qtyTotal = (TextView) findViewById(R.id.totalFeedQty);
        qtyDOC = (TextView) findViewById(R.id.dayOldChicksQty);

        priceGaldus = (TextView) findViewById(R.id.galdusPelletsPrice);
        priceKBC = (TextView) findViewById(R.id.kbc30Price);
        priceBMaize = (TextView) findViewById(R.id.brokenMaizePrice);
        priceMBran = (TextView) findViewById(R.id.maizeBranPrice);
        priceTotal = (TextView) findViewById(R.id.totalFeedPrice);
        priceDOC = (TextView) findViewById(R.id.dayOldChicksPrice);

        amountGaldus = (TextView) findViewById(R.id.galdusPelletsAmount);
        amountKBC = (TextView) findViewById(R.id.kbc30Amount);
        amountBMaize = (TextView) findViewById(R.id.brokenMaizeAmount);
        amountMBran = (TextView) findViewById(R.id.maizeBranAmount);
        amountTotal = (TextView) findViewById(R.id.totalFeedAmount);
        amountDOC = (TextView) findViewById(R.id.dayOldChicksAmount);
        amountGrand = (TextView) findViewById(R.id.grandTotalAmount);

        birds = (EditText) findViewById(R.id.birds);
        // This is set before the watcher is attached, so no calculation runs at start; the tables
        // keep their layout text until the first edit.
        birds.setText("0");

        TextWatcher birdsWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // An empty field is ignored, so clearing it keeps the previous noBirds and
                // results.
                if (birds.getText().toString().length() > 0) {
                    noBirds = birds.getText().toString();
                    calculateBroilerFeed();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        };
        birds.addTextChangedListener(birdsWatcher);

    }
    /**
     * Shows the three period options in a popup anchored to the tapped view. A choice updates
     * weeksTitle and weeksState, then recalculates.
     */
    void openWeeksOptions(View view){
        final String[] weeks = new String[3];
        weeks[0] = gv.w4;
        weeks[1] = gv.w5;
        weeks[2] = gv.w6;
        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        List<Map<String,String>> spinnerArrayList = new ArrayList<Map<String,String>>();

        // Each option is wrapped in a map under "name", the key that the SimpleAdapter binds to
        // R.id.name.
        for(int i=0; i< weeks.length; i++){

            Map<String,String> spinnerMap = new HashMap<String,String>();
            spinnerMap.put("name",weeks[i]);
            spinnerArrayList.add(spinnerMap);
        }
        popupWindow.setAnchorView(view);
        SimpleAdapter adapter = new SimpleAdapter(this, spinnerArrayList, R.layout.menu_spinner, new String[] { "name" }, new int[] { R.id.name });
        popupWindow.setAdapter(adapter);
        // ListPopupWindow.setWidth takes pixels, so the popup's physical size changes with screen
        // density.
        popupWindow.setWidth(350);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is 0 to 2 and indexes the captured weeks array.
                weeksTitle.setText(weeks[position]);
                weeksState = weeks[position];
                calculateBroilerFeed();
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }

    /**
     * Worked example with default prices, 100 birds and w4. Chicks cost 230,000. Galdus is 12 kg
     * costing 50,400. The starter feed is 57 kg and the grower feed 230 kg, with no finisher. That
     * gives KBC 87.525 kg costing 367,605, broken maize 103.35 kg costing 72,345, and maize bran
     * 96.125 kg costing 48,062.50. The total is 299 kg for 538,412.50, and the grand total is
     * 768,412.50.
     */
    void calculateBroilerFeed() {
        try {

            // Text such as "-" or "1e" makes this throw; the catch shows a toast and the views
            // keep their last results.
            double bNo = Double.valueOf(noBirds);

            //Day old chicks
            double dcCost = bNo * docCostEachBird;

            //Galdus pellets calculation
            double galdQty = (120 * bNo)/1000;
            // Galdus pellets are fixed at 120 g per bird whatever the period.
            double galdCost = galdQty * galdusCostEachKg;

            //STARTER FEEDS = 570 grams per chick
            //KBC   - 32.5%
            //BRM   - 30%
            //MAY B - 37.5%

            double starterFeed = (570 * bNo)/1000;
            // The starter shares add up to 1.0, so the whole starter amount is split across the
            // three feeds.
            double starterKBC = 0.325 * starterFeed;
            double starterBMRM = 0.30 * starterFeed;
            double starterMAYB = 0.375 * starterFeed;

            //GROWER FEEDS

            double growerGramsEachBird = weeksState.contentEquals(gv.w4) ? 2300 :
                    weeksState.contentEquals(gv.w5) ? 2500 :
                            weeksState.contentEquals(gv.w6) ? 2000 : 0;

            // Grower grams per bird are 2300 for w4, 2500 for w5 and 2000 for w6, or 0 for
            // anything else. Because w6 also adds a 1900 g finisher, the per-bird totals come to
            // 2990 g, 3190 g and 4590 g.
            double growerFeed = (growerGramsEachBird * bNo)/1000;
            double growerKBC = 0.30 * growerFeed;
            double growerBMRM = 0.375 * growerFeed;
            double growerMAYB = 0.325 * growerFeed;

            //FINISHER FEEDS

            double finisherFeed = weeksState.contentEquals(gv.w6) ? ((1900 * bNo)/1000) : 0;
            // The finisher amount is non-zero only for w6, and its shares of 27.5%, 40% and 32.5%
            // also add up to 1.0.
            double finisherKBC = 0.275 * finisherFeed;
            double finisherBMRM = 0.4 * finisherFeed;
            double finisherMAYB = 0.325 * finisherFeed;

            //CALCULATING QTY
            double kbcQty = starterKBC + growerKBC + finisherKBC;
            // Each ingredient total sums its starter, grower and finisher parts; the grower split
            // of 30%, 37.5% and 32.5% differs from the starter split.
            double bmrmQty = starterBMRM + growerBMRM + finisherBMRM;
            double maybQty = starterMAYB + growerMAYB + finisherMAYB;

            //CALCULATING AMOUNT
            double kbcAmount = kbc30CostEachKg * kbcQty;
            double bmrmAmount = brokenMaizeEachKg * bmrmQty;
            double maybAmount = maizeBranEachKg * maybQty;

            //TOTAL CALCULATION
            double totalQty = galdQty + kbcQty + bmrmQty + maybQty;
            // totalQty and totalPrice include Galdus but not the chicks; the chick cost is added
            // only in totalGrand.
            double totalPrice = galdCost + kbcAmount + bmrmAmount + maybAmount;
            double totalGrand = dcCost + totalPrice;

            qtyGaldus.setText(String.format("%.2f",galdQty));
            priceGaldus.setText(String.format("%.2f",galdusCostEachKg));
            // String.format without a Locale uses the device default, so the decimal mark passed
            // to commafy follows the device settings.
            amountGaldus.setText(uf.commafy(String.format("%.2f",galdCost)));
            qtyKBC.setText(String.format("%.2f",kbcQty));
            priceKBC.setText(uf.commafy(String.format("%.2f",kbc30CostEachKg)));
            amountKBC.setText(uf.commafy(String.format("%.2f",kbcAmount)));
            qtyBMaize.setText(String.format("%.2f",bmrmQty));
            priceBMaize.setText(uf.commafy(String.format("%.2f",brokenMaizeEachKg)));
            amountBMaize.setText(uf.commafy(String.format("%.2f",bmrmAmount)));
            qtyMBran.setText(String.format("%.2f",maybQty));
            priceMBran.setText(uf.commafy(String.format("%.2f",maizeBranEachKg)));
            amountMBran.setText(uf.commafy(String.format("%.2f",maybAmount)));
            qtyTotal.setText(String.format("%.2f",totalQty));
            amountTotal.setText(uf.commafy(String.format("%.2f",totalPrice)));
            // The bird count is shown with two decimals because it is held as a double.
            qtyDOC.setText(String.format("%.2f",bNo));
            priceDOC.setText(uf.commafy(String.format("%.2f",docCostEachBird)));
            amountDOC.setText(uf.commafy(String.format("%.2f",dcCost)));
            amountGrand.setText(uf.commafy(String.format("%.2f",totalGrand)));

        }catch(Exception ex){
            // Any exception in the calculation produces this same message.
            Toast.makeText(this,"Syntax Error",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed(); //callback to the previous activity.....here, onBackPressed() gets called automatically which leads to the termination of the activity....i.e. returns to the previous activity
        return true;
    }
}
