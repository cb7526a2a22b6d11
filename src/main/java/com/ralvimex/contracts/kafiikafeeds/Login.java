/*
 * Signs a user in by phone and password, creates a new account, or signs in with a Google account,
 * then saves the returned user record through DatabaseHandler and closes the screen. Phone sign-in
 * has two steps: the first button press sends code plus phone to check_phone, and a reply of
 * success 1 reveals the password field and sets signInStep to 2, so the next press calls login
 * instead. Every server call runs on a new background thread, parses a JSON reply holding success,
 * title and message, and posts its UI changes back with runOnUiThread. isStateLogin and signInStep
 * are shared by the click handlers, the server replies and signUpMode/signInMode. The last code
 * and phone pair is kept in SharedPreferences and restored on the next start.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the login layout; one screen serves both sign-in and sign-up by showing or
 * hiding field holders.
 */
public class Login extends AppCompatActivity {

    /**
     * True while the screen is in phone sign-in mode, false in sign-up mode; signInMode and
     * signUpMode set it, and the login button's handler branches on it.
     */
    boolean isStateLogin = true;

    /**
     * countme starts even, so the first eye tap makes it 3 (odd) and takes the hide-icon branch.
     * signInStep is 1 while the phone is being checked and 2 once a password is expected.
     * RC_SIGN_IN tags the Google sign-in request so onActivityResult can recognise its result.
     */
    int countme = 2, signInStep = 1, RC_SIGN_IN = 2634;

    GoogleSignInClient mGoogleSignInClient;

    Button login;

    /**
     * Holds the stored value in the form code-phone, or an empty string when nothing has been
     * saved yet.
     */
    String lastPhone = "";

    CardView signup;

    EditText name, phone, code, password;

    RelativeLayout nameHolder, phoneHolder, passwordHolder;

    ImageView eye, flag;

    GeneralValues gv;

    /**
     * Both are assigned only in getLastUser; logLastUser writes through lastUserEditor, so it
     * depends on getLastUser having run first in onCreate.
     */
    SharedPreferences lastUser;
    SharedPreferences.Editor lastUserEditor;

    TextView logStatus, forgotPassword;

    UserFunctions uf;

    ProgressBar pbar;

    Dialog socialLoader;

    SignInButton signInButton;

    /**
     * Kept as a field because inside the anonymous listeners and runnables below, this refers to
     * the listener rather than the activity.
     */
    final Context context = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Titleless dialog shown while the Google-based server login runs; it cannot be dismissed
        // by the user, so every branch of social_login dismisses it.
        socialLoader = new Dialog(context);
        socialLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        socialLoader.setCancelable(false);
        socialLoader.setContentView(R.layout.social_loader);

        uf = new UserFunctions();

        gv = new GeneralValues();

        // Asks for the email and the profile scope; updateUI later reads the email, id and display
        // name from the returned account.
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope("profile")).build());

        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);

        signInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Please Wait", Toast.LENGTH_LONG).show();

                // If an account is already signed in on the device, the picker is skipped and the
                // server login starts at once. The second argument of updateUI appears only in its
                // no-account toast, so it marks which caller reached that branch.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Login.this);

                if (account != null){
                    updateUI(account, "96");
                }else{
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }

            }
        });

        login = findViewById(R.id.login);

        signup = findViewById(R.id.signup);

        nameHolder = findViewById(R.id.nameHolder);

        phoneHolder = findViewById(R.id.phoneHolder);

        passwordHolder = findViewById(R.id.passwordHolder);

        flag = findViewById(R.id.flag);

        logStatus = findViewById(R.id.logStatus);

        forgotPassword = findViewById(R.id.forgotPassword);

        pbar = findViewById(R.id.pbar);

        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);

        code = findViewById(R.id.code);
        // Not focusable, so the keyboard never opens for it; its text comes only from the country
        // list or from the restored value.
        code.setFocusable(false);

        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openCountries(v);

            }
        });

        // The saved value is split on the dash, e.g. 254-712345678 gives code 254 and phone
        // 712345678. Any exception is swallowed, so a value without a dash still sets the code and
        // then stops when the second part is missing.
        lastPhone = getLastUser();
        if (lastPhone.length() > 0){
            try {
                code.setText(lastPhone.split("-")[0]);
                phone.setText(lastPhone.split("-")[1]);

                // The flag image is looked up from the code part alone.
                flag.setImageResource(uf.getFlag(lastPhone.split("-")[0]));

            }catch (Exception ignored){

            }
        }

        password = findViewById(R.id.password);

        eye = findViewById(R.id.eye);
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Odd counts show the hide icon and set the input type to the password variation
                // alone; even counts show the view icon and set the text class with the password
                // variation. The cursor is moved to the end because changing the input type can
                // move it.
                countme++;

                if (countme % 2 == 1) {
                    try {
                        eye.setImageResource(R.drawable.ic_hide_view);
                    }catch (Exception e){

                    }
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setSelection(password.getText().length());
                } else {

                    try {
                        eye.setImageResource(R.drawable.ic_view);
                    }catch (Exception e){

                    }
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }


            }
        });

        signup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The signup card flips between the two modes; each mode method also resets
                // signInStep to 1.
                if (isStateLogin){
                    signUpMode();
                }else{
                    signInMode();
                }

            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sign-in path: the code must pass isCodeValid and the phone must be non-empty
                // before anything is sent.
                if (isStateLogin){

                    //Submit phone for check

                    if (uf.isCodeValid(code.getText().toString())){

                        if (phone.getText().toString().length() > 0){

                            // Removes a single leading zero, e.g. 0712345678 becomes 712345678; a
                            // second zero would stay.
                            if (phone.getText().toString().startsWith("0")){
                                phone.setText(phone.getText().toString().substring(1));
                            }

                            // Step 1 only checks the phone; step 2 is reached after check_phone
                            // replies with success 1.
                            if (signInStep == 1){

                                if (Utils.isNetworkAvailable(getApplicationContext())){

                                    // The progress bar shows and the button is disabled so the
                                    // request cannot be sent twice; every result branch of
                                    // checkPhone re-enables it.
                                    pbar.setVisibility(View.VISIBLE);
                                    login.setEnabled(false);
                                    login.setFocusable(false);

                                    new Thread(new Runnable() {

                                        public void run() {

                                            // The server gets code and phone joined with no
                                            // separator, while the saved value keeps a dash so
                                            // getLastUser can split it back. The value is saved
                                            // after checkPhone returns, whatever the reply was.
                                            checkPhone(code.getText().toString()+phone.getText().toString());
                                            logLastUser(code.getText().toString()+"-"+phone.getText().toString());

                                        }

                                    }).start();
                                }else{

                                    response("No Internet", "Please turn on internet connection", false);

                                }

                            }else{

                                // Step 2 needs a non-empty password before login is called.
                                if (password.getText().toString().length() > 0){

                                    if (Utils.isNetworkAvailable(getApplicationContext())){

                                        pbar.setVisibility(View.VISIBLE);
                                        login.setEnabled(false);
                                        login.setFocusable(false);

                                        //Login
                                        new Thread(new Runnable() {

                                            public void run() {

                                                login(code.getText().toString()+phone.getText().toString(), password.getText().toString());

                                            }

                                        }).start();

                                    }else{

                                        response("No Internet", "Please turn on internet connection", false);

                                    }

                                }else{

                                    password.setError("Required");

                                }

                            }

                        }else{

                            phone.setError("Required");

                        }

                    }else{

                        code.setError("Invalid Country code");

                    }

                }else{

                    //Signup

                    if (uf.isCodeValid(code.getText().toString())){

                        if (phone.getText().toString().length() > 0){

                            if (phone.getText().toString().startsWith("0")){
                                phone.setText(phone.getText().toString().substring(1));
                            }

                            // The name must be non-empty and longer than three characters, e.g.
                            // Ann (3) gets Enter Full Names while Anne (4) passes.
                            if (name.getText().toString().length() > 0){

                                if (name.getText().toString().length() > 3){

                                    if (password.getText().toString().length() > 0){

                                        if (Utils.isNetworkAvailable(getApplicationContext())){

                                            pbar.setVisibility(View.VISIBLE);
                                            login.setEnabled(false);
                                            login.setFocusable(false);

                                            //signup

                                            new Thread(new Runnable() {

                                                public void run() {

                                                    // signup takes the phone first but passes full_names
                                                    // first to uf.signup.
                                                    signup(code.getText().toString()+phone.getText().toString(), name.getText().toString(), password.getText().toString());

                                                }

                                            }).start();
                                        }else{

                                            response("No Internet", "Please turn on internet connection", false);

                                        }

                                    }else{

                                        password.setError("Required");

                                    }

                                }else{

                                    name.setError("Enter Full Names");

                                }

                            }else{

                                name.setError("Required");

                            }

                        }else{

                            phone.setError("Required");

                        }

                    }else{

                        code.setError("Invalid Country code");

                    }

                }

            }
        });
    }

    /**
     * Only the Google request code is handled; the result code is not checked, and a cancelled or
     * failed sign-in comes back as an ApiException in handleSignInResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }

    /**
     * getResult throws ApiException when sign-in failed; that case still reaches updateUI, with a
     * null account, so the user sees a toast.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account, "285");
        } catch (ApiException e) {
            // The ApiException status code indicates the error type.
            Log.w("GS", "signInResult:failed code=" + e.getStatusCode());
            updateUI(null, "290");
        }
    }

    /**
     * With an account, the server login starts only when a network is available, and the loader
     * stays up until social_login dismisses it. A null account only shows a toast carrying the
     * caller's tag. Any exception here is reduced to a generic toast.
     */
    void updateUI(final GoogleSignInAccount account, String n) {

        try {

            if (account != null) {

                final String gmail = account.getEmail();
                final String gid = account.getId();
                final String gname = account.getDisplayName();

                if (Utils.isNetworkAvailable(getApplicationContext())){
                    socialLoader.show();

                    new Thread(new Runnable() {

                        public void run() {

                            social_login(gmail, gname, gid);

                        }

                    }).start();
                }else{

                    response("No Internet", "Please turn on internet connection", false);

                }

            } else {

                Toast.makeText(context, "No account. Unable to login with Gmail, "+n, Toast.LENGTH_SHORT).show();

            }

        }catch (Exception e){

            Toast.makeText(context, "Unable to login with Gmail", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Runs on a background thread. A reply of success 1 means the number is known, so the password
     * field is shown and the next press goes to login; any other value shows the server's title
     * and message and switches to sign-up mode.
     */
    void checkPhone(String phone) {

        try {

            String json_out = uf.check_phone(phone);
            JSONObject json = new JSONObject(json_out);

            // All three keys must be present; a missing key throws JSONException and is reported
            // as Unable to read results.
            final int success = json.getInt("success");
            final String title = json.getString("title");
            final String message = json.getString("message");

            if (success == 1){
                //User exists. Request for password

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pbar.setVisibility(View.GONE);
                        login.setEnabled(true);
                        login.setFocusable(true);

                        passwordHolder.setVisibility(View.VISIBLE);

                        // Set inside the UI-thread runnable, so the button handler reads the new
                        // step only after this runs.
                        signInStep = 2;
                    }
                });

            }else{

                // Replies of 2 and of any other value are handled the same way.
                if (success == 2){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            response(title, message, false);

                            pbar.setVisibility(View.GONE);
                            login.setEnabled(true);
                            login.setFocusable(true);

                            signUpMode();
                        }
                    });

                }else{

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            response(title, message, false);

                            pbar.setVisibility(View.GONE);
                            login.setEnabled(true);
                            login.setFocusable(true);

                            signUpMode();
                        }
                    });

                }

            }

        } catch (JSONException e) {

            // A failed parse shows Unable to read results and restores the button; any exception
            // while posting is only printed.
            try{

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pbar.setVisibility(View.GONE);
                        login.setEnabled(true);
                        login.setFocusable(true);

                        response("App Error", "Unable to read results", false);

                    }
                });
                e.printStackTrace();

            }catch (Exception ee){

                ee.printStackTrace();

            }

        }catch (NullPointerException ne){

            try{

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pbar.setVisibility(View.GONE);
                        login.setEnabled(true);
                        login.setFocusable(true);

                        response("App Error", "Unable to connect", false);

                    }
                });
                ne.printStackTrace();

            }catch (Exception ee){

                ee.printStackTrace();

            }

        }

    }

    /**
     * Runs on a background thread. On success 1 the user record is saved locally and the screen
     * closes; otherwise the server's title and message are shown with the button restored.
     */
    void login(String phone, String password) {

        try {

            String json_out = uf.login(phone, password);
            JSONObject json = new JSONObject(json_out);

            final int success = json.getInt("success");
            final String title = json.getString("title");
            final String message = json.getString("message");

            if (success == 1){

                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pbar.setVisibility(View.GONE);
                            login.setEnabled(true);
                            login.setFocusable(true);

                            // The id, name, email and phone fields are read on the UI thread; if
                            // one is missing the error dialog is shown and the screen stays open.
                            try {

                                DatabaseHandler db = new DatabaseHandler(context);

                                // Inserting User

                                db.addUser(json.getString("id"), json.getString("name"), json.getString("email"), json.getString("phone"));
                                // finish runs only after addUser returns, so the screen closes
                                // only once the user is stored.
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                response("App Error", "Unable to read results", false);
                            }

                        }
                    });

                }catch (Exception e){

                    e.printStackTrace();

                }

            }else{

                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pbar.setVisibility(View.GONE);
                            login.setEnabled(true);
                            login.setFocusable(true);

                            response(title, message, false);

                        }
                    });

                }catch (Exception e){

                    e.printStackTrace();

                }

            }

        } catch (JSONException e) {

            try{

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pbar.setVisibility(View.GONE);
                        login.setEnabled(true);
                        login.setFocusable(true);
                        response("App Error", "Unable to read results", false);

                    }
                });
                e.printStackTrace();

            }catch (Exception ee){
                ee.printStackTrace();
            }

        }catch (NullPointerException ne){
            try{

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pbar.setVisibility(View.GONE);
                        login.setEnabled(true);
                        login.setFocusable(true);
                        response("App Error", "Unable to connect", false);

                    }
                });
                ne.printStackTrace();

            }catch (Exception ee){
                ee.printStackTrace();
            }
        }

    }

    /**
     * Runs on a background thread started by updateUI; the arguments go to uf.social_login in the
     * order name, email, id. Every branch dismisses socialLoader before doing anything else.
     */
    void social_login(String my_email, String fullnames, String gid) {

        try {

            String json_out = uf.social_login(fullnames, my_email, gid);
            JSONObject json = new JSONObject(json_out);

            final int success = json.getInt("success");
            final String title = json.getString("title");
            final String message = json.getString("message");

            if (success == 1){

                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            socialLoader.dismiss();

                            //Get id,name,email,phone. Then login

                            try {

                                // Same local save as in login: all four fields must be present in
                                // the reply, or the screen stays open with an error.
                                DatabaseHandler db = new DatabaseHandler(context);

                                // Inserting User

                                db.addUser(json.getString("id"), json.getString("name"), json.getString("email"), json.getString("phone"));
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                response("App Error", "Unable to read results", false);
                            }

                        }
                    });

                }catch (Exception e){

                    e.printStackTrace();

                }

            }else{

                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            socialLoader.dismiss();

                            response(title, message, false);

                        }
                    });

                }catch (Exception e){

                    e.printStackTrace();

                }

            }

        } catch (JSONException e) {

            // Unlike the other handlers, this branch posts its dialog without a surrounding try
            // and does not print the stack trace.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    socialLoader.dismiss();

                    response("App Error", "Unable to read results", false);

                }
            });

        }catch (NullPointerException ne){

            try{

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        socialLoader.dismiss();

                        response("App Error", "Unable to connect", false);

                    }
                });
                ne.printStackTrace();

            }catch (Exception ee){

                ee.printStackTrace();

            }


        }

    }

    /**
     * Runs on a background thread. Success 1 saves the new user and closes the screen; success 2
     * means the number already has an account, so the screen moves to the sign-in password step;
     * any other value only shows the message.
     */
    void signup(String phone, String full_names, String password) {

        try {

            String json_out = uf.signup(full_names, phone, password);
            JSONObject json = new JSONObject(json_out);

            final int success = json.getInt("success");
            final String title = json.getString("title");
            final String message = json.getString("message");

            if (success == 1){
                //User created successfully

                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pbar.setVisibility(View.GONE);
                            login.setEnabled(true);
                            login.setFocusable(true);

                            //Get id,name,email,phone. Then login

                            try {

                                DatabaseHandler db = new DatabaseHandler(context);

                                // Inserting User

                                db.addUser(json.getString("id"), json.getString("name"), json.getString("email"), json.getString("phone"));
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                response("App Error", "Unable to read results", false);
                            }

                        }
                    });

                }catch (Exception e){

                    e.printStackTrace();

                }

            }else{

                //User exists already. Proceed to login

                if (success == 2){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            response(title, message, false);

                            pbar.setVisibility(View.GONE);
                            login.setEnabled(true);
                            login.setFocusable(true);

                            // signInMode hides the password and resets signInStep to 1, so these
                            // two lines must come after it; the next press then calls login
                            // directly.
                            signInMode();
                            passwordHolder.setVisibility(View.VISIBLE);
                            signInStep = 2;

                        }
                    });

                }else{

                    try{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                pbar.setVisibility(View.GONE);
                                login.setEnabled(true);
                                login.setFocusable(true);

                                response(title, message, false);

                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

            }

        } catch (JSONException e) {

            try{

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pbar.setVisibility(View.GONE);
                        login.setEnabled(true);
                        login.setFocusable(true);

                        response("App Error", "Unable to read results", false);

                    }
                });
                e.printStackTrace();

            }catch (Exception ee){
                ee.printStackTrace();
            }


        }catch (NullPointerException ne){

            try{

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        pbar.setVisibility(View.GONE);
                        login.setEnabled(true);
                        login.setFocusable(true);

                        response("App Error", "Unable to connect", false);

                    }
                });
                ne.printStackTrace();

            }catch (Exception ee){

                ee.printStackTrace();

            }

        }

    }

    /**
     * Posts to the UI thread so background callers can use it; from the UI thread, runOnUiThread
     * runs it immediately. The dialog cannot be cancelled, and its Ok button only closes it.
     */
    public void response(final String title, final String message, boolean status) {

        runOnUiThread(new Runnable(){
            @Override
            public void run() {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

                builder1.setTitle(title);

                builder1.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                AlertDialog alert11 = builder1.create();
                // Any exception from show is ignored, so a dialog that cannot be shown is dropped
                // without notice.
                try {
                    alert11.show();
                } catch (Exception ignored) {

                }

            }

        });

    }

    /**
     * Called from a background thread; commit writes synchronously, so the value is stored before
     * the thread ends.
     */
    void logLastUser(String lastUserPhone){
        lastUserEditor.putString(gv.lastPhone, lastUserPhone);
        lastUserEditor.commit();
    }

    /**
     * Opens the preferences file named by gv.SHARED_PREF in mode 0, keeps its editor for
     * logLastUser, and returns an empty string when no phone is stored.
     */
    String getLastUser(){
        lastUser = getSharedPreferences(gv.SHARED_PREF, 0);
        lastUserEditor = lastUser.edit();
        return lastUser.getString(gv.lastPhone,"");
    }

    /**
     * Builds one map per country with name, code and flag keys, which SimpleAdapter binds to the
     * row's views; the list keeps the array's order, so a clicked position indexes countries
     * directly.
     */
    private void openCountries(View v){

        final Country[] countries = uf.getCountries();

        final android.support.v7.widget.ListPopupWindow popupWindow;

        popupWindow = new android.support.v7.widget.ListPopupWindow(this);

        List mylist = new ArrayList();

        for (int i=0; i < countries.length; i++){
            Map mp = new HashMap();
            mp.put("name", countries[i].getName());
            mp.put("code", countries[i].getDialCode());
            mp.put("flag", countries[i].getFlag());
            mylist.add(mp);
        }

        String[] from = {"name", "code", "flag"};
        int[] to = {R.id.name, R.id.code, R.id.flag};

        //Prepare the list adapter
        SimpleAdapter adapter = new SimpleAdapter(this, mylist, R.layout.menu_country_row, from, to);

        popupWindow.setAnchorView(v);
        popupWindow.setAdapter(adapter);

        // setWidth takes pixels, so the popup is 1000 pixels wide whatever the screen density.
        popupWindow.setWidth(1000);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the dial code is written into the field; the phone number is left
                // unchanged.
                code.setText(countries[position].getDialCode());

                try {
                    final int flag = countries[position].getFlag();
                    Login.this.flag.setImageResource(flag);
                }catch (Exception l){

                }

                popupWindow.dismiss();
            }
        });
        popupWindow.show();

    }

    /**
     * Shows the name and password fields at once, since sign-up needs no phone check, and resets
     * signInStep to 1. logStatus becomes the label for going back to phone login.
     */
    void signUpMode(){
        isStateLogin = false;

        signInStep = 1;

        nameHolder.setVisibility(View.VISIBLE);
        passwordHolder.setVisibility(View.VISIBLE);

        forgotPassword.setVisibility(View.GONE);

        login.setText("Create Account");
        logStatus.setText("Phone Login");
    }

    /**
     * Hides the password again until check_phone confirms the number, and resets signInStep to 1
     * so the next press is a phone check.
     */
    void signInMode(){
        isStateLogin = true;

        signInStep = 1;

        nameHolder.setVisibility(View.GONE);
        passwordHolder.setVisibility(View.GONE);

        forgotPassword.setVisibility(View.VISIBLE);

        login.setText("Next");
        logStatus.setText("Create Account");

    }

}
