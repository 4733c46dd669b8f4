/*
 * Wraps the W3i offer-wall publisher for the game. The constructor makes the new object the shared
 * instance and takes the activity from LeviathanUnityActivity. Init builds the publisher from the
 * app id, the app name and the package name. The show and balance methods then use that instance,
 * so Init has to run before ShowOfferWall or ShowFeatureOffer, which call methods on the publisher
 * it creates.
 */
package ValbeFen.W3i;

import JalsaLia.LeviathanUnityActivity;

import android.app.Activity;
import android.content.Context;

import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.manager.PublisherSharedDataManager;

public class LgW3iManager 
{
	public Context thisContext;
	public W3iPublisher w3iPublisher;
	public static LgW3iManager onlyInstance;
	
	public LgW3iManager()
	{
		System.out.println("Created new LgW3iManager");
		onlyInstance = this;
		thisContext = LeviathanUnityActivity.getThisActivity();
	}
	
	public static LgW3iManager Instance()
	{
		return onlyInstance;
	}
	
	/**
	 * appNumber must be a decimal integer string, or Integer.parseInt throws NumberFormatException
	 * before any publisher is made. Every field here is read from the latest constructed instance,
	 * which need not be this one.
	 */
	public void Init(String appNumber, String appName)
	{
		// Input the app number & name here
		ApplicationInputs appInputs = new ApplicationInputs();
		appInputs.setAppId(Integer.parseInt(appNumber));
		appInputs.setApplicationName(appName);
		appInputs.setPackageName(onlyInstance.thisContext.getPackageName());
		
		// Set the above to the Publisher
		onlyInstance.w3iPublisher = new W3iPublisher(onlyInstance.thisContext, appInputs);
	}
	
	public void ShowOfferWall()
	{
		System.out.println("About to show offer wall in W3i Manager");
		onlyInstance.w3iPublisher.showOfferWall();
	}
	
	public void ShowFeatureOffer()
	{
		System.out.println("About to show featured offer in W3i Manager");
		// thisContext is the activity that made this manager.
		onlyInstance.w3iPublisher.showFeaturedOffer((Activity)onlyInstance.thisContext);
	}
	
	public String BalanceQuery()
	{
		System.out.println("About to return user balance.");
		// The first balance of the publisher's last balance check; null before any check answers.
		GetDeviceBalanceResponseData cached = PublisherSharedDataManager.getCachedBalances();
		// With no cached response, or an empty balance list, a fresh Balance stands in, so an
		// amount is still returned.
		Balance thisBalance = (cached == null || cached.getBalances().isEmpty()) ? new Balance() : cached.getBalances().get(0);
		return thisBalance.getAmount();
	}
}
