/*
 * Runs the splash screen that decides whether to run a first-time sync before opening Edmonton.
 * With a connection and an empty master table reported by Brampton, it posts the package name to a
 * server, runs the key-generator tasks, downloads a catalogue of frames, stickers, letters and
 * background images, and stores each category in SQLite through a chain of DecodeLatestData tasks
 * that ends in callHome. In parallel it requests an app list and a trending list, keyed by the
 * last stored AMID, and stores them with DecodeAppSettingData. Offline, or when the table already
 * has rows, it goes to Edmonton after a short delay. The downloaded arrays and flags live in
 * fields between the Volley callbacks and the chained tasks, and each task reopens and closes the
 * shared myDatabase handle.
 */
package com.renrenix.photo.Ontario;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrenix.photo.BASEKey;
import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Chilliwack.Saintjerome;
import com.renrenix.photo.PrinceGeorge;
import com.renrenix.photo.R;
import com.renrenix.photo.Vancouver.Brampton;
import com.renrenix.photo.Victoria.Newmarket;
import com.renrenix.photo.Victoria.Repentigny;
import com.renrenix.photo.exit.services.Common;
import com.renrenix.photo.exit.services.ConnectionDetector;
import com.renrenix.photo.exit.services.SettingService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every path that completes ends in callHome, which finishes this activity, so the splash never
 * stays on the back stack after the home screen opens.
 */
public class Winnipeg extends Activity {

    ConnectionDetector cd;
    /**
     * Both hold the success flags from the settings response; only the exact string "1" lets a
     * list be stored. They are read on the main thread by startDecodingAppSettingData and again on
     * a background thread by DecodeAppSettingData.
     */
    String AppDataSuccess, TodayTrandingSuccess;

        Display display;
        /**
         * w is not read anywhere in this class; height and width are the display size in pixels at
         * creation time.
         */
        int w, height, width;
        SQLiteDatabase myDatabase;
        JSONObject responseAppData;
        /**
         * getData fills the nine catalogue arrays together before the first DecodeLatestData task
         * starts, and each later task in the chain reads its array from these fields. The two app
         * arrays are filled by startDecodingAppSettingData.
         */
        JSONArray jsonArray3DFrames, jsonArrayPhotoFrames, jsonArray2DFrames, jsonArrayStickers, jsonArrayABCs,
                jsonArrayBackgrounds, jsonArrayTextures, jsonArrayPatterns, jsonArrayGradiants, jsonAppData,
                jsonTrandingData;

        /**
         * The preferences object supplies the save directory, download URL, file name, last AMID
         * and first-time flag, and is written back by DecodeAppSettingData with the newest AMID.
         */
        MapleRidge objPref;
        private static final String TAG_REQUEST = "MY_TAG";
        /**
         * All three requests in this class go through this one queue, and Volley delivers their
         * listeners on the main thread.
         */
        private RequestQueue mVolleyQueue;
        /**
         * mRegisterTask is never assigned or read in this class.
         */
        AsyncTask<Void, Void, Void> mRegisterTask;
        Brampton objDb;
        public static String name = "";
        public static String email = "";

    /**
     * Set by getDataSetDown before its request is queued; the request's getBody override reads it
     * when Volley sends the POST, so it must be assigned first.
     */
    String requestBody;
    /**
     * Reused by getData, getAppSettingData and getDataSetDown; each call overwrites the field,
     * while the queue keeps its own reference to every request already added.
     */
    JsonObjectRequest jsonObjRequest;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);

            objPref = new MapleRidge(Winnipeg.this);
            // The static save path is set before any task runs, so code that reads
            // KawarthaLakes.SDCardPath during startup sees the stored directory.
            KawarthaLakes.SDCardPath = objPref.getSaveDirURL();

            cd = new ConnectionDetector(Winnipeg.this);

            mVolleyQueue = Volley.newRequestQueue(this);
            objDb = new Brampton(Winnipeg.this);

            display = getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // w is 70 percent of the display height in integer pixels; for a height of 1920, (1920
            // * 70) / 100 gives 1344.
            w = (height * 70) / 100;


            // The four shared app lists are replaced with empty ones on every launch, before
            // SettingService starts. Any exception here is swallowed so the connection check below
            // still runs.
            try {
                Common.allAppsArrayList = new ArrayList<>();
                Common.withBannersArrayList = new ArrayList<>();
                Common.withoutBannersArrayList = new ArrayList<>();
                Common.commonAllAppsArrayList = new ArrayList<>();

                startService(new Intent(Winnipeg.this, SettingService.class));
            }catch (Exception ex){

            }



        try {
            // The connection test chooses between syncing and going straight to the home screen;
            // an exception thrown by either path is only printed.
            if (cd.isConnectingToInternet()) {
                loadOrSyncData();
                Log.e("Service","Started from splash");
            } else {
                // Offline launches skip every download and both services, and open the home screen
                // after callHome's delay.
                callHome();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Chooses the first-run sync or the normal start. The first-run branch starts four independent
     * pieces of work and returns at once; the home screen is opened later by the catalogue chain
     * or its error dialog.
     */
    private void loadOrSyncData() {
        // A size of zero is taken as the first run. Any other value, including a partly filled
        // table, goes to the normal start.
        if (objDb.getPIPMasterSize() == 0) {
            getDataSetDown();
            // The first-time flag is cleared as soon as the sync is started, before any download
            // has succeeded.
            objPref.setIsFirstTimeLoading("false");

            // getData is not called here: the DHKEY_AGREEMENT_CIPHER task calls it from
            // onPostExecute, so the catalogue download starts only after that task's background
            // work finishes. With AsyncTask's default serial executor, the two key tasks and the
            // later decode tasks run their background work one at a time, which keeps them from
            // sharing myDatabase at once.
            new DHKEY_AGREEMENT_CIPHER().execute();
            new BASE_AGREEMENT_CIPHER().execute();

            // The app list request runs alongside the catalogue chain, and its results do not
            // decide when the home screen opens.
            getAppSettingData();
        } else {
            Log.e("Service","Started from splash");
            // Later launches start Newmarket and then open the home screen without downloading
            // anything.
            startService(new Intent(Winnipeg.this,Newmarket.class));
            callHome();
        }
    }

    /**
     * Downloads the catalogue JSON and starts the storing chain. On any Volley error the warning
     * dialog is shown instead, and its confirm button opens the home screen.
     */
    private void getData() {
            String url = objPref.getDownloadURL();

            // The address is the stored download URL with the file name appended directly, so any
            // separator must already be part of one of the two stored values.
            Uri.Builder builder= Uri.parse(url+objPref.getFileName()).buildUpon();


            jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // All nine keys must be present. The first missing key throws, the
                                // arrays after it stay unset, and no storing task starts.
                                jsonArray3DFrames = response.getJSONArray("3DFrames");
                                jsonArray2DFrames = response.getJSONArray("2DFrames");
                                jsonArrayPhotoFrames = response.getJSONArray("PhotoFrames");
                                jsonArrayBackgrounds = response.getJSONArray("Backgrounds");
                                jsonArrayTextures = response.getJSONArray("Textures");
                                jsonArrayPatterns = response.getJSONArray("Patterns");
                                jsonArrayGradiants = response.getJSONArray("Gradiants");
                                jsonArrayStickers = response.getJSONArray("Sticker");
                                jsonArrayABCs = response.getJSONArray("ABC");

                                // Only the 3DFrames task is started here; each task's
                                // onPostExecute starts the next category.
                                new DecodeLatestData(jsonArray3DFrames, "3DFrames").execute();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The type checks take no action; every kind of failure reaches the
                            // dialog the same way.
                            if (error instanceof NetworkError) {
                            } else if (error instanceof ServerError) {
                            } else if (error instanceof AuthFailureError) {
                            } else if (error instanceof ParseError) {
                            } else if (error instanceof NoConnectionError) {
                            } else if (error instanceof TimeoutError) {
                            }
                            alertDialog();
                        }
                    });

            // A 30 second initial timeout with Volley's default retry count and backoff
            // multiplier, so a slow server gets one retry with a longer timeout before the error
            // listener runs.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // All three requests share one tag, so a tag-based cancel on mVolleyQueue would stop
            // them together.
            jsonObjRequest.setTag(TAG_REQUEST);

            mVolleyQueue.add(jsonObjRequest);

    }
    /**
     * Requests the app list and trending list, sending the last stored AMID so the server can
     * answer relative to what is already stored. Errors are ignored, since home navigation depends
     * only on the catalogue chain.
     */
    private void getAppSettingData() {
        String url= KawarthaLakes.SettingUrl;

        // An empty or single-space AMID is sent as 0; for example a stored "57" gives the suffix
        // amid=57, and a stored "" gives amid=0. The setting URL must already end with a query
        // separator.
        if(objPref.getLastAMID().equals("") || objPref.getLastAMID().equals(" ")){
            url=url+"amid="+0;
        }else{
            url=url+"amid="+objPref.getLastAMID();
        }

        Uri.Builder builder= Uri.parse(url).buildUpon();

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The whole response is kept because startDecodingAppSettingData reads
                            // the AppMaster and TodayTrandingMaster arrays from it later, possibly
                            // after a background task has finished.
                            responseAppData=response;
                            AppDataSuccess = responseAppData.getString("AppDataSuccess");
                            TodayTrandingSuccess = responseAppData.getString("TodayTrandingSuccess");
                            // getString throws if either flag is missing, and then nothing from
                            // this response is stored.
                            startDecodingAppSettingData("AppMaster");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // None of these branches acts, so a failed settings request leaves the
                        // stored app lists unchanged.
                        if (error instanceof NetworkError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }

                    }
                });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjRequest.setTag(TAG_REQUEST);

        mVolleyQueue.add(jsonObjRequest);

    }
    /**
     * Walks the two app lists in order: the AppMaster step either starts its task, whose
     * onPostExecute calls back here with TodayTrandingMaster, or falls through to
     * TodayTrandingMaster directly. Any other type opens the home screen.
     */
    public void startDecodingAppSettingData(String type){
        try{
            if(type.equalsIgnoreCase("AppMaster")) {
                // Only the exact string "1" stores the list; for example "0" or "true" skips
                // straight to the trending step.
                if (AppDataSuccess.equals("1")) {
                    jsonAppData = responseAppData.getJSONArray("AppMaster");
                    new DecodeAppSettingData(jsonAppData,type).execute();
                }else{
                    // Calling the method again with the next type keeps the trending list
                    // processed even when no app data came back.
                    startDecodingAppSettingData("TodayTrandingMaster");
                }
            }
            else if(type.equalsIgnoreCase("TodayTrandingMaster")){
                if (TodayTrandingSuccess.equals("1")) {
                    jsonTrandingData = responseAppData.getJSONArray("TodayTrandingMaster");
                    new DecodeAppSettingData(jsonTrandingData,type).execute();
                }
                // The home screen is not opened here: the catalogue chain (or its error dialog)
                // opens it once.
            }else{
                // Neither shown caller passes another type, so this branch opens the home screen
                // only for a caller outside this class.
                callHome();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Navigation waits 500 ms on the main thread's handler. finish() removes this screen, so Back
     * does not return to it.
     */
    public void callHome() {

        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // Edmonton is started before this activity finishes, and the transition
                        // animations are applied to that switch.
                        startActivity(new Intent(Winnipeg.this, Edmonton.class));
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);

                    }
                }, 500);
    }


    /**
     * Shows a warning with a single confirm button and no cancel button; confirming is the only
     * way on from here, and it closes the dialog and opens the home screen.
     */
    public void alertDialog() {
        new SweetAlertDialog(Winnipeg.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Network / Internet Problem !")
                .setContentText("Themes might not work properly!")
                .setConfirmText("Continue!")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The dialog is dismissed before navigation so it is not left attached to
                        // the finishing activity.
                        sDialog.cancel();

                        callHome();

                    }
                })
                .show();
    }

    /**
     * Builds and shows a non-cancelable progress dialog with a green bar. It is not called in this
     * class, and the dialog is held only in a local variable.
     */
    public void ProgressDialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Stores one catalogue category per run inside a single transaction, then starts the task for
     * the next category from onPostExecute. The type string selects both the target table and
     * which JSON keys are read.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {

        /**
         * Only jsonArr, jsonArraySticker and jsonArrayABC are used; the nested arrays are held in
         * fields so the Sticker and ABC loops can reuse them per record.
         */
        JSONArray jsonArr, jsonArray;
        JSONArray jsonArrayDir, jsonArraySticker, jsonArrayABC;
        String type;
        public DecodeLatestData(JSONArray jsonRes, String type) {
            this.jsonArr = jsonRes;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {

                // Each task opens its own handle into the shared field and closes it in the
                // finally block, so a handle never outlives the task that opened it.
                myDatabase = openOrCreateDatabase(Brampton.DATABASE_NAME, MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("3DFrames")){

                    // The three frame categories use the same three columns and differ only in the
                    // table name.
                    String InsertImageMasterQuery = "INSERT INTO ThreeDFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    // The transaction starts after the statement is compiled, and it is committed
                    // after the branch, so every row in one category is written together.
                    myDatabase.beginTransaction();
                    JSONObject jObj;

                    try {
                        // A record missing any of the three keys throws, ends the loop and is
                        // caught below; the rows inserted before it are still committed by the
                        // shared commit after the branches.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            InsertImageMasterStatement.bindString(1, jObj.getString("DirName"));
                            InsertImageMasterStatement.bindString(2, jObj.getString("ZipName"));
                            InsertImageMasterStatement.bindString(3, jObj.getString("Smallpreview"));

                            InsertImageMasterStatement.execute();
                        }
                        // The last element is fetched only for the log line. For an empty array
                        // the index is -1, the lookup throws, the catch prints it, and the empty
                        // transaction still commits.
                        JSONObject jObj2 = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("3DFrames ", " :: " + jObj2.getString("DirName"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (type.equalsIgnoreCase("PhotoFrames")){
                    // Same layout as the 3DFrames branch, written into the PhotoFrames table.
                    String InsertImageMasterQuery = "INSERT INTO PhotoFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    JSONObject jObj;

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            InsertImageMasterStatement.bindString(1, jObj.getString("DirName"));
                            InsertImageMasterStatement.bindString(2, jObj.getString("ZipName"));
                            InsertImageMasterStatement.bindString(3, jObj.getString("Smallpreview"));

                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj2 = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoFrames ", " :: " + jObj2.getString("DirName"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if(type.equalsIgnoreCase("2DFrames")){
                    // Same layout again, written into the TwoDFrames table.
                    String InsertImageMasterQuery = "INSERT INTO TwoDFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    JSONObject jObj;

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            InsertImageMasterStatement.bindString(1, jObj.getString("DirName"));
                            InsertImageMasterStatement.bindString(2, jObj.getString("ZipName"));
                            InsertImageMasterStatement.bindString(3, jObj.getString("Smallpreview"));

                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj2 = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("3DFrames ", " :: " + jObj2.getString("DirName"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                else if(type.equalsIgnoreCase("Sticker")){

                    // Each sticker record becomes one row per image, with the category name
                    // repeated on every row.
                    String InsertStickerQuery = "INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);";
                    SQLiteStatement InsertStickerStatement = myDatabase.compileStatement(InsertStickerQuery);
                    myDatabase.beginTransaction();
                    JSONObject jObjStickers;

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObjStickers = jsonArr.getJSONObject(i);
                            InsertStickerStatement.clearBindings();

                            jsonArraySticker= jObjStickers.getJSONArray("Images");

                            // For a record {"Sticker":"Hearts","Images":["a.png","b.png"]} this
                            // inner loop inserts two rows, (Hearts, a.png) and (Hearts, b.png).
                            // Both parameters are bound again for every image, so clearing the
                            // bindings once per record is enough.
                            for(int j=0; j<jsonArraySticker.length(); j++) {
                                            InsertStickerStatement.bindString(1,  jObjStickers.getString("Sticker"));
                                            InsertStickerStatement.bindString(2, jsonArraySticker.get(j).toString());
                                        InsertStickerStatement.execute();
                            }
                        }
                        JSONObject jObjSticker = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Sticker ", " :: " + jObjSticker.getString("Sticker"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                else if(type.equalsIgnoreCase("ABC")){

                    // The ABC category is expanded the same way as stickers: one row per image,
                    // with the ABC value as the category column.
                    String InsertABCQuery = "INSERT INTO ABCs(ABCCategoryName,ABC) VALUES (?,?);";
                    SQLiteStatement InsertABCStatement = myDatabase.compileStatement(InsertABCQuery);
                    myDatabase.beginTransaction();
                    JSONObject jObjABC;

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObjABC = jsonArr.getJSONObject(i);
                            InsertABCStatement.clearBindings();

                            jsonArrayABC= jObjABC.getJSONArray("Images");

                            for(int j=0; j<jsonArrayABC.length(); j++) {
                                        InsertABCStatement.bindString(1,  jObjABC.getString("ABC"));
                                        InsertABCStatement.bindString(2, jsonArrayABC.get(j).toString());
                                    InsertABCStatement.execute();
                            }
                        }
                        JSONObject jObj2 = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("ABC ", " :: " + jObj2.getString("ABC"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (type.equalsIgnoreCase("Backgrounds")){
                    // Backgrounds, textures, patterns and gradients all go into the Backgrounds
                    // table; the constant first column is what tells the four groups apart.
                    String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    JSONObject jObj;

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            // The category name is a fixed literal here, while the image name
                            // comes from the Background key of each record.
                            InsertImageMasterStatement.bindString(1,  "Backgrounds");
                            InsertImageMasterStatement.bindString(2, jObj.getString("Background"));

                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj2 = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Background ", " :: " + jObj2.getString("Background"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("Textures")){
                    // Same table as Backgrounds, tagged "Textures" and read from each record's
                    // Texture key.
                    String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    JSONObject jObj;

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            InsertImageMasterStatement.bindString(1,  "Textures");
                            InsertImageMasterStatement.bindString(2, jObj.getString("Texture"));

                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj2 = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Textures ", " :: " + jObj2.getString("Texture"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("Patterns")){
                    // Same table as Backgrounds, tagged "Patterns" and read from each record's
                    // Pattern key.
                    String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    JSONObject jObj;

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            InsertImageMasterStatement.bindString(1,  "Patterns");
                            InsertImageMasterStatement.bindString(2, jObj.getString("Pattern"));

                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj2 = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Pattern ", " :: " + jObj2.getString("Pattern"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("Gradiants")){
                    // Same table as Backgrounds, tagged "Gradiants" and read from each record's
                    // Gradiant key.
                    String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    JSONObject jObj;

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            InsertImageMasterStatement.bindString(1,  "Gradiants");
                            InsertImageMasterStatement.bindString(2, jObj.getString("Gradiant"));

                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj2 = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Gradiant ", " :: " + jObj2.getString("Gradiant"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The commit runs even after a caught failure inside a branch, so a partly read
                // category keeps the rows written before the failure.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            }
            catch (Exception ex) {
                // Failures outside the branch catches end up here; onPostExecute still runs with a
                // null result, so the chain moves on to the next category anyway.
                ex.printStackTrace();
                System.gc();
                return null;
            } finally {
                Log.e("Insert ", "Data Success");
                // Closing here runs on both the success path and the failure path, so the next
                // task always opens a fresh handle.
                myDatabase.close();
            }

            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Each category is stored in turn; after the last one the home screen opens.
            if(type.equalsIgnoreCase("3DFrames")){
                // Each next array is read from its field at this point; getData has set all nine
                // before the first task, so the chain sees a complete catalogue.
                new DecodeLatestData(jsonArrayPhotoFrames, "PhotoFrames").execute();
            }
            else if(type.equalsIgnoreCase("PhotoFrames")){
                new DecodeLatestData(jsonArray2DFrames, "2DFrames").execute();
            }
            else if(type.equalsIgnoreCase("2DFrames")){
                new DecodeLatestData(jsonArrayStickers, "Sticker").execute();
            }
            else if(type.equalsIgnoreCase("Sticker")){
                new DecodeLatestData(jsonArrayABCs, "ABC").execute();
            }
            else if(type.equalsIgnoreCase("ABC")){
                new DecodeLatestData(jsonArrayBackgrounds, "Backgrounds").execute();
            }
            else if(type.equalsIgnoreCase("Backgrounds")){
                new DecodeLatestData(jsonArrayTextures, "Textures").execute();
            }
            else if(type.equalsIgnoreCase("Textures")){
                new DecodeLatestData(jsonArrayPatterns, "Patterns").execute();
            }
            else if(type.equalsIgnoreCase("Patterns")){
                new DecodeLatestData(jsonArrayGradiants, "Gradiants").execute();
            }
            else if(type.equalsIgnoreCase("Gradiants")){
                // Gradiants is the last category, so storing it ends the chain and opens the home
                // screen.
                callHome();
            }
            else{
                // A type outside the nine names stores nothing and opens the home screen directly.
                callHome();
            }
        }

    }
    /**
     * Posts the app's package name as JSON to the setdownload endpoint. Its reply and its errors
     * do not change anything later in the sync.
     */
    private void getDataSetDown() {
        String url= "http://api.example/appAdmin/index.php/api/setdownload";
        try {
            JSONObject jsonBody = new JSONObject();
            // The body holds a single aId field set to this app's package name.
            jsonBody.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri.Builder builder= Uri.parse(url).buildUpon();
        // Passing null as the JSON request leaves the body to the getBody and getBodyContentType
        // overrides below, which send requestBody as UTF-8 JSON.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    // A successful reply is not read, and nothing in the sync waits for this
                    // request.
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        NetworkResponse response = error.networkResponse;
                        // For a server error that carries a body, the body is decoded with the
                        // charset from the response headers and parsed as JSON; decoding and parse
                        // failures are only printed.
                        if(error instanceof ServerError && response!=null){
                            try{
                                new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));


                                Log.e("","");
                            }catch(UnsupportedEncodingException e1){
                                e1.printStackTrace();
                            }catch(JSONException e2){
                                e2.printStackTrace();
                            }

                        }

                        if (error instanceof NetworkError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }

                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    // A null requestBody sends no body; otherwise the string is encoded as UTF-8,
                    // and an encoding failure is logged and also leaves the body null.
                    body = requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                }
                return body;
            }
        };

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjRequest.setTag(TAG_REQUEST);

        mVolleyQueue.add(jsonObjRequest);

    }

    /**
     * Stores one app list per run, either the AppMaster rows or a full replacement of the trending
     * rows, and then hands back to startDecodingAppSettingData for the next step.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        String type;
        public DecodeAppSettingData(JSONArray jsonRes, String type) {
            this.jsonArr = jsonRes;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {

                myDatabase = openOrCreateDatabase(Brampton.DATABASE_NAME, MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("AppMaster")){
                    // The flag is checked again on the background thread;
                    // startDecodingAppSettingData only starts this task when it is "1".
                    if(AppDataSuccess.equals("1")){
                        String InsertImageMasterQuery = "INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        JSONObject jObj;

                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();

                                // All eight columns are bound as strings, including the ids, and
                                // any missing key throws and ends the loop with the earlier rows
                                // kept.
                                InsertImageMasterStatement.bindString(1, jObj.getString("AMID"));
                                InsertImageMasterStatement.bindString(2, jObj.getString("DAID"));
                                InsertImageMasterStatement.bindString(3, jObj.getString("PackageName"));
                                InsertImageMasterStatement.bindString(4, jObj.getString("AppName"));
                                InsertImageMasterStatement.bindString(5, jObj.getString("IconPath"));
                                InsertImageMasterStatement.bindString(6, jObj.getString("FullScreenPath"));
                                InsertImageMasterStatement.bindString(7, jObj.getString("Category"));
                                InsertImageMasterStatement.bindString(8, jObj.getString("Status"));

                                InsertImageMasterStatement.execute();
                            }
                            JSONObject jObjAppData = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // The AMID of the last record is remembered for the next settings
                            // request; if the last record has AMID "120", the next launch sends
                            // amid=120.
                            objPref.setLastAMID(jObjAppData.getString("AMID"));
                            Log.e("AMID ", " :: " + objPref.getLastAMID());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                else if(type.equalsIgnoreCase("TodayTrandingMaster")){
                    if(TodayTrandingSuccess.equals("1")) {
                        // The delete and the inserts run in one transaction, so the trending table
                        // is replaced as a whole rather than added to.
                        String DeleteData = "DELETE FROM TodayTrandingMaster WHERE 1";
                        SQLiteStatement DeleteDataStatement = myDatabase.compileStatement(DeleteData);

                        String InsertImageMasterQuery = "INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        JSONObject jObj;
                        try {
                            DeleteDataStatement.clearBindings();
                            DeleteDataStatement.execute();

                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();

                                InsertImageMasterStatement.bindString(1, jObj.getString("TTID"));
                                InsertImageMasterStatement.bindString(2, jObj.getString("AMID"));

                                InsertImageMasterStatement.execute();
                            }
                            // This lookup has no use for its result. With an empty array it
                            // throws, the catch prints it, and the commit below still runs, so the
                            // delete leaves the trending table empty.
                            jsonArr.getJSONObject(jsonArr.length() - 1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Both branches begin their transaction inside their flag check, so the commit
                // here matches the transaction started for the flag that was "1".
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                System.gc();
                return null;
            } finally {
                Log.e("Insert ", "Success");
                // The handle is closed in finally, as in DecodeLatestData, whatever happened
                // above.
                myDatabase.close();
            }

            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only the AppMaster step moves on, to the trending list; the trending step is the
            // last one and does nothing afterwards.
            if (type.equalsIgnoreCase("AppMaster")){
                startDecodingAppSettingData("TodayTrandingMaster");
            }
            else if (type.equalsIgnoreCase("TodayTrandingMaster")){
            }
        }

    }

    /**
     * Runs three generator calls in the background with the same arguments; its onPostExecute then
     * starts the catalogue download.
     */
    public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void,Integer,String>{

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Each call sits in its own try block, so a failure in one is printed and the next
                // call still runs.
                PrinceGeorge.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128" , "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Saintjerome.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128" , "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Repentigny.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128" , "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The save path is read from preferences again after the background calls, before
            // getData starts.
            KawarthaLakes.SDCardPath = objPref.getSaveDirURL();
            Log.e("Save ", KawarthaLakes.SDCardPath);

            // Starting the download here, on the main thread after the background work, makes the
            // catalogue request wait for this task.
            getData();
        }
    }

    /**
     * Runs one generator call in the background; nothing depends on when it finishes.
     */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void,Integer,String>{

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // A failure here is only printed and has no effect on the rest of the sync.
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64" , "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }


}
