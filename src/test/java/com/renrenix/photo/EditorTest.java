/*
 * Exercises the photo editor under Robolectric with native graphics. Before each test the home
 * screen's photo-editor button is tapped, a 64 by 48 picture is picked through Host, and the Levis
 * activity is built from the intent that home started. Tests open each tool panel, tap rows in its
 * list and check the preview's filter group class by class and in order. State passes between
 * screens through static fields on Levis, Abbotsford and KawarthaLakes, which the tests read
 * directly. Masking results arrive later, so awaitNewGroup waits for the preview's filter object
 * to change.
 */
package com.renrenix.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.Saguenay.Abbotsford;
import com.renrenix.photo.Saguenay.Levis;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Photo editor: opened from the home menu with a picked picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The editor built in setUp from home's intent.
     */
    private Levis levis;
    /**
     * The editor's GPUImageView, whose current filter is what most tests inspect.
     */
    private GPUImageView preview;

    @Before
    public void openEditorFromHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 reports ES 2.0 to code that asks the ActivityManager.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);

        // Cleared so that the assertNotNull in the first test shows that this run's pick set the
        // bitmap.
        KawarthaLakes.bitmap = null;
        Edmonton home = Robolectric.buildActivity(Edmonton.class).setup().get();
        idle();
        home.findViewById(R.id.photoeditor).performClick();
        idle();
        // Picks a 64 by 48 picture in the single RGB colour 0xC87828; without the idle after it,
        // home's next started activity would not be there yet.
        Host.pick(home, 64, 48, 0xC87828);
        idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Levis.class.getName(), next.getComponent().getClassName());
        // Building from the exact intent home started passes its extras to the editor.
        levis = Robolectric.buildActivity(Levis.class, next).setup().get();
        // A second of looper time rather than a plain idle, so the menu's entry animation and
        // delayed binding complete before views are read.
        animate();
        preview = (GPUImageView) levis.findViewById(R.id.GPUImageViewCroppedImage);
    }

    @Test
    public void pickFromHomeOpensTheEditorOnThatPicture() {
        assertSame(levis, Levis.activity);
        assertNotNull(KawarthaLakes.bitmap);
        assertShown(R.id.LL_Main_Menu);
        // The curve list's first child holds 18 entries, one for each curve choice.
        assertEquals(18, ((ViewGroup) ((ViewGroup) view(R.id.curve_List)).getChildAt(0)).getChildCount());
    }

    @Test
    public void curveTapLoadsItsCurveAndConfirmClosesThePanel() throws Exception {
        view(R.id.LL_Curve).performClick();
        animate();
        assertShown(R.id.curve_List);
        ((ViewGroup) ((ViewGroup) view(R.id.curve_List)).getChildAt(0)).getChildAt(3).performClick();
        assertTrue(preview.getFilter() instanceof GPUImageToneCurveFilter);
        // curve3.acv: three points on the composite curve
        assertEquals(3, ((Object[]) field(preview.getFilter(), GPUImageToneCurveFilter.class,
                "mRgbCompositeControlPoints")).length);

        // On an open panel this button confirms the choice and returns to the main menu, where on
        // the menu itself it starts a save, as confirmOnTheMenuStartsTheSave shows.
        view(R.id.imgButtonImage).performClick();
        animate();
        assertShown(R.id.LL_Main_Menu);
        assertEquals(View.GONE, view(R.id.curve_List).getVisibility());
    }

    @Test
    public void gradientTapsBuildTheMaskGroupAndBackClosesThePanel() throws Exception {
        view(R.id.LL_Gradient).performClick();
        animate();
        assertShown(R.id.recycler_view);

        tapRow(R.id.recycler_view, 0); // Multiply, GrayScale OFF
        // currentGradient records the index of the tapped row.
        assertEquals(0, Abbotsford.currentGradient);
        assertFilters(awaitNewGroup(), GPUImageMultiplyBlendFilter.class);

        tapRow(R.id.recycler_view, 1); // Overlay, GrayScale ON: the saturation step comes first
        List<GPUImageFilter> filters = awaitNewGroup();
        assertFilters(filters, GPUImageSaturationFilter.class, GPUImageOverlayBlendFilter.class);
        // Saturation 0 removes all colour; the value is read through reflection from the filter's
        // field.
        assertEquals(0f, (Float) field(filters.get(0), GPUImageSaturationFilter.class, "mSaturation"), 0f);

        // With a panel open, Back closes it instead of asking to discard, unlike Back on the main
        // menu.
        levis.onBackPressed();
        animate();
        assertShown(R.id.LL_Main_Menu);
        assertEquals(View.GONE, view(R.id.recycler_view).getVisibility());
    }

    @Test
    public void lensTapAddsTheLensAndItsEffect() throws Exception {
        view(R.id.LL_Light).performClick();
        animate();
        assertShown(R.id.recycler_view);

        tapRow(R.id.recycler_view, 1); // LensEffect Screen, Effect Screen
        // currentLens records the tapped row's index, as currentGradient does for gradients.
        assertEquals(1, Abbotsford.currentLens);
        assertFilters(awaitNewGroup(), GPUImageScreenBlendFilter.class, GPUImageScreenBlendFilter.class);

        levis.onBackPressed();
        animate();
        assertShown(R.id.LL_Main_Menu);
    }

    @Test
    public void lightAndColourTapsSetTheirLayers() {
        view(R.id.LL_Ies).performClick();
        animate();
        assertShown(R.id.LL_IES);
        // The light panel replaces the main menu instead of sitting over it.
        assertEquals(View.GONE, view(R.id.MainMenu).getVisibility());

        tapRow(R.id.recyclerView, 1);
        // The tapped row's image becomes the blend bitmap, and its first pixel identifies which
        // image loaded.
        assertEquals(0xFFFFCC80, Abbotsford.blendImage.getPixel(0, 0)); // ies2
        assertFilters(((GPUImageFilterGroup) preview.getFilter()).getFilters(),
                GPUImageScreenBlendFilter.class, GPUImageColorBlendFilter.class);
        tapRow(R.id.recyclerView2, 2);
        // The colour tap changes only the bitmap behind the colour blend; the filter classes and
        // their order stay the same.
        assertEquals(0xFF009688, KawarthaLakes.BlurBitmapTemp.getPixel(0, 0)); // color3
        assertFilters(((GPUImageFilterGroup) preview.getFilter()).getFilters(),
                GPUImageScreenBlendFilter.class, GPUImageColorBlendFilter.class);

        view(R.id.imgButtonImage).performClick();
        animate();
        assertShown(R.id.MainMenu);
    }

    @Test
    public void backOnTheMenuAsksAndYesDiscardsToHome() {
        levis.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back on the main menu asks for confirmation instead of leaving at once.
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());

        // confirm_button is the SweetAlert dialog's confirm control; confirming finishes the
        // editor and opens Edmonton.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertTrue(levis.isFinishing());
        assertEquals(Edmonton.class.getName(),
                shadowOf(levis).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmOnTheMenuStartsTheSave() {
        final List<Runnable> queued = new ArrayList<Runnable>();
        // Replacing the AsyncTask executor keeps the save task's body from running, so the test
        // checks only that one task was submitted and that its dialog was showing beforehand.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                queued.add(command); // the save would wait on capture() for ever
            }
        });
        view(R.id.imgButtonImage).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, queued.size());
    }

    @Test
    public void colourMaskGetsOneColourBlendAndScreenMaskItsScreenBlend() throws Exception {
        // Calls doMasking directly on an edited entry of the static list, without opening a panel.
        Abbotsford.arrayList.get(0).setEffect("Color"); // GrayScale OFF
        Abbotsford.doMasking(0);
        assertFilters(awaitNewGroup(), GPUImageColorBlendFilter.class);

        Abbotsford.arrayList.get(1).setEffect("Screen"); // GrayScale ON
        Abbotsford.doMasking(1);
        assertFilters(awaitNewGroup(), GPUImageSaturationFilter.class, GPUImageScreenBlendFilter.class);
    }

    @Test
    public void maskWithOpacityNotANumberKeepsOnlyItsGrayScale() throws Exception {
        // An opacity that does not parse as a number leaves the blend step out, and only the
        // saturation step remains.
        Abbotsford.arrayList.get(2).setOpacity("strong"); // Soft light, GrayScale ON
        Abbotsford.doMasking(2);
        assertFilters(awaitNewGroup(), GPUImageSaturationFilter.class);
    }

    @Test
    public void adjustOpacityFadesInPlaceOrOnACopy() {
        Bitmap mutable = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mutable.eraseColor(Color.RED);
        // A bitmap from createBitmap(width, height, config) is mutable, so adjustOpacity alters it
        // in place and returns the same object.
        assertSame(mutable, Abbotsford.adjustOpacity(mutable, 127));
        assertEquals(127, Color.alpha(mutable.getPixel(1, 1)));

        int[] red = new int[16];
        java.util.Arrays.fill(red, Color.RED);
        // A bitmap created from a pixel array is immutable, so adjustOpacity must return a faded
        // copy and leave the original's alpha at 255.
        Bitmap fixed = Bitmap.createBitmap(red, 4, 4, Bitmap.Config.ARGB_8888);
        Bitmap faded = Abbotsford.adjustOpacity(fixed, 306); // only the low 8 bits count: 50
        assertNotSame(fixed, faded);
        assertEquals(50, Color.alpha(faded.getPixel(0, 0)));
        assertEquals(255, Color.alpha(fixed.getPixel(0, 0)));
    }

    private View view(int id) {
        return levis.findViewById(id);
    }

    private void assertShown(int id) {
        assertEquals(View.VISIBLE, view(id).getVisibility());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not bound, so callers run
     * animate first or this throws NullPointerException.
     */
    private void tapRow(int recyclerId, int position) {
        RecyclerView list = (RecyclerView) view(recyclerId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** doMasking shows its progress, starts its task after a second and sets a new group. */
    private List<GPUImageFilter> awaitNewGroup() throws Exception {
        // Compared by identity, so any new filter object counts, even one of the same class.
        final GPUImageFilter before = preview.getFilter();
        // Advances the main looper's clock by the one-second delay before doMasking's task starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.getFilter() != before;
            }
        }, 5000));
        // The cast throws if the new filter is not a filter group.
        return ((GPUImageFilterGroup) preview.getFilter()).getFilters();
    }

    private static void assertFilters(List<GPUImageFilter> filters, Class<?>... types) {
        // Sizes are checked first so the loop cannot index past the list, and assertSame on
        // classes requires the exact class, not a subclass.
        assertEquals(types.length, filters.size());
        for (int i = 0; i < types.length; i++) {
            assertSame(types[i], filters.get(i).getClass());
        }
    }

    /**
     * The field is looked up on the given type rather than on owner's runtime class, so a field
     * declared on a superclass can be read; setAccessible lets non-public fields be read.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the panels' fly-out and fly-in animations and the delayed list binding finish. */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
