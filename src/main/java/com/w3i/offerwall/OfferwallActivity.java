/*
 * Shows an empty scrolling list at once, then asks ServerRequestManager for qualified offers with
 * default download parameters. On success, showOffers adds one OfferLayout for each offer that
 * OfferManager holds at that moment. On failure the no-network dialog appears and the list stays
 * empty. Tapping an offer records it as OfferManager's selected offer and opens the description
 * screen, which reads that selection.
 */
package com.w3i.offerwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.custom.OfferLayout;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.OfferManager;

/**
 * The offer wall: loads the qualified offers and lists them; tapping one opens its description.
 */
public class OfferwallActivity extends Activity {

	/**
	 * Filled only by showOffers, which appends rows and never clears them.
	 */
	private LinearLayout list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(list);
		setContentView(scrollView);

		ServerRequestManager.getInstance().getQualifiedOffers(this, new OfferDownloadParams(), new ProcessCompleteListener() {
			@Override
			public void onSuccess() {
				showOffers();
			}

			@Override
			public void onFailure() {
				DialogManager.getInstance().showNoNetworkConnectivityDialog(OfferwallActivity.this);
			}
		});
	}

	private void showOffers() {
		for (final OfferFull offer : OfferManager.getInstance().getOffers()) {
			OfferLayout offerLayout = new OfferLayout(this);
			offerLayout.setOffer(offer);
			offerLayout.setPadding(10, 10, 10, 10);
			offerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selection must be stored before the start, since the description screen
					// reads it in its onCreate.
					OfferManager.getInstance().setSelectedOffer(offer);
					new ActivityManager().startOfferDescriptionActivity(OfferwallActivity.this);
				}
			});
			list.addView(offerLayout);
		}
	}
}
