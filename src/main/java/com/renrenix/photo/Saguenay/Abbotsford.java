package com.renrenix.photo.Saguenay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.renrenix.photo.Chilliwack.KawarthaLakes;
import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Chilliwack.Peterborough;
import com.renrenix.photo.Guelph.Terrebonne.Milton;
import com.renrenix.photo.Guelph.Kelowna.Ajax;
import com.renrenix.photo.Guelph.Terrebonne.ThunderBay;
import com.renrenix.photo.Ontario.Edmonton;
import com.renrenix.photo.Ontario.Montreal;
import com.renrenix.photo.QuebecCity.London;
import com.renrenix.photo.QuebecCity.Longueuil;
import com.renrenix.photo.QuebecCity.Vaughan;
import com.renrenix.photo.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Abbotsford extends Fragment implements View.OnClickListener {

	/**
	 * Holds the menu animation loaded last. flyOut and flyIn each replace it, and their end
	 * listeners detach themselves through this field rather than through a local reference.
	 */
	private static Animation animation;
	/**
	 * Filled from the default display in FindControls. Only the width is used, to make RL_GPU a
	 * square.
	 */
	int DisplayHeight, DisplayWidth;
	public static MapleRidge appPrefs;
	/**
	 * Host activity, set at the start of FindControls. The static helpers for progress dialogs,
	 * animations, ads and the masking tasks all read it, so none of them may run before
	 * FindControls has run.
	 */
	private static Activity mContext;
	/**
	 * Square container whose layout is set to DisplayWidth by DisplayWidth. mergeAndSave reads its
	 * width and height.
	 */
	private static RelativeLayout RL_GPU;
	static RelativeLayout adViewContainer;
	/**
	 * Header confirm button. Opening a panel shows ic_true on it, and closing a panel or going
	 * back shows ic_next.
	 */
	public static ImageView imgButtonImage;
	/**
	 * Horizontal list of tone-curve presets. A row's position indexes both the Ajax adapter and
	 * the filters list.
	 */
	static HListView curveList;
	/**
	 * Scratch reference to the JSON element being parsed. Both startDecodingLatestCurveData and
	 * startDecodingLatestLenseFareData overwrite it on every loop turn.
	 */
	JSONObject jsonObject;
	/**
	 * Mask presets parsed from def.json, in file order. doMasking's position indexes this list and
	 * also Peterborough.arrayList, so both lists must hold entries in the same order.
	 */
	public static ArrayList<Longueuil> arrayList;
	/**
	 * Preview view. Every effect reaches the screen through setFilter on this view, and
	 * mergeAndSave saves its capture.
	 */
	private static GPUImageView GPUImageViewCroppedImage;
	public static int currentLens = -1, currentGradient = -1;
	/**
	 * Only one dialog is tracked. showProgress replaces this reference each time, and
	 * dismissProgress and saveImageToSD close whichever dialog it points to at that moment.
	 */
	private static ProgressDialog progress;
	/**
	 * Curve presets from Milton.getInst(), indexed by the curveList position. Each entry's
	 * getFilterfileRaw gives the raw resource the tone curve is read from.
	 */
	List<ThunderBay> filters;
	/**
	 * One tone-curve filter is reused across curve selections and reloaded from a curve file on
	 * each new selection.
	 */
	GPUImageToneCurveFilter curveFilter;
	Bitmap smallImageBackgroud;
	/**
	 * Position of the last curve chosen in curveList. It changes only when the selection actually
	 * changes.
	 */
	int PrevCurvePosition = 0;
	private static com.facebook.ads.InterstitialAd interstitialAd;
	/**
	 * LL_Main_Menu and MainMenu are the two base menus. LL_Curve, LL_Gradient and LL_Light return
	 * to LL_Main_Menu, while LL_Ies returns to MainMenu through the LL_IES panel.
	 */
	static LinearLayout LL_Main_Menu, MainMenu, LL_IES;
	LinearLayout LL_Gradient, LL_Curve, LL_Light, LL_Ies;
	/**
	 * Image for the shared screen blend in ApplyFilter. It is static and is not reset in this
	 * class, so a value stored earlier carries over to later instances.
	 */
	public static Bitmap blendImage = null;
	/**
	 * recyclerView shows the getIesPrev previews and recyclerView2 the getColorPrev previews.
	 * recycler_view is shared, and binddata refills it with either the mask adapter or the lens
	 * adapter.
	 */
	static RecyclerView recyclerView, recyclerView2, recycler_view;
	/**
	 * Name of the panel last loaded into recycler_view. onClick sets it to "Gradient" or "Lences",
	 * and it starts as "ColorBlend" until one of those is chosen.
	 */
	public static String Value = "ColorBlend";
	/**
	 * Both managers are created inside BindData's delayed runnable, so they stay null for the
	 * first 500 ms after the view is built.
	 */
	LinearLayoutManager linearLayoutManager, linearLayoutManager1;
	ImageView imgEdit;
	/**
	 * Lens presets parsed from def1.json, in file order. doMaskingLens's position indexes this
	 * list and also Peterborough.arrayListLance and Peterborough.arrayListgrad.
	 */
	public static ArrayList<Vaughan> arrayListLenseFlare;
	LinearLayout toolbar_area;
	/**
	 * One London per drawable id in Peterborough.getIes, in array order.
	 */
	public static ArrayList<London> arrayListies;
	/**
	 * arrayListprev wraps Peterborough.getIesPrev and feeds TroisRivieres in recyclerView.
	 * arrayListprev1 wraps getColorPrev and feeds StCatharines in recyclerView2.
	 */
	ArrayList<London> arrayListprev = null, arrayListprev1;

	/**
	 * Inflates the layout and then wires it in a fixed order. FindControls must come first because
	 * it sets mContext, which loadInterstitialAd and the later static helpers read. Any exception
	 * is printed and the view is still returned, so a failure part way leaves a partly wired
	 * screen and no error for the caller.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gradient_fragment_main,
				container, false);
		try {

			FindControls(rootView);

			HeaderControls(rootView);
			loadInterstitialAd();
			// KawarthaLakes.bitmap must be set before this fragment is created. If it is null,
			// createBitmap throws, the catch below swallows the exception, and the preview stays
			// empty.
			GPUImageViewCroppedImage.setImage(Bitmap
					.createBitmap(KawarthaLakes.bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Adjusts the shared header for this screen: it hides the add button, shows the confirm button
	 * and the Done area, and stores imgReset. Of these views, only the confirm button gets a click
	 * listener here.
	 */
	private void HeaderControls(View rootView) {

		ImageView imgbtn = (ImageView) rootView.findViewById(R.id.imgButtonAdd);
		imgbtn.setVisibility(View.GONE);

		imgButtonImage = (ImageView) rootView
				.findViewById(R.id.imgButtonImage);
		imgButtonImage.setVisibility(View.VISIBLE);

		imgReset = (ImageView) rootView.findViewById(R.id.imgReset);

		LinearLayout LL_Done = (LinearLayout) rootView
				.findViewById(R.id.LL_Done);
		LL_Done.setVisibility(View.VISIBLE);

		// Handlers

		imgButtonImage.setOnClickListener(this);
	}

	/**
	 * Collects the views and prepares data in an order that matters. mContext is set first for the
	 * static helpers. Both preset lists are allocated before the decoders run, because each
	 * decoder calls size() on its list. ButtomMenuControls runs last and builds the menus and
	 * adapters. One try block covers the whole method, so an exception stops every later step.
	 */
	private void FindControls(View rootView) {

		try {
			mContext = getActivity();
			appPrefs = new MapleRidge(getActivity());

			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			DisplayWidth = display.getWidth();
			DisplayHeight = display.getHeight();

			imgEdit = (ImageView) rootView.findViewById(R.id.imgEdit);
			imgEdit.setOnClickListener(this);

			RL_GPU = (RelativeLayout) rootView.findViewById(R.id.RL_GPU);
			RL_GPU.setDrawingCacheEnabled(true);
			RL_GPU.buildDrawingCache();
			adViewContainer = (RelativeLayout) rootView
					.findViewById(R.id.adViewContainer);
			// Both lists are created fresh here, so mask and lens presets from an earlier instance
			// are dropped before the JSON is parsed again.
			arrayList = new ArrayList<Longueuil>();
			arrayListLenseFlare = new ArrayList<Vaughan>();
			GPUImageViewCroppedImage = (GPUImageView) rootView
					.findViewById(R.id.GPUImageViewCroppedImage);
			FL_ImageFinal = (RelativeLayout) rootView
					.findViewById(R.id.FL_ImageFinal);
			// Width is used for both sides, so RL_GPU becomes a square that fills the screen
			// width; a 1080 px wide display gives a 1080 by 1080 area.
			android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
					DisplayWidth, DisplayWidth);

			RL_GPU.setLayoutParams(layoutParams);
			RL_GPU.setDrawingCacheEnabled(true);
			RL_GPU.buildDrawingCache();

			// Parses def.json into arrayList; startDecodingLatestLenseFareData below parses
			// def1.json into arrayListLenseFlare.
			startDecodingLatestCurveData();
			loadJSONFromAssetLenseFlare();

			startDecodingLatestLenseFareData();
			recycler_view = (RecyclerView) rootView
					.findViewById(R.id.recycler_view);

			ButtomMenuControls(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the bottom menu. filters must be loaded before CurveImage, because the curve click
	 * handler indexes it. AllBlendFilters creates the shared blend filters and a first empty
	 * filterGroup before anything can call ApplyFilter, and BindData fills the preview lists and
	 * schedules their adapters.
	 */
	private void ButtomMenuControls(View rootView) {

		try {
			LL_Main_Menu = (LinearLayout) rootView
					.findViewById(R.id.LL_Main_Menu);
			LL_Curve = (LinearLayout) rootView.findViewById(R.id.LL_Curve);
			LL_Gradient = (LinearLayout) rootView
					.findViewById(R.id.LL_Gradient);
			LL_Ies = (LinearLayout) rootView.findViewById(R.id.LL_Ies);
			LL_Light = (LinearLayout) rootView.findViewById(R.id.LL_Light);
			MainMenu = (LinearLayout) rootView.findViewById(R.id.MainMenu);
			TextView txt = (TextView) rootView.findViewById(R.id.txtHeaderName);
			// The header title is set in code, so this screen always reads "Photo Editor" whatever
			// text the layout holds.
			txt.setText("Photo Editor");
			LL_IES = (LinearLayout) rootView.findViewById(R.id.LL_IES);
			curveList = (HListView) rootView.findViewById(R.id.curve_List);

			LL_Curve.setOnClickListener(this);
			LL_Gradient.setOnClickListener(this);
			LL_Ies.setOnClickListener(this);
			LL_Light.setOnClickListener(this);
			filters = Milton.getInst().getLocalFilters();
			CurveImage();
			recyclerView = (RecyclerView) rootView
					.findViewById(R.id.recyclerView);
			recyclerView2 = (RecyclerView) rootView
					.findViewById(R.id.recyclerView2);
			// Must run before ApplyFilter is first called; until then screenBlendFilter,
			// colorBlendFilter and filterGroup are null.
			AllBlendFilters();
			BindData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the shared recycler_view for the chosen panel. The keys must match the strings passed
	 * from onClick exactly: "Gradient" puts a Barrie adapter over the mask presets, and "Lences"
	 * puts a Coquitlam adapter over the lens presets. Any other value leaves recycler_view as it
	 * was. Each call makes a new horizontal layout manager and a new adapter, so the list scroll
	 * position resets.
	 */
	public void binddata(String value) {
		switch (value) {
		case "Gradient": {
			Barrie adapter = new Barrie(arrayList, getActivity());
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
					LinearLayoutManager.HORIZONTAL, false);
			recycler_view.setLayoutManager(linearLayoutManager);
			recycler_view.setAdapter(adapter);
			break;
		}
		case "Lences": {
			Coquitlam adapter1 = new Coquitlam(arrayListLenseFlare, getActivity());
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
					LinearLayoutManager.HORIZONTAL, false);
			recycler_view.setLayoutManager(linearLayoutManager);
			recycler_view.setAdapter(adapter1);

			break;
		}

		}
	}

	/**
	 * Keeps the shared source bitmap and builds the curve list over Ajax's fixed previews.
	 */
	public void CurveImage() {

		// A new tone-curve filter is made here, so curve settings loaded by an earlier call are
		// not carried over.
		curveFilter = new GPUImageToneCurveFilter();
		smallImageBackgroud = KawarthaLakes.bitmap;
		initCurveFilterToolBar();

	}

	/**
	 * Attaches the Ajax adapter and handles curve selection. Tapping the row that is already
	 * selected does nothing. Tapping another row records it, reads the curve file from the raw
	 * resource of filters at that position, and sets the curve filter as the preview's only
	 * filter.
	 */
	private void initCurveFilterToolBar() {

		final Ajax adapter = new Ajax(getActivity());
		curveList.setAdapter(adapter);

		curveList
				.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							it.sephiroth.android.library.widget.AdapterView<?> parent,
							View view, int position, long id) {

						if (adapter.getSelectFilter() != position) {
							adapter.setSelectFilter(position);
							PrevCurvePosition = position;

							// The same position indexes both the adapter and filters, so filters
							// must have at least as many entries as the adapter shows rows.
							curveFilter
									.setFromCurveFileInputStream(getResources()
											.openRawResource(
													filters.get(position)
															.getFilterfileRaw()));

							// setFilter replaces whatever filter the preview had, so choosing a
							// curve drops any mask, lens or blend group applied earlier. In the
							// same way, a later group drops the curve.
							GPUImageViewCroppedImage.setFilter(curveFilter);

							// displayAds reads AddCounter before the increment below. It starts at
							// 1, so the first new selection passes 1 and the second passes 2,
							// which shows the banner. The seventh passes 7, and 7 % 7 is 0, so it
							// loads an interstitial; the fourteenth selection does the same.
							displayAds();
							AddCounter++;
						}
					}
				});

	}

	/**
	 * Reads def.json from assets into a buffer sized by available() and decodes it as UTF-8. On
	 * IOException it returns null, so the caller's JSON parse fails and its list stays empty.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {
			InputStream is = getActivity().getAssets().open("def.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Expects a root object with a "Masks" array and builds one Longueuil per element from the
	 * MaskName, GrayScale, Effect and Opacity strings. Each field has its own try, so a missing
	 * key leaves only that field unset and the entry is still added. That keeps list indexes equal
	 * to JSON order, which doMasking depends on. A failure at the root level stops the loop, and
	 * the entries added so far are kept.
	 */
	public void startDecodingLatestCurveData() {
		try {
			// Clearing first means a second call replaces the entries instead of adding duplicates
			// after them.
			if (arrayList.size() > 0) {
				arrayList.clear();
			}
			JSONObject rootObject = new JSONObject(
					loadJSONFromAsset());
			JSONArray masksArray = rootObject
					.getJSONArray("Masks");
			for (int i = 0; i < masksArray.length(); i++) {

				jsonObject = masksArray
						.getJSONObject(i);
				Longueuil tempObject = new Longueuil();

				try {
					tempObject.setMaskName(jsonObject
							.getString("MaskName"));

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					tempObject
							.setGrayScale(jsonObject.getString("GrayScale"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					tempObject
							.setEffect(jsonObject.getString("Effect"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					tempObject
							.setOpacity(jsonObject.getString("Opacity"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				arrayList.add(tempObject);

			}

			Log.e("Size : ", "" + arrayList.size());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress dialog at once, then after 1000 ms starts the mask task for the given
	 * position. The Handler is bound to the calling thread's Looper, so this must be called from a
	 * thread that has one, such as the UI thread. Exceptions inside are printed rather than
	 * thrown.
	 */
	public static void doMasking(final int PipId) throws IOException {

		try {
			showProgress();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					try {
						new finalGPUAssignAsyncTask(PipId).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and applies the filter group for one mask preset. doInBackground returns at once, so
	 * all the work runs in onPostExecute on the UI thread. The position comes from the
	 * constructor.
	 */
	public static class finalGPUAssignAsyncTask extends
			AsyncTask<Void, Void, Void> {

		Longueuil currentBean;
		int position = 0;

		public finalGPUAssignAsyncTask(int posi) {
			position = posi;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			mContext.getWindowManager().getDefaultDisplay();

			// A fresh group replaces the static one, so blend filters that ApplyFilter appended
			// earlier are gone until ApplyFilter runs again. When it does, it appends to this new
			// group.
			filterGroup = new GPUImageFilterGroup();
			// position must be a valid index into arrayList. This line is outside every try block,
			// so a bad index is not caught here.
			currentBean = arrayList.get(position);
			boolean isFilterAvailable = false;

			try {
				// The match on "ON" is exact and case-sensitive. When it matches, a saturation
				// filter at 0 is added first, so the image loses its color before any blend runs.
				// A null GrayScale throws inside the try and is ignored.
				if (currentBean.getGrayScale().equals("ON")) {

					isFilterAvailable = true;
					GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(
							0.0f);
					filterGroup.addFilter(grayscaleFilter);
				}

			} catch (Exception e) {
			}
			try {
				// Each Effect string enables at most one of the blocks below, so the group holds
				// at most a grayscale filter and one blend. Every blend uses the drawable at the
				// same position in Peterborough.arrayList as its overlay.
				if (currentBean.getEffect().equals("Screen")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageScreenBlendFilter over_screenOverlayFilter = new GPUImageScreenBlendFilter();
					// Opacity is a percent string. A non-numeric value throws here, and the empty
					// catch skips the blend, but isFilterAvailable is already true, so the group
					// is still set below.
					int alpha = Integer.parseInt(currentBean.getOpacity());

					// Maps the percent to 0–255 with integer division. For example, "60" gives
					// 60*255 = 15300, and 15300/100 = 153; "100" gives 255 and "0" gives 0.
					int opacity = (alpha * 255) / 100;

					// Scales the overlay's alpha by the opacity before the blend filter receives
					// it (see adjustOpacity).
					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);
					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Difference")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());

					GPUImageDifferenceBlendFilter over_screenOverlayFilter = new GPUImageDifferenceBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				// Effect names must match the JSON exactly, spacing included: this one is
				// "ColorBurn" with no space, while the next block expects "Color Dodge" with a
				// space.
				if (currentBean.getEffect().equals("ColorBurn")) {
					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageColorBurnBlendFilter over_screenOverlayFilter = new GPUImageColorBurnBlendFilter();

					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Color Dodge")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageColorDodgeBlendFilter over_screenOverlayFilter = new GPUImageColorDodgeBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Darken")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageDarkenBlendFilter over_screenOverlayFilter = new GPUImageDarkenBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				// A dissolve blend is given the same opacity-scaled overlay as every other block.
				if (currentBean.getEffect().equals("Dissolve")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageDissolveBlendFilter over_screenOverlayFilter = new GPUImageDissolveBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Exclusion")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageExclusionBlendFilter over_screenOverlayFilter = new GPUImageExclusionBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				// "Hard Light" and "Linear Burn" need a capital after the space, while "Soft
				// light" below needs a lowercase "light"; any other casing matches no block.
				if (currentBean.getEffect().equals("Hard Light")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageHardLightBlendFilter over_screenOverlayFilter = new GPUImageHardLightBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Lighten")) {
					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageLightenBlendFilter over_screenOverlayFilter = new GPUImageLightenBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				// Add, Divide, Multiply and Subtract follow the same pattern: overlay from
				// Peterborough.arrayList, opacity scaled to 0–255, and one blend filter appended.
				if (currentBean.getEffect().equals("Add")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageAddBlendFilter over_screenOverlayFilter = new GPUImageAddBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Divide")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageDivideBlendFilter over_screenOverlayFilter = new GPUImageDivideBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}

			try {
				if (currentBean.getEffect().equals("Multiply")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageMultiplyBlendFilter over_screenOverlayFilter = new GPUImageMultiplyBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Overlay")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageOverlayBlendFilter over_screenOverlayFilter = new GPUImageOverlayBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				// equals is exact, so "Color" does not also match "ColorBurn" or "Color Dodge".
				if (currentBean.getEffect().equals("Color")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageColorBlendFilter over_screenOverlayFilter = new GPUImageColorBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Hue")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageHueBlendFilter over_screenOverlayFilter = new GPUImageHueBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Saturation")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageSaturationBlendFilter over_screenOverlayFilter = new GPUImageSaturationBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Luminosity")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageLuminosityBlendFilter over_screenOverlayFilter = new GPUImageLuminosityBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Linear Burn")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageLinearBurnBlendFilter over_screenOverlayFilter = new GPUImageLinearBurnBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				// Only "Soft light", with a lowercase l, selects the soft-light blend.
				if (currentBean.getEffect().equals("Soft light")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageSoftLightBlendFilter over_screenOverlayFilter = new GPUImageSoftLightBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}
			try {
				if (currentBean.getEffect().equals("Subtract")) {

					isFilterAvailable = true;
					Bitmap oerlayBitmap = null;
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(), Peterborough.arrayList
									.get(position).getImage());
					GPUImageSubtractBlendFilter over_screenOverlayFilter = new GPUImageSubtractBlendFilter();
					int alpha = Integer.parseInt(currentBean.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);
				}
			} catch (Exception e) {
			}

			// When no condition matched, the preview keeps its previous filter and the new empty
			// group is not shown. filterGroup still points to that empty group.
			if (isFilterAvailable) {

				try {
					GPUImageViewCroppedImage.setFilter(filterGroup);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// dismissProgress waits another 1000 ms, so the dialog stays up about two seconds in
			// total counting the delay in doMasking.
			dismissProgress();
		}

	}

	/**
	 * Creates the two shared blend filters and a new empty group. Calling it again resets
	 * filterGroup and discards the chain currently held there.
	 */
	public void AllBlendFilters() {

		colorBlendFilter = new GPUImageColorBlendFilter();

		screenBlendFilter = new GPUImageScreenBlendFilter();

		filterGroup = new GPUImageFilterGroup();
	}

	static GPUImageScreenBlendFilter screenBlendFilter;

	static GPUImageColorBlendFilter colorBlendFilter;

	/**
	 * Static chain shared by the mask task, the lens task and ApplyFilter. Each task replaces it
	 * with a new group, and ApplyFilter appends to whichever group is current.
	 */
	public static GPUImageFilterGroup filterGroup;

	/**
	 * Puts the shared screen blend and color blend at the end of the shared static filterGroup,
	 * once each, after any mask or lens filters it holds. Missing images fall back to the first
	 * entries of Peterborough.getIes and getColor. AllBlendFilters must run first, or the filter
	 * fields are null.
	 */
	public static void ApplyFilter() {

		if (blendImage == null) {
			blendImage = BitmapFactory.decodeResource(mContext.getResources(),
					Peterborough.getIes[0]);
		}

		if (KawarthaLakes.BlurBitmapTemp == null) {
			KawarthaLakes.BlurBitmapTemp = BitmapFactory.decodeResource(
					mContext.getResources(), Peterborough.getColor[0]);
		}

		screenBlendFilter.setBitmap(blendImage);

		colorBlendFilter.setBitmap(KawarthaLakes.BlurBitmapTemp);

		// Removing before adding keeps repeated calls from lengthening the chain. For example,
		// [grayscale, screen, color] becomes [grayscale] and then [grayscale, screen, color]
		// again.
		filterGroup.getFilters().remove(screenBlendFilter);
		filterGroup.getFilters().remove(colorBlendFilter);
		filterGroup.addFilter(screenBlendFilter);

		filterGroup.addFilter(colorBlendFilter);

		// The group is set again so the preview uses the new bitmaps and order. This also replaces
		// a curve filter that was set on its own.
		GPUImageViewCroppedImage.setFilter(filterGroup);

	}

	/**
	 * Each list is reused and cleared if it exists, or created if it does not, and then filled
	 * with one London per drawable id in the order of the Peterborough arrays. Adapters are
	 * attached 500 ms later by a Handler on the calling thread, so the two preview lists stay
	 * empty until then.
	 */
	public void BindData() {
		if (arrayListies == null) {
			arrayListies = new ArrayList<>();
		} else {
			arrayListies.clear();
		}

		if (arrayListcolor == null) {
			arrayListcolor = new ArrayList<>();
		} else {
			arrayListcolor.clear();
		}

		if (arrayListprev == null) {
			arrayListprev = new ArrayList<>();
		} else {
			arrayListprev.clear();
		}

		if (arrayListprev1 == null) {
			arrayListprev1 = new ArrayList<>();
		} else {
			arrayListprev1.clear();
		}

		for (int anImg : Peterborough.getIes) {
			arrayListies.add(new London(anImg));
		}
		for (int anImg : Peterborough.getColor) {
			arrayListcolor.add(new London(anImg));
		}

		for (int anImg : Peterborough.getIesPrev) {
			arrayListprev.add(new London(anImg));
		}

		for (int anImg : Peterborough.getColorPrev) {
			arrayListprev1.add(new London(anImg));
		}

		// getActivity() is read inside the runnable, when it runs, not when BindData is called.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				linearLayoutManager = new LinearLayoutManager(getActivity(),
						LinearLayoutManager.HORIZONTAL, false);
				recyclerView2.setLayoutManager(linearLayoutManager);

				linearLayoutManager1 = new LinearLayoutManager(getActivity(),
						LinearLayoutManager.HORIZONTAL, false);
				recyclerView.setLayoutManager(linearLayoutManager1);
				StCatharines screenAdapterTemp1 = new StCatharines(arrayListprev1,
						getActivity());
				recyclerView2.setAdapter(screenAdapterTemp1);

				TroisRivieres screenAdapterTemp = new TroisRivieres(arrayListprev,
						getActivity());
				recyclerView.setAdapter(screenAdapterTemp);
			}
		}, 500);

	}

	/**
	 * Counter records the open panel: 0 for none, 1 for the curve list, 2 for recycler_view with
	 * gradients or lenses, and 3 for the IES panel. Example: tapping LL_Curve sets Counter to 1
	 * and swaps the main menu for the curve list. Tapping confirm then swaps them back and sets
	 * Counter to 0, and a further confirm starts SaveImage.
	 */
	@Override
	public void onClick(View v) {

		// Runs for every click, including the confirm button, whose own case sets ic_next straight
		// after.
		imgButtonImage.setImageResource(R.drawable.ic_true);
		switch (v.getId()) {

		case R.id.LL_Curve:

			Counter = 1;
			flyOut(LL_Main_Menu, curveList);
			break;

		case R.id.LL_Gradient:
			// Value and binddata take the same key, so the adapter loaded matches the panel
			// recorded in Value.
			Value = "Gradient";
			Counter = 2;
			binddata("Gradient");
			flyOut(LL_Main_Menu, recycler_view);
			break;
		case R.id.LL_Light:
			Value = "Lences";

			binddata("Lences");
			Counter = 2;

			flyOut(LL_Main_Menu, recycler_view);
			break;
		// The IES panel swaps out MainMenu, not LL_Main_Menu, and closing it restores MainMenu.
		case R.id.LL_Ies:
			Counter = 3;
			flyOut(MainMenu, LL_IES);
			break;

		case R.id.imgButtonImage:
			imgButtonImage.setImageResource(R.drawable.ic_next);
			// Saving happens only when no panel is open; otherwise the tap closes the open panel
			// and returns to the menu it replaced.
			if (Counter == 0) {
				new SaveImage().execute();
			} else if (Counter == 1) {

				flyOut(curveList, LL_Main_Menu);
				Counter = 0;

			} else if (Counter == 2) {
				flyOut(recycler_view, LL_Main_Menu);

				Counter = 0;

			} else if (Counter == 3) {
				flyOut(LL_IES, MainMenu);
				Counter = 0;
			}

			break;

		}

	}

	/**
	 * Shows the dialog on the UI thread, runs mergeAndSave in the background, and then dismisses
	 * the dialog after the usual 1000 ms delay. An exception in mergeAndSave is printed and the
	 * task still finishes.
	 */
	private class SaveImage extends AsyncTask<Object, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Object... arg) {
			try {

				mergeAndSave();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			dismissProgress();

			getFragmentManager();

		}
	}

	/**
	 * Back handling that follows the confirm button. For Counter 1, 2 or 3 it closes the open
	 * panel and sets Counter to 0. At 0 it asks before resetting, and any other Counter value does
	 * nothing.
	 */
	public static void ManageBackPrace() {

		imgButtonImage.setImageResource(R.drawable.ic_next);
		switch (Counter) {

		case 0:

			SweetAlertDialog pDialog = new SweetAlertDialog(mContext,
					SweetAlertDialog.WARNING_TYPE);
			pDialog.setTitleText("Are you sure?")
					.setContentText("You want to Reset All Changes ...!")
					.setCancelText("No").setConfirmText("Yes")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.cancel();

						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						// On confirm, finishes the activity held in Levis.activity, starts
						// Edmonton with the right_in/left_out transition, and drops every edit.
						// Levis.activity must be set at this point.
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {

							Levis.activity.finish();
							mContext.startActivity(new Intent(mContext,
									Edmonton.class));
							Levis.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
					})
					.show();

			break;

		case 1:
			Counter = 0;

			flyOut(curveList, LL_Main_Menu);

			break;

		case 2:
			Counter = 0;

			flyOut(recycler_view, LL_Main_Menu);

			break;
		case 3:
			Counter = 0;
			flyOut(LL_IES, MainMenu);

			break;

		}

	}

	/**
	 * Plays the slide-out animation on view. When it ends, view is hidden and viewFlyIn slides in
	 * and is shown. The two views passed must be a panel and the menu it replaces, as in onClick.
	 */
	public static void flyOut(final View view, final View viewFlyIn) {

		animation = AnimationUtils.loadAnimation(mContext,
				R.anim.holder_bottom_back_fast);

		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) {
			}

			public void onAnimationRepeat(Animation anim) {
			}

			public void onAnimationEnd(Animation anim) {
				// The listener detaches itself through the shared field, so it must run before
				// flyIn loads a new animation into that field.
				animation.setAnimationListener(null);
				view.clearAnimation();
				view.setVisibility(View.GONE);
				flyIn(viewFlyIn);
				viewFlyIn.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Plays the slide-in animation on view and clears the animation when it ends. The caller makes
	 * the view visible.
	 */
	private static void flyIn(final View view) {
		animation = AnimationUtils.loadAnimation(mContext,
				R.anim.holder_bottom_fast);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) {
			}

			public void onAnimationRepeat(Animation anim) {
			}

			public void onAnimationEnd(Animation anim) {
				animation.setAnimationListener(null);
				view.clearAnimation();

			}
		});
	}

	/**
	 * Captures the preview with its current filter, stores the result as KawarthaLakes.FinalBitmap
	 * and saves it as a JPEG. GPUImageView.capture waits for a render and can throw
	 * InterruptedException; in that case nothing is saved and only the stack trace is printed.
	 */
	public void mergeAndSave() {
		Bitmap bmOverlay = Bitmap.createBitmap(RL_GPU.getWidth(),
				RL_GPU.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);

		try {
			KawarthaLakes.FinalBitmap = GPUImageViewCroppedImage.capture();
			bmOverlay = KawarthaLakes.FinalBitmap;
			// The name takes a number from 1000000 to 5000000 inclusive, for example
			// photox_2481357.jpg. If that name already exists, createNewFile leaves the file in
			// place and the output stream writes over it.
			String imageName = "photox_"
					+ generateRandomName(1000000, 5000000) + ".jpg";
			saveImageToSD(bmOverlay, imageName, Bitmap.CompressFormat.JPEG);
		} catch (InterruptedException e) {
			e.printStackTrace();

		}

		Log.i("TAG", "Image Created");
	}

	/**
	 * Returns a value in [LowerLimit, UpperLimit] inclusive. nextInt(n) gives 0 to n-1, so limits
	 * 1000000 and 5000000 give nextInt(4000001), which is 0 to 4000000, plus 1000000. UpperLimit
	 * must be at least LowerLimit; otherwise the bound is not positive and nextInt throws.
	 */
	private int generateRandomName(int LowerLimit, int UpperLimit) {
		Random r = new Random();
		return r.nextInt(UpperLimit - LowerLimit + 1) + LowerLimit;
	}

	/**
	 * Compresses the bitmap in memory, writes it to DTPhotoFrame/Gallery under external storage,
	 * dismisses the dialog, starts Montreal with the file path, adds a MediaStore row, finishes
	 * Levis.activity and returns the file path. A NullPointerException or ParseException anywhere
	 * ends it early with "", and the steps after the failing one are skipped.
	 */
	@SuppressWarnings("unused")
	public String saveImageToSD(final Bitmap bmp, final String filename,
			final Bitmap.CompressFormat format) {
		String result = "", path1 = "";
		FileOutputStream fos = null;
		ByteArrayOutputStream bytes = null;
		File createFile = null;

		try {

			path1 = Environment.getExternalStorageDirectory().toString();

			fos = null;
			bytes = new ByteArrayOutputStream();
			// Quality 100 is the highest setting; the format comes from the caller, and
			// mergeAndSave passes JPEG to match the .jpg name.
			bmp.compress(format, 100, bytes);

			File file = new File(path1 + "/DTPhotoFrame/" + "Gallery" + "/");
			// mkdirs creates the whole folder chain on the first save; later saves find it already
			// there.
			if (!file.exists()) {
				file.mkdirs();
			}

			createFile = new File(file, filename);
			try {
				createFile.createNewFile();
			} catch (IOException e1) {

				e1.printStackTrace();
			}

			try {
				// If opening fails, fos stays null, the write below throws NullPointerException,
				// and the outer catch returns "".
				fos = new FileOutputStream(createFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			try {
				fos.write(bytes.toByteArray());
				fos.close();
				result = "Final Image Saved - " + filename;
				Log.e("Success", result);
			} catch (IOException e) {

				e.printStackTrace();
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			// progress is the dialog that SaveImage.onPreExecute opened through showProgress.
			if (progress.isShowing()) {
				progress.dismiss();

			}

			KawarthaLakes.FinalBitmap = bmp;

			// FinalURI carries the same absolute path the bytes were written to, built from path1,
			// the folder and filename.
			Intent intent = new Intent(getActivity(), Montreal.class);
			intent.putExtra("FinalURI", "" + path1 + "/DTPhotoFrame/"
					+ "Gallery" + "/" + filename);
			startActivity(intent);

			ContentValues image = new ContentValues();

			// The date string is fixed and only formatted here; DATE_ADDED takes the save time in
			// epoch seconds.
			String dateStr = "04/05/2010";

			SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
			// parse declares ParseException, which is why the second catch below exists.
			Date dateObj = curFormater.parse(dateStr);

			SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy");

			String newDateStr = postFormater.format(dateObj);

			image.put(MediaStore.Images.Media.TITLE, filename);
			image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
			image.put(MediaStore.Images.Media.DESCRIPTION, filename);
			image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
			image.put(MediaStore.Images.Media.DATE_TAKEN, "");
			image.put(MediaStore.Images.Media.DATE_MODIFIED, "");
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			image.put(MediaStore.Images.Media.ORIENTATION, 0);
			// The bucket values come from the lowercase parent folder: the display name is
			// "gallery", and the id is the hashCode of the lowercase full folder path.
			File parent = createFile.getParentFile();
			String path = parent.toString().toLowerCase();
			String name = parent.getName().toLowerCase();
			image.put(MediaStore.Images.ImageColumns.BUCKET_ID,
					path.hashCode());
			image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					name);
			// The size is read after the stream is closed, so it counts the bytes written to disk.
			image.put("_size", createFile.length());

			image.put("_data", createFile.getAbsolutePath());

			// Inserting the row with _data set to the file path makes the saved image visible to
			// apps that query MediaStore.
			mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

			Levis.activity.finish();

			return createFile.getPath();

		} catch (NullPointerException e) {
			Log.e("error", "SAve to disk");

		} catch (ParseException e) {
			e.printStackTrace();

		}
		return "";
	}

	/**
	 * Returns the bitmap with every pixel's alpha multiplied by opacity/255; its color channels
	 * are kept. A mutable input is changed in place, and an immutable one is copied to ARGB_8888
	 * first. A null bitmap throws at isMutable, and the callers' try blocks absorb that.
	 */
	public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {

		Bitmap mutableBitmap;
		if (bitmap.isMutable()) {
			mutableBitmap = bitmap;
		} else {
			mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		}
		Canvas canvas = new Canvas(mutableBitmap);
		// Only the low 8 bits are used, placed in the alpha byte with RGB at 0. For example, 153
		// gives 0x99000000. A value over 255 wraps: "120" percent gives 306, and 306 & 0xFF = 50.
		int color = (opacity & 0xFF) << 24;
		// DST_IN keeps the existing pixels and scales their alpha by the color's alpha. With 153,
		// an opaque pixel ends at alpha 153 and a pixel at 100 ends at 100*153/255 = 60.
		canvas.drawColor(color, PorterDuff.Mode.DST_IN);
		return mutableBitmap;

	}

	/**
	 * Opens a new modal dialog that back presses and outside touches cannot close. It needs
	 * mContext, and it replaces the static reference, so only this newest dialog can be closed
	 * through progress.
	 */
	static public void showProgress() {
		progress = new ProgressDialog(mContext);
		progress.setMessage("Please Wait ...");
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
		progress.show();
	}

	/**
	 * Closes the current dialog 1000 ms later, on the calling thread's Looper. Exceptions from
	 * dismiss, such as progress being null, are ignored.
	 */
	static public void dismissProgress() {
		try {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					try {
						progress.dismiss();
					} catch (Exception e) {
					}
				}
			}, 1000);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Requests a com.facebook.ads interstitial with the key from KawarthaLakes and shows it as
	 * soon as it loads. If loading fails, it switches to the Google Mobile Ads interstitial in
	 * displayAdMobInAd.
	 */
	private static void loadInterstitialAd() {
		interstitialAd = new com.facebook.ads.InterstitialAd(mContext,
				KawarthaLakes.BG_Intertitial_KEY);

		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial ad displayed callback

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				displayAdMobInAd();

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
				// Show the ad
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback

			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});

		interstitialAd.loadAd();

	}

	/**
	 * Requests a Google Mobile Ads interstitial with a test device set and shows it once loaded.
	 * If it fails, it calls loadInterstitialAd again, so repeated failures switch back and forth
	 * between the two providers.
	 */
	private static void displayAdMobInAd() {
		try {
			interstitial = new InterstitialAd(mContext);
			interstitial.setAdUnitId(KawarthaLakes.AM_INTERTITIAL);
		} catch (NullPointerException e) {

		} catch (Exception e) {

		}
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(KawarthaLakes.TestDeviceID).build();

		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

				loadInterstitialAd();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}

	/**
	 * Shows the interstitial only if it has finished loading. Any exception, such as interstitial
	 * still being null, is ignored.
	 */
	public static void displayInterstitial() {
		try {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		} catch (Exception ex) {

		}
	}

	private static InterstitialAd interstitial;
	public static ImageView imgReset;
	private static RelativeLayout FL_ImageFinal;

	/**
	 * AddCounter is 2 only once, since it only grows, so at most one banner request is made. Being
	 * static, AddCounter starts at 1 when the class loads and is not reset when a new fragment is
	 * created. An interstitial is requested whenever AddCounter is a multiple of 7.
	 */
	public static void displayAds() {

		if (AddCounter == 2) {
			try {

				final AdView adView = new AdView(mContext);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId(KawarthaLakes.AM_BANNER_ON_HOME);

				final AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(KawarthaLakes.TestDeviceID).build();

				adView.loadAd(adRequest);

				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();

						try {

							// The banner is placed only after it loads, replacing anything already
							// in the container.
							adViewContainer.removeAllViews();
							adViewContainer.addView(adView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		if (AddCounter % 7 == 0) {
			loadInterstitialAd();
		}
	}

	/**
	 * Counter tracks the open panel (0 to 3, see onClick), and AddCounter counts curve selections,
	 * starting at 1, for displayAds.
	 */
	static int Counter = 0, AddCounter = 1;
	/**
	 * One London per drawable id in Peterborough.getColor, in array order.
	 */
	public static ArrayList<London> arrayListcolor;

	/**
	 * Same reading as loadJSONFromAsset, but from def1.json; on IOException it returns null.
	 */
	public String loadJSONFromAssetLenseFlare() {
		String json = null;
		try {
			InputStream is = getActivity().getAssets().open("def1.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Builds the lens list the same way as the mask list, adding the Lens, LensEffect and
	 * LensOpacity strings, each in its own try, so entries stay aligned with JSON order for
	 * doMaskingLens. The list is cleared first, so repeated calls do not duplicate entries.
	 */
	public void startDecodingLatestLenseFareData() {
		try {
			if (arrayListLenseFlare.size() > 0) {
				arrayListLenseFlare.clear();
			}
			JSONObject rootObject = new JSONObject(
					loadJSONFromAssetLenseFlare());
			JSONArray masksArray = rootObject
					.getJSONArray("Masks");
			for (int i = 0; i < masksArray.length(); i++) {

				jsonObject = masksArray
						.getJSONObject(i);
				Vaughan tempObject = new Vaughan();

				try {
					tempObject.setMaskName(jsonObject
							.getString("MaskName"));

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					tempObject
							.setGrayScale(jsonObject.getString("GrayScale"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					tempObject
							.setEffect(jsonObject.getString("Effect"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					tempObject
							.setOpacity(jsonObject.getString("Opacity"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					tempObject.setLens(jsonObject.getString("Lens"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					tempObject
							.setLensEffect(jsonObject.getString("LensEffect"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					tempObject
							.setLensOpacity(jsonObject.getString("LensOpacity"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				arrayListLenseFlare.add(tempObject);

			}

			Log.e("Size : ", "" + arrayListLenseFlare.size());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same timing as doMasking: the progress dialog appears at once, and the lens task starts
	 * after 1000 ms on the calling thread's Looper.
	 */
	public static void doMaskingLens(final int PipId) throws IOException {

		try {

			showProgress();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					try {
						new finalGPUAssignAsyncTaskLens(PipId).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the filter group for one lens preset in onPostExecute on the UI thread. Order: a
	 * screen blend of the lens image unless LensEffect is "Normal", then an optional grayscale,
	 * then at most one effect blend. The group applies filters in that order, so grayscale also
	 * removes the color from the lens overlay.
	 */
	public static class finalGPUAssignAsyncTaskLens extends
			AsyncTask<Void, Void, Void> {

		Vaughan lenceBeans;
		int position = 0;

		public finalGPUAssignAsyncTaskLens(int posi) {
			position = posi;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			mContext.getWindowManager().getDefaultDisplay();

			boolean isFilterAvailable = false;
			filterGroup = new GPUImageFilterGroup();
			// position must be a valid index into arrayListLenseFlare; this line is outside every
			// try block.
			lenceBeans = arrayListLenseFlare.get(position);

			try {
				// The comparison ignores case, so "normal" and "NORMAL" also skip the lens. A null
				// LensEffect throws, the trace is printed, and the lens overlay is skipped.
				if (!lenceBeans.getLensEffect().equalsIgnoreCase("Normal")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					// The lens overlay comes from Peterborough.arrayListLance at the same position
					// as the preset.
					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListLance.get(position)
									.getImage());

					GPUImageScreenBlendFilter over_screenOverlayFilter = new GPUImageScreenBlendFilter();
					// The lens overlay's alpha is taken from the entry's Opacity field and scaled
					// as in the mask task; for example, "40" gives 40*255/100 = 102.
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (lenceBeans.getGrayScale().equals("ON")) {
					isFilterAvailable = true;
					GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(
							0.0f);
					filterGroup.addFilter(grayscaleFilter);
				}

			} catch (Exception e) {
			}
			try {
				// Effect blends in this task use Peterborough.arrayListgrad at the same position
				// as the overlay, not the lens image, with the same exact-match names as the mask
				// task.
				if (lenceBeans.getEffect().equals("Screen")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());

					GPUImageScreenBlendFilter over_screenOverlayFilter = new GPUImageScreenBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Difference")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());

					GPUImageDifferenceBlendFilter over_screenOverlayFilter = new GPUImageDifferenceBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				// As in the mask task, "ColorBurn" has no space while "Color Dodge" has one; the
				// JSON must use these exact spellings.
				if (lenceBeans.getEffect().equals("ColorBurn")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageColorBurnBlendFilter over_screenOverlayFilter = new GPUImageColorBurnBlendFilter();

					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Color Dodge")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageColorDodgeBlendFilter over_screenOverlayFilter = new GPUImageColorDodgeBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Darken")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageDarkenBlendFilter over_screenOverlayFilter = new GPUImageDarkenBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Dissolve")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageDissolveBlendFilter over_screenOverlayFilter = new GPUImageDissolveBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Exclusion")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageExclusionBlendFilter over_screenOverlayFilter = new GPUImageExclusionBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Hard Light")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageHardLightBlendFilter over_screenOverlayFilter = new GPUImageHardLightBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Lighten")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageLightenBlendFilter over_screenOverlayFilter = new GPUImageLightenBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Add")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageAddBlendFilter over_screenOverlayFilter = new GPUImageAddBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Divide")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageDivideBlendFilter over_screenOverlayFilter = new GPUImageDivideBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Multiply")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageMultiplyBlendFilter over_screenOverlayFilter = new GPUImageMultiplyBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Overlay")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageOverlayBlendFilter over_screenOverlayFilter = new GPUImageOverlayBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Color")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageColorBlendFilter over_screenOverlayFilter = new GPUImageColorBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Hue")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageHueBlendFilter over_screenOverlayFilter = new GPUImageHueBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Saturation")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageSaturationBlendFilter over_screenOverlayFilter = new GPUImageSaturationBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Luminosity")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageLuminosityBlendFilter over_screenOverlayFilter = new GPUImageLuminosityBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Linear Burn")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageLinearBurnBlendFilter over_screenOverlayFilter = new GPUImageLinearBurnBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				// Only "Soft light", with a lowercase l, selects the soft-light blend here as
				// well.
				if (lenceBeans.getEffect().equals("Soft light")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageSoftLightBlendFilter over_screenOverlayFilter = new GPUImageSoftLightBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			try {
				if (lenceBeans.getEffect().equals("Subtract")) {
					isFilterAvailable = true;

					Bitmap oerlayBitmap = null;

					oerlayBitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							Peterborough.arrayListgrad.get(position)
									.getImage());
					GPUImageSubtractBlendFilter over_screenOverlayFilter = new GPUImageSubtractBlendFilter();
					int alpha = Integer.parseInt(lenceBeans.getOpacity());

					int opacity = (alpha * 255) / 100;

					Bitmap tempBitmap = adjustOpacity(oerlayBitmap, opacity);

					over_screenOverlayFilter.setBitmap(tempBitmap);
					filterGroup.addFilter(over_screenOverlayFilter);

				}
			} catch (Exception e) {
			}
			// If neither the lens nor an effect nor grayscale matched, the preview keeps its
			// earlier filter, while filterGroup already holds the new empty group.
			if (isFilterAvailable) {

				try {
					GPUImageViewCroppedImage.setFilter(filterGroup);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The dialog opened by doMaskingLens closes 1000 ms after this call.
			dismissProgress();
		}

	}


}
