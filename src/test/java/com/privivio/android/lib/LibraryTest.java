/*
 * Robolectric tests that drive the library's UI and helper classes on a simulated main looper.
 * Callbacks append to a shared log string, and each test compares the whole string, so the
 * assertions check both which callbacks ran and their order. Several tests repeat one scenario in
 * a loop over inputs. After clicks or background work they idle the main looper so that posted
 * callbacks run before the next step.
 */
package com.privivio.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privivio.android.lib.admob.PrivivioAdView;
import com.privivio.android.lib.async.AsyncExceptionTask;
import com.privivio.android.lib.dialogs.DialogManager;
import com.privivio.android.lib.dialogs.api.InputDialogCallback;
import com.privivio.android.lib.display.Orientation;
import com.privivio.android.lib.hint.DefaultHint;
import com.privivio.android.lib.hint.ShowHint;
import com.privivio.android.lib.util.Downloader;
import com.privivio.android.lib.util.HoneyCombWorkarounds;
import com.privivio.android.lib.util.NotDownloadedException;
import com.privivio.android.superlib.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;

/** The support library's dialogs, hint, background task, ad banner and helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test starts with an empty
	 * log.
	 */
	private final StringBuilder log = new StringBuilder();

	/** counts its creations; holds a view group for the banner */
	public static class Counting extends Activity {
		/**
		 * Static so the count survives the activity being recreated;
		 * workaroundsRecreateTheActivity resets it after setup so it counts only later creations.
		 */
		static int created;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			created++;
			FrameLayout group = new FrameLayout(this);
			// The fixed id 4711 is how adBannerJoinsItsViewGroup finds this container, and it is
			// the id passed to PrivivioAdView.
			group.setId(4711);
			setContentView(group);
		}
	}

	@Test
	public void inputDialogHandsBackTheTrimmedText() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		InputDialogCallback callback = new InputDialogCallback() {
			public void ok(CharSequence txtInput) { log.append("ok:").append(txtInput).append(' '); }
			public void cancel(CharSequence txtInput) { log.append("cancel:").append(txtInput); }
		};
		// The same dialog is shown twice, confirmed once and cancelled once; the final log shows
		// that both callbacks get the text with its surrounding spaces removed, so "  Jane  "
		// arrives as "Jane".
		for (int button : new int[] {R.id.btnInputTextDialogOk, R.id.btnInputTextDialogCancel}) {
			DialogManager.showInputDialog(activity, "Name", callback);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((TextView) dialog.findViewById(R.id.txtInputTextDialog)).setText("  Jane  ");
			dialog.findViewById(button).performClick();
			// Both buttons must close the dialog as well as report the text.
			assertFalse(dialog.isShowing());
		}
		assertEquals("ok:Jane cancel:Jane", log.toString());
	}

	@Test
	public void hintIsNotShownAgainOnceTicked() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The first pass leaves the box unticked, so the hint must appear again; the second pass
		// ticks it, and after that the third showHint call must show no dialog at all.
		for (boolean tick : new boolean[] {false, true}) {
			ShowHint.getInstance().showHint(new DefaultHint(activity, "Swipe to see more"));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Swipe to see more", ((TextView) dialog.findViewById(R.id.txtHintDialog)).getText().toString());
			((CheckBox) dialog.findViewById(R.id.cbHintDialog)).setChecked(tick);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs anything the click posted to the main looper before the next showHint call.
			shadowOf(Looper.getMainLooper()).idle();
			// Clears the recorded dialog so that a later getLatestAlertDialog sees only new
			// dialogs; the final assertNull depends on this.
			ShadowAlertDialog.reset();
		}
		ShowHint.getInstance().showHint(new DefaultHint(activity, "Swipe to see more"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backgroundTaskRoutesResultAndExceptions() throws Exception {
		// Three cases: a normal result, a FileNotFoundException that is a subclass of the declared
		// IOException, and an unrelated runtime exception. Each case must reach its own handler,
		// and onExecutionFinished must run after every one.
		for (String kind : new String[] {"result", "declared", "other"}) {
			new AsyncExceptionTask<String, Void, IOException, String>(IOException.class) {
				@Override
				protected String doBackgroundTask(String... params) throws IOException {
					if (params[0].equals("declared")) {
						throw new java.io.FileNotFoundException(params[0]);
					} else if (params[0].equals("other")) {
						throw new IllegalStateException(params[0]);
					}
					return params[0];
				}
				protected void handleResult(String result) { log.append("result:").append(result); }
				protected void handleProgressException(IOException e) { log.append("progress:").append(e.getMessage()); }
				protected void handleOtherException(Exception e) { log.append("other:").append(e.getMessage()); }
				@Override
				protected void onExecutionFinished() { log.append(' '); }
			}.execute(kind).get();
			// get() waits for the background work; idling the main looper then runs the callbacks
			// posted there, so each case's log entry is complete before the next case starts.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Trace: "result:" plus the returned value, then the separator space from
		// onExecutionFinished; the declared exception goes to the progress handler and the other
		// exception goes to the other-exception handler, each followed by its own space.
		assertEquals("result:result progress:declared other:other ", log.toString());
	}

	@Test
	public void adBannerJoinsItsViewGroup() {
		Activity activity = Robolectric.setupActivity(Counting.class);
		FrameLayout group = (FrameLayout) activity.findViewById(4711);
		// 4711 names the FrameLayout that Counting installs; after loadAds the banner itself must
		// be that group's first child.
		PrivivioAdView ad = new PrivivioAdView(activity, 4711);
		ad.loadAds();
		assertSame(ad, group.getChildAt(0));
	}

	@Test
	public void downloaderFailsOnOtherThanOk() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress; a
		// backlog of 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A length of -1 sends headers with no body, so the downloader sees only the 404 status.
		server.createContext("/", exchange -> exchange.sendResponseHeaders(404, -1));
		server.start();
		try {
			Downloader.downloadText("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.vcf");
			// Reached only if downloadText returns instead of throwing.
			fail();
		} catch (NotDownloadedException e) {
			assertEquals("Response code was 404", e.getMessage());
		} finally {
			// stop(0) closes at once, so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void orientationFollowsTheDisplay() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// The qualifiers resize the simulated display: 640 wide by 360 high reads as landscape,
		// while a 360 by 360 square reads as portrait, so a tie counts as portrait.
		RuntimeEnvironment.setQualifiers("w640dp-h360dp");
		assertEquals(Orientation.LANDSCAPE, Orientation.getOrientation(wm));
		RuntimeEnvironment.setQualifiers("w360dp-h360dp");
		assertEquals(Orientation.PORTRAIT, Orientation.getOrientation(wm));
	}

	@Test
	public void workaroundsRecreateTheActivity() {
		Activity activity = Robolectric.setupActivity(Counting.class);
		// setupActivity has already created one instance, so the counter is reset here to count
		// only the recreation.
		Counting.created = 0;
		HoneyCombWorkarounds.refreshActivity(activity);
		// Runs any work the refresh queued on the main looper before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Counting.created);
	}
}
