/*
 * Checks the voice features of Cates: a double tap records from a simulated microphone and then
 * plays meows or a greeting, and a vertical swipe replays earlier recordings. PlayedAudio collects
 * every sample written to AudioTrack into a static list that played() drains, while speak and
 * listen install a ShadowAudioRecord source that serves a scripted sample sequence. setUp resets
 * the recording statics of Cates and runs each AsyncTask inline, so a gesture's whole
 * record-and-play cycle is over when the gesture helper returns.
 */
package cat.es.es;

import static cat.es.es.CatesTest.idle;
import static cat.es.es.CatesTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceTest.PlayedAudio.class)
public class VoiceTest {

	/** Keeps every sample that the app plays: it writes short[], which ShadowAudioTrack does not see. */
	@Implements(AudioTrack.class)
	public static class PlayedAudio extends ShadowAudioTrack {
		/**
		 * Static because Robolectric creates the shadow, not the test; setUp and played() clear it
		 * so tests never see each other's audio.
		 */
		static final List<Short> played = new ArrayList<>();

		@Implementation
		protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
			// Appends the sizeInShorts samples that start at offsetInShorts and reports all of
			// them as written.
			for (int i = 0; i < sizeInShorts; i++) played.add(audioData[offsetInShorts + i]);
			return sizeInShorts;
		}
	}

	Cates cates;
	Gallery g;
	/**
	 * Minimum recorder buffer for 11025 Hz mono 16-bit audio; the tests use it as the length, in
	 * samples, of one word and of one quiet gap.
	 */
	int block;
	/**
	 * The recorder the app opened, kept by listen's provider so tests can check that it was
	 * released.
	 */
	AudioRecord microphone;

	@Before
	public void setUp() {
		CatesTest.phoneWithMountedStorage();
		// These statics also carry over between tests, like the ones phoneWithMountedStorage
		// resets.
		Cates.recordingInProgress = false;
		Cates.incomingSpeechFileNumber = 0;
		Cates.playTaskPreviousTrackNumber = 0;
		PlayedAudio.played.clear();
		// Each AsyncTask runs to its end as soon as it is started.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		block = AudioRecord.getMinBufferSize(11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		cates = Robolectric.buildActivity(Cates.class).setup().get();
		g = CatesTest.gallery(cates);
	}

	void speak(int words) {
		// Two quiet blocks lead in before the words.
		speak(2 * block, words);
	}

	/** The microphone hears lead quiet samples, then the given number of one-block words, each followed by a quiet block. */
	void speak(int lead, int words) {
		// Each word takes a loud block and a quiet block, so 3 words after the default two-block
		// lead fill 8 blocks.
		short[] speech = new short[lead + 2 * words * block];
		for (int w = 0; w < words; w++) {
			// A square wave of ten samples at +8000 then ten at -8000; loud() later counts samples
			// of that size to measure how much speech was kept.
			for (int i = 0; i < block; i++) speech[lead + 2 * w * block + i] = (short) (i % 20 < 10 ? 8000 : -8000);
		}
		// A one-element array, so the anonymous source can move the read position forward across
		// calls.
		int[] heard = {0};
		listen(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				// Serves the script in order across reads of any size, then zeros, so the recorder
				// hears silence after the last word.
				for (int i = 0; i < sizeInShorts; i++, heard[0]++) audioData[offsetInShorts + i] = heard[0] < speech.length ? speech[heard[0]] : 0;
				return sizeInShorts;
			}
		});
	}

	/** Feeds the microphone from the source and keeps the recorder that reads it. */
	void listen(ShadowAudioRecord.AudioRecordSource source) {
		ShadowAudioRecord.setSourceProvider(record -> {
			microphone = record;
			return source;
		});
	}

	void doubleTapOnSlide(int n) {
		g.setSelection(n);
		// The idle settles the selection, and the two taps start 100 ms apart, inside the
		// double-tap timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		float y = g.getHeight() / 2f;
		touch(g, MotionEvent.ACTION_DOWN, y, t);
		touch(g, MotionEvent.ACTION_UP, y, t + 20);
		touch(g, MotionEvent.ACTION_DOWN, y, t + 100);
		touch(g, MotionEvent.ACTION_UP, y, t + 120);
		idle();
	}

	/**
	 * A vertical drag at the gallery's centre column: down at fromY, one move to toY after 50 ms,
	 * up after 100 ms.
	 */
	void swipe(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		touch(g, MotionEvent.ACTION_DOWN, fromY, t);
		touch(g, MotionEvent.ACTION_MOVE, toY, t + 50);
		touch(g, MotionEvent.ACTION_UP, toY, t + 100);
		idle();
	}

	/**
	 * Reads big-endian 16-bit samples until the stream ends; the EOFException is the only way out
	 * of the loop.
	 */
	static short[] pcm(InputStream in) throws IOException {
		List<Short> samples = new ArrayList<>();
		try (DataInputStream data = new DataInputStream(in)) {
			while (true) samples.add(data.readShort());
		} catch (EOFException end) {
			return shorts(samples);
		}
	}

	static short[] shorts(List<Short> samples) {
		short[] out = new short[samples.size()];
		for (int i = 0; i < out.length; i++) out[i] = samples.get(i);
		return out;
	}

	short[] raw(int id) throws IOException {
		return pcm(cates.getResources().openRawResource(id));
	}

	static short[] saved(String name) throws IOException {
		return pcm(new FileInputStream(new File(Cates.path, name)));
	}

	/**
	 * Returns all audio played since the last call and empties the list, so each call sees only
	 * new audio.
	 */
	static short[] played() {
		short[] out = shorts(PlayedAudio.played);
		PlayedAudio.played.clear();
		return out;
	}

	@Test
	public void doubleTapOnACatSlideSavesTheTrimmedSpeechAndMeowsOncePerWord() throws IOException {
		speak(3);
		doubleTapOnSlide(2);

		short[] speech = saved("aaa.pcm");
		// Each of the 3 words is one block of ±8000 samples, so exactly 3 × block loud samples
		// must survive.
		assertEquals(3 * block, loud(speech));
		// The script alone spans 8 blocks, so a file under 6 blocks has had quiet trimmed from it.
		assertTrue(speech.length < 6 * block);
		short[] meow = raw(R.raw.mc);
		short[] meows = played();
		// One meow per word, played back to back.
		assertEquals(3 * meow.length, meows.length);
		for (int m = 0; m < 3; m++) assertArrayEquals(meow, Arrays.copyOfRange(meows, m * meow.length, (m + 1) * meow.length));
		assertFalse(Cates.recordingInProgress);
		assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.getState());

		// Speech that starts soon after the tap is saved from its start.
		speak(1100, 1);
		doubleTapOnSlide(2);
		// The second recording is saved under the next name.
		assertEquals(block, loud(saved("aab.pcm")));
	}

	static int loud(short[] speech) {
		int loud = 0;
		for (short s : speech) if (Math.abs(s) == 8000) loud++;
		return loud;
	}

	@Test
	public void doubleTapOnSlideSevenPlaysMeowSpedUpSpeechAndMeowWhole() throws IOException {
		speak(1);
		doubleTapOnSlide(7);

		short[] meow = raw(R.raw.mg);
		short[] speech = saved("aaa.pcm");
		short[] out = played();
		// One sample in five of the speech is dropped.
		assertEquals(2 * meow.length + speech.length - speech.length / 5, out.length);
		assertArrayEquals(meow, Arrays.copyOfRange(out, 0, meow.length));
		// Output index j reads speech index j + (j + 1) / 4; e.g. j = 3 reads speech[4] and skips
		// speech[3], so every fifth input sample is dropped.
		for (int j = 0; j + (j + 1) / 4 < speech.length; j++) assertEquals(speech[j + (j + 1) / 4], out[meow.length + j]);
		assertArrayEquals(meow, Arrays.copyOfRange(out, out.length - meow.length, out.length));
	}

	@Test
	public void doubleTapOnAGreetingSlidePlaysItsGreetingWithoutRecording() throws IOException {
		speak(1);
		doubleTapOnSlide(10);
		// Slide 10 plays its greeting sample for sample and nothing else.
		assertArrayEquals(raw(R.raw.feliznavidad), played());
		assertFalse(new File(Cates.path, "aaa.pcm").exists());
	}

	@Test
	public void verticalSwipeOverThreeHundredPixelsPlaysTheNextOrPreviousRecording() throws IOException {
		for (int n = 0; n < 7; n++) {
			// Recording n is filled with 100 × (n + 1), so the value heard tells which recording
			// played.
			short[] samples = new short[500];
			Arrays.fill(samples, (short) (100 * (n + 1)));
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(Cates.path, Cates.incomingSpeech[n])))) {
				for (short s : samples) out.writeShort(s);
			}
		}
		// Swipes start 10 px above the gallery's bottom edge, so a 320 px upward drag stays inside
		// it.
		float bottom = g.getHeight() - 10;

		// 200 px is under the threshold, so nothing plays.
		swipe(bottom, bottom - 200);
		assertEquals(0, played().length);
		// An upward swipe plays the next recording, index 1, whose samples are 200.
		swipe(bottom, bottom - 320);
		assertOnly(200, played());
		swipe(bottom - 320, bottom);
		assertOnly(100, played());
		// A second downward swipe from recording 0 wraps round to the last one, value 700.
		swipe(bottom - 320, bottom);
		assertOnly(700, played());
	}

	/** Every sample is the given one, but for the silent tail of the last buffer. */
	static void assertOnly(int sample, short[] out) {
		// Requires some audio that starts with the expected value, so silence alone cannot pass.
		assertTrue(out.length > 0 && out[0] == sample);
		for (short s : out) assertTrue(s == sample || s == 0);
	}

	@Test
	public void failedRecordingMeowsOnceAndANewDoubleTapRecordsAgain() throws IOException {
		listen(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				// Every read fails, as it would with no microphone.
				throw new IllegalStateException("no microphone");
			}
		});
		doubleTapOnSlide(4);
		assertArrayEquals(raw(R.raw.me), played());
		assertFalse(Cates.recordingInProgress);
		// The flag and the recorder are both reset even after the failure, which the next double
		// tap relies on.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.getState());
		assertFalse(new File(Cates.path, "aaa.pcm").exists());

		speak(1);
		doubleTapOnSlide(4);
		assertTrue(new File(Cates.path, "aaa.pcm").exists());
	}
}
