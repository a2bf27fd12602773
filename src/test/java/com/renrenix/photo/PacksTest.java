/*
 * Drives the home activity's three pack lists under Robolectric. setUp seeds two rows into each
 * pack table and resets Edmonton's static Cat and counter, then builds the activity. open() aligns
 * external storage with the folder the list's fragment captured and taps the menu button. The row
 * helpers let the main looper run before reading RecyclerView rows. Downloads are judged by
 * ShadowDownloadManager's request count and by the files left under storage, which persist across
 * lists opened in one test.
 */
package com.renrenix.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.Richmond.Oakville;
import com.renrenix.photo.Richmond.Oshawa;
import com.renrenix.photo.Richmond.Sherbrooke;
import com.renrenix.photo.Vancouver.Brampton;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The 3D, 2D and photo-frame pack lists reached from the home menu, with their downloads. Native
 * graphics: an installed pack's row decodes its preview.jpg (setImageURI), which the legacy mode
 * cannot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PacksTest {

    private Edmonton home;
    /**
     * Counts requests cumulatively for the whole test, over every list opened, so loops that open
     * several lists must index requests and counts by iteration.
     */
    private ShadowDownloadManager downloads;
    /**
     * Reassigned by each open(), since each list brings its own RecyclerView.
     */
    private RecyclerView grid;
    // External storage + KawarthaLakes.SDCardPath: the pack folders live below it.
    private File storage;

    /** The catalogue as the splash stores it: two packs per list, as the content stand-in holds. */
    @Before
    public void setUp() {
        Host.startContent();
        Context app = RuntimeEnvironment.getApplication();
        PrinceGeorge.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("", "", app);
        // Builds the schema first; the raw connection below only inserts rows.
        new Brampton(app).createDatabase();
        SQLiteDatabase db = app.openOrCreateDatabase(Brampton.DATABASE_NAME, 0, null);
        // Each pair is table and DirName; ZipName is derived, e.g. "Aqua" gives "Aqua.zip".
        // Insertion order sets adapter positions: tap(0) reaches Aqua, Leaf or Classic and tap(1)
        // reaches Sunset, Stars or Wood.
        String[][] packs = {{"ThreeDFrames", "Aqua"}, {"ThreeDFrames", "Sunset"}, {"TwoDFrames", "Leaf"},
                {"TwoDFrames", "Stars"}, {"PhotoFrames", "Classic"}, {"PhotoFrames", "Wood"}};
        for (String[] pack : packs) {
            // The table name is concatenated because SQL placeholders cannot bind identifiers; the
            // row values are bound.
            db.execSQL("INSERT INTO " + pack[0] + "(DirName,ZipName,Smallpreview) VALUES (?,?,?)",
                    new Object[] {pack[1], pack[1] + ".zip", "small.jpg"});
        }
        db.close();
        home = Robolectric.buildActivity(Edmonton.class).setup().get();
        downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        // Static fields outlive a test, so they are reset after the activity is built;
        // downloadInstallAndPick asserts the values a pick writes into them.
        Edmonton.Cat = 0;
        Edmonton.counter = 0;
    }

    /**
     * Taps the list's button on the home menu. The fragment keeps external storage's path in a
     * static field set when its class loads, while Robolectric gives each test a new folder: this
     * test's storage is pointed at the class's folder, emptied first.
     */
    private void open(int button, Class<?> fragment) throws Exception {
        // The field is static, so get(null) reads it without an instance.
        Field path = fragment.getDeclaredField("path");
        path.setAccessible(true);
        // Without this, Environment would report Robolectric's per-test folder while the fragment
        // uses the one captured at class load.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get((String) path.get(null)));
        // Plain string concatenation, so SDCardPath must carry its own leading separator.
        storage = new File(path.get(null) + KawarthaLakes.SDCardPath);
        if (storage.exists()) {
            try (Stream<java.nio.file.Path> files = Files.walk(storage.toPath())) {
                // Reverse order deletes children before their folders, because File.delete cannot
                // remove a non-empty directory; leftover packs from an earlier test would show as
                // installed.
                files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        home.findViewById(button).performClick();
        // Lets the fragment transaction commit before mainPip is looked up.
        ShadowLooper.idleMainLooper();
        grid = (RecyclerView) home.findViewById(R.id.mainPip);
    }

    private View row(int position) {
        // Gives layout and posted updates 100 ms to run; findViewHolderForAdapterPosition returns
        // null for a row not yet laid out, and the chained call would then throw.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        // Only the preview image carries the click handler the tests exercise.
        row(position).findViewById(R.id.ThemePreviewImage).performClick();
        ShadowLooper.idleMainLooper();
    }

    private boolean shows(int position, int id) {
        return row(position).findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Row 0's pack shows its preview from the content server and the download icon; a tap
     * downloads it, the zip is unpacked into the list's folder and deleted, the row shows it
     * installed, and a second tap remembers it and opens the gallery picker with the list's Cat.
     */
    private void downloadInstallAndPick(String folder, String pack, String[] files, int cat, int counter) {
        assertTrue(shows(0, R.id.download_icon));
        String preview = "GET http://api.example/content/" + folder + pack + "/small.jpg";
        // The preview GET proves the row asked for its image before anything was tapped.
        assertTrue(Host.waitFor(() -> Host.server.requests().contains(preview), 10000));

        tap(0);
        // The progress panel replaces the download icon while the request is pending.
        assertTrue(shows(0, R.id.LL_Progress));
        // Exactly one pending download is completed here.
        assertEquals(1, Host.playDownloads(home));
        for (String file : files) {
            assertTrue(file, new File(storage, folder + pack + "/" + file).isFile());
        }
        // The zip is fetched into folder + "temp/" and must be gone after unpacking.
        assertFalse(new File(storage, folder + "temp/" + pack + ".zip").exists());
        assertFalse(shows(0, R.id.download_icon));
        assertFalse(shows(0, R.id.LL_Progress));

        tap(0);
        // The picker is started for a result, so the plain started-activity queue would not hold
        // it.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pairs differ per list: 3D gives 1 and 1, 2D gives 2 and 1, photo frames give 3 and
        // 4.
        assertEquals(cat, Edmonton.Cat);
        assertEquals(counter, Edmonton.counter);
        assertEquals(pack, new MapleRidge(home).getPipName());
        // Still one request: the second tap on an installed pack does not download again.
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void threeDPackDownloadsInstallsAndOpensThePicker() throws Exception {
        open(R.id.threed, Sherbrooke.class);
        downloadInstallAndPick(KawarthaLakes.Frame3d, "Aqua", new String[] {"frame.txt", "mask.txt", "preview.jpg"}, 1, 1);
    }

    @Test
    public void twoDPackDownloadsInstallsAndOpensThePicker() throws Exception {
        open(R.id.twod, Oshawa.class);
        downloadInstallAndPick(KawarthaLakes.Frame2d, "Leaf", new String[] {"frame.txt", "preview.jpg"}, 2, 1);
    }

    @Test
    public void photoFrameDownloadsInstallsAndOpensThePicker() throws Exception {
        open(R.id.photoframe, Oakville.class);
        downloadInstallAndPick(KawarthaLakes.frames, "Classic", new String[] {"frame.jpg", "mask.png", "preview.jpg"}, 3, 4);
    }

    /** A pack whose name has a space, on the device under that name, opens the picker from each list. */
    @Test
    public void aPackNamedWithASpaceIsSelectableInEachList() throws Exception {
        // Each entry lists the menu button, the fragment, the table, the storage folder and two
        // files that make the pack count as installed in that list.
        Object[][] lists = {{R.id.threed, Sherbrooke.class, "ThreeDFrames", KawarthaLakes.Frame3d, "frame.txt", "mask.txt"},
                {R.id.twod, Oshawa.class, "TwoDFrames", KawarthaLakes.Frame2d, "frame.txt", "preview.jpg"},
                {R.id.photoframe, Oakville.class, "PhotoFrames", KawarthaLakes.frames, "frame.jpg", "mask.png"}};
        for (Object[] list : lists) {
            // Inserted before open() so the fragment reads the row when it loads; as the third row
            // it sits at position 2.
            SQLiteDatabase db = home.openOrCreateDatabase(Brampton.DATABASE_NAME, 0, null);
            db.execSQL("INSERT INTO " + list[2] + "(DirName,ZipName,Smallpreview) VALUES (?,?,?)",
                    new Object[] {"Rose Quartz", "Rose Quartz.zip", "small.jpg"});
            db.close();
            open((Integer) list[0], (Class<?>) list[1]);
            File pack = new File(storage, list[3] + "Rose Quartz");
            pack.mkdirs();
            assertTrue(new File(pack, (String) list[4]).createNewFile() && new File(pack, (String) list[5]).createNewFile());

            tap(2);
            assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
            assertEquals("Rose Quartz", new MapleRidge(home).getPipName());
            assertEquals(0, downloads.getRequestCount());
            // Returns to the home menu so the next iteration's button is reachable.
            home.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void twoTapsQueueTwoDownloadsTheSecondAfterTheFirst() throws Exception {
        open(R.id.twod, Oshawa.class);
        tap(0);
        tap(1);
        // The second tap is queued rather than sent: one request, yet both rows show progress.
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shows(0, R.id.LL_Progress) && shows(1, R.id.LL_Progress));

        assertEquals(1, Host.playDownloads(home));
        // Finishing the first download issues the queued one as request index 1.
        assertEquals(2, downloads.getRequestCount());
        assertEquals("http://api.example/content/2DFrames/Stars/Stars.zip",
                shadowOf(downloads.getRequest(1)).getUri().toString());
        assertTrue(new File(storage, "2DFrames/Leaf/frame.txt").isFile());
        assertFalse(shows(0, R.id.LL_Progress));
        assertTrue(shows(1, R.id.LL_Progress));

        assertEquals(1, Host.playDownloads(home));
        assertTrue(new File(storage, "2DFrames/Stars/frame.txt").isFile());
        // Neither progress nor download icon means the row shows the pack installed.
        assertFalse(shows(1, R.id.LL_Progress) || shows(1, R.id.download_icon));
    }

    /**
     * In each list a failed download moves the queue on: the next queued pack downloads and the
     * failed row drops its spinner; once the last one fails, a tap starts a new download.
     */
    @Test
    public void aFailedDownloadMovesTheQueueOn() throws Exception {
        // The third element is the relative URL of each list's second pack zip.
        Object[][] lists = {{R.id.threed, Sherbrooke.class, "3DFrames/Sunset/Sunset.zip"},
                {R.id.twod, Oshawa.class, "2DFrames/Stars/Stars.zip"}, {R.id.photoframe, Oakville.class, "PhotoFrames/Wood/Wood.zip"}};
        // Each iteration adds three requests (two queued, one retry), so iteration i's requests
        // start at index 3 * i; for i = 1 the failed one is 3, Stars is 4, and the retry brings
        // the count to 6.
        for (int i = 0; i < lists.length; i++) {
            open((Integer) lists[i][0], (Class<?>) lists[i][1]);
            tap(0);
            tap(1);
            // The failure is aimed at the request index that this iteration's first tap produced.
            Host.failDownload(home, 3 * i);
            assertEquals(3 * i + 2, downloads.getRequestCount());
            assertEquals("http://api.example/content/" + lists[i][2], shadowOf(downloads.getRequest(3 * i + 1)).getUri().toString());
            assertFalse(shows(0, R.id.LL_Progress));
            // The failed row goes back to its download icon while the queued row takes over.
            assertTrue(shows(0, R.id.download_icon) && shows(1, R.id.LL_Progress));
            Host.failDownload(home, 3 * i + 1);
            assertFalse(shows(1, R.id.LL_Progress));
            tap(0);
            // With the queue empty, a fresh tap sends a request at once.
            assertEquals(3 * i + 3, downloads.getRequestCount());
            home.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void unzipThrowsOnABadArchive() throws Exception {
        File bad = File.createTempFile("bad", ".zip");
        // Text bytes, so the archive has no valid zip structure.
        Files.write(bad.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        File target = Files.createTempDirectory("unzip").toFile();
        assertThrows(IOException.class, () -> KawarthaLakes.unzip(bad, target.getPath()));
        // Nothing may be left in the target when unzip fails.
        assertEquals(0, target.list().length);
    }
}
