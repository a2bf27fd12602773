/*
 * Downloads the app catalogue when created and writes it into the shared lists in Common and into
 * Setting.db. It first resets the local table, then posts one JSON request carrying the device id
 * and this app's package name. The reply's payload holds three arrays, handled in turn by chained
 * DecodeLatestData tasks: AllApp, then WithBanner, then WithoutBanner, each started from the
 * previous task's onPostExecute. The last stage merges the table into
 * Common.commonAllAppsArrayList and stops the service; a request error stops it from the error
 * listener.
 */
package com.renrenix.photo.exit.services;

import android.app.Service;
import android.content.Context;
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

import java.io.UnsupportedEncodingException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingService extends Service{

    AsyncTask<Void, Void, Void> mRegisterTask;
    private static final String TAG_REQUEST = "MY_TAG";
    public static String name = "", email = "";
    /**
     * The three arrays are stored in fields when the reply arrives so that each stage's
     * onPostExecute can pass the next array to the next stage.
     */
    JSONArray jsonAllApp,jsonWithBanner,jsonWithoutBanner;
    private RequestQueue mVolleyQueue;
    JsonObjectRequest jsonObjRequest;
    SQLiteDatabase myDatabase;
    SettingDatabaseAdapter adapter;
    String requestBody,AppDataSuccess,TodayTrandingSuccess;
    JSONObject responseAppData;
    public String CurveMastersuccess = "1";
    JSONArray jsonGifData;
    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("Service", "Created");
        // One queue per service instance; onDestroy stops it.
        mVolleyQueue = Volley.newRequestQueue(this);
        adapter = new SettingDatabaseAdapter(this);
        // The table is created before it is cleared, and both happen before the request is sent,
        // so the inserts from this run land in an empty table.
        adapter.createDatabase();
        adapter.DeleteAllRecord();
        getData();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service","Bind");
        // Returning null means the service can only be started, not bound; SettingActivity starts
        // it with startService.
        return null;
    }
    @Override
    public void onDestroy() {
        Log.e("Service","Destroyed");
        super.onDestroy();
        // Stops the queue's dispatcher threads so no further requests from this queue are
        // processed after the service ends.
        mVolleyQueue.stop();
        stopSelf();
    }


    private void getData(){
        final String url = "https://catalog.example/appAdmin/index.php/api/getappdata";

        try{
            // The body is built once into requestBody and read back by getBody; if building it
            // throws, requestBody stays null and the request is sent without a body.
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("devid", Common.devidId);
            jsonBody.put("packname", getApplicationContext().getPackageName());


            requestBody = jsonBody.toString();
        }catch(Exception e){

        }

        // The builder adds no query parameters, so the request goes to the url exactly as written.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The null jsonRequest argument is why getBody and getBodyContentType are overridden below
        // to supply the JSON body.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Expected shape is {"payload": {"AllApp": [...], "WithBanner": [...],
                    // "WithoutBanner": [...]}}; a missing key throws JSONException, which is
                    // printed, and no stage is started.
                    JSONObject responseData = response.getJSONObject("payload");
                    jsonAllApp = responseData.getJSONArray("AllApp");
                    jsonWithBanner = responseData.getJSONArray("WithBanner");
                    jsonWithoutBanner = responseData.getJSONArray("WithoutBanner");
                    // Only the first stage is started here; the other two are chained from
                    // onPostExecute so the stages never run at the same time.
                    new DecodeLatestData(jsonAllApp,"AllApp").execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json;
                NetworkResponse response = error.networkResponse;
                // For server errors that carry a body, the bytes are decoded with the charset from
                // the response headers and parsed as JSON; the parsed object is not used further.
                if(error instanceof ServerError && response != null){
                    try {
                        json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject obj = new JSONObject(json);
                        Log.e("", "");

                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }catch (JSONException e2){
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
                // Each error type reaches this line, so any failed request ends the service.
                SettingService.this.stopSelf();
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the body as UTF-8 JSON to match the bytes produced in getBody.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    // Encodes the body built in getData, or sends no body when requestBody is
                    // null.
                    body = requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception e) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                }
                return body;
            }
        };

        // Set retry policy and request tag
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        // The tag groups this request under TAG_REQUEST in the queue. The retry policy above
        // allows 1 retry with a 30000 ms initial timeout; Volley grows the timeout by timeout ×
        // multiplier, so the retry waits 30000 + 30000 × 1.0 = 60000 ms.
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * One stage of the decode chain: the type string chooses the branch, the array is written into
     * a Common list, and for AllApp and WithBanner it is also inserted into CommonAllAppsMaster.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr, jsonArraySticker, jsonArrayABC;
        String type;

        public DecodeLatestData(JSONArray response,String Type) {
            this.jsonArr = response;
            this.type = Type;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... objects) {

            try {

                // Uses the service's own myDatabase field, opened on the background thread for
                // this stage and closed in finally; SettingDatabaseAdapter keeps its own separate
                // handle.
                myDatabase = openOrCreateDatabase(SettingDatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                if(type.equalsIgnoreCase("AllApp")) {

                    try {
                        String InsertImageMasterQuery = "INSERT INTO CommonAllAppsMaster(Id, AppName,PackageName,PromoBanner, Logo, Icon) VALUES (?,?,?,?,?,?);";

                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        // The transaction begun here is committed at the shared
                        // setTransactionSuccessful and endTransaction calls after the branches.
                        myDatabase.beginTransaction();
                        // The compiled statement is reused for every element; each bindString
                        // overwrites the previous element's value before execute inserts one row.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject NoteData = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.bindString(1, NoteData.getString("Id"));
                            InsertImageMasterStatement.bindString(2, NoteData.getString("AppName"));
                            InsertImageMasterStatement.bindString(3, NoteData.getString("PackageName"));
                            InsertImageMasterStatement.bindString(4, NoteData.getString("PromoBanner"));
                            InsertImageMasterStatement.bindString(5, NoteData.getString("Logo"));
                            InsertImageMasterStatement.bindString(6, NoteData.getString("Icon"));
                            InsertImageMasterStatement.execute();

                            // AllApp objects need ShortDiscription, Views and Downloads, which the
                            // table does not store. A missing key throws, ending this loop, but
                            // rows already inserted stay in the transaction and are committed
                            // below.
                            Common.allAppsArrayList.add(new AllApp(
                                            NoteData.getString("Id"),
                                            NoteData.getString("AppName"),
                                            NoteData.getString("PackageName"),
                                            NoteData.getString("ShortDiscription"),
                                            NoteData.getString("Logo"),
                                            NoteData.getString("Icon"),
                                            NoteData.getString("PromoBanner"),
                                            NoteData.getString("Views"),
                                            NoteData.getString("Downloads")
                                    )
                            );


                        }
                        InsertImageMasterStatement.close();
                        // Logs the last element's Id; an empty array makes this getJSONObject(-1),
                        // which throws and is caught just below.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("AllApp ", " :: " + jObj.getString("Id"));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A separate if rather than else-if, but no type string matches both "AllApp" and
                // "WithBanner", so at most one of these branches runs per stage.
                if(type.equalsIgnoreCase("WithBanner")) {

                    try {
                        String InsertImageMasterQuery = "INSERT INTO CommonAllAppsMaster(Id, AppName,PackageName,PromoBanner, Logo, Icon) VALUES (?,?,?,?,?,?);";

                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject NoteData = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.bindString(1, NoteData.getString("Id"));
                            InsertImageMasterStatement.bindString(2, NoteData.getString("AppName"));
                            InsertImageMasterStatement.bindString(3, NoteData.getString("PackageName"));
                            InsertImageMasterStatement.bindString(4, NoteData.getString("PromoBanner"));
                            InsertImageMasterStatement.bindString(5, NoteData.getString("Logo"));
                            InsertImageMasterStatement.bindString(6, NoteData.getString("Icon"));
                            InsertImageMasterStatement.execute();

                            // WithBanner rows go into the same CommonAllAppsMaster table as AllApp
                            // rows, which is why getAllData groups by Id.
                            Common.withBannersArrayList.add(new WithBanner(
                                            NoteData.getString("Id"),
                                            NoteData.getString("AcName"),
                                            NoteData.getString("AppName"),
                                            NoteData.getString("PackageName"),
                                            NoteData.getString("ShortDiscription"),
                                            NoteData.getString("Logo"),
                                            NoteData.getString("Icon"),
                                            NoteData.getString("PromoBanner"),
                                            NoteData.getString("Views"),
                                            NoteData.getString("Downloads")

                                    )
                            );

                        }
                        InsertImageMasterStatement.close();
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("WithBanner ", " :: " + jObj.getString("Id"));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (type.equals("WithoutBanner")) {

                    try {
                        // The WithoutBanner stage inserts nothing into the table and only fills
                        // Common.withoutBannersArrayList; note it matches its type with
                        // case-sensitive equals, and the chain passes exactly "WithoutBanner".
                        myDatabase.beginTransaction();

                        for (int i = 0; i < jsonArr.length(); i++) {

                            JSONObject NoteData = jsonArr.getJSONObject(i);


                            Common.withoutBannersArrayList.add(new WithoutBanner(
                                            NoteData.getString("Id"),
                                            NoteData.getString("AcName"),
                                            NoteData.getString("AppName"),
                                            NoteData.getString("PackageName"),
                                            NoteData.getString("ShortDiscription"),
                                            NoteData.getString("Logo"),
                                            NoteData.getString("Icon"),
                                            NoteData.getString("Views"),
                                            NoteData.getString("Downloads")
                                    )
                            );

                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("WithoutBanner ", " :: " + jObj.getString("Id"));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                // Commits and ends the transaction begun inside whichever branch ran, on the same
                // handle.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                myDatabase.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread after doInBackground returns, so each next
            // stage starts only once the previous one has closed its database handle.
            if(type.equalsIgnoreCase("AllApp")) {
                new DecodeLatestData(jsonWithBanner,"WithBanner").execute();
            }
            else if(type.equalsIgnoreCase("WithBanner"))
            {
                new DecodeLatestData(jsonWithoutBanner,"WithoutBanner").execute();
            }
            else if(type.equalsIgnoreCase("WithoutBanner"))
            {
                Log.e("All App", "" + Common.allAppsArrayList.size());
                Log.e("Without Banner", "" + Common.withoutBannersArrayList.size());
                Log.e("With Banner", "" + Common.withBannersArrayList.size());

                // Reverses the lists in place, so items received as [A, B, C] are read as [C, B,
                // A]; withBannersArrayList is left in received order.
                Collections.reverse(Common.allAppsArrayList);
                Collections.reverse(Common.withoutBannersArrayList);

                // Reads the table only after both insert stages have finished; the rows are
                // appended to whatever commonAllAppsArrayList already held, and the whole list is
                // then reversed.
                Common.commonAllAppsArrayList.addAll(adapter.getAllData());

                Collections.reverse(Common.commonAllAppsArrayList);
                SettingService.this.stopSelf();
            }
            else {

                // An unrecognised type ends the chain and stops the service as well.
                SettingService.this.stopSelf();
            }

        }
    }
}
