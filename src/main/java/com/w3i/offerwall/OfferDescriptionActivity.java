/*
 * Builds its screen in code from the offer that OfferManager holds as selected, so an offer must
 * be selected before this starts, as OfferwallActivity does. The screen shows the offer, then its
 * conversion message, then a button.
 */
package com.w3i.offerwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.custom.OfferLayout;
import com.w3i.offerwall.manager.OfferManager;

/**
 * Shows the selected offer with what converts it; its button saves the offer's click.
 */
public class OfferDescriptionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final OfferFull offer = OfferManager.getInstance().getSelectedOffer();
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		OfferLayout offerLayout = new OfferLayout(this);
		// setOffer also sets the offer's selected currency to its first one.
		offerLayout.setOffer(offer);
		content.addView(offerLayout);
		TextView conversion = new TextView(this);
		conversion.setText(offer.getFullConversionActionMessage());
		content.addView(conversion);
		Button getIt = new Button(this);
		getIt.setText("Get It!");
		getIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap sends another click for the same offer.
				ServerRequestManager.getInstance().saveOfferClick(OfferDescriptionActivity.this, offer);
			}
		});
		content.addView(getIt);
		setContentView(content);
	}
}
