/*
 * Shows a start screen whose header, text and promo image come from subclass hooks. One button
 * launches the subclass's help intent and the other closes the screen. On each resume,
 * showDemoDialog decides whether MarketDialog asks the demo question and offers the full-version
 * package on all supported markets. onResume is final, so subclasses steer that dialog only
 * through showDemoDialog, getDemoQuestion and getFullVersionPackageName.
 */
package com.privivio.android.lib.nostartactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivio.android.lib.market.MarketDialog;
import com.privivio.android.lib.market.SupportedMarkets;
import com.privivio.android.superlib.R;

public abstract class AbstractNoStartActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		TextView txtHeader = (TextView) findViewById(R.id.startHeader);
		txtHeader.setText(getStartHeaderText());
		
		TextView txtStart = (TextView) findViewById(R.id.txtStartText);
		txtStart.setText(getStartText());
		
		ImageView imgPromo = (ImageView) findViewById(R.id.imgPromoPicture);
		imgPromo.setImageDrawable(getPromoPictureDrawable());
		
		Button btnShowMeHow = (Button) findViewById(R.id.btnStartShowMeHow);
		btnShowMeHow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getHelpIntent is called on every click rather than once, so the subclass decides
				// at click time which screen opens.
				Intent intent = AbstractNoStartActivity.this.getHelpIntent();
				AbstractNoStartActivity.this.startActivity(intent);
			}
		});
		
		Button btnQuit = (Button) findViewById(R.id.btnStartQuit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractNoStartActivity.this.finish();
			}
		});
	}
	
	@Override
	public final void onResume() {
		super.onResume();
			
		// The check runs on every resume, not just the first one. While showDemoDialog returns
		// true, the dialog is offered again each time the user comes back to this screen.
		if (this.showDemoDialog()) {	
			MarketDialog.askForMarket(this, 
				getDemoQuestion(), 
				getFullVersionPackageName(), 
				SupportedMarkets.ALL_MARKETS);
		}
	}
	
	protected abstract boolean showDemoDialog();

	protected abstract String getDemoQuestion();

	protected abstract String getFullVersionPackageName();

	protected abstract Intent getHelpIntent();

	protected abstract Drawable getPromoPictureDrawable();

	protected abstract String getStartText();
	
	protected abstract String getStartHeaderText();
}
