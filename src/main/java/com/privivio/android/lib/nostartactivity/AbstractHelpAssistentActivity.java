/*
 * Shows a paged help viewer in which a subclass supplies two parallel arrays, screenshots and
 * captions, and Prev/Next step a page index that updateViews renders. onCreate wires the three
 * buttons, fetches both arrays once, checks them and sets pageCount. onResume then resets to the
 * first page and draws it. The listeners and updateViews share page and pageCount. Android runs
 * onResume after onCreate, so the arrays are in place before the first draw.
 */
package com.privivio.android.lib.nostartactivity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivio.android.superlib.R;

public abstract class AbstractHelpAssistentActivity extends Activity {
	private Button btnPrev;
	private Button btnNext;
	private Button btnClose;
	private ImageView screenshot;
	private TextView description;
	
	private int page;
	private int pageCount;
	private Drawable[] screenshotDrawables;
	private String[] screenshotDescriptions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		btnPrev = (Button) findViewById(R.id.btnHelpBack);
		btnNext = (Button) findViewById(R.id.btnHelpForward);
		btnClose = (Button) findViewById(R.id.btnHelpClose);
		screenshot = (ImageView) findViewById(R.id.imgScreenShots);
		description = (TextView) findViewById(R.id.txtDescription);
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractHelpAssistentActivity.this.finish();
			}
		});
		
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamping keeps page within 0..pageCount-1, so updateViews never indexes past
				// either array. With one page, both Prev and Next stay on 0.
				page--;
				if (page < 0) {
					page = 0;
				}
				updateViews();
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// E.g. with 3 pages while on page 2, page becomes 3 and is clamped back to 2, and
				// the redraw keeps Next disabled.
				page++;
				if (page >= pageCount) {
					page = pageCount - 1;
				}
				updateViews();
			}
		});
		
		screenshotDrawables = getScreenshotDrawables();
		screenshotDescriptions = getScreenshotDescriptions();
		
		// Both arrays are read with the same page index, so a length mismatch would make one of
		// them throw in updateViews; failing here stops the activity at creation instead.
		if (screenshotDrawables == null || screenshotDescriptions == null || 
				screenshotDrawables.length == 0 || screenshotDescriptions.length == 0 || 
				screenshotDrawables.length != screenshotDescriptions.length) {
			throw new RuntimeException("screenshotResourceIds and screenshotDescriptions must not be " +
					"null, empty or have a different length");
		}
		
		pageCount = screenshotDrawables.length;
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		// Every resume, including a return from another screen, starts again at the first page.
		// The method is final, so subclasses cannot skip this reset.
		page = 0;
		updateViews();
	}
	
	private void updateViews() {
		Drawable screenshotDrawable = screenshotDrawables[this.page];
		screenshot.setImageDrawable(screenshotDrawable);
		
		description.setText(screenshotDescriptions[this.page]);
		
		// The enabled states follow page; with pageCount 1 both buttons are disabled.
		btnPrev.setEnabled(this.page != 0);
		btnNext.setEnabled(this.page < this.pageCount - 1);
	}
	
	protected abstract Drawable[] getScreenshotDrawables();
	
	protected abstract String[] getScreenshotDescriptions();
}
