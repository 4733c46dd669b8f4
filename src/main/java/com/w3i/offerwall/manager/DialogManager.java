/*
 * Creates and shows the offer wall's dialogs: a no-network alert, a loading spinner, message and
 * violation alerts built from server responses, and the featured-offer dialog. DialogManager is a
 * lazily created singleton with no state beyond its instance. Each show method builds a dialog,
 * wires its buttons, calls show and returns it so the caller can dismiss it. The featured-offer
 * path records the offer in OfferManager and, when the button is pressed, either opens the offer
 * description screen or sends the click to ServerRequestManager. Message handling moves
 * payment-success messages into their own dialog before createDialogStrings numbers the rest.
 */
package com.w3i.offerwall.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;

import com.w3i.common.Log;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.Message;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.business.Violation;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.CustomAlertDialog;
import com.w3i.offerwall.dialogs.custom.FeaturedOfferDialog;
import com.w3i.offerwall.listeners.OnDialogButtonClick;

import java.util.Iterator;
import java.util.List;

public class DialogManager {
    private static DialogManager instance = null;

    private DialogManager()
    {
    }//--------------------------------------------------------------------------
    
    /**
     * synchronized so that two threads calling at the same moment cannot create two managers.
     */
    public static synchronized DialogManager getInstance()
    {
        if( instance == null )
            instance = new DialogManager();
        return instance;
    }//--------------------------------------------------------------------------
    
    /**
     * Clears the singleton; the next getInstance call creates a fresh manager.
     */
    public void release()
    {
        instance = null;
    }//--------------------------------------------------------------------------
	
    
    /**
     * Returns null and shows nothing when context is null.
     */
    public CustomAlertDialog showNoNetworkConnectivityDialog( Context context )
	{
    	CustomAlertDialog dialog = null;
    	
    	if( context == null )
		{
    		Log.d("DialogManager: showNoNetworkConnectivityDialog - No context set.");
		}else
		{
			ImageService imageService = new ImageService();
			Drawable d = imageService.getDrawableImage(context, "w3i_logo.png");
			dialog = new CustomAlertDialog(context,
					"W3i Mobile Solutions",
					"No Network Connectivity",
					"Dismiss",
					"Connect",
					d,
					new OnDialogButtonClick(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which)
					{
					// Only the negative button opens the Wi-Fi settings; every button then
					// dismisses the dialog.
					case DialogInterface.BUTTON_NEGATIVE:
						//---open network settings
						Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						// Needed because context may not be an Activity, and starting an activity
						// from a non-Activity context requires a new task.
						wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(wifiIntent);
						break;
						
					default:
						break;
					}
					
					dialog.dismiss();
					
				}
			});
			dialog.show();
		}
		
		return dialog;
	}//--------------------------------------------------------------------------
    
    
    public ProgressDialog showProgressDialog(Context context)
	{
		ProgressDialog dialog=new ProgressDialog(context);
		dialog.setMessage("Loading, please wait...");
		dialog.show();
		return dialog;
	}//--------------------------------------------------------------------------
    

    
    /**
     * Both lists are changed in place: payment-success messages are removed, and once a dialog is
     * built both lists are cleared. Returns the dialog for the remaining items, or null when none
     * remain, even if the payment-success dialog was shown.
     */
    public CustomAlertDialog showMessagesDialog(Context parentContext, List<Message> messages, List<Violation> violations)
	{
    	
    	CustomAlertDialog dialog = null;
    	
		if(parentContext == null)
		{
			Log.d("DialogManager.showMessageDialog: No parent context set");
		}
		else
		{
			if(messages.size() +violations.size() > 0)
			{
				String currencyDialogMessage = "";
				String currencyDialogTitle = "";
				boolean showCurrencyDialog = false;
				
				// PaymentSuccessAfpp messages are shown together in a separate dialog
				Iterator<Message> messageIterator = messages.iterator();
				while(messageIterator.hasNext()){
					Message message = messageIterator.next();
					
					// Matches on a substring of the reference name. With two matching messages,
					// the title comes from the last one and the body holds both display texts,
					// each followed by a newline.
					if( message.getReferenceName().contains("PaymentSuccessAfpp")){
						messageIterator.remove();
						showCurrencyDialog = true;
						currencyDialogTitle = message.getDisplayName();
						currencyDialogMessage += message.getDisplayText() +"\n";
					}
				}
				
				
				if(showCurrencyDialog)
				{
					CustomAlertDialog currencyDialog = new CustomAlertDialog(
							parentContext,
							currencyDialogTitle,
							currencyDialogMessage, 
							"","Ok",null, new OnDialogButtonClick() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					
					currencyDialog.show();
					
				}
				
				//Now display any other messages
				if(messages.size() + violations.size() > 0)
				{
					// Reached only after re-checking the lists, because the loop above may have
					// removed every message.
					DialogTextHolder dialogText = createDialogStrings(messages, violations);
					
					// Cleared only after the text is built, since createDialogStrings reads both
					// lists.
					messages.clear();
					violations.clear();
						
					dialog = new CustomAlertDialog(
							parentContext,
							dialogText.title,
							dialogText.body, 
							"","Ok",null, new OnDialogButtonClick() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					
					dialog.show();
					
				}	
			}
			else
			{
				Log.d("No messages or violations to display");
			}
		}
		return dialog;
	}//--------------------------------------------------------------------------
   
	/**
	 * Marks the offer as selected in OfferManager before the dialog is shown, and again when the
	 * button is pressed.
	 */
	public FeaturedOfferDialog showFeaturedOfferDialog(Context context, GetFeaturedOfferResponseData featuredOfferData)
	{

    	final FeaturedOfferDialog dialog;
    	final OfferFull offer = featuredOfferData.getOfferFull();
    	dialog = new FeaturedOfferDialog(context);
    	
    	final OfferManager offerManager = OfferManager.getInstance();
    	offerManager.setSelectedOffer(offer);
    	
    	dialog.setTitle(featuredOfferData.getMessageBoxTitle());
    	dialog.setOffer(offer);
    	dialog.setOfferDescription(featuredOfferData.getMessageBoxDescription());
    	dialog.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfferManager offerManager = OfferManager.getInstance();
    			offerManager.setSelectedOffer(offer);
    			offer.selectDefaultCurrency();
    			
    			// A non-blank conversion action message sends the user to the offer description
    			// screen first. Otherwise the click is saved with the server at once. Either way
    			// the dialog is then dismissed, which releases its views.
    			if(offer.getFullConversionActionMessage() != null && offer.getFullConversionActionMessage().trim().length() > 0)
    			{
    				//Open offer details
    				ActivityManager activityManager = new ActivityManager();
        			activityManager.startOfferDescriptionActivity(context);
    			}else
    			{
    				//Call save offer click immediately
    				ServerRequestManager.getInstance().saveOfferClick(context, offer);
    			}
    			dialog.dismiss();
			}
		});
    	
    	dialog.show();
    	
    	return dialog;
	}//------------------------------------------------------------------------------------------

	/**
	 * Carries the title and body text out of createDialogStrings.
	 */
	private class DialogTextHolder{
		String title = null;
		String body = null;
	}
	
	/**
	 * With two or more items, builds a numbered list, messages first and then violations, titled
	 * with the application name. With one item, its name or entity becomes the title and its text
	 * the body. Example: one message A/a and one violation E/v give "1. A\na\n\n2. E\nv". With no
	 * items, the title is null and the body is empty.
	 */
	private DialogTextHolder createDialogStrings(List<Message> messages, List<Violation> violations)
	{
		int messagesSize = messages.size();
		int violationsSize = violations.size();
		StringBuilder message = new StringBuilder();
		String title = null;
		DialogTextHolder dialogText = new DialogTextHolder();
		
		if(messagesSize + violationsSize > 1)
		{
			// More than 1 messages/violations (possibly both)
			int counter = 1;
			if(messagesSize > 0)
			{
				for(Message messageItem : messages)
				{
					message.append(Integer.toString(counter));
					message.append(". ");
					message.append(messageItem.getDisplayName());
					message.append("\n");
					message.append(messageItem.getDisplayText());
					message.append("\n\n");
					
					Log.d("SaveOfferClickResponse Message -> Reference Name: "+messageItem.getReferenceName() +
							" Display Name: " + messageItem.getDisplayName() + 
							"Display Text"+ messageItem.getDisplayText());
					counter++;
				}
			}
			
			if(violationsSize > 0)
			{
				for(Violation violation : violations)
				{	
					message.append(Integer.toString(counter));
					message.append(". ");
					message.append(violation.getEntity());
					message.append("\n");
					message.append(violation.getMessage());
					message.append("\n\n");
					
					Log.d("SaveOfferClickResponse Violation -> Entity: "+violation.getEntity() +
							" Message: "+ violation.getMessage());

					counter++;
				}
			}
			
			// The two trailing newlines after the last item are deleted next; they are always
			// there, because this branch appends at least one item.
			title = PublisherSharedDataManager.getApplicationName();
			
			//Remove last line spacing
			message.delete(message.length() -2, message.length());
		}
		else
		{
			// Either has 1 message or 1 violation
			if(messagesSize > 0)
			{
				// 1 message
				Message messageItem = messages.get(0);
				title = messageItem.getDisplayName();
				message.append(messageItem.getDisplayText());
				Log.d("SaveOfferClickResponse Message -> Reference Name: "+messageItem.getReferenceName() +
						" Display Name: " + messageItem.getDisplayName() + 
						"Display Text"+ messageItem.getDisplayText());
			}
			else if(violationsSize > 0)
			{
				// 1 violations
				Violation violation = violations.get(0);
				title = violation.getEntity();
				message.append(violation.getMessage());
				Log.d("SaveOfferClickResponse Violation -> Entity: "+violation.getEntity() +
						" Message: "+ violation.getMessage());
			}
		}
		
		dialogText.title = title;
		dialogText.body = message.toString();
		
		return dialogText;
	}
	//---------------------------------------------------------------------------------------------

	
}
