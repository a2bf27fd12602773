/*
 * Robolectric tests that drive the home activity Edmonton through its menu fragments, the promo
 * banner pager and app grid, gallery picks routed by Edmonton.Cat, the saved-work list and result
 * screen, the more-apps list, the close and exit flows and the rate dialog. Static lists and
 * bitmaps outlive a test in the same JVM, so setUp starts the shared content server through Host
 * and empties that state first. Each test then fills the promo lists before calling launchHome,
 * which builds the activity and runs the paused main looper once; closeHome destroys it
 * afterwards. Timed work such as banner paging and image loading is awaited with Host.waitFor,
 * which runs the looper against real time.
 */
package com.renrenix.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Guelph.Cambridge.Whitby;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.Ontario.Montreal;
import com.renrenix.photo.Ontario.Ottawa;
import com.renrenix.photo.Richmond.Burlington;
import com.renrenix.photo.Richmond.GreaterSudbury;
import com.renrenix.photo.Richmond.Oakville;
import com.renrenix.photo.Richmond.Oshawa;
import com.renrenix.photo.Richmond.RichmondHill;
import com.renrenix.photo.Richmond.Sherbrooke;
import com.renrenix.photo.Vancouver.Brampton;
import com.renrenix.photo.exit.SettingActivity;
import com.renrenix.photo.exit.adapter.AllAppsAdapter1;
import com.renrenix.photo.exit.services.Common;
import com.renrenix.photo.exit.services.CommonAllApp;
import com.renrenix.photo.exit.services.WithBanner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The activity under test, set by launchHome; the helpers below read its views and fragments.
     */
    private Edmonton home;
    /**
     * Kept so closeHome can end the lifecycle; null means there is nothing left to close.
     */
    private ActivityController<Edmonton> controller;

    @Before
    public void setUp() {
        // Must come first: Host sets the proxy properties on every call, so app requests for
        // images reach the local content server.
        Host.startContent();
        // These static lists survive from the previous test; what a test adds before launchHome
        // decides whether banners, the pager and the grid appear.
        Common.allAppsArrayList.clear();
        Common.withBannersArrayList.clear();
        Common.withoutBannersArrayList.clear();
        Common.commonAllAppsArrayList.clear();
        // Cleared so the pick test's checks on which bitmap is kept start from null rather than a
        // picture left by another test.
        KawarthaLakes.bitmap = null;
        KawarthaLakes.Orizanal = null;
        // Cat chooses where a picked picture goes; 0 resets any category set by an earlier test.
        Edmonton.Cat = 0;
    }

    private Edmonton launchHome() {
        // setup() runs create, start and resume; the looper is paused, so posted work still waits
        // for settle.
        controller = Robolectric.buildActivity(Edmonton.class).setup();
        home = controller.get();
        // settle(0) still advances 20 ms, enough for layout and work posted with no delay, but not
        // the 1.5 s menu set-up.
        settle(0);
        return home;
    }

    /** Closes the home, so no menu of this test pages on in the next. */
    @After
    public void closeHome() {
        if (controller != null) {
            // The usual lifecycle order; skipped when a test has already destroyed the home itself
            // and nulled the controller.
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper for ms of device time, plus a frame so views lay out. */
    private static void settle(long ms) {
        // idleFor moves the paused looper's clock and runs what falls due, so settle(1500)
        // advances 1520 ms, just past the 1.5 s delayed menu set-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 20));
    }

    private Fragment shown() {
        // The fragment now in the main container, or null if none is attached.
        return home.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Settling lets the fragment transaction started by the click commit before the caller
        // inspects shown().
        settle(0);
    }

    private static String market(String pkg) {
        return "market://details?id=" + pkg;
    }

    private static Uri nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started, so tests can assertNull; otherwise the data Uri, such as
        // a store link.
        return intent == null ? null : intent.getData();
    }

    /** The screens started since the last call (the picker's own intents left out). */
    private static List<String> startedScreens(Activity activity) {
        List<String> screens = new ArrayList<>();
        // Each call removes one recorded intent, so the loop drains the queue; implicit intents
        // such as the gallery pick have no component and are skipped.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                screens.add(intent.getComponent().getClassName());
            }
        }
        return screens;
    }

    /** Writes a PNG of the given size the way a gallery holds a picture. */
    private static File picture(String name, int width, int height) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs covers nested names like DTPhotoFrame/Gallery under the emulated external
        // storage.
        file.getParentFile().mkdirs();
        // Pixels stay at their default; only the width and height are checked by the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Answers the pending gallery pick with the file (RESULT_OK) or cancels it (null). */
    private static void answerPick(Activity activity, File file) {
        // Takes the intent the activity started for a result, and fails the test unless it is a
        // pick from the media store's external images.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // receiveResult delivers to the activity's onActivityResult; a cancel carries no data
        // Intent.
        shadowOf(activity).receiveResult(pick.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
        settle(0);
    }

    private static CommonAllApp promo(String pkg, String name) {
        // The banner and icon paths are relative; the test requests show them fetched under the
        // catalog host.
        return new CommonAllApp("1", name, pkg, "/apps/" + pkg + "/banner.jpg", "/apps/" + pkg + "/icon.png", "/apps/" + pkg + "/icon.png");
    }

    @Test
    public void menuOpensTheListsAndThePolicyOnTheBackStack() {
        launchHome();
        assertSame(home, Edmonton.activity);
        assertTrue(shown() instanceof RichmondHill);

        // buttons and screens are matched by index: threed to Sherbrooke, twod to Oshawa,
        // photoframe to Oakville, privacy to Burlington.
        int[] buttons = {R.id.threed, R.id.twod, R.id.photoframe, R.id.privacy};
        Class<?>[] screens = {Sherbrooke.class, Oshawa.class, Oakville.class, Burlington.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(screens[i], shown().getClass());
            // Back must return to the menu without finishing, so each screen has to be on the
            // fragment back stack.
            home.onBackPressed();
            settle(0);
            assertTrue(shown() instanceof RichmondHill);
            assertFalse(home.isFinishing());
        }
        // No menu button here may start another activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutPromoAppsTheStaticImageShowsAfterTheDelay() {
        launchHome();
        // Right after launch the static image is hidden; it becomes visible only once the delayed
        // set-up has run.
        assertEquals(View.GONE, home.findViewById(R.id.adbanner).getVisibility());

        settle(1500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.adbanner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.baner).getVisibility());
        // With no promo apps the grid is never given an adapter.
        assertNull(((RecyclerView) home.findViewById(R.id.horizontal_recycler_view)).getAdapter());
    }

    @Test
    public void withPromoAppsThePagerPagesTheBannersInTurnAndTheGridShowsAll() {
        // These two apps have an empty banner path, so they join the grid but are not in the
        // banner list.
        for (String pkg : new String[] {"com.example.stickers", "com.example.fourth"}) {
            Common.commonAllAppsArrayList.add(new CommonAllApp("1", pkg, pkg, "", "/apps/" + pkg + "/icon.png", "/apps/" + pkg + "/icon.png"));
        }
        final String[] banners = {"com.example.collage", "com.example.sketchpad"};
        for (String pkg : banners) {
            Common.commonAllAppsArrayList.add(promo(pkg, pkg));
            Common.withBannersArrayList.add(new WithBanner("1", "", pkg, pkg, "", "", "", "/apps/" + pkg + "/banner.jpg", "", ""));
        }
        launchHome();
        settle(1500);

        assertEquals(View.GONE, home.findViewById(R.id.adbanner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.baner).getVisibility());
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // The pager pages only the two withBannersArrayList entries, one indicator dot each, while
        // the grid shows all four apps.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.horizontal_recycler_view);
        assertTrue(grid.getAdapter() instanceof AllAppsAdapter1);
        assertEquals(4, grid.getAdapter().getItemCount());

        // The auto-scroll reaches each banner page; a tap opens that app's store page.
        for (int i = 0; i < banners.length; i++) {
            final int page = i;
            // Paging and image loading run on timers and background threads, so each step waits in
            // real time, bounded at 10 s.
            assertTrue(Host.waitFor(() -> pager.getCurrentItem() == page, 10000));
            final ImageView banner = (ImageView) pager.getChildAt(page);
            assertTrue(Host.waitFor(() -> banner.getDrawable() != null, 10000));
            assertTrue(Host.server.requests().contains("GET http://catalog.example/appAdmin/apps/" + banners[page] + "/banner.jpg"));
            banner.performClick();
            // A banner tap starts a market details Uri for that banner's package.
            assertEquals(Uri.parse(market(banners[page])), nextStarted(home));
        }
    }

    @Test
    public void aLeftMenuStopsItsPagerAndTheMenuShownAgainCycles() {
        for (String pkg : new String[] {"com.example.collage", "com.example.sketchpad"}) {
            Common.commonAllAppsArrayList.add(promo(pkg, pkg));
        }
        launchHome();
        settle(1500);
        final ViewPager left = (ViewPager) home.findViewById(R.id.pager);
        final int first = left.getCurrentItem();
        // With two promo apps the pager must change page within 7 s of the set-up.
        assertTrue(Host.waitFor(() -> left.getCurrentItem() != first, 7000));

        // The next page change is due within 3 s; the other screen's time passes without it.
        click(R.id.threed);
        final int kept = left.getCurrentItem();
        // After leaving the menu the current page must hold for 3.5 s, longer than the 3 s within
        // which the next change was due, showing the old pager stopped.
        assertFalse(Host.waitFor(() -> left.getCurrentItem() != kept, 3500));

        home.onBackPressed();
        settle(1500);
        // Looked up again because the menu view shown after back is a new one with its own pager.
        final ViewPager shown = (ViewPager) home.findViewById(R.id.pager);
        final int start = shown.getCurrentItem();
        assertTrue(Host.waitFor(() -> shown.getCurrentItem() != start, 7000));
    }

    @Test
    public void closingTheHomeBeforeTheMenuIsSetUpLeavesNothingPending() {
        launchHome();
        controller.pause().stop().destroy();
        // Nulled so closeHome does not destroy the home a second time.
        controller = null;
        // The menu's set-up, due 1.5 s after its view was made, must not run on the closed home.
        settle(1500);
    }

    @Test
    public void pickRoutesByCatAndACancelledPickChangesNothing() throws Exception {
        launchHome();

        Edmonton.Cat = 3;
        Edmonton.pickFromGallery();
        // Category 3 keeps the 9 px wide picture and opens Whitby as the only screen.
        answerPick(home, picture("pick/frame.png", 9, 5));
        assertEquals(9, KawarthaLakes.bitmap.getWidth());
        assertEquals(Arrays.asList(Whitby.class.getName()), startedScreens(home));

        // The 3D and 2D packs have no screen of their own: the picture is kept, nothing opens.
        Edmonton.Cat = 1;
        Edmonton.pickFromGallery();
        answerPick(home, picture("pick/pack.png", 6, 4));
        assertEquals(6, KawarthaLakes.bitmap.getWidth());
        // For pack categories the original and the working bitmap are the same object.
        assertSame(KawarthaLakes.bitmap, KawarthaLakes.Orizanal);
        assertTrue(startedScreens(home).isEmpty());

        Bitmap kept = KawarthaLakes.bitmap;
        Edmonton.Cat = 4;
        Edmonton.pickFromGallery();
        // A cancelled pick must leave both bitmaps as they were and open nothing.
        answerPick(home, null);
        assertSame(kept, KawarthaLakes.bitmap);
        assertSame(kept, KawarthaLakes.Orizanal);
        assertTrue(startedScreens(home).isEmpty());
        assertFalse(home.isFinishing());
    }

    @Test
    public void myWorkListsSavedPicturesNewestFirstAndATapOpensTheResult() throws Exception {
        File older = picture("DTPhotoFrame/Gallery/older.png", 5, 5);
        File newer = picture("DTPhotoFrame/Gallery/newer.png", 5, 5);
        // 1600000000000 is later than 1000000000000, so newer must be listed first.
        older.setLastModified(1000000000000L);
        newer.setLastModified(1600000000000L);
        launchHome();
        click(R.id.mywork);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Ottawa.class.getName(), open.getComponent().getClassName());

        // Built with the intent the home started, so the work screen gets the same extras.
        Ottawa myWork = Robolectric.buildActivity(Ottawa.class, open).setup().get();
        settle(0);
        RecyclerView list = (RecyclerView) myWork.findViewById(R.id.myWorkRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        File[] expected = {newer, older};
        for (int i = 0; i < expected.length; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent result = shadowOf(myWork).getNextStartedActivity();
            assertEquals(Montreal.class.getName(), result.getComponent().getClassName());
            // Each tap opens Montreal with the absolute path of that file in FinalURI, in
            // newest-first order.
            assertEquals(expected[i].getAbsolutePath(), result.getStringExtra("FinalURI"));
        }
    }

    @Test
    public void resultShowsThePictureAtFinalUri() throws Exception {
        File saved = picture("DTPhotoFrame/Gallery/result.png", 14, 9);
        Intent intent = new Intent().putExtra("FinalURI", saved.getAbsolutePath());

        Montreal result = Robolectric.buildActivity(Montreal.class, intent).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.imgFinalImage)).getDrawable()).getBitmap();
        // Matching 14 by 9 shows the screen decoded the file at FinalURI itself.
        assertEquals(14, shown.getWidth());
        assertEquals(9, shown.getHeight());
    }

    @Test
    public void moreAppsListsTheStoredAppsAndATapOpensTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        // Rows go straight into the app's database before launch, so the more-apps screen reads
        // them as stored data.
        SQLiteDatabase db = context.openOrCreateDatabase(Brampton.DATABASE_NAME, Context.MODE_PRIVATE, null);
        String[][] apps = {{"1", "com.example.sketchpad", "Sketch Pad"}, {"2", "com.example.collage", "Collage Maker"}};
        for (String[] app : apps) {
            ContentValues row = new ContentValues();
            row.put("AMID", app[0]);
            row.put("PackageName", app[1]);
            row.put("AppName", app[2]);
            row.put("IconPath", "/apps/" + app[1] + "/icon.png");
            db.insert("AppMaster", null, row);
        }
        ContentValues trending = new ContentValues();
        trending.put("TTID", "1");
        trending.put("AMID", "2");
        // The trending row points at AMID 2, Collage Maker.
        db.insert("TodayTrandingMaster", null, trending);
        db.close();

        launchHome();
        click(R.id.moreapp);
        assertTrue(shown() instanceof GreaterSudbury);
        // The close controls stay hidden when this screen is opened from the menu button.
        assertEquals(View.GONE, home.findViewById(R.id.closeDialog).getVisibility());

        // Newest stored app first, the trending one last.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.AppAddRecyclerView);
        // AppMaster rows come by descending AMID (2, then 1), then the trending row, so Collage
        // Maker appears twice.
        String[] names = {"Collage Maker", "Sketch Pad", "Collage Maker"};
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) item.findViewById(R.id.text_app_name)).getText().toString());
        }
        // Position 1 is Sketch Pad, whose icon request is checked below.
        final ImageView icon = (ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image);
        assertTrue(Host.waitFor(() -> icon.getDrawable() != null, 10000));
        assertTrue(Host.server.requests().contains("GET http://catalog.example/appAdmin/apps/com.example.sketchpad/icon.png"));
        icon.performClick();
        assertEquals(Uri.parse(market("com.example.sketchpad")), nextStarted(home));

        // A device with no app store: the tap opens nothing and the list stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        icon.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(shown() instanceof GreaterSudbury);

        home.onBackPressed();
        settle(0);
        assertTrue(shown() instanceof RichmondHill);
    }

    @Test
    public void backOnTheMenuWithoutPromoAppsOpensTheCloseDialog() {
        launchHome();
        home.onBackPressed();
        settle(0);
        // With no promo apps, back on the menu shows the more-apps screen with its close controls.
        assertTrue(shown() instanceof GreaterSudbury);
        assertEquals(View.VISIBLE, home.findViewById(R.id.closeDialog).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());

        // This button leaves the close form and returns to the menu.
        click(R.id.imgButtonAdd);
        assertTrue(shown() instanceof RichmondHill);

        home.onBackPressed();
        settle(0);
        // Yes on the close form must finish the home.
        click(R.id.btnYes);
        assertTrue(home.isFinishing());
    }

    @Test
    public void noOnTheCloseFormReturnsToTheMenu() {
        launchHome();
        home.onBackPressed();
        settle(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.closeDialog).getVisibility());

        click(R.id.btnNo);
        assertTrue(shown() instanceof RichmondHill);
        assertFalse(home.isFinishing());
    }

    @Test
    public void backOnTheMenuWithPromoAppsOpensTheExitScreen() {
        // One promo app is enough for back to take the exit-screen path instead of the close form.
        Common.commonAllAppsArrayList.add(promo("com.example.collage", "Collage Maker"));
        launchHome();
        home.onBackPressed();
        settle(0);
        assertTrue(shown() instanceof RichmondHill);
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), exit.getComponent().getClassName());
        // The exit screen is started with the extra "Exit Dialog" set to "Exit", and the home then
        // finishes.
        assertEquals("Exit", exit.getStringExtra("Exit Dialog"));

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, exit).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ExitMenu).getVisibility());
        assertTrue(home.isFinishing());
        // Yes on the exit screen's menu finishes that screen as well.
        screen.findViewById(R.id.btnYes).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnTheExitScreenOpenedWithoutAReasonReturnsHome() {
        launchHome();
        // Built with no extras, so the screen has no reason to show its exit menu.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back on that screen finishes it and starts the home again.
        assertEquals(Edmonton.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsAsksAndRateOpensTheAppsStorePage() {
        launchHome();
        click(R.id.rateus);
        // The rate button must show an alert dialog right away.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertFalse(dialog.isShowing());
        // The positive button closes the dialog and opens the store page for this app's own
        // package.
        assertEquals(Uri.parse(market(home.getPackageName())), nextStarted(home));
    }
}
