/*
 * Exercises the record detail screen and the media screen it opens, against the news account.
 * detail() builds the intent a list row sends, keeping the field order in orderedKeys. The tests
 * check the shown texts, copying on long click, and which media intent a tap starts. They also
 * check relayout when the banner loads, the interstitial counters, pinch zoom springing back to a
 * limit, and the video handed to the player. touch() synthesizes one- and two-finger MotionEvents
 * centred on the view.
 */
package com.evlalix.ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotec.pp3.imageview.ImageViewer;
import com.evrotec.pp3.util.AppResources;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;

/** The detail screen of a record, and the media viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class DetailMediaTest extends AppTestSupport {

	static final String NEWS = "appgen_news_user_demo";
	static final String IMAGE = "http://builder.example/img/article1.png";
	static final String VIDEO = "http://builder.example/video/final.mp4";

	/** The detail screen as a list row click starts it. */
	private static GenericDetailActivity detail(String title, String summary, String topic, String image, String video, String thumb) {
		// LinkedHashMap keeps insertion order, so orderedKeys lists title, summary, topic in the
		// order the screen is expected to show them.
		LinkedHashMap<String, String> bean = new LinkedHashMap<String, String>();
		bean.put("title", title);
		bean.put("summary", summary);
		bean.put("topic", topic);
		Intent intent = new Intent().putExtra("orderedKeys", bean.keySet().toArray(new String[] {})).putExtra("bean", bean)
				.putExtra("beanType", "dynamic/dynamic").putExtra("beanCode", "1").putExtra("title", "Articles")
				.putExtra("imageURL", image).putExtra("videoURL", video).putExtra("videoDefaultImage", thumb);
		return Robolectric.buildActivity(GenericDetailActivity.class, intent).setup().get();
	}

	private static GenericDetailActivity article1() {
		return detail("Market opens higher", "Shares rose in early trading.", "business", IMAGE, null, null);
	}

	@Test
	public void detailShowsRecordCopiesValueAndOpensImage() throws Exception {
		useApp(NEWS);
		GenericDetailActivity detail = article1();
		// The screen title "Articles" comes first, then the three values in orderedKeys order.
		assertEquals(Arrays.asList("Articles", "Market opens higher", "Shares rose in early trading.", "business"), texts(detail.contentLayout));

		detail.contentLayout.findViewWithTag("summary").performLongClick();
		ClipboardManager clipboard = detail.getSystemService(ClipboardManager.class);
		assertEquals("Shares rose in early trading.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// The image view only joins contentLayout after some background work, so the test waits
		// for it before tapping.
		assertTrue(await(() -> detail.mediaImage.getParent() == detail.contentLayout));
		detail.mediaImage.performClick();
		Intent media = nextStarted(detail);
		assertEquals(GenericMediaActivity.class.getName(), media.getComponent().getClassName());
		assertEquals("image", media.getStringExtra("mediaType"));
		assertEquals(IMAGE, media.getStringExtra("mediaURL"));
		// A second tap starts the viewer again with the same URL, so the click handler keeps
		// working after the first use.
		detail.mediaImage.performClick();
		assertEquals(IMAGE, nextStarted(detail).getStringExtra("mediaURL"));
	}

	@Test
	public void videoThumbnailOpensVideo() throws Exception {
		useApp(NEWS);
		GenericDetailActivity detail = detail("Cup final highlights", "The goals of the final.", "sport", null, VIDEO,
				"http://builder.example/img/video_thumb.png");
		// The thumbnail is not visible at first, so the test waits until it is shown.
		assertTrue(await(() -> detail.videoThumb.getVisibility() == View.VISIBLE));
		detail.videoThumb.performClick();
		Intent media = nextStarted(detail);
		assertEquals("video", media.getStringExtra("mediaType"));
		assertEquals(VIDEO, media.getStringExtra("mediaURL"));
	}

	@Test
	public void adsRelayoutOnBannerLoadAndInterstitialReloadsAfterClose() throws Exception {
		useApp(NEWS);
		File props = new File(AppResources.getAppDir(), NEWS + ".properties");
		String text = new String(Files.readAllBytes(props.toPath()), StandardCharsets.UTF_8);
		// Turns ads on by rewriting the copied properties before the activity is built.
		Files.write(props.toPath(), text.replace("ads_enabled=false", "ads_enabled=true").getBytes(StandardCharsets.UTF_8));
		GenericDetailActivity detail = article1();
		assertSame(detail.contentLayout, detail.adView.getParent());
		// Waits until the image is attached and no layout is pending, so the later
		// isLayoutRequested() check can only turn true after the banner call.
		assertTrue(await(() -> detail.mediaImage.getParent() != null && !detail.contentLayout.isLayoutRequested()));
		detail.adView.a(detail.adRequest);
		assertTrue(detail.contentLayout.isLayoutRequested());

		InterstitialAd shown = detail.interstitialAd;
		int[] shows = { 0 };
		int[] loads = { 0 };
		// Swaps in a counting subclass whose a() still calls the original instance's a(). One
		// image tap must then count one a() call and one a(AdRequest) call.
		detail.interstitialAd = new InterstitialAd(detail) {
			@Override
			public void a() {
				shows[0]++;
				shown.a();
			}

			@Override
			public void a(AdRequest request) {
				loads[0]++;
			}
		};
		detail.mediaImage.performClick();
		assertEquals(1, shows[0]);
		assertEquals(1, loads[0]);
	}

	private static ViewGroup media(String type, String url) {
		Intent intent = new Intent().putExtra("mediaType", type).putExtra("mediaURL", url);
		return Robolectric.buildActivity(GenericMediaActivity.class, intent).setup().get().findViewById(R.id.mediaContainer);
	}

	/**
	 * MSCALE_X of the image matrix is its horizontal scale factor, used here as the zoom level.
	 */
	private static float scale(ImageViewer viewer) {
		float[] values = new float[9];
		viewer.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Pointer 0 sits spread pixels left of centre and pointer 1 spread pixels right, so the finger
	 * gap is 2 * spread; spread 50 gives 100 px, and 350 gives 700 px.
	 */
	private static void touch(View view, long down, int action, int pointers, float spread) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = view.getWidth() / 2f + (i == 0 ? -spread : spread);
			coords[i].y = view.getHeight() / 2f;
		}
		// Every event shares the gesture's down time, while the event time is read now, so the
		// looper idles between moves show up as elapsed time.
		view.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void imageIsShownAndPinchZoomSnapsBackToMaxScale() throws Exception {
		ImageViewer viewer = (ImageViewer) media("image", IMAGE).getChildAt(0);
		assertTrue(await(() -> viewer.getDrawable() != null && viewer.getWidth() > 0));
		assertEquals(160, ((BitmapDrawable) viewer.getDrawable()).getBitmap().getWidth());
		// The scale right after loading, with the image fitted to the view; the zoom checks are
		// relative to it.
		float fit = scale(viewer);

		long down = SystemClock.uptimeMillis();
		touch(viewer, down, MotionEvent.ACTION_DOWN, 1, 50);
		// The pointer index goes into the action's index bits, so this is pointer 1 going down.
		touch(viewer, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 50);
		// Ten moves take spread from 80 to 350, so the gap grows from 160 to 700 px, seven times
		// the 100 px at the start. The 10 ms idles space the events in time.
		for (int i = 1; i <= 10; i++) {
			ShadowLooper.idleMainLooper(10, MILLISECONDS);
			touch(viewer, down, MotionEvent.ACTION_MOVE, 2, 50 + 30 * i);
		}
		touch(viewer, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 350);
		touch(viewer, down, MotionEvent.ACTION_UP, 1, 350);
		// Right after release the zoom is above three times the fitted scale.
		assertTrue(scale(viewer) > 3 * fit);
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(16, MILLISECONDS);
		}
		// Forty 16 ms idles (640 ms) let the zoom settle at exactly 3 * fit, within a tolerance of
		// fit * 1e-4.
		assertEquals(3 * fit, scale(viewer), fit * 1e-4);
	}

	@Test
	public void videoIsHandedToThePlayer() throws Exception {
		ViewGroup container = media("video", VIDEO);
		// The container holds a single child, and its first text is the video URL.
		assertEquals(1, container.getChildCount());
		assertEquals(VIDEO, texts(container.getChildAt(0)).get(0));
	}
}
