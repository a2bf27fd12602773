/*
 * Drives the frame screen, Whitby, and its decoration fragment under Robolectric with native
 * graphics on a 360 by 640 dp screen. setUp refills the PhotoFrames, Sticker and ABCs tables in
 * the Brampton database, unzips only the Classic pack into storage and sets a one-colour Orizanal
 * picture, so Classic is installed and every other pack must download. Helpers advance the main
 * looper 1.1 seconds before reading a list row and after each tap, so delayed binding and posted
 * work finish first. Downloads are completed or failed through Host, and assertions check drawn
 * pixels, the stored pack name, completion receivers and download requests.
 */
package com.renrenix.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Guelph.Cambridge.Whitby;
import com.renrenix.photo.Guelph.Waterloo.ChathamKent;
import com.renrenix.photo.Guelph.Waterloo.Delta;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.Ontario.Montreal;
import com.renrenix.photo.Vancouver.Brampton;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/** The photo frame screen and its decoration screen, with the downloads they start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FrameTest {

    /**
     * Color.rgb gives the opaque value 0xFFDC1414; it fills the picked picture, so a pixel with
     * this value shows the photo.
     */
    private static final int PHOTO = Color.rgb(220, 20, 20);
    // External storage + KawarthaLakes.SDCardPath.
    private File storage;

    /**
     * The catalogue as the splash stores it, the Classic pack installed and a picture as picked.
     * ChathamKent keeps external storage's path in a static field set when its class loads, while
     * Robolectric gives each test a new folder: storage is pointed at the class's folder.
     */
    @Before
    public void setUp() throws Exception {
        Host.startContent();
        Context app = RuntimeEnvironment.getApplication();
        PrinceGeorge.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        new Brampton(app).createDatabase();
        // Opened directly by name so the tables can be refilled with known rows after Brampton has
        // created the database.
        SQLiteDatabase db = app.openOrCreateDatabase(Brampton.DATABASE_NAME, 0, null);
        for (String table : new String[] {"PhotoFrames", "Sticker", "ABCs"}) {
            db.delete(table, null, null);
        }
        for (String pack : new String[] {"Classic", "Wood"}) {
            // Classic and Wood are strip positions 0 and 1, as the later taps at position 1 that
            // reach Wood show.
            db.execSQL("INSERT INTO PhotoFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?)", new Object[] {pack, pack + ".zip", "small.jpg"});
        }
        for (String image : new String[] {"smile1.png", "smile2.png", "smile3.png"}) {
            // One category with three images; its downloads go in this order, one after another.
            db.execSQL("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?)", new Object[] {"Smiles", image});
        }
        db.execSQL("INSERT INTO ABCs(ABCCategoryName,ABC) VALUES (?,?)", new Object[] {"Bold", "A.png"});
        db.close();

        Field path = ChathamKent.class.getDeclaredField("path");
        path.setAccessible(true);
        // get(null) reads the static field, which ChathamKent set when its class loaded.
        File external = new File((String) path.get(null));
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(external.getPath()));
        storage = new File(external, KawarthaLakes.SDCardPath);
        // The folder outlives a single test, so files left by earlier tests are removed first.
        deleteAll(storage);
        // The zip path is relative to the working directory; only Classic is unpacked, so Wood and
        // any later pack start out missing.
        KawarthaLakes.unzip(new File("stubs/content/PhotoFrames/Classic/Classic.zip"), storage + "/" + KawarthaLakes.frames);

        KawarthaLakes.Orizanal = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        KawarthaLakes.Orizanal.eraseColor(PHOTO);
        // Stores Classic as the chosen pack, so the frame screen opens on it.
        new MapleRidge(app).setPipName("Classic");
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or a missing path, so the same call deletes a
        // file, a tree or nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // Children are deleted before their parent because File.delete does not remove a non-empty
        // folder; failures are ignored.
        file.delete();
    }

    private static void idle() {
        // 1100 ms is just over one second, so work delayed by a second has run by the time this
        // returns.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static View row(Activity activity, int list, int position) {
        idle();
        // Throws NullPointerException if the position is not bound after idling.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Activity activity, int list, int position, int view) {
        View row = row(activity, list, position);
        (view == 0 ? row : row.findViewById(view)).performClick();
        idle();
    }

    private static boolean spins(Activity activity, int list, int position) {
        return row(activity, list, position).findViewById(R.id.LL_Progress).getVisibility() == View.VISIBLE;
    }

    private static int completionReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // One receiver stays registered while a download queue is active and none once it is
            // released, as aFailedDownloadMovesEachQueueOn checks.
            count += wrapper.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) ? 1 : 0;
        }
        return count;
    }

    private static Bitmap draw(View view) {
        // Throws if the view has not been laid out to a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap shown(ImageView view) {
        // Throws ClassCastException unless the ImageView holds a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap frame(File storage, String pack) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(storage + "/" + KawarthaLakes.frames + pack + "/frame.jpg");
    }

    private Whitby openFrameScreen() {
        // Built without an intent, so it depends on the pack name and Orizanal set in setUp.
        Whitby whitby = Robolectric.buildActivity(Whitby.class).setup().get();
        idle();
        return whitby;
    }

    private void openDecoration(Whitby whitby) {
        // imgButtonImage is the next button; the idle lets the fragment transaction commit.
        whitby.findViewById(R.id.imgButtonImage).performClick();
        idle();
    }

    private ViewGroup decorated(Whitby whitby) {
        return (ViewGroup) whitby.findViewById(R.id.FL_Decorate);
    }

    /**
     * From the home menu's photo-frame list: the picked photo shows in the frame's window and the
     * frame around it; a frame not yet on the device downloads from the strip and replaces the
     * first; the photo drags; the next button opens decoration on the back stack, and Back pops it.
     */
    @Test
    public void frameScreenFromTheHomeList() {
        Edmonton home = Robolectric.buildActivity(Edmonton.class).setup().get();
        home.findViewById(R.id.photoframe).performClick();
        // Position 0 of home's list is Classic, the first PhotoFrames row.
        tap(home, R.id.mainPip, 0, R.id.ThemePreviewImage);
        // Masking off the alpha gives 0xDC1414, the photo's colour as an RGB value.
        Host.pick(home, 64, 64, PHOTO & 0xFFFFFF);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Whitby.class.getName(), open.getComponent().getClassName());
        Whitby whitby = Robolectric.buildActivity(Whitby.class, open).setup().get();
        idle();

        View square = whitby.findViewById(R.id.FL_ImageFinal);
        // The composed square is as wide as the display, 360 dp in pixels under this
        // configuration.
        assertEquals(whitby.getWindowManager().getDefaultDisplay().getWidth(), square.getWidth());
        assertTrue(shown((ImageView) whitby.findViewById(R.id.imgPngFrame)).sameAs(frame(storage, "Classic")));
        Bitmap composed = draw(square);
        int middle = square.getWidth() / 2;
        assertEquals(PHOTO, composed.getPixel(middle, middle));
        // Near the corner the mask clears the photo, so the frame's own pixel shows, as
        // maskKeepsThePhotoOnlyWhereTheMaskIsOpaque checks on the photo layer alone.
        assertEquals(frame(storage, "Classic").getPixel(0, 0), composed.getPixel(2, 2));

        tap(whitby, R.id.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        // The first tap on the missing Wood pack only downloads it; playDownloads reports one
        // completed download, after which the pack is unpacked into storage.
        assertEquals(1, Host.playDownloads(home));
        assertTrue(new File(storage, KawarthaLakes.frames + "Wood/mask.png").isFile());
        // The second tap, with Wood now on the device, switches the frame and stores its name.
        tap(whitby, R.id.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        assertTrue(shown((ImageView) whitby.findViewById(R.id.imgPngFrame)).sameAs(frame(storage, "Wood")));
        assertEquals("Wood", new MapleRidge(whitby).getPipName());

        View photo = whitby.findViewById(R.id.imgCroppdImage);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A move from (10, 10) to (30, 40) shifts the photo by 20 and 30.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 30, 40, 0));
        assertEquals(20f, photo.getTranslationX(), 0.01f);
        assertEquals(30f, photo.getTranslationY(), 0.01f);

        openDecoration(whitby);
        assertTrue(whitby.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof Delta);
        // Decoration starts from a capture of the composed square, so the width and the centre
        // pixel match.
        assertEquals(square.getWidth(), KawarthaLakes.FinalBitmap.getWidth());
        assertEquals(PHOTO, KawarthaLakes.FinalBitmap.getPixel(middle, middle));
        assertTrue(shown((ImageView) whitby.findViewById(R.id.imgDecorImage)).sameAs(KawarthaLakes.FinalBitmap));
        // The first Back pops decoration back to ChathamKent, and the second finishes the
        // activity.
        whitby.onBackPressed();
        idle();
        assertTrue(whitby.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof ChathamKent);
        whitby.onBackPressed();
        assertTrue(whitby.isFinishing());
    }

    /** A frame pack whose name has a space, on the device under that name, is chosen from the strip. */
    @Test
    public void aFramePackNamedWithASpaceIsSelectableFromTheStrip() throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(Brampton.DATABASE_NAME, 0, null);
        // Inserted after Classic and Wood, so the new pack is strip position 2.
        db.execSQL("INSERT INTO PhotoFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?)", new Object[] {"Rose Quartz", "Rose Quartz.zip", "small.jpg"});
        db.close();
        File classic = new File(storage, KawarthaLakes.frames + "Classic");
        File pack = new File(storage, KawarthaLakes.frames + "Rose Quartz");
        pack.mkdirs();
        // A copy of Classic's frame and mask under the spaced name makes the pack count as
        // installed.
        for (String file : new String[] {"frame.jpg", "mask.png"}) {
            Files.copy(new File(classic, file).toPath(), new File(pack, file).toPath());
        }
        Whitby whitby = openFrameScreen();

        tap(whitby, R.id.Theme_recycler_view, 2, R.id.ThemePreviewImage);
        assertEquals("Rose Quartz", new MapleRidge(whitby).getPipName());
        // No request shows the pack was found on the device rather than downloaded.
        assertEquals(0, shadowOf((DownloadManager) whitby.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /**
     * A failed download moves each queue on. The strip: the next queued frame downloads under one
     * registered receiver and the failed row drops its spinner; once the last fails, the receiver
     * is released and a tap starts a new download. The letters and the stickers go on likewise.
     */
    @Test
    public void aFailedDownloadMovesEachQueueOn() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(Brampton.DATABASE_NAME, 0, null);
        db.execSQL("INSERT INTO PhotoFrames(DirName,ZipName,Smallpreview) VALUES (?,?,?)", new Object[] {"Silver", "Silver.zip", "small.jpg"});
        db.execSQL("INSERT INTO ABCs(ABCCategoryName,ABC) VALUES (?,?)", new Object[] {"Bold", "B.png"});
        db.close();
        Edmonton home = Robolectric.buildActivity(Edmonton.class).setup().get(); // the strip downloads through it
        Whitby whitby = openFrameScreen();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));

        // Request 0 is for Wood; tapping Silver next only queues it behind Wood.
        tap(whitby, R.id.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        tap(whitby, R.id.Theme_recycler_view, 2, R.id.ThemePreviewImage);
        // Failing request 0 starts Silver as request 1, so the count is 2 and the same receiver
        // stays registered.
        Host.failDownload(home, 0);
        assertEquals(2, downloads.getRequestCount());
        assertEquals(1, completionReceivers());
        assertFalse(spins(whitby, R.id.Theme_recycler_view, 1));
        assertTrue(spins(whitby, R.id.Theme_recycler_view, 2));
        Host.failDownload(home, 1);
        assertEquals(0, completionReceivers());
        assertFalse(spins(whitby, R.id.Theme_recycler_view, 2));
        // With the queue empty, a new tap on Wood makes request 2.
        tap(whitby, R.id.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        assertEquals(3, downloads.getRequestCount());

        openDecoration(whitby);
        tap(whitby, R.id.ABCs_recycler_view, 0, 0);
        // Tapping a letter category requests nothing; tapping letter A makes request 3 and letter
        // B waits behind it.
        tap(whitby, R.id.Item_recycler_view, 0, R.id.imgPIPFramePreview);
        tap(whitby, R.id.Item_recycler_view, 1, R.id.imgPIPFramePreview);
        // Failing A starts B as request 4, making 5 requests in all.
        Host.failDownload(whitby, 3);
        assertEquals(5, downloads.getRequestCount());
        assertEquals("http://api.example/content/ABC/Bold/B.png", shadowOf(downloads.getRequest(4)).getUri().toString());
        assertFalse(spins(whitby, R.id.Item_recycler_view, 0));
        assertTrue(spins(whitby, R.id.Item_recycler_view, 1));

        tap(whitby, R.id.Sticker_recycler_view, 0, 0);
        // The category tap makes request 5 for smile1; failing it starts smile2 as request 6.
        Host.failDownload(whitby, 5);
        assertEquals(7, downloads.getRequestCount());
        assertEquals("http://api.example/content/Stickers/Smiles/smile2.png", shadowOf(downloads.getRequest(6)).getUri().toString());
    }

    /** A sticker category whose name has a space, on the device under that name, shows its image and adds it. */
    @Test
    public void aStickerCategoryNamedWithASpaceShowsItsImage() throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(Brampton.DATABASE_NAME, 0, null);
        db.delete("Sticker", null, null);
        db.execSQL("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?)", new Object[] {"Happy Smiles", "smile1.png"});
        db.close();
        // The sticker is placed where the category's list reads it, under the spaced folder name.
        File sticker = new File(storage, "Stickers/Happy Smiles/smile1.png");
        sticker.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/content/Stickers/Smiles/smile1.png"), sticker.toPath());
        Whitby whitby = openFrameScreen();
        openDecoration(whitby);

        tap(whitby, R.id.Sticker_recycler_view, 0, 0);
        ImageView icon = (ImageView) row(whitby, R.id.Item_recycler_view, 0).findViewById(R.id.imgPIPFramePreview);
        assertTrue(icon.getDrawable() != null && shown(icon).sameAs(BitmapFactory.decodeFile(sticker.getPath())));
        tap(whitby, R.id.Item_recycler_view, 0, R.id.imgPIPFramePreview);
        // The decoration container has one child before anything is added, so 2 means one sticker
        // was added.
        assertEquals(2, decorated(whitby).getChildCount());
    }

    /** The photo layer alone: a pixel outside the mask's opaque window stays clear. */
    @Test
    public void maskKeepsThePhotoOnlyWhereTheMaskIsOpaque() {
        Whitby whitby = openFrameScreen();
        Bitmap layer = draw(whitby.findViewById(R.id.imgMaskableFrameLayout));
        // Pixel (2, 2) lies outside the mask's opaque window.
        assertEquals(Color.TRANSPARENT, layer.getPixel(2, 2));
        assertEquals(PHOTO, layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2));
    }

    /**
     * Decoration: a sticker category downloads its images one after another into the folder the
     * sticker list reads, and a tap adds the sticker; a letter downloads on tap and then adds;
     * save writes the square, with each in its place, under DTPhotoFrame/Gallery/, which the
     * result screen shows.
     */
    @Test
    public void decorationAddsStickerAndLetterThenSaves() {
        Whitby whitby = openFrameScreen();
        openDecoration(whitby);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) whitby.getSystemService(Context.DOWNLOAD_SERVICE));

        tap(whitby, R.id.Sticker_recycler_view, 0, 0);
        // The category tap requests only the first image, and each completed download requests the
        // next.
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://api.example/content/Stickers/Smiles/smile1.png", shadowOf(downloads.getRequest(0)).getUri().toString());
        for (int i = 0; i < 3; i++) {
            // Three rounds each deliver one download, three requests in total.
            assertEquals(1, Host.playDownloads(whitby));
        }
        assertEquals(3, downloads.getRequestCount());
        for (String image : new String[] {"smile1.png", "smile2.png", "smile3.png"}) {
            assertTrue(new File(storage, "Stickers/Smiles/" + image).isFile());
        }
        // Position 2 is smile3, the third Sticker row.
        tap(whitby, R.id.Item_recycler_view, 2, R.id.imgPIPFramePreview);
        assertEquals(2, decorated(whitby).getChildCount());
        int middle = decorated(whitby).getWidth() / 2;
        // The sticker is placed in the middle, so the centre pixel takes its colour.
        assertEquals(0xFFFFA000, draw(decorated(whitby)).getPixel(middle, middle)); // smile3, in the middle

        tap(whitby, R.id.ABCs_recycler_view, 0, 0);
        // Letter A is not on the device, so this tap starts its download and adds nothing; the
        // count stays 2.
        tap(whitby, R.id.Item_recycler_view, 0, R.id.imgPIPFramePreview);
        assertEquals(2, decorated(whitby).getChildCount());
        assertEquals(1, Host.playDownloads(whitby));
        assertTrue(new File(storage, "ABCs/Bold/A.png").isFile());
        // Once A.png exists, the same tap adds the letter as a third child.
        tap(whitby, R.id.Item_recycler_view, 0, R.id.imgPIPFramePreview);
        assertEquals(3, decorated(whitby).getChildCount());

        whitby.findViewById(R.id.txtSave).performClick();
        Intent result = shadowOf(whitby).getNextStartedActivity();
        assertEquals(Montreal.class.getName(), result.getComponent().getClassName());
        // The FinalURI extra holds a plain file path, not a URI with a scheme.
        File saved = new File(result.getStringExtra("FinalURI"));
        // storage's parent is the external storage folder, so the gallery sits next to the app's
        // own folder.
        assertEquals(new File(storage.getParentFile(), "DTPhotoFrame/Gallery"), saved.getParentFile());
        int letter = BitmapFactory.decodeFile(saved.getPath()).getPixel(middle, middle); // A.png over the sticker
        // Each channel may differ by up to 8 from the expected value, which allows for the saved
        // image's encoding.
        assertEquals(0x26, Color.red(letter), 8);
        assertEquals(0x32, Color.green(letter), 8);
        assertEquals(0x38, Color.blue(letter), 8);
        AppCompatActivity montreal = Robolectric.buildActivity(Montreal.class, result).setup().get();
        // The result screen shows the saved image at the decorated area's width.
        assertEquals(decorated(whitby).getWidth(), shown((ImageView) montreal.findViewById(R.id.imgFinalImage)).getWidth());
    }

    /**
     * A sticker category with files missing on the device queues only those, one after another;
     * the list never downloads, so tapping a missing sticker adds nothing.
     */
    @Test
    public void stickerCategoryWithMissingFiles() throws Exception {
        File present = new File(storage, "Stickers/Smiles/smile2.png");
        present.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/content/Stickers/Smiles/smile2.png"), present.toPath());
        Whitby whitby = openFrameScreen();
        openDecoration(whitby);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) whitby.getSystemService(Context.DOWNLOAD_SERVICE));

        tap(whitby, R.id.Sticker_recycler_view, 0, 0);
        assertEquals(1, downloads.getRequestCount());
        // smile2 is already present, so the first request is for smile1, the first missing file.
        assertEquals(Uri.fromFile(new File(storage, "Stickers/Smiles/smile1.png")), shadowOf(downloads.getRequest(0)).getDestination());
        tap(whitby, R.id.Item_recycler_view, 0, R.id.imgPIPFramePreview);
        // smile1 has not downloaded yet, so tapping it leaves the container at its one starting
        // child.
        assertEquals(1, decorated(whitby).getChildCount());
        tap(whitby, R.id.Item_recycler_view, 1, R.id.imgPIPFramePreview);
        assertEquals(2, decorated(whitby).getChildCount());

        assertEquals(1, Host.playDownloads(whitby));
        // Completing smile1 requests smile3, the next missing file.
        assertEquals(Uri.fromFile(new File(storage, "Stickers/Smiles/smile3.png")), shadowOf(downloads.getRequest(1)).getDestination());
        assertEquals(1, Host.playDownloads(whitby));
        // After smile3 completes, nothing is pending, so no download is delivered.
        assertEquals(0, Host.playDownloads(whitby));
    }
}
