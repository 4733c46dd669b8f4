/*
 * Lets a Unity game download a replacement APK into the app's cache directory so that
 * getPackageCodePath reports that file instead of the installed package. Unity calls
 * startDownload, which runs a background task. The task holds a Wi-Fi lock and streams the file to
 * a ".part" file while reporting progress. It then checks that the archive has this package name
 * and the same signing certificates, and renames it into place. On success the path and the
 * running version code are saved in the package-named shared preferences. onCreate and reset clear
 * the saved path, and restartApp schedules a relaunch and ends the process.
 */
package com.ixsafen;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class APKDownloaderActivity extends UnityPlayerActivity
{
    private final static String TAG = "Prime31";

    /**
     * Most recently started download; startDownload replaces it, so cancelDownload only reaches
     * the latest one.
     */
    private DownloadFileAsyncTask _task;
    /**
     * Preference key for the verified downloaded APK path; while it is absent, getPackageCodePath
     * falls back to the installed package path.
     */
    private final String _apkPathPrefsKey = "P31APKPath";
    /**
     * Preference key for the version code saved with a successful download, compared against the
     * running version in onCreate.
     */
    private final String _versionCodePrefsKey = "P31VersionCode";
    /**
     * Set in onCreate and saved next to the APK path so a later launch can tell whether the
     * installed app changed.
     */
    private int _versionCode;


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
    	// get the version code for the currently running apk and force a reset if we changed versions
    	try
    	{
    		_versionCode = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionCode;
    		SharedPreferences prefs = getSharedPreferences( getPackageName(), Context.MODE_PRIVATE );
    		int savedVersionCode = prefs.getInt( _versionCodePrefsKey, -1 );

    		// The -1 default means nothing was saved, so a first run never resets. For example,
    		// saved 12 with running 13 clears the path. reset removes only the path, so the saved
    		// code stays and this branch repeats on each launch until a later download stores the
    		// new code.
    		if( savedVersionCode > 0 && savedVersionCode != _versionCode )
    		{
    			Log.i( TAG, "resetting due to version code mismatch most likely due to an update" );
    			reset();
    		}

    		Log.i( TAG, "Currently running version: " + _versionCode );
    	}
    	catch( PackageManager.NameNotFoundException e )
    	{
    		Log.i( TAG, "NameNotFoundException fetching version: " + e.getMessage() );
    	}

        // The version check runs before super.onCreate, so any getPackageCodePath call made during
        // the superclass startup already sees the cleared path.
        super.onCreate( savedInstanceState );
    }


    @Override
    public String getPackageCodePath()
    {
      	SharedPreferences prefs = getSharedPreferences( getPackageName(), Context.MODE_PRIVATE );
      	// Preferences are read on every call, so a path committed by a finished download changes
      	// the result at once, without a restart.
      	String apkPath = prefs.getString( _apkPathPrefsKey, super.getPackageCodePath() );

       	Log.i( TAG, "using apkPath: " + apkPath );
    	return apkPath;
    }


    // check for internet connectivity
    private boolean isOnline()
    {
    	boolean status = false;

    	// Any exception, including a missing connectivity service, leaves the result false and
    	// counts as offline.
    	try
    	{
    		// get Internet availability status
    		ConnectivityManager cm = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
    	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	    // A network that is still connecting counts as online.
    	    if( netInfo != null && netInfo.isConnectedOrConnecting() )
    	    	status = true;
    	}
    	catch( Exception e )
    	{}

    	return status;
    }


    // makes sure the apk at the given path is this package and signed with the same certificates as the running apk
    private boolean hasMatchingSignature( String apkPath )
    {
    	try
    	{
    		PackageManager pm = getPackageManager();
    		// Parses the downloaded file as a package; a file that cannot be parsed gives null and
    		// is rejected below.
    		PackageInfo archive = pm.getPackageArchiveInfo( apkPath, PackageManager.GET_SIGNATURES );
    		PackageInfo installed = pm.getPackageInfo( getPackageName(), PackageManager.GET_SIGNATURES );
    		// An archive with no signatures is rejected, so an unsigned download can never match.
    		if( archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null )
    			return false;

    		if( !getPackageName().equals( archive.packageName ) )
    			return false;

    		// Set comparison ignores order and duplicates, but both sides must hold exactly the
    		// same certificates; an extra or missing signer fails.
    		return new HashSet<Signature>( Arrays.asList( archive.signatures ) ).equals( new HashSet<Signature>( Arrays.asList( installed.signatures ) ) );
    	}
    	catch( Exception e )
    	{
    		Log.i( TAG, "error checking apk signature: " + e.getMessage() );
    		return false;
    	}
    }


    // called by Unity to kick off a download
    public boolean startDownload( final String url, final String tickerText, final String notificationTitle, final String notificationSubtitle )
    {
    	// This is the only synchronous failure; true means the task was queued, and the real
    	// outcome reaches Unity later through downloadComplete.
    	if( !isOnline() )
    	{
    		Log.i( TAG, "not online so not starting download" );
    		return false;
    	}

    	// The AsyncTask is created and executed on the UI thread, as AsyncTask requires for
    	// execute.
    	runOnUiThread(new Runnable()
    	{
			public void run()
			{
				// doInBackground reads these by position, so the order url, ticker, title,
				// subtitle must stay fixed.
				String args[] = { url, tickerText, notificationTitle, notificationSubtitle };
				_task = new DownloadFileAsyncTask();
				_task.execute( args );
			}
    	});

    	return true;
    }


    // called by Unity to cancel an ongoing download
    public void cancelDownload()
    {
    	// Null until the first startDownload. cancel(true) interrupts the worker, the read loop
    	// also polls isCancelled, and onCancelled then deletes the partial file.
    	if( _task != null )
    	{
    		_task.cancel( true );
    	}
    }


    // restarts the app in .5 seconds
    public void restartApp()
    {
		Log.i( TAG, "Restarting in .5 seconds" );

		AlarmManager mgr = (AlarmManager)getSystemService( Context.ALARM_SERVICE );
		// Relaunches with a copy of the intent that started this activity, set to fire 500 ms
		// after now by wall clock; System.exit then ends the process so the relaunch starts fresh.
		PendingIntent intent = PendingIntent.getActivity( getBaseContext(), 0, new Intent( getIntent() ), 0 );
		mgr.set( AlarmManager.RTC, System.currentTimeMillis() + 500, intent );
		System.exit( 2 );
	}


    // resets the apk path so it doesn't use the downloaded apk any longer
    public void reset()
    {
		Log.i( TAG, "Resetting apk path. Next launch will resume as if the file was never downloaded" );

		SharedPreferences prefs = getSharedPreferences( getPackageName(), Context.MODE_PRIVATE );
      	SharedPreferences.Editor playerPrefs = prefs.edit();
      	// Only the path is removed; the saved version code stays. commit writes synchronously, so
      	// the next getPackageCodePath already returns the installed path.
      	playerPrefs.remove( _apkPathPrefsKey );
      	playerPrefs.commit();
	}


	/**
	 * Takes the four startDownload strings, publishes (downloaded, total) byte pairs, and returns
	 * true only when the file was fully downloaded, verified and renamed into place.
	 */
	private class DownloadFileAsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		private final static String TAG = "Prime31-DL";

		/**
		 * Filled in doInBackground and read later by onPostExecute to build the background
		 * notification.
		 */
		private String _tickerText, _noteTitle, _noteSubtitle;
		/**
		 * Final APK path; the ".part" name used while downloading and in onCancelled is derived
		 * from it.
		 */
		private String _downloadedFileLocation;
		/**
		 * Acquired in onPreExecute and released in either onPostExecute or onCancelled, whichever
		 * ends the task.
		 */
		private WifiManager.WifiLock _wifiLock;


		private boolean isAppOnForeground( Context context )
		{
			ActivityManager activityManager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			// A null process list counts as background.
			if( appProcesses == null )
				return false;

			final String packageName = context.getPackageName();
			// Only a process named exactly as the package and at foreground importance counts; any
			// other process name does not.
			for( ActivityManager.RunningAppProcessInfo appProcess : appProcesses )
				if( appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals( packageName ) )
					return true;

		    return false;
		}


	    @Override
	    protected void onPreExecute()
	    {
			Log.i( TAG, "locking Wifi in preparation for download" );

	    	// Runs on the UI thread before doInBackground starts, so the lock is held for the
	    	// whole transfer.
	    	WifiManager wifi = (WifiManager)getSystemService( Context.WIFI_SERVICE );
	    	_wifiLock = wifi.createWifiLock( "wifilock" );
	    	_wifiLock.acquire();
	    }


		@Override
		protected Boolean doInBackground( String... params )
		{
	        try
	        {
	        	String url = params[0];
	        	_tickerText = params[1];
	        	_noteTitle = params[2];
	        	_noteSubtitle = params[3];
	        	// Always the same file name; the download is written beside it as a ".part" file
	        	// and replaces the previous apk only once its signature matches.
	        	_downloadedFileLocation = getCacheDir().getCanonicalPath() + "/game.apk";

	        	Log.i( TAG, "downloading file to: " + _downloadedFileLocation );

	        	// start the download
		        URL apkSourceUrl = new URL( url );
		        URLConnection urlConnection = apkSourceUrl.openConnection();
		        urlConnection.connect();

		        // setup in and out streams
		        BufferedInputStream in = new BufferedInputStream( urlConnection.getInputStream() );
		        // Writes to a side file that is overwritten each time, so an existing game.apk
		        // stays intact until verification succeeds.
		        File f = new File( _downloadedFileLocation + ".part" );
		        FileOutputStream outputStream = new FileOutputStream( f );
		        BufferedOutputStream out = new BufferedOutputStream( outputStream );

		        // write the file
		        int fileSize = urlConnection.getContentLength();
		        // getContentLength gives -1 when the length is unknown; only an explicit 0 aborts,
		        // and -1 downloads without progress updates.
		        if( fileSize == 0 )
		        {
		        	out.close();
		        	in.close();
		        	return false;
		        }

		        int downloadedSize = 0;
		        byte[] data = new byte[1024];
		        int count = 0;
		        Calendar lastUpdate = Calendar.getInstance();
		        // Reads in 1024-byte chunks until end of stream; cancellation is checked once per
		        // chunk.
		        while( ( count = in.read( data ) ) != -1 )
		        {
		        	// break out and clean up if we bail
		        	if( isCancelled() )
		        	{
						Log.d( TAG, "Download cancelled." );
						out.close();
						in.close();
						return false;
					}

		        	// write the data
		            out.write( data, 0, count );
		            downloadedSize += count;

		            // only update the progress every half second to avoid spinning the CPU
		            Calendar now = Calendar.getInstance();
		            // Throttled to one update per 500 ms, so a transfer that finishes within half
		            // a second publishes nothing, and a final 100 is not guaranteed.
		            if( fileSize > 0 && now.getTimeInMillis() - lastUpdate.getTimeInMillis() >= 500 )
		            {
		            	lastUpdate = now;
		            	publishProgress( downloadedSize, fileSize );
		            }
		        }

		        out.close();
		        in.close();

		        // The check runs on the closed ".part" file; on a mismatch that file is deleted
		        // and game.apk is left as it was.
		        if( !hasMatchingSignature( f.getPath() ) )
		        {
		        	Log.e( TAG, "downloaded apk is not signed with the same certificates as this app" );
		        	f.delete();
		        	return false;
		        }
		        // If the rename fails the task reports failure and the ".part" file stays.
		        if( !f.renameTo( new File( _downloadedFileLocation ) ) )
		        	return false;
	        }
	        catch( Exception ex )
	        {
	            // Any failure here, such as a malformed URL or an I/O error, is reported to Unity
	            // as downloadComplete "0".
	            Log.e( TAG, "doInBackground()", ex );
	            return false;
	        }

	        return true;
		}


		@Override
		protected void onProgressUpdate( Integer... progress )
		{
			// Example: 512000 of 1024000 bytes gives 0.5 and sends "50". An unknown length of -1
			// publishes no progress.
			float downloadedPercent = (float)progress[0] / progress[1];

			// pass the % to Unity as an int
			int percentWholeNumber = (int)( downloadedPercent * 100f );
			// Sends the percentage as a string to the APKDownloaderManager object's
			// downloadProgressUpdate method.
			UnityPlayer.UnitySendMessage( "APKDownloaderManager", "downloadProgressUpdate", String.valueOf( percentWholeNumber ) );

			Log.i( TAG, "dl progress percent: " + percentWholeNumber );
		}


		@Override
		protected void onPostExecute( Boolean success )
		{
			// onPostExecute runs only when the task was not cancelled, so this release and the one
			// in onCancelled never both run.
			_wifiLock.release();

			// set the new apkPath
			if( success )
			{
				Log.i( TAG, "download complete and sucessful. overriding package code path for next launch" );

	         	SharedPreferences prefs = getSharedPreferences( getPackageName(), Context.MODE_PRIVATE );
	          	SharedPreferences.Editor playerPrefs = prefs.edit();
	          	playerPrefs.putString( _apkPathPrefsKey, _downloadedFileLocation );
	          	playerPrefs.putInt( _versionCodePrefsKey, _versionCode );
	          	// The path and version code are committed together, so a later onCreate can detect
	          	// an app update and drop this download.
	          	playerPrefs.commit();

	          	Context context = getApplicationContext();
	          	// When the app is in the background, it posts a notification and ends the process.
	          	// Tapping the notification starts this activity class in a new task, which then
	          	// reads the new path.
	          	if( !isAppOnForeground( context ) )
	          	{
	          		Log.i( TAG, "posting notification because we are in the background" );

	          		// Create an explicit intent for an Activity in your app
	          		ComponentName comp = new ComponentName( context.getPackageName(), APKDownloaderActivity.this.getClass().getName() );
	          		Intent intent = new Intent().setComponent( comp ).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
	          		PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intent, 0 );
	
	          		Notification note = new Notification();
	          		note.icon = android.R.drawable.stat_notify_sync;
	          		note.tickerText = _tickerText;
	          		note.when = System.currentTimeMillis();
	          		// Builds a notification from the legacy icon, ticker and time fields plus the
	          		// title, subtitle and tap intent.
	          		note = Notification.Builder.recoverBuilder( context, note ).setContentTitle( _noteTitle ).setContentText( _noteSubtitle ).setContentIntent( pendingIntent ).build();
	
	    			NotificationManager mNotificationManager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
	    			// Uses fixed id 100, so a later completion replaces an earlier notification
	    			// instead of adding another.
	    			mNotificationManager.notify( 100, note );

	    			// Ends the process right after posting, so the next start comes from the
	    			// notification or a normal launch.
	    			System.exit( 2 );
	          	}
	          	else
	          	{
		          	Log.i( TAG, "we are not in the background so messaging back to Unity" );
					// In the foreground, Unity is told "1" and decides itself when to restart, for
					// example through restartApp.
					UnityPlayer.UnitySendMessage( "APKDownloaderManager", "downloadComplete", "1" );
	          	}
			}
			else
				UnityPlayer.UnitySendMessage( "APKDownloaderManager", "downloadComplete", "0" );
		}


		@Override
		protected void onCancelled()
		{
			// Cancellation skips onPostExecute, so the Wi-Fi lock must be released here.
			_wifiLock.release();

			// Try to delete the file
	        try
	        {
	            // Only the partial file is removed; a previously verified game.apk is left in
	            // place.
	            File f = new File( _downloadedFileLocation + ".part" );
	            f.delete();
	        }
	        catch( Exception e )
	        {
	        	Log.i( TAG, "error deleting file: " + e.getMessage() );
	        }
		}
	}
}
