/*
 * Checks the app's entry points under Robolectric. The launcher intent must resolve to exactly one
 * activity. The test starts that activity by its class name and checks its header, text, promo
 * image and the question dialog it shows on resume. It then clicks its buttons to open
 * HelpActivity and to finish. The second test pages HelpActivity through four descriptions and
 * checks when Back and Forward are enabled. View ids come from the superlib R class, while the
 * strings come from the demo and vcard R classes.
 */
package com.privivio.android.vcard.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivio.android.superlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The start of the app: launcher intent, start screen and help screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void launcherIntentOpensStartScreen() throws Exception {
		// setPackage limits the query to this app's own activities.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		// Makes the intent explicit, the way a real launch would deliver it.
		launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		// The start activity is loaded by the resolved name, so the test follows whatever the
		// manifest declares.
		Activity start = Robolectric.buildActivity(
				Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

		assertEquals(start.getString(com.privivio.android.vcard.demo.R.string.app_name),
				((TextView) start.findViewById(R.id.startHeader)).getText().toString());
		assertEquals(start.getString(com.privivio.android.vcard.R.string.start_text),
				((TextView) start.findViewById(R.id.txtStartText)).getText().toString());
		assertNotNull(((ImageView) start.findViewById(R.id.imgPromoPicture)).getDrawable());
		// the demo asks its market question on resume
		assertEquals(start.getString(com.privivio.android.vcard.R.string.demo_question),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		start.findViewById(R.id.btnStartShowMeHow).performClick();
		// Show Me How starts HelpActivity; Quit then finishes the start screen.
		assertEquals(HelpActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.btnStartQuit).performClick();
		assertTrue(start.isFinishing());
	}

	@Test
	public void helpPagesThroughFourScreenshots() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		Button back = (Button) help.findViewById(R.id.btnHelpBack);
		Button forward = (Button) help.findViewById(R.id.btnHelpForward);
		TextView description = (TextView) help.findViewById(R.id.txtDescription);

		assertFalse(back.isEnabled());
		assertEquals(help.getString(com.privivio.android.vcard.R.string.help1), description.getText().toString());
		// Clicks Forward three times, from page 1 to page 4, checking before each click that it is
		// enabled.
		for (int page = 2; page <= 4; page++) {
			assertTrue(forward.isEnabled());
			forward.performClick();
		}
		assertEquals(help.getString(com.privivio.android.vcard.R.string.help4), description.getText().toString());
		// On the fourth page Forward is disabled and Back is enabled.
		assertFalse(forward.isEnabled());
		assertTrue(back.isEnabled());
		back.performClick();
		assertEquals(help.getString(com.privivio.android.vcard.R.string.help3), description.getText().toString());

		help.findViewById(R.id.btnHelpClose).performClick();
		assertTrue(help.isFinishing());
	}
}
