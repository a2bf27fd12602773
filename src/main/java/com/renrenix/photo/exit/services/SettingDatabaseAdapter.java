/*
 * Wraps a private SQLite file, Setting.db, that holds one table, CommonAllAppsMaster, with six
 * columns. Each method opens the file, runs one statement and closes it in a finally block,
 * storing the handle in the static myDatabase field, so a handle lives only for one call.
 * SettingService calls createDatabase and then DeleteAllRecord when it starts, inserts rows
 * itself, and calls getAllData after its last stage to read them back.
 */
package com.renrenix.photo.exit.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

public class SettingDatabaseAdapter {
    public static String DATABASE_NAME = "Setting.db";
    /**
     * Static, so each new instance replaces the context used by every instance's later calls.
     */
    private static Context context = null;
    static SQLiteDatabase myDatabase;
    public String TAG = "SettingDatabaseAdapter";

    /**
     * Id is declared INTEGER while the service binds it as a string; SQLite's column affinity
     * stores numeric text such as "12" as the integer 12.
     */
    private static final String CREATE_CommonAllApps = "CREATE TABLE IF NOT EXISTS CommonAllAppsMaster(Id INTEGER,AppName Text,PackageName Text,PromoBanner Text,Logo Text, Icon Text);";


    public SettingDatabaseAdapter(Context cxt) {
        context = cxt;
    }  //Constructor

    public void createDatabase()  //Creates the Database
    {
        try {
            // openOrCreateDatabase creates the file on first use, and IF NOT EXISTS makes repeated
            // calls leave an existing table and its rows untouched.
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Log.e(TAG, "Step 1");
            myDatabase.execSQL(CREATE_CommonAllApps);
    } catch (Exception E) {
        E.printStackTrace();
    } finally {
        myDatabase.close();
    }
}

    public void DeleteAllRecord(){
        // Empties the table so the service's fresh inserts are not added on top of rows from a
        // previous run.
        String query = "DELETE FROM CommonAllAppsMaster";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query);
        } catch (Exception E){
            E.printStackTrace();

        } finally {
            myDatabase.close();
        }

    }


    public Collection<? extends CommonAllApp> getAllData() {
        ArrayList<CommonAllApp> appDataBeanses=new ArrayList<CommonAllApp>();
        // GROUP BY Id returns one row per Id; the service inserts both the AllApp and WithBanner
        // arrays into this table, so an app present in both, say with Id 12, comes back once
        // instead of twice.
        String query = "SELECT * FROM CommonAllAppsMaster group by Id";
        try{
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while(resultset.moveToNext()){
                // Columns are read by index in table order (Id, AppName, PackageName, PromoBanner,
                // Logo, Icon) and passed positionally to CommonAllApp.
                appDataBeanses.add(new CommonAllApp(
                        resultset.getString(0),
                        resultset.getString(1),
                        resultset.getString(2),
                        resultset.getString(3),
                        resultset.getString(4),
                        resultset.getString(5)
               ));
            }
            resultset.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally{
            myDatabase.close();
        }
        // If the open or query fails partway, the rows read so far, possibly none, are returned.
        return  appDataBeanses;
    }

}
