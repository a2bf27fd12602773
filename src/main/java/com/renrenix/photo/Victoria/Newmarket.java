/*
 * Downloads a JSON catalogue of picture assets, stores each category in a local SQLite database,
 * then fetches an app-settings document and stores it too, all inside a started Service that stops
 * itself at the end. getData sends the first request, and its response fills nine JSONArray
 * fields. DecodeLatestData then writes one category per task, and each task's onPostExecute starts
 * the next, so only one task touches the shared myDatabase field at a time. The last category task
 * calls getAppSettingData, whose response goes through startDecodingAppSettingData and
 * DecodeAppSettingData for the AppMaster and TodayTrandingMaster arrays. Preference values from
 * objPref supply the catalogue URL and the last stored AMID.
 */
package com.renrenix.photo.Victoria;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrenix.photo.exit.services.ConnectionDetector;
import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Vancouver.Brampton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onBind returns null, so the service can only be started, not bound, and all work begins in
 * onCreate.
 */
public class Newmarket extends Service {
    /**
     * Created in onCreate and stopped in onDestroy; both the catalogue request and the settings
     * request go through it.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Set on each request; nothing in this class cancels requests by this tag.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * Holds whichever request was built last; getAppSettingData overwrites the catalogue request
     * here.
     */
    JsonObjectRequest jsonObjRequest;
    ConnectionDetector cd;
    MapleRidge objPref;
    Brampton objDb;
    AsyncTask<Void, Void, Void> mRegisterTask;
    public static String name = "";
    public static String email = "";
    /**
     * Filled together by the catalogue response and then read one by one by
     * DecodeLatestData.onPostExecute, so they must stay set until the Gradiants step has been
     * started.
     */
    JSONArray jsonArray3DFrames, jsonArray2DFrames, jsonArrayBackgrounds, jsonArrayTextures, jsonArrayPatterns,
            jsonArrayGradiants, jsonArrayPhotoFrames, jsonArrayStickers, jsonArrayABC;
    /**
     * Shared by every task: each doInBackground assigns a freshly opened handle here and closes it
     * in its finally block. This works only because the tasks run strictly one after another.
     */
    SQLiteDatabase myDatabase;
    /**
     * Flags from the settings response; only the exact string "1" counts as present, so "01" or "
     * 1" are treated as absent.
     */
    String AppDataSuccess, TodayTrandingSuccess;
    /**
     * Kept so startDecodingAppSettingData can pull the AppMaster and TodayTrandingMaster arrays
     * after the response callback has returned.
     */
    JSONObject responseAppData;
    JSONArray jsonAppData, jsonTrandingData;
    public String CurveMastersuccess = "1";

    @Override
    public void onCreate() {
        // The whole download-and-store chain starts here. The service calls stopSelf at the end
        // of the settings step, or when a request fails.
        super.onCreate();
        Log.e("Service", "Created");
        // objPref and objDb must exist before getData runs, because getData reads objPref at once
        // and the tasks it starts use objDb.
        objPref = new MapleRidge(Newmarket.this);
        objDb = new Brampton(Newmarket.this);
        // The queue must be built before getData adds its request to it.
        mVolleyQueue = Volley.newRequestQueue(this);
        getData();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        // A null binder means callers cannot bind to this service.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        // Stops the queue's dispatchers, so pending requests from this service are not processed
        // after it is destroyed.
        mVolleyQueue.stop();
        Newmarket.this.stopSelf();
    }


    /**
     * Builds the catalogue URL from objPref, sends a GET for a JSON object, and on success stores
     * its nine arrays in fields and starts the first DecodeLatestData task.
     */
    private void getData() {

        String url = objPref.getDownloadURL();
        // The download URL and the file name are joined with no separator, so the base must
        // already end where the name can follow; for example "a/b/" and "c.json" give
        // "a/b/c.json".
        Uri.Builder builder = Uri.parse(url + objPref.getFileName()).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If any of the nine keys is missing or is not an array, getJSONArray
                        // throws, the catch below prints it, and no task starts. stopSelf is not
                        // called on this path.
                        try {
                            jsonArray3DFrames = response.getJSONArray("3DFrames");
                            jsonArray2DFrames = response.getJSONArray("2DFrames");
                            jsonArrayBackgrounds = response.getJSONArray("Backgrounds");
                            jsonArrayTextures = response.getJSONArray("Textures");
                            jsonArrayPatterns = response.getJSONArray("Patterns");
                            jsonArrayGradiants = response.getJSONArray("Gradiants");
                            jsonArrayPhotoFrames = response.getJSONArray("PhotoFrames");
                            // The response key is the singular "Sticker", not the field's plural
                            // form.
                            jsonArrayStickers = response.getJSONArray("Sticker");
                            jsonArrayABC = response.getJSONArray("ABC");

                            // Only the first category starts here; the rest are chained from
                            // onPostExecute. Volley delivers this callback on the main thread,
                            // where AsyncTask.execute is meant to be called.
                            new DecodeLatestData(jsonArray3DFrames, "3DFrames").execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Every error type ends the chain here: the settings request is never sent and
                // the service stops.
                if (error instanceof NetworkError) {


                } else if (error instanceof ServerError) {


                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {


                } else if (error instanceof TimeoutError) {


                } else {

                }
                Newmarket.this.stopSelf();

            }
        });

        // The first attempt times out after 30000 ms, and the retry count and backoff multiplier
        // are Volley's defaults; the settings request below uses the same policy.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjRequest.setTag(TAG_REQUEST);

        // Adding request to the queue
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Asks the settings endpoint only for apps after the last stored AMID. The response's two
     * flags and arrays are then handed to startDecodingAppSettingData.
     */
    private void getAppSettingData() {
        String url = KawarthaLakes.SettingUrl;
        // A stored AMID of "57" gives SettingUrl + "amid=57", while an empty string or a single
        // space gives "amid=0". No "?" or "&" is added, so SettingUrl must already end with the
        // query separator.
        if (!objPref.getLastAMID().equals("") && !objPref.getLastAMID().equals(" ")) {

            url += "amid=" + objPref.getLastAMID();
        } else {
            url += "amid=0";
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        Log.e("URl ", url);
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The whole response is kept in a field because the arrays are read
                            // later, after the AppMaster task has finished.
                            responseAppData = response;
                            // getString throws if either flag is missing; the catch then prints
                            // it, nothing is stored, and stopSelf is not reached on this path.
                            AppDataSuccess = responseAppData.getString("AppDataSuccess");
                            TodayTrandingSuccess = responseAppData.getString("TodayTrandingSuccess");
                            // Decoding always starts at AppMaster, which passes on to
                            // TodayTrandingMaster by itself when its flag is not "1".
                            startDecodingAppSettingData("AppMaster");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NetworkError) {


                } else if (error instanceof ServerError) {


                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {


                } else if (error instanceof TimeoutError) {


                } else {

                }
                // A failed settings request ends the service before anything from the settings
                // document is stored, though the catalogue tables written earlier remain.
                Newmarket.this.stopSelf();

            }
        });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjRequest.setTag(TAG_REQUEST);

        // Adding request to the queue
        mVolleyQueue.add(jsonObjRequest);
    }


    /**
     * Steps through the settings document by type. "AppMaster" starts a task when its flag is "1"
     * and otherwise moves straight on to "TodayTrandingMaster". That step starts a task when its
     * flag is "1" and otherwise stops the service, and any other type also stops it. It is called
     * from the settings response and from DecodeAppSettingData.onPostExecute, both on the main
     * thread.
     */
    public void startDecodingAppSettingData(String type) {
        try {
            if (type.equalsIgnoreCase("AppMaster")) {
                if (AppDataSuccess.equals("1")) {

                    jsonAppData = responseAppData.getJSONArray("AppMaster");
                    new DecodeAppSettingData(jsonAppData, type).execute();


                } else {


                    // For example, with AppDataSuccess "0" and TodayTrandingSuccess "1", AppMaster
                    // is skipped and only the trending rows are stored.
                    startDecodingAppSettingData("TodayTrandingMaster");
                }
            } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {

                if (TodayTrandingSuccess.equals("1")) {

                    jsonTrandingData = responseAppData.getJSONArray("TodayTrandingMaster");
                    new DecodeAppSettingData(jsonTrandingData, type).execute();

                } else {

                    // With no trending data, this is the end of the chain.
                    Newmarket.this.stopSelf();
                }

            } else {
                Newmarket.this.stopSelf();

            }
        } catch (Exception e) {
            // An exception here, such as a missing array key, is only printed and no stopSelf call
            // follows on this path.
            e.printStackTrace();

        }


    }


    /**
     * Stores one catalogue category per run, chosen by type. The frame tables and the four
     * Backgrounds categories are replaced whole when their row count differs from the array
     * length. Sticker and ABC only gain rows for category names not already found. A new instance
     * is built for each step, because an AsyncTask instance can execute only once.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr, jsonArray, jsonArrayDir, jsonArraySticker, jsonArrayABCs;
        String type;

        public DecodeLatestData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... objects) {

            try {
                // Opens the database privately by Brampton.DATABASE_NAME; the finally block closes
                // it, so every task uses its own open/close cycle.
                myDatabase = openOrCreateDatabase(Brampton.DATABASE_NAME, MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("3DFrames")) {

                    // The table is rewritten only when the stored count differs from the array
                    // length. For example, 12 stored and 12 received writes nothing even if
                    // entries changed, while 12 stored and 13 received deletes all 12 and inserts
                    // 13. The delete goes through objDb, outside the transaction begun below.
                    if (objDb.getNoOfRecord("ThreeDFrames") != jsonArr.length()) {
                        objDb.DeleteAllRecord("ThreeDFrames");
                        String InsertImageMasterQuery = "INSERT INTO ThreeDFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?);";
                        // Compiled once and rebound for every row; clearBindings drops the
                        // previous row's values before the new ones are bound.
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        // The inserts share one transaction, so setTransactionSuccessful followed
                        // by endTransaction commits them together.
                        myDatabase.beginTransaction();


                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("DirName"));
                                InsertImageMasterStatement.bindString(2, jObj.getString("ZipName"));
                                InsertImageMasterStatement.bindString(3, jObj.getString("Smallpreview"));
                                InsertImageMasterStatement.execute();
                            }

                            // The last element is read only to log its DirName.
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Directories ", " :: " + jObj.getString("DirName"));
                            myDatabase.setTransactionSuccessful();
                            myDatabase.endTransaction();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (type.equalsIgnoreCase("PhotoFrames")) {

                    if (objDb.getNoOfRecord("PhotoFrames") != jsonArr.length()) {
                        objDb.DeleteAllRecord("PhotoFrames");
                        // This table lists Smallpreview before ZipName, so here index 2 is
                        // Smallpreview and index 3 is ZipName, the reverse of the frame tables
                        // above and below.
                        String InsertImageMasterQuery = "INSERT INTO PhotoFrames(DirName,Smallpreview,ZipName) VALUES (?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("DirName"));
                                InsertImageMasterStatement.bindString(2, jObj.getString("Smallpreview"));
                                InsertImageMasterStatement.bindString(3, jObj.getString("ZipName"));
                                InsertImageMasterStatement.execute();
                            }

                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("PhotoFrames ", " :: " + jObj.getString("DirName"));
                            myDatabase.setTransactionSuccessful();
                            myDatabase.endTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (type.equalsIgnoreCase("2DFrames")) {
                    // TwoDFrames uses the same column order and count rule as ThreeDFrames.
                    if (objDb.getNoOfRecord("TwoDFrames") != jsonArr.length()) {
                        objDb.DeleteAllRecord("TwoDFrames");
                        String InsertImageMasterQuery = "INSERT INTO TwoDFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("DirName"));
                                InsertImageMasterStatement.bindString(2, jObj.getString("ZipName"));
                                InsertImageMasterStatement.bindString(3, jObj.getString("Smallpreview"));
                                InsertImageMasterStatement.execute();
                            }

                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Directories ", " :: " + jObj.getString("DirName"));
                            myDatabase.setTransactionSuccessful();
                            myDatabase.endTransaction();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (type.equalsIgnoreCase("Sticker")) {
                    // Stickers have no count check and no delete; rows are only added.
                    String InsertImageMasterQuery = "INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {

                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            // Each array element is one category: its "Sticker" value is the name
                            // and its "Images" array holds the entries.
                            String categoryName = jObj.getString("Sticker");


                            // Only categories not yet stored get their images inserted
                            if (objDb.CheckStickersRecord(categoryName, myDatabase) != 0) {
                                Log.e("Record Found", "Recoard Found " + categoryName);
                            } else {
                                jsonArraySticker = jObj.getJSONArray("Images");

                                // A new category "X" with three images yields three rows (X,
                                // image1), (X, image2) and (X, image3). If X is already found,
                                // none of its images are inserted, even if its list has grown.
                                for (int j = 0; j < jsonArraySticker.length(); j++) {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("Sticker"));
                                    // get(j).toString() stores each entry's string form, whether
                                    // the JSON value is a string or a number.
                                    InsertImageMasterStatement.bindString(2, jsonArraySticker.get(j).toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }


                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Sticker ", " :: " + jObj.getString("Sticker"));
                        myDatabase.setTransactionSuccessful();
                        myDatabase.endTransaction();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (type.equalsIgnoreCase("ABC")) {
                    // Uses the same per-category rule as stickers, with the name read from the
                    // "ABC" key and written to the ABCs table.
                    String InsertImageMasterQuery = "INSERT INTO ABCs(ABCCategoryName,ABC) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            String categoryName = jObj.getString("ABC");


                            if (objDb.CheckABCsRecord(categoryName, myDatabase) != 0) {
                                Log.e("Record Found", "Recoard Found " + categoryName);
                            } else {
                                jsonArrayABCs = jObj.getJSONArray("Images");

                                for (int j = 0; j < jsonArrayABCs.length(); j++) {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ABC"));
                                    InsertImageMasterStatement.bindString(2, jsonArrayABCs.get(j).toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        // Here the commit comes before the last element is read for the log, so
                        // that read cannot stop the rows from being kept.
                        myDatabase.setTransactionSuccessful();
                        myDatabase.endTransaction();
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("ABC ", " :: " + jObj.getString("ABC"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (type.equalsIgnoreCase("Backgrounds")) {
                    // Backgrounds, Textures, Patterns and Gradiants all share the Backgrounds
                    // table, told apart by CategoryName. Counting and deleting are limited to one
                    // category, so refreshing Backgrounds leaves, for example, 20 Textures rows in
                    // place.
                    if (objDb.getNoOfRecordByCategory("Backgrounds", "Backgrounds") != jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds", "Backgrounds");
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                // The category is bound as a literal, and the image name comes
                                // from the singular key "Background".
                                InsertImageMasterStatement.bindString(1, "Backgrounds");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Background"));
                                InsertImageMasterStatement.execute();
                            }

                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Background ", " :: " + jObj.getString("Background"));
                            myDatabase.setTransactionSuccessful();
                            myDatabase.endTransaction();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (type.equalsIgnoreCase("Textures")) {


                    // Same rule as Backgrounds, with CategoryName "Textures" and the image read
                    // from "Texture".
                    if (objDb.getNoOfRecordByCategory("Backgrounds", "Textures") != jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds", "Textures");
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "Textures");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Texture"));
                                InsertImageMasterStatement.execute();
                            }

                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Textures ", " :: " + jObj.getString("Texture"));
                            myDatabase.setTransactionSuccessful();
                            myDatabase.endTransaction();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (type.equalsIgnoreCase("Patterns")) {

                    // Same rule, with CategoryName "Patterns" and the image read from "Pattern".
                    if (objDb.getNoOfRecordByCategory("Backgrounds", "Patterns") != jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds", "Patterns");
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "Patterns");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Pattern"));
                                InsertImageMasterStatement.execute();
                            }

                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Pattern ", " :: " + jObj.getString("Pattern"));
                            myDatabase.setTransactionSuccessful();
                            myDatabase.endTransaction();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (type.equalsIgnoreCase("Gradiants")) {

                    // Same rule, with CategoryName "Gradiants" and the image read from "Gradiant".
                    if (objDb.getNoOfRecordByCategory("Backgrounds", "Gradiants") != jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds", "Gradiants");
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "Gradiants");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Gradiant"));
                                InsertImageMasterStatement.execute();
                            }

                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Gradiant ", " :: " + jObj.getString("Gradiant"));
                            myDatabase.setTransactionSuccessful();
                            myDatabase.endTransaction();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            } catch (Exception e) {
                // Errors outside the per-branch try blocks are only printed, and the chain still
                // moves on in onPostExecute.
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                // Closing in finally frees the handle before the next task reopens the database
                // and assigns the shared field.
                myDatabase.close();
            }
            // The result is unused; onPostExecute picks the next step from type alone.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Each category is stored in turn; after the last one the app settings are fetched
            if (type.equalsIgnoreCase("3DFrames")) {
                // PhotoFrames is stored second, ahead of 2DFrames, so storage order differs from
                // the order getData read the arrays.
                new DecodeLatestData(jsonArrayPhotoFrames, "PhotoFrames").execute();
            } else if (type.equalsIgnoreCase("PhotoFrames")) {
                new DecodeLatestData(jsonArray2DFrames, "2DFrames").execute();
            } else if (type.equalsIgnoreCase("2DFrames")) {
                new DecodeLatestData(jsonArrayStickers, "Sticker").execute();
            } else if (type.equalsIgnoreCase("Sticker")) {
                new DecodeLatestData(jsonArrayABC, "ABC").execute();
            } else if (type.equalsIgnoreCase("ABC")) {
                new DecodeLatestData(jsonArrayBackgrounds, "Backgrounds").execute();
            } else if (type.equalsIgnoreCase("Backgrounds")) {
                new DecodeLatestData(jsonArrayTextures, "Textures").execute();
            } else if (type.equalsIgnoreCase("Textures")) {
                new DecodeLatestData(jsonArrayPatterns, "Patterns").execute();
            } else if (type.equalsIgnoreCase("Patterns")) {
                new DecodeLatestData(jsonArrayGradiants, "Gradiants").execute();
            } else if (type.equalsIgnoreCase("Gradiants")) {
                getAppSettingData();
            } else {
                // A type not listed above also goes straight on to the settings request instead of
                // stopping.
                getAppSettingData();

            }
        }
    }


    /**
     * Stores one settings array per run. AppMaster rows are appended and the last AMID is
     * remembered, while TodayTrandingMaster replaces its whole table. Both branches begin a
     * transaction that is closed after the branch ends.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr;
        String type;

        public DecodeAppSettingData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... objects) {

            try {
                myDatabase = openOrCreateDatabase(Brampton.DATABASE_NAME, MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("AppMaster")) {
                    // The flag is checked again here, though startDecodingAppSettingData starts
                    // this task only when it is "1".
                    if (AppDataSuccess.equals("1")) {
                        String InsertImageMasterQuery = "INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        // This transaction is committed by the setTransactionSuccessful and
                        // endTransaction calls after the if/else.
                        myDatabase.beginTransaction();


                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                // Every column, AMID included, is bound as a string.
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

                            // Remember the last AMID so the next request only fetches newer apps
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // With elements carrying AMID 40, 41 and 42 in that order, "42" is
                            // saved, and the next settings request sends amid=42. The value saved
                            // is whatever the final element holds, not the largest AMID.
                            objPref.setLastAMID(jObj.getString("AMID"));

                            Log.e("AMID ", " :: " + objPref.getLastAMID());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
                    if (TodayTrandingSuccess.equals("1")) {
                        // WHERE 1 matches every row, so the whole table is cleared. The delete
                        // runs in the same transaction as the inserts, so old and new rows change
                        // together on commit.
                        String DeleteData = "DELETE FROM TodayTrandingMaster WHERE 1";
                        SQLiteStatement DeleteDataStatement = myDatabase.compileStatement(DeleteData);
                        String InsertImageMasterQuery = "INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {

                            DeleteDataStatement.clearBindings();
                            DeleteDataStatement.execute();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("TTID"));
                                InsertImageMasterStatement.bindString(2, jObj.getString("AMID"));
                                InsertImageMasterStatement.execute();
                            }

                            // The result is discarded. With an empty array this call throws into
                            // the catch below, but the commit after the branch still runs, so the
                            // table ends up empty.
                            jsonArr.getJSONObject(jsonArr.length() - 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Commits whichever transaction the branch began, covering both the AppMaster
                // inserts and the trending delete-and-insert.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (type.equalsIgnoreCase("AppMaster")) {
                // After AppMaster, control returns to the dispatcher, which stores trending data
                // if it is present or stops the service.
                startDecodingAppSettingData("TodayTrandingMaster");
            } else if (type.equalsIgnoreCase("TodayTrandingMaster")) {

                // Trending data is the last step, so the service stops once it is stored.
                Newmarket.this.stopSelf();
            } else {
                Newmarket.this.stopSelf();

            }
        }
    }
}
