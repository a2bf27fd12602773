/*
 * Runs the splash activity, the refresh service and the promo service against Host's content
 * server and checks what they store. It inspects database row counts, values read back through
 * MapleRidge, the static Common lists, and the screens or services started. Each test records the
 * size of the server's request log before acting and slices from there, so only that action's
 * requests are compared. Tests that alter server content edit a copy in a temporary folder and
 * point the server root at it. tearDown restores the root and empties the Common lists, because
 * both are static and would leak into the next test.
 */
package com.renrenix.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.Ontario.Winnipeg;
import com.renrenix.photo.QuebecCity.Markham;
import com.renrenix.photo.Vancouver.Brampton;
import com.renrenix.photo.Victoria.Newmarket;
import com.renrenix.photo.exit.services.Common;
import com.renrenix.photo.exit.services.SettingService;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Deleted after each test, together with any edited content copy.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Brampton db;
    /**
     * The server's original root, kept so tearDown can restore it and copyOfContent can copy from
     * it.
     */
    private File content;

    @Before
    public void setUp() {
        Host.startContent();
        content = Host.server.getRoot();
        app = RuntimeEnvironment.getApplication();
        db = new Brampton(app);
    }

    @After
    public void tearDown() {
        Host.server.setRoot(content);
        emptyCommonsLists();
    }

    /**
     * Assigns new lists instead of clearing, so no list left over from an earlier test is reused.
     */
    private static void emptyCommonsLists() {
        Common.allAppsArrayList = new ArrayList<>();
        Common.withBannersArrayList = new ArrayList<>();
        Common.withoutBannersArrayList = new ArrayList<>();
        Common.commonAllAppsArrayList = new ArrayList<>();
    }

    @Test
    public void firstLaunchStoresEveryCategoryAndTheAppSettingsThenOpensHome() {
        int before = Host.server.requests().size();
        Winnipeg splash = Robolectric.buildActivity(Winnipeg.class).setup().get();

        assertTrue(opensHome(splash));
        // Home may open before this table is filled, so the test waits for its two rows as the
        // sign the background work has ended.
        assertTrue(Host.waitFor(() -> db.getNoOfRecord("TodayTrandingMaster") == 2, 20000));

        // A view over the log from the recorded size onward, so earlier tests' requests are
        // excluded.
        List<String> requests = Host.server.requests().subList(before, Host.server.requests().size());
        assertTrue(requests.contains("POST http://api.example/appAdmin/index.php/api/setdownload"));
        assertTrue(requests.contains("GET http://api.example/content/catalogue.json"));
        assertTrue(requests.contains("GET http://api.example/appAdmin/index.php/api/getappsetting?amid=0"));

        assertEquals(2, db.getNoOfRecord("ThreeDFrames"));
        assertEquals(2, db.getNoOfRecord("TwoDFrames"));
        assertEquals(2, db.getPIPMasterSize());
        assertEquals("Classic", db.getAllPhotoFrameData().get(0).getDirName());
        assertEquals("Classic.zip", db.getAllPhotoFrameData().get(0).getZipName());
        assertEquals(5, db.getNoOfRecord("Sticker"));
        assertEquals(5, db.getNoOfRecord("ABCs"));
        for (String category : new String[]{"Backgrounds", "Textures", "Patterns", "Gradiants"}) {
            // All four categories live in the Backgrounds table, told apart by its category
            // column.
            assertEquals(category, 2, db.getNoOfRecordByCategory("Backgrounds", category));
        }
        assertEquals(3, db.getAppdata().size());
        assertEquals("com.example.sketchpad", db.getTodayAppData().get(0).getPackageName());
        // Three apps were served, so the stored last AMID is "3".
        assertEquals("3", new MapleRidge(app).getLastAMID());
        assertEquals("http://api.example/content/", new MapleRidge(app).getStickersDataURL());
    }

    @Test
    public void laterLaunchStartsTheRefreshServiceAndOpensHome() {
        firstLaunch();
        // Empties the service queue first so the check below sees only services the second splash
        // starts.
        drainStartedServices();
        int before = Host.server.requests().size();

        Winnipeg splash = Robolectric.buildActivity(Winnipeg.class).setup().get();

        assertTrue(drainStartedServices().contains(Newmarket.class.getName()));
        assertTrue(opensHome(splash));
        // Robolectric records a started service without running it, so an unchanged count shows
        // the splash itself fetched nothing.
        assertEquals(before, Host.server.requests().size());
    }

    @Test
    public void refreshRebuildsTablesWhoseCountChangedAndStops() throws Exception {
        firstLaunch();
        File changed = copyOfContent();
        // Copying an existing pack folder adds one pack to the served list, raising its count from
        // 2 to 3.
        copyTree(new File(changed, "3DFrames/Aqua"), new File(changed, "3DFrames/Ocean"));
        copyTree(new File(changed, "PhotoFrames/Classic"), new File(changed, "PhotoFrames/Gold"));
        Host.server.setRoot(changed);

        Newmarket service = Robolectric.buildService(Newmarket.class).create().get();

        // create() runs onCreate only; the test then waits until the service stops itself.
        assertTrue(Host.waitFor(() -> shadowOf(service).isStoppedBySelf(), 20000));
        assertEquals(3, db.getNoOfRecord("ThreeDFrames"));
        assertEquals("Ocean", db.getAll3DData().get(1).getDirName());
        assertEquals(3, db.getNoOfRecord("PhotoFrames"));
        assertEquals("Gold", db.getAllPhotoFrameData().get(1).getDirName());
        // The 2D list was not changed, so its table keeps its two rows.
        assertEquals(2, db.getNoOfRecord("TwoDFrames"));
    }

    @Test
    public void refreshKeepsSameCountTablesAndStoredCategoriesAndAsksOnlyForNewerApps() throws Exception {
        firstLaunch();
        File changed = copyOfContent();
        // Same number of 2D packs, another name; one more image in a stored sticker category,
        // one category more; one app more.
        assertTrue(new File(changed, "2DFrames/Leaf").renameTo(new File(changed, "2DFrames/Fern")));
        Files.copy(new File(changed, "Stickers/Hearts/heart1.png").toPath(), new File(changed, "Stickers/Hearts/heart3.png").toPath());
        copyTree(new File(changed, "Stickers/Smiles"), new File(changed, "Stickers/Suns"));
        Path apps = new File(changed, "apps/apps.json").toPath();
        String json = new String(Files.readAllBytes(apps), StandardCharsets.UTF_8);
        // Cuts at the last ']' and appends one object plus ']', so "[a,b,c]" becomes
        // "[a,b,c,{...}]".
        json = json.substring(0, json.lastIndexOf(']'))
                + ",{\"AMID\":\"4\",\"DAID\":\"6\",\"PackageName\":\"com.example.fourth\",\"AppName\":\"Fourth\",\"Category\":\"Tools\",\"Status\":\"1\"}]";
        Files.write(apps, json.getBytes(StandardCharsets.UTF_8));
        Host.server.setRoot(changed);
        int before = Host.server.requests().size();

        Newmarket service = Robolectric.buildService(Newmarket.class).create().get();

        assertTrue(Host.waitFor(() -> shadowOf(service).isStoppedBySelf(), 20000));
        List<String> names = new ArrayList<>();
        for (Markham frame : db.getAll2DData()) {
            names.add(frame.getDirName());
        }
        // The server now lists Fern, but the count stayed at two, so the stored rows are kept
        // unchanged.
        assertEquals("[Leaf, Stars]", names.toString());
        // Hearts gained an image on the server yet keeps 2 rows, while the new Suns category is
        // stored with Smiles' 3.
        assertEquals(2, count("Sticker", "CategoryName", "Hearts"));
        assertEquals(3, count("Sticker", "CategoryName", "Smiles"));
        assertEquals(3, count("Sticker", "CategoryName", "Suns"));
        assertEquals(3, count("ABCs", "ABCCategoryName", "Bold"));
        assertTrue(Host.server.requests().subList(before, Host.server.requests().size())
                .contains("GET http://api.example/appAdmin/index.php/api/getappsetting?amid=3"));
        assertEquals(4, db.getAppdata().size());
        assertEquals("4", new MapleRidge(app).getLastAMID());
    }

    @Test
    public void withoutConnectionTheSplashFetchesNothingAndOpensHome() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = Host.server.requests().size();

        Winnipeg splash = Robolectric.buildActivity(Winnipeg.class).setup().get();

        assertTrue(opensHome(splash));
        assertEquals(before, Host.server.requests().size());
        assertEquals(0, db.getPIPMasterSize());
        assertEquals("", new MapleRidge(app).getDownloadURL());
    }

    @Test
    public void unreachableServerShowsTheNetworkDialogAndContinueOpensHomeOnce() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        // Sets the HTTP proxy port to a port just freed, so connections through that proxy find
        // nothing listening.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();

        Winnipeg splash = Robolectric.buildActivity(Winnipeg.class).setup().get();

        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Network / Internet Problem !", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // Two simulated seconds let any delayed start fire; none may happen while the dialog is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(1, homeStarts(splash));
    }

    @Test
    public void withNoTrendingAppTheSplashOpensHomeOnce() throws Exception {
        File changed = copyOfContent();
        Path apps = new File(changed, "apps/apps.json").toPath();
        String json = new String(Files.readAllBytes(apps), StandardCharsets.UTF_8);
        // The replace needs the exact spacing of the served JSON; with no trending app the
        // trending table stays empty.
        Files.write(apps, json.replace("\"Trending\": \"1\"", "\"Trending\": \"0\"").getBytes(StandardCharsets.UTF_8));
        Host.server.setRoot(changed);

        Winnipeg splash = Robolectric.buildActivity(Winnipeg.class).setup().get();

        // The stored AMID is the sign the splash's fetches are done, as the trending table cannot
        // serve here.
        assertTrue(Host.waitFor(() -> "3".equals(new MapleRidge(app).getLastAMID()), 20000));
        assertEquals(1, homeStarts(splash));
        assertEquals(0, db.getNoOfRecord("TodayTrandingMaster"));
    }

    @Test
    public void promoServiceStoresTheAppsAndFillsCommonsLists() {
        emptyCommonsLists();
        int before = Host.server.requests().size();

        SettingService service = Robolectric.buildService(SettingService.class).create().get();

        assertTrue(Host.waitFor(() -> shadowOf(service).isStoppedBySelf(), 20000));
        // The promo service makes exactly one request, to a different host over https.
        assertEquals(Arrays.asList("POST https://catalog.example/appAdmin/index.php/api/getappdata"),
                Host.server.requests().subList(before, Host.server.requests().size()));
        assertEquals(3, Common.allAppsArrayList.size());
        assertEquals(2, Common.withBannersArrayList.size());
        // Two with banners plus one without make up the three apps.
        assertEquals(1, Common.withoutBannersArrayList.size());
        assertEquals("com.example.stickers", Common.allAppsArrayList.get(0).getPackageName());
        assertEquals(3, Common.commonAllAppsArrayList.size());
        assertEquals("/apps/com.example.collage/banner.jpg", Common.commonAllAppsArrayList.get(1).getPromoBanner());
        // Counted in a separate database from the one Brampton opens.
        SQLiteDatabase setting = app.openOrCreateDatabase("Setting.db", Context.MODE_PRIVATE, null);
        try {
            assertEquals(5, DatabaseUtils.queryNumEntries(setting, "CommonAllAppsMaster"));
        } finally {
            setting.close();
        }
    }

    // ---- helpers ----

    private void firstLaunch() {
        Winnipeg splash = Robolectric.buildActivity(Winnipeg.class).setup().get();
        assertTrue(opensHome(splash));
        assertTrue(Host.waitFor(() -> db.getNoOfRecord("TodayTrandingMaster") == 2, 20000));
        // Trending rows alone do not prove the PIP list was stored, so it is checked too.
        assertFalse(db.getPIPMasterSize() == 0);
    }

    /** Waits, letting the splash's delays pass, until it opens the next screen; true if that is home. */
    private static boolean opensHome(Activity splash) {
        if (!startsAScreen(splash)) {
            return false;
        }
        // Takes the intent off the queue; startsAScreen only peeked at it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName().equals(Edmonton.class.getName()) && splash.isFinishing();
    }

    /** Waits for the splash's first start, lets every chain and delay end, then counts the homes started. */
    private static int homeStarts(Activity splash) {
        assertTrue(startsAScreen(splash));
        // The condition never holds and the result is ignored, so this only lets background
        // threads run for the limit.
        Host.waitFor(() -> false, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int homes = 0;
        // Consumes every started intent, counting home starts and skipping any other screen.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            homes += next.getComponent().getClassName().equals(Edmonton.class.getName()) ? 1 : 0;
        }
        return homes;
    }

    /** Waits, letting the splash's delays pass, until it has started a screen. */
    private static boolean startsAScreen(Activity splash) {
        return Host.waitFor(() -> {
            // Each poll moves the main looper 100 ms, so the splash's posted delays elapse in
            // simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 20000);
    }

    private List<String> drainStartedServices() {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Each call removes the intent from the queue, so a later call sees only newer starts.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private long count(String table, String column, String value) {
        SQLiteDatabase d = app.openOrCreateDatabase(Brampton.DATABASE_NAME, Context.MODE_PRIVATE, null);
        try {
            return DatabaseUtils.queryNumEntries(d, table, column + " = ?", new String[]{value});
        } finally {
            d.close();
        }
    }

    private File copyOfContent() throws IOException {
        File copy = tmp.newFolder("content");
        copyTree(content, copy);
        return copy;
    }

    private static void copyTree(File from, File to) throws IOException {
        Path source = from.toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // The relative part is converted to a string before resolving, so the target path
                // is rebuilt under the destination root.
                Path target = to.toPath().resolve(source.relativize(p).toString());
                // Files.walk yields a directory before its contents, so parents exist before their
                // files are copied.
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
