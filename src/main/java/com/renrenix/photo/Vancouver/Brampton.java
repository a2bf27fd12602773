/*
 * Wraps the app's private SQLite file. createDatabase makes eight tables if they are absent, and
 * the other methods count, delete or read rows, turning rows into Markham, Gatineau, Burnaby,
 * Surrey or Laval objects. Every query that is not handed a database opens one, works and closes
 * it in a finally block, so no connection is kept between calls. Errors are logged and give 0, an
 * empty list or a partial list instead of throwing, so an empty result can mean either no rows or
 * a failure such as a missing table.
 */
package com.renrenix.photo.Vancouver;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renrenix.photo.QuebecCity.Burnaby;
import com.renrenix.photo.QuebecCity.Gatineau;
import com.renrenix.photo.QuebecCity.Laval;
import com.renrenix.photo.QuebecCity.Markham;
import com.renrenix.photo.QuebecCity.Surrey;

import java.util.ArrayList;

/**
 * The local catalogue database: the frame packs, stickers, letters and backgrounds that Winnipeg
 * and Newmarket store, and the promoted apps with today's trending ones.
 */
public class Brampton {
    /**
     * openOrCreateDatabase creates the file under this name on first use, so any method may run
     * before createDatabase without failing to open.
     */
    public static String DATABASE_NAME = "PhotoFrame.db";
    private Context context;
    public String TAG = "Brampton";

    /**
     * The three frame tables share one column layout, which lets getFrames read any of them by
     * name.
     */
    private static final String CREATE_ThreeDFrames = "CREATE TABLE IF NOT EXISTS ThreeDFrames(DirName Text, ZipName Text, Smallpreview Text);";
    private static final String CREATE_TwoDFrames = "CREATE TABLE IF NOT EXISTS TwoDFrames(DirName Text, ZipName Text, Smallpreview Text);";
    private static final String CREATE_PhotoFrames = "CREATE TABLE IF NOT EXISTS PhotoFrames(DirName Text, ZipName Text, Smallpreview Text);";
    /**
     * No table has a key or unique constraint, so storing the same row twice keeps both copies;
     * the Delete methods are the way to clear old rows.
     */
    private static final String CREATE_Sticker = "CREATE TABLE IF NOT EXISTS Sticker(CategoryName Text, Images Text);";
    private static final String CREATE_ABCs = "CREATE TABLE IF NOT EXISTS ABCs(ABCCategoryName Text, ABC Text);";
    private static final String CREATE_Backgrounds = "CREATE TABLE IF NOT EXISTS Backgrounds(CategoryName Text, ImageName Text);";
    private static final String CREATE_AppMaster = "CREATE TABLE IF NOT EXISTS AppMaster(AMID Text, DAID Text, PackageName Text, AppName Text, IconPath Text, FullScreenPath Text, Category Text, Status Text);";
    private static final String CREATE_TodayTrandingMaster = "CREATE TABLE IF NOT EXISTS TodayTrandingMaster(TTID Text, AMID Text);";

    public Brampton(Context cxt) {
        context = cxt;
    }

    public void createDatabase() {
        // MODE_PRIVATE keeps the file in the app's own storage.
        SQLiteDatabase myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            // IF NOT EXISTS makes each statement a no-op on later runs, so calling this again
            // leaves existing rows untouched.
            myDatabase.execSQL(CREATE_ThreeDFrames);
            myDatabase.execSQL(CREATE_TwoDFrames);
            myDatabase.execSQL(CREATE_PhotoFrames);
            myDatabase.execSQL(CREATE_Sticker);
            myDatabase.execSQL(CREATE_ABCs);
            myDatabase.execSQL(CREATE_Backgrounds);
            myDatabase.execSQL(CREATE_AppMaster);
            myDatabase.execSQL(CREATE_TodayTrandingMaster);
            Log.e(TAG, "Tables created");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    // The photo-frame catalogue's row count; 0 until the first catalogue is stored.
    public int getPIPMasterSize() {
        return getNoOfRecord("PhotoFrames");
    }

    public int getNoOfRecord(String table) {
        SQLiteDatabase myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            // queryNumEntries counts rows as a long, cast to int here; a missing table throws and
            // is reported as 0.
            return (int) DatabaseUtils.queryNumEntries(myDatabase, table);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            myDatabase.close();
        }
    }

    public void DeleteAllRecord(String table) {
        SQLiteDatabase myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            // A null where clause deletes every row but keeps the table.
            myDatabase.delete(table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    public int getNoOfRecordByCategory(String table, String category) {
        SQLiteDatabase myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            // Works only on tables with a CategoryName column, Sticker and Backgrounds; ABCs uses
            // ABCCategoryName, so it would throw and return 0.
            return (int) DatabaseUtils.queryNumEntries(myDatabase, table, "CategoryName = ?", new String[]{category});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            myDatabase.close();
        }
    }

    public void DeleteAllRecordByCategory(String table, String category) {
        SQLiteDatabase myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            // Same column rule as the count above; on ABCs the error is only logged and nothing is
            // deleted.
            myDatabase.delete(table, "CategoryName = ?", new String[]{category});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    // Counts the stored images of a sticker category on the caller's open database.
    public int CheckStickersRecord(String categoryName, SQLiteDatabase db) {
        // Unlike the methods around it, this neither catches nor closes: exceptions reach the
        // caller, and the caller keeps ownership of db.
        return (int) DatabaseUtils.queryNumEntries(db, "Sticker", "CategoryName = ?", new String[]{categoryName});
    }

    // Counts the stored letters of an ABC category on the caller's open database.
    public int CheckABCsRecord(String categoryName, SQLiteDatabase db) {
        // Follows CheckStickersRecord's rules: no catch and no close.
        return (int) DatabaseUtils.queryNumEntries(db, "ABCs", "ABCCategoryName = ?", new String[]{categoryName});
    }

    // Today's trending apps, each with its TTID.
    public ArrayList<Laval> getTodayAppData() {
        ArrayList<Laval> apps = new ArrayList<Laval>();
        // The inner join drops trending rows whose AMID has no AppMaster row, and lists an app
        // once for each trending row that matches it.
        String query = "SELECT T.TTID, A.AMID, A.DAID, A.PackageName, A.AppName, A.IconPath, A.FullScreenPath, A.Category, A.Status"
                + " FROM TodayTrandingMaster T INNER JOIN AppMaster A ON A.AMID = T.AMID";
        SQLiteDatabase myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                // Columns 1 to 8 feed the constructor in AppMaster order, the same order
                // getAppdata reads from column 0; column 0 here, the TTID, is set afterwards.
                Laval app = new Laval(resultset.getString(1), resultset.getString(2), resultset.getString(3),
                        resultset.getString(4), resultset.getString(5), resultset.getString(6),
                        resultset.getString(7), resultset.getString(8));
                app.setTTID(resultset.getString(0));
                apps.add(app);
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        // An error partway through returns the apps read before it.
        return apps;
    }

    public ArrayList<Laval> getAppdata() {
        ArrayList<Laval> apps = new ArrayList<Laval>();
        String query = "SELECT AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status FROM AppMaster";
        SQLiteDatabase myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                apps.add(new Laval(resultset.getString(0), resultset.getString(1), resultset.getString(2),
                        resultset.getString(3), resultset.getString(4), resultset.getString(5),
                        resultset.getString(6), resultset.getString(7)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return apps;
    }

    private ArrayList<String[]> getFrames(String table) {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        SQLiteDatabase myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            // table is joined into the SQL text because SQLite cannot bind table names; only the
            // three fixed names below are passed.
            Cursor resultset = myDatabase.rawQuery("SELECT DirName, ZipName, Smallpreview FROM " + table, null);
            while (resultset.moveToNext()) {
                // Each row becomes an array of DirName, ZipName and Smallpreview in that order,
                // which the three callers pass straight to their constructors.
                rows.add(new String[]{resultset.getString(0), resultset.getString(1), resultset.getString(2)});
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return rows;
    }

    public ArrayList<Markham> getAll3DData() {
        ArrayList<Markham> frames = new ArrayList<Markham>();
        for (String[] row : getFrames("ThreeDFrames")) {
            frames.add(new Markham(row[0], row[1], row[2]));
        }
        return frames;
    }

    public ArrayList<Markham> getAll2DData() {
        ArrayList<Markham> frames = new ArrayList<Markham>();
        for (String[] row : getFrames("TwoDFrames")) {
            frames.add(new Markham(row[0], row[1], row[2]));
        }
        return frames;
    }

    public ArrayList<Gatineau> getAllPhotoFrameData() {
        ArrayList<Gatineau> frames = new ArrayList<Gatineau>();
        // Same three columns as the 3D and 2D lists, built as Gatineau objects.
        for (String[] row : getFrames("PhotoFrames")) {
            frames.add(new Gatineau(row[0], row[1], row[2]));
        }
        return frames;
    }

    // The sticker categories, each once, in stored order.
    public ArrayList<String> getStickerCategory() {
        return getColumn("SELECT DISTINCT CategoryName FROM Sticker", null);
    }

    // The letter categories, each once, in stored order.
    public ArrayList<String> getABCsCategory() {
        return getColumn("SELECT DISTINCT ABCCategoryName FROM ABCs", null);
    }

    // The first column of each row the query returns.
    private ArrayList<String> getColumn(String query, String[] args) {
        ArrayList<String> values = new ArrayList<String>();
        SQLiteDatabase myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            // args fills the ? placeholders and is null when the query has none.
            Cursor resultset = myDatabase.rawQuery(query, args);
            while (resultset.moveToNext()) {
                values.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return values;
    }

    // The images of one sticker category.
    public ArrayList<Burnaby> getStickerImages(String category) {
        ArrayList<Burnaby> images = new ArrayList<Burnaby>();
        // The category is bound, not concatenated, and copied into each Burnaby next to its image
        // name.
        for (String image : getColumn("SELECT Images FROM Sticker WHERE CategoryName = ?", new String[]{category})) {
            images.add(new Burnaby(category, image));
        }
        return images;
    }

    // The letters of one letter category.
    public ArrayList<Surrey> getABCsImages(String category) {
        ArrayList<Surrey> letters = new ArrayList<Surrey>();
        // The category is bound the same way and copied into each Surrey next to its letter.
        for (String letter : getColumn("SELECT ABC FROM ABCs WHERE ABCCategoryName = ?", new String[]{category})) {
            letters.add(new Surrey(category, letter));
        }
        return letters;
    }
}
