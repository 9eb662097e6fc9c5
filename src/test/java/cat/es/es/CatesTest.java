/*
 * Drives the Cates launcher activity, its splash, picture chooser and menu screen under
 * Robolectric, and checks what each one shows, starts and writes to external storage. setUp resets
 * the static state of Cates before each test. Helpers build an activity, idle the main looper so
 * layout and posted work run, and feed synthetic touches to the gallery. The long-press tests
 * chain three steps: longPress starts Cates and returns the ChoosePicture it launched, pick
 * answers that activity's picker, and the assertions read back the saved PNG and the configPict
 * file. VoiceTest reuses the static helpers.
 */
package cat.es.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatesTest {

	/**
	 * Runs before every test, so each one starts with mounted storage and default slide state
	 * whatever the previous test left behind.
	 */
	@Before
	public void setUp() {
		phoneWithMountedStorage();
	}

	/**
	 * Sets the storage state first, because the folder path is built from the external storage
	 * directory; tests that need unmounted storage override the state after this runs.
	 */
	static void phoneWithMountedStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cates keeps its state in static fields, which outlive one test.
		Cates.pathFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cat/";
		Cates.path = new File(Cates.pathFolder);
		// Every slot goes back to "empty", which the gallery treats as having no saved picture, so
		// it draws the built-in slide.
		Arrays.fill(Cates.slideFileName, "empty");
		Cates.slideposition = 1;
		Cates.SelectedPosition = 100;
	}

	/**
	 * Runs every message already due on the paused main looper, so layout passes and posted
	 * callbacks finish before the test reads any views.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so layout has run and the gallery has a size before callers work out touch
	 * coordinates from its height.
	 */
	static Gallery gallery(Activity cates) {
		idle();
		return cates.findViewById(R.id.Gallery);
	}

	/**
	 * Builds one event at the view's horizontal centre and at height y, with down time and event
	 * time both set to time. Callers pass rising times to form a gesture, e.g. a down at t and an
	 * up at t + 20 for a tap.
	 */
	static void touch(View v, int action, float y, long time) {
		MotionEvent e = MotionEvent.obtain(time, time, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Holds a finger on the middle of the gallery for a second: a long press. */
	static void holdDown(Gallery g) {
		touch(g, MotionEvent.ACTION_DOWN, g.getHeight() / 2f, SystemClock.uptimeMillis());
		// Advancing the clock with no up event lets the gallery's long-press timeout fire; callers
		// send the matching ACTION_UP themselves when they need one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Throws if the file does not exist, so tests that expect no config check exists() instead.
	 */
	static String configPict() throws Exception {
		return new String(Files.readAllBytes(new File(Cates.path, "configPict").toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Works only on slides drawn from a saved file; built-in slides are checked through the
	 * resource id they were created from.
	 */
	static Bitmap bitmapOf(View slide) {
		return ((BitmapDrawable) ((ImageView) slide).getDrawable()).getBitmap();
	}

	@Test
	public void startShowsTwelveBuiltInSlidesUnderTheAdMakesTheFolderAndOpensSplash() {
		Cates cates = Robolectric.buildActivity(Cates.class).setup().get();
		Gallery g = gallery(cates);

		// No pictures are saved, so each of the twelve slides must come from the matching entry of
		// Cates.mImageIds.
		assertEquals(12, g.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			ImageView slide = (ImageView) g.getAdapter().getView(i, null, g);
			assertEquals(Cates.mImageIds[i].intValue(), shadowOf(slide.getDrawable()).getCreatedFromResId());
		}
		assertTrue(Cates.path.isDirectory());
		// Starting Cates also opens the splash screen as its next activity.
		assertEquals(splash.class.getName(), shadowOf(cates).getNextStartedActivity().getComponent().getClassName());
		LinearLayout root = cates.findViewById(R.id.LinearLayoutMain);
		assertTrue(root.getChildAt(0) instanceof AdView);
		// The banner measures to 50 dp, which is 50 px at the default density, and the gallery
		// fills the rest of the root layout.
		assertEquals(50, root.getChildAt(0).getHeight());
		assertEquals(root.getHeight() - 50, g.getHeight());
	}

	@Test
	public void savedSlidePicturesAreReadFromConfigPict() throws Exception {
		Cates.path.mkdirs();
		File picture = new File(Cates.path, "mine.png");
		ImageIO.write(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB), "png", picture);
		StringBuilder config = new StringBuilder();
		// Writes twelve CRLF-ended lines in the ":::index:::path:::" form; only slot 2 names a
		// real picture, and the rest hold "empty".
		for (int i = 0; i < 12; i++) config.append(":::" + i + ":::" + (i == 2 ? picture.getPath() : "empty") + ":::\r\n");
		Files.write(new File(Cates.path, "configPict").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));

		Gallery g = gallery(Robolectric.buildActivity(Cates.class).setup().get());

		assertEquals(picture.getPath(), Cates.slideFileName[2]);
		// The 240x320 PNG is shown as decoded, so the slide's bitmap is 320 pixels high.
		assertEquals(320, bitmapOf(g.getAdapter().getView(2, null, g)).getHeight());
		assertEquals("empty", Cates.slideFileName[3]);
		// Slot 3 is still "empty", so it falls back to its built-in drawable.
		assertEquals(R.drawable.kd, shadowOf(((ImageView) g.getAdapter().getView(3, null, g)).getDrawable()).getCreatedFromResId());

		// A file with fewer than 36 fields changes nothing.
		Arrays.fill(Cates.slideFileName, "empty");
		// Only slot 0's line is present, far short of a full twelve-slot file, so slot 0 must keep
		// the "empty" that was just refilled.
		Files.write(new File(Cates.path, "configPict").toPath(), (":::0:::" + picture.getPath() + ":::").getBytes(StandardCharsets.UTF_8));
		Robolectric.buildActivity(Cates.class).setup();
		assertEquals("empty", Cates.slideFileName[0]);
	}

	@Test
	public void splashTakesHalfTheScreenAndClosesOnATapOrAfterFiveSeconds() {
		splash tapped = Robolectric.buildActivity(splash.class).setup().get();
		idle();
		View image = tapped.findViewById(R.id.imageSplash);
		Display screen = tapped.getWindowManager().getDefaultDisplay();
		assertEquals(screen.getWidth() / 2, image.getWidth());
		// The splash image must take half the display width and half its height.
		assertEquals(screen.getHeight() / 2, image.getHeight());
		image.performClick();
		assertTrue(tapped.isFinishing());

		splash waited = Robolectric.buildActivity(splash.class).setup().get();
		// A first idle of 4.9 s and then 0.2 s more, 5.1 s in all, put the close after five
		// seconds but not before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertFalse(waited.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(waited.isFinishing());
	}

	@Test
	public void tapSelectsTheSlide() {
		Cates cates = Robolectric.buildActivity(Cates.class).setup().get();
		Gallery g = gallery(cates);
		// With the selection settled by idle, slide 4 is the one under the gallery's centre, where
		// the tap lands.
		g.setSelection(4);
		idle();
		long t = SystemClock.uptimeMillis();
		touch(g, MotionEvent.ACTION_DOWN, g.getHeight() / 2f, t);
		// The up comes 20 ms after the down, inside the tap timeout, so the gallery sees a tap and
		// not a long press.
		touch(g, MotionEvent.ACTION_UP, g.getHeight() / 2f, t + 20);
		assertEquals(4, Cates.slideposition);
	}

	/**
	 * Kept so a test can resume the same Cates after ChoosePicture finishes, as returning from the
	 * picker would.
	 */
	ActivityController<Cates> catesController;

	/** Long-presses slide n and returns the ChoosePicture that the press starts, with its picker open. */
	ActivityController<ChoosePicture> longPress(int n) {
		catesController = Robolectric.buildActivity(Cates.class).setup();
		Cates cates = catesController.get();
		Gallery g = gallery(cates);
		g.setSelection(n);
		idle();
		// Drops the splash start, so the next started activity read below is the one the long
		// press launched.
		shadowOf(cates).clearNextStartedActivities();
		holdDown(g);
		touch(g, MotionEvent.ACTION_UP, g.getHeight() / 2f, SystemClock.uptimeMillis());
		Intent started = shadowOf(cates).getNextStartedActivity();
		assertEquals(ChoosePicture.class.getName(), started.getComponent().getClassName());
		// Pausing Cates mirrors it going behind ChoosePicture;
		// pictureChosenByLongPressIsSavedIntoThatSlide resumes it later.
		catesController.pause();
		// ChoosePicture is built from the very intent Cates sent, so any slot data that intent
		// carries reaches it.
		return Robolectric.buildActivity(ChoosePicture.class, started).setup();
	}

	/**
	 * Answers the ACTION_PICK request that ChoosePicture started when it was created;
	 * RESULT_CANCELED with a null URI plays the part of the user backing out.
	 */
	void pick(ChoosePicture choose, int resultCode, Uri picked) {
		Intent picker = shadowOf(choose).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(choose).receiveResult(picker, resultCode, new Intent().setData(picked));
	}

	/**
	 * Registers a 60x90 PNG under a media content URI on ChoosePicture's resolver, so opening that
	 * URI yields real image bytes.
	 */
	static Uri servedImage(ChoosePicture choose) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(choose.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		return uri;
	}

	@Test
	public void pictureChosenByLongPressIsSavedIntoThatSlide() throws Exception {
		// Reports 1000 blocks, all free and available, so the free-space check passes;
		// tooLittleFreeSpaceShowsAToastAndSavesNothing registers 10 instead.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		ChoosePicture choose = longPress(0).get();
		pick(choose, Activity.RESULT_OK, servedImage(choose));

		assertTrue(choose.isFinishing());
		BufferedImage saved = ImageIO.read(new File(Cates.path, "slideone.png"));
		// The picked image is 60x90, yet the saved file must be 240x320, so the picture is scaled
		// before it is written.
		assertEquals(240, saved.getWidth());
		assertEquals(320, saved.getHeight());
		String[] lines = configPict().split("\r\n");
		// The config written holds one line for each of the twelve slots, even though only slot 0
		// changed.
		assertEquals(12, lines.length);
		// pathFolder already ends in "/", so joining it with "/slideone.png" gives a double slash
		// in the expected path.
		assertEquals(":::0:::" + Cates.pathFolder + "/slideone.png:::", lines[0]);
		assertEquals(":::1:::empty:::", lines[1]);

		// Resuming Cates must reload the slides: slot 0 stays selected and now shows the saved
		// 320-pixel-high picture.
		catesController.resume();
		Gallery g = gallery(catesController.get());
		assertEquals(0, g.getSelectedItemPosition());
		assertEquals(320, bitmapOf(g.getSelectedView()).getHeight());
	}

	@Test
	public void cancelledPickResetsTheSlotToEmpty() throws Exception {
		// Gives slot 5 a file name first, so the reset to "empty" can be seen.
		Cates.slideFileName[5] = "/sdcard/Cat/slidesix.png";
		pick(longPress(5).get(), Activity.RESULT_CANCELED, null);
		assertEquals("empty", Cates.slideFileName[5]);
		String config = configPict();
		assertTrue(config.contains(":::5:::empty:::\r\n"));
	}

	@Test
	public void tooLittleFreeSpaceShowsAToastAndSavesNothing() throws Exception {
		// Ten free blocks out of 1000 is too little room, so the save must stop before writing the
		// picture or the config.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
		ChoosePicture choose = longPress(3).get();
		pick(choose, Activity.RESULT_OK, servedImage(choose));
		assertEquals(choose.getString(R.string.ToastLowMemoryOnSDCard), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Cates.path, "slidefour.png").exists());
		assertFalse(new File(Cates.path, "configPict").exists());
	}

	@Test
	public void withoutMountedStorageNoFolderIsMadeAndALongPressOnlyShowsAToast() {
		// Overrides the mounted state from setUp; it has to come before the activity is built,
		// because the folder is made at start-up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Cates cates = Robolectric.buildActivity(Cates.class).setup().get();
		Gallery g = gallery(cates);
		shadowOf(cates).clearNextStartedActivities();
		assertFalse(Cates.path.exists());

		// No up event follows: the long press alone must show the toast and start nothing.
		holdDown(g);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Insert SDCard"));
		assertNull(shadowOf(cates).getNextStartedActivity());
	}

	@Test
	public void menuKeyOpensTheMailAndBuyNoAdsLinks() {
		Cates cates = Robolectric.buildActivity(Cates.class).setup().get();
		shadowOf(cates).clearNextStartedActivities();
		cates.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent started = shadowOf(cates).getNextStartedActivity();
		assertEquals(emailme.class.getName(), started.getComponent().getClassName());

		emailme email = Robolectric.buildActivity(emailme.class, started).setup().get();
		TextView mail = email.findViewById(R.id.TheTextEmail);
		// The mail address must be shown as a mailto link span.
		assertEquals("mailto:feedback@mail.example", ((Spanned) mail.getText()).getSpans(0, mail.length(), URLSpan.class)[0].getURL());
		TextView buy = email.findViewById(R.id.TXTviewfive);
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals(email.getString(R.string.buynoads), buy.getText().toString());
		// The buy link must point at the store entry for the no-ads package id.
		assertTrue(((Spanned) buy.getText()).getSpans(0, buy.length(), URLSpan.class)[0].getURL().endsWith("id=ict.full.distrib"));
	}

	@Test
	public void noAdsPackageHidesTheBannerAndTheBuyLink() {
		// Installing a package with the no-ads id must make Cates leave out the banner and emailme
		// hide the buy link.
		PackageInfo noAds = new PackageInfo();
		noAds.packageName = "ict.full.distrib";
		noAds.applicationInfo = new ApplicationInfo();
		noAds.applicationInfo.packageName = "ict.full.distrib";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(noAds);
		Cates cates = Robolectric.buildActivity(Cates.class).setup().get();
		LinearLayout root = cates.findViewById(R.id.LinearLayoutMain);
		// Checks every child, because without the banner the gallery may sit at index 0.
		for (int i = 0; i < root.getChildCount(); i++) assertFalse(root.getChildAt(i) instanceof AdView);

		emailme email = Robolectric.buildActivity(emailme.class).setup().get();
		assertEquals(View.GONE, email.findViewById(R.id.TXTviewfive).getVisibility());
	}
}
