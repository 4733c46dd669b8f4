/*
 * Tests the APK downloader activity against a loopback HTTP server that serves 8192 zero bytes,
 * answers 404 on /missing and stalls halfway on /slow until released. Each test starts a download
 * and waits on the main looper for the downloadComplete message sent to Unity. It then checks the
 * saved file, the stored preferences and the code path the activity reports. Setup gives the
 * installed package the OURS signature and marks its process as foreground. Within a test,
 * archiveIs sets what the downloaded .part file appears to contain.
 */
package com.ixsafen;

import static com.unity3d.player.UnityMessages.last;
import static com.unity3d.player.UnityMessages.sent;
import static com.unity3d.player.UnityMessages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APKDownloaderActivityTest
{
	private static final String PACKAGE = "com.Dorsario.BaneOfYoto1Nvidia";
	/**
	 * Signature given to the installed package; the tests expect a downloaded archive to be kept
	 * only when it carries this same one.
	 */
	private static final Signature OURS = new Signature("0a0b0c");

	/**
	 * Holds the /slow response after its first 4096 bytes until counted down, either by the cancel
	 * test or by stopServer.
	 */
	private final CountDownLatch resume = new CountDownLatch(1);
	private HttpServer server;
	private String url;
	private APKDownloaderActivity activity;
	private String downloaded;

	@Before
	public void serveAndLaunch() throws Exception
	{
		// Port 0 lets the system pick a free port; url reads the real one back after start.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/missing"))
			{
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			// Declares the full 8192-byte length up front, then writes two 4096-byte halves, so a
			// client can see a partial body.
			exchange.sendResponseHeaders(200, 8192);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[4096]);
			out.flush();
			if (exchange.getRequestURI().getPath().equals("/slow"))
				try
				{
					// The wait is bounded at ten seconds, so a handler is never held forever; an
					// interrupt is ignored and the second half is still written.
					resume.await(10, TimeUnit.SECONDS);
				}
				catch (InterruptedException e)
				{
				}
			out.write(new byte[4096]);
			out.close();
		});
		server.start();
		url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();

		activity = Robolectric.buildActivity(APKDownloaderActivity.class).setup().get();
		// Where the tests expect a kept APK; while downloading, the data sits under the same name
		// with .part appended.
		downloaded = activity.getCacheDir().getCanonicalPath() + "/game.apk";
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[] { OURS };
		ActivityManager.RunningAppProcessInfo foreground = new ActivityManager.RunningAppProcessInfo(PACKAGE, 1, null);
		foreground.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// The package manager and activity manager shadows now describe the installed game running
		// in the foreground.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(foreground));
	}

	@After
	public void stopServer()
	{
		// Releases any stalled /slow handler before stopping, so no handler thread stays blocked
		// after the test.
		resume.countDown();
		server.stop(0);
	}

	/**
	 * Sets what the package manager reports when the .part file is parsed as an archive, letting
	 * each test choose the package name and signature a download appears to have.
	 */
	private void archiveIs(String packageName, Signature signature)
	{
		PackageInfo archive = new PackageInfo();
		archive.packageName = packageName;
		archive.signatures = new Signature[] { signature };
		shadowOf(activity.getPackageManager()).setPackageArchiveInfo(downloaded + ".part", archive);
	}

	/**
	 * Counts earlier downloadComplete messages first, so the wait ends only on the reply to this
	 * download. The tests read that reply as "1" for kept and "0" otherwise.
	 */
	private String download(String path)
	{
		int before = sent("APKDownloaderManager", "downloadComplete").size();
		assertTrue(activity.startDownload(url + path, "ticker", "title", "subtitle"));
		waitFor(() -> sent("APKDownloaderManager", "downloadComplete").size() > before);
		return last("APKDownloaderManager", "downloadComplete");
	}

	@Test
	public void aMatchingApkIsKeptAndUsedFromNowOn()
	{
		String installed = activity.getPackageCodePath();
		archiveIs(PACKAGE, OURS);
		assertEquals("1", download("/game.apk"));
		assertEquals(8192, new File(downloaded).length());
		SharedPreferences prefs = activity.getSharedPreferences(PACKAGE, 0);
		// After a matching APK is kept, the preferences hold its path and version code 1, and the
		// activity reports that path as its code path.
		assertEquals(downloaded, prefs.getString("P31APKPath", null));
		assertEquals(1, prefs.getInt("P31VersionCode", -1));
		assertEquals(downloaded, activity.getPackageCodePath());

		// A later download with a foreign signature fails, but the earlier kept APK, its length
		// and the reported path stay in place.
		archiveIs(PACKAGE, new Signature("ffee"));
		assertEquals("0", download("/game.apk"));
		assertEquals(8192, new File(downloaded).length());
		assertEquals(downloaded, activity.getPackageCodePath());

		// reset returns the code path to the installed one.
		activity.reset();
		assertEquals(installed, activity.getPackageCodePath());
	}

	@Test
	public void aForeignOrFailedDownloadLeavesNothing()
	{
		String installed = activity.getPackageCodePath();
		archiveIs(PACKAGE, new Signature("ffee"));
		assertEquals("0", download("/game.apk"));
		assertFalse(new File(downloaded).exists());
		archiveIs("com.other.game", OURS);
		assertEquals("0", download("/game.apk"));
		assertFalse(new File(downloaded).exists());
		assertEquals("0", download("/missing"));
		assertFalse(new File(downloaded).exists());
		// Each of the three failures sends exactly one downloadComplete.
		assertEquals(3, sent("APKDownloaderManager", "downloadComplete").size());
		assertEquals(installed, activity.getPackageCodePath());
	}

	@Test
	public void offlineStartsNothing()
	{
		// A null active network makes the device look offline, so startDownload returns false and
		// creates no file.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(activity.startDownload(url + "/game.apk", "ticker", "title", "subtitle"));
		assertFalse(new File(downloaded).exists());
	}

	@Test
	public void cancelDeletesThePartialFile()
	{
		assertTrue(activity.startDownload(url + "/slow", "ticker", "title", "subtitle"));
		// Waits until the .part file exists, so the cancel hits a download in progress rather than
		// one not yet started.
		waitFor(() -> new File(downloaded + ".part").exists());
		activity.cancelDownload();
		// Releases the server so the stalled read can return; the wait below then expects the
		// .part file to be removed.
		resume.countDown();
		waitFor(() -> !new File(downloaded + ".part").exists());
		assertFalse(new File(downloaded + ".part").exists());
		assertFalse(new File(downloaded).exists());
		// A cancelled download reports nothing to Unity.
		assertTrue(sent("APKDownloaderManager", "downloadComplete").isEmpty());
	}

	@Test
	public void aNewVersionForgetsTheDownloadedApk()
	{
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE, 0);
		prefs.edit().putString("P31APKPath", "/old/game.apk").commit();
		// With a path stored but no version code, a launch keeps the path.
		Robolectric.buildActivity(APKDownloaderActivity.class).setup();
		assertEquals("/old/game.apk", prefs.getString("P31APKPath", null));
		prefs.edit().putInt("P31VersionCode", 7).commit();
		// Once a version code of 7 is stored, the next launch removes the stored path.
		Robolectric.buildActivity(APKDownloaderActivity.class).setup();
		assertFalse(prefs.contains("P31APKPath"));
	}
}
