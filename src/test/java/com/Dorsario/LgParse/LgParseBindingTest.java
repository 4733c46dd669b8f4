/*
 * Robolectric tests of the Parse and Facebook binding that Unity calls: each reply arrives as a
 * message to the LgParseListener object under a method name such as InitResponse or LoginResponse,
 * and the tests read it back through last and sent. Before each case the activity is launched and
 * initParse runs, which signs in a new anonymous user. The cases cover init, Facebook sign-in and
 * cancel, push channels, posting, per-user JSON storage, queries and the Facebook dialog
 * listeners.
 */
package com.Dorsario.LgParse;

import static com.unity3d.player.UnityMessages.last;
import static com.unity3d.player.UnityMessages.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.Dorsario.BaneOfYoto1Nvidia.LgEngineActivity;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.PushService;
import com.parse.facebook.DialogError;
import com.parse.facebook.FacebookError;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LgParseBindingTest
{
	private LgEngineActivity activity;

	@Before
	public void initParse()
	{
		activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
		LgParseBinding.initParse("app", "client", "fb");
	}

	/** Signs in with Facebook through the activity's result, as the sign-in screen would answer. */
	private Intent signIn(int resultCode)
	{
		// The request must be the next activity started for result, or request is null and the
		// helper throws.
		LgParseBinding.loginParse("email", true);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, resultCode, null);
		return request.intent;
	}

	@Test
	public void initLogsInANewAnonymousUser() throws Exception
	{
		// success arrives as the string "true", and objectId and sessionToken are the current
		// user's.
		JSONObject init = new JSONObject(last("LgParseListener", "InitResponse"));
		assertEquals("true", init.getString("success"));
		assertEquals(ParseUser.getCurrentUser().getObjectId(), init.getString("objectId"));
		assertEquals(ParseUser.getCurrentUser().getSessionToken(), init.getString("sessionToken"));
		// A second initParse answers a different objectId, so each init makes a new anonymous
		// user.
		LgParseBinding.initParse("app", "client", "fb");
		assertFalse(init.getString("objectId").equals(new JSONObject(last("LgParseListener", "InitResponse")).getString("objectId")));
	}

	@Test
	public void facebookLoginAnswersTheSessionAndKeepsIt() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured during sign-in so the test can check that the access token is never
		// printed.
		System.setOut(new PrintStream(printed, true));
		Intent request;
		try
		{
			request = signIn(Activity.RESULT_OK);
		}
		finally
		{
			System.setOut(out);
		}
		// The first argument leads the permission list, followed by manage_pages and
		// publish_stream.
		assertEquals(Arrays.asList("email", "manage_pages", "publish_stream"), request.getStringArrayListExtra("permissions"));
		JSONObject login = new JSONObject(last("LgParseListener", "LoginResponse"));
		long expires = ParseFacebookUtils.getFacebook().getAccessExpires();
		assertEquals(ParseFacebookUtils.getFacebook().getAccessToken(), login.getString("accessToken"));
		// fromEpochExpiration is the expiry in whole seconds, so 5999 ms would give "5";
		// fromNowExpiration is "0" here.
		assertEquals(String.valueOf(expires / 1000), login.getString("fromEpochExpiration"));
		assertEquals("0", login.getString("fromNowExpiration"));
		assertEquals("true", login.getString("linkedWithParse"));
		assertEquals(ParseUser.getCurrentUser().getObjectId(), login.getString("objectId"));
		assertTrue(login.has("createdAt") && login.has("updatedAt"));
		// The token and its expiry are also stored in the default shared preferences under
		// access_token and access_expires.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(login.getString("accessToken"), prefs.getString("access_token", ""));
		assertEquals(expires, prefs.getLong("access_expires", 0));
		assertFalse(printed.toString().contains(login.getString("accessToken")));

		// A second login reuses the kept session: no sign-in screen starts, yet a second
		// LoginResponse with the same token is sent.
		LgParseBinding.loginParse("email", true);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(2, sent("LgParseListener", "LoginResponse").size());
		assertEquals(login.getString("accessToken"), new JSONObject(last("LgParseListener", "LoginResponse")).getString("accessToken"));
	}

	@Test
	public void cancelledFacebookLoginAnswersEmpty()
	{
		signIn(Activity.RESULT_CANCELED);
		// A cancelled sign-in answers the empty string, not JSON.
		assertEquals("", last("LgParseListener", "LoginResponse"));
	}

	@Test
	public void registerForPushLeavesOnlyTheEmptyChannel()
	{
		for (String channel : new String[] { "a", "b", "c" })
			PushService.subscribe(activity, channel, LgEngineActivity.class);
		// registerForPush drops the channels a, b and c, keeping just the empty one, and answers
		// "true".
		LgParseBinding.registerForPush();
		assertEquals(Collections.singleton(""), PushService.getSubscriptions(activity));
		assertEquals("true", last("LgParseListener", "RegisterResponse"));
		// finalizeRegistration splits its text on ### and subscribes each part beside the empty
		// channel.
		LgParseBinding.finalizeRegistration("a###b");
		assertEquals(new HashSet<String>(Arrays.asList("", "a", "b")), PushService.getSubscriptions(activity));
	}

	@Test
	public void facebookLinkAndPost()
	{
		assertFalse(LgParseBinding.isFacebookLinkedWithParse());
		// Posting before any Facebook link answers the error text.
		LgParseBinding.postMessageWithImageAndLinkUsingParse("http://x", "X", "http://x/p.png", "hi");
		assertEquals("error: posting to facebook", last("LgParseListener", "PostMessageResponse"));

		signIn(Activity.RESULT_OK);
		assertTrue(LgParseBinding.isFacebookLinkedWithParse());
		LgParseBinding.postMessageWithImageAndLinkUsingParse("http://x", "X", "http://x/p.png", "hi");
		// After linking, the post completes asynchronously, so the test waits for the second
		// PostMessageResponse; success answers the empty string.
		com.unity3d.player.UnityMessages.waitFor(() -> sent("LgParseListener", "PostMessageResponse").size() == 2);
		assertEquals("", last("LgParseListener", "PostMessageResponse"));
	}

	@Test
	public void userJsonIsSavedReadAndStoredByClassName() throws Exception
	{
		// Saving answers "true"; the saved fields come back in JsonGetResponse and from
		// GetJsonByClassName for the user's id.
		LgParseBinding.saveDefaultUserJSONObject("{\"level\":3,\"name\":\"bob\"}");
		assertEquals("true", last("LgParseListener", "JsonSaveResponse"));
		LgParseBinding.getDefaultUserJSONObject();
		JSONObject user = new JSONObject(last("LgParseListener", "JsonGetResponse"));
		assertEquals(3, user.getInt("level"));
		assertEquals("bob", user.getString("name"));
		String id = ParseUser.getCurrentUser().getObjectId();
		assertEquals(user.toString(), new JSONObject(LgParse.GetJsonByClassName("_User", id)).toString());
		// An id with no row gives "{}" rather than null.
		assertEquals("{}", LgParse.GetJsonByClassName("_User", "missing"));

		// SetJsonByClassName stores the JSON text as a string field, named by its second argument,
		// on the current user, and answers a further JsonSaveResponse.
		LgParse.SetJsonByClassName("{\"x\":1}", "Save");
		assertEquals(2, sent("LgParseListener", "JsonSaveResponse").size());
		assertEquals("{\"x\":1}", new JSONObject(LgParse.GetJsonByClassName("_User", id)).getString("Save"));
	}

	@Test
	public void queryMatchesWhereAndLimitsTheCount() throws Exception
	{
		// The apostrophe in the name checks that query results keep quoting intact.
		LgParseBinding.saveDefaultUserJSONObject("{\"level\":33,\"name\":\"O'Brien\"}");
		LgParse.SetJsonByClassName("{\"slot\":1}", "Save");
		String levelThree = ParseUser.getCurrentUser().getObjectId();
		// Re-initialising signs in a second user, level 55, so two users exist for the queries
		// below.
		LgParseBinding.initParse("app", "client", "fb");
		LgParseBinding.saveDefaultUserJSONObject("{\"level\":55}");

		// A where clause matches by field; the one hit carries its fields, the Save text and both
		// timestamps.
		LgParseBinding.QueryParse("_User", "{\"where\":{\"level\":33}}", 10);
		JSONArray results = new JSONObject(last("LgParseListener", "QueryResponse")).getJSONArray("results");
		assertEquals(1, results.length());
		assertEquals(levelThree, results.getJSONObject(0).getString("objectId"));
		assertEquals(33, results.getJSONObject(0).getInt("level"));
		assertEquals("O'Brien", results.getJSONObject(0).getString("name"));
		assertEquals("{\"slot\":1}", results.getJSONObject(0).getString("Save"));
		assertNotNull(results.getJSONObject(0).getString("createdAt"));
		assertNotNull(results.getJSONObject(0).getString("updatedAt"));

		// Empty query text with limit 2 yields two results out of the users made so far.
		LgParseBinding.QueryParse("_User", "", 2);
		assertEquals(2, new JSONObject(last("LgParseListener", "QueryResponse")).getJSONArray("results").length());
		LgParseBinding.QueryParse("_User", "{\"where\":{\"level\":9}}", 10);
		assertEquals("{\"results\":[]}", last("LgParseListener", "QueryResponse"));
		// A field that no user has gives empty results, not an error reply; by now four
		// QueryResponses have been sent.
		LgParseBinding.QueryParse("_User", "{\"where\":{\"no such\":9}}", 10);
		assertEquals(4, sent("LgParseListener", "QueryResponse").size());
		assertEquals("{\"results\":[]}", last("LgParseListener", "QueryResponse"));
	}

	@Test
	public void facebookDialogListeners() throws Exception
	{
		LgParseFacebookLoginListener login = new LgParseFacebookLoginListener();
		login.onCancel();
		login.onError(new DialogError("dialog"));
		login.onFacebookError(new FacebookError("facebook"));
		// Cancel, dialog error and Facebook error each answer an empty LoginResponse.
		assertEquals(Arrays.asList("", "", ""), sent("LgParseListener", "LoginResponse"));

		// With linking set to fail, the static onComplete(true) and the Bundle onComplete each
		// answer JSON with linkedWithParse "false", the first at index 3 after the three empty
		// replies.
		LgParse.linkWithLoginSucces = false;
		ParseFacebookUtils.getFacebook().setAccessToken("token");
		ParseFacebookUtils.getFacebook().setAccessExpires(System.currentTimeMillis() + 60000);
		LgParseFacebookLoginListener.onComplete(true);
		login.onComplete(new Bundle());
		assertEquals("false", new JSONObject(sent("LgParseListener", "LoginResponse").get(3)).getString("linkedWithParse"));
		assertEquals("false", new JSONObject(last("LgParseListener", "LoginResponse")).getString("linkedWithParse"));
		// Once linking succeeds, the Bundle onComplete links the user and answers the token set
		// above with linkedWithParse "true".
		LgParse.linkWithLoginSucces = true;
		login.onComplete(new Bundle());
		assertTrue(LgParseBinding.isFacebookLinkedWithParse());
		JSONObject linked = new JSONObject(last("LgParseListener", "LoginResponse"));
		assertEquals("token", linked.getString("accessToken"));
		assertEquals("true", linked.getString("linkedWithParse"));

		LgParseFacebookPostListener post = new LgParseFacebookPostListener();
		post.onComplete(new Bundle());
		post.onCancel();
		// PostComplete treats a lowercase error key, a capitalised Error key and text that is not
		// JSON all as the same error.
		LgParseFacebookPostListener.PostComplete("{\"error\":{}}");
		LgParseFacebookPostListener.PostComplete("{\"Error\":\"x\"}");
		LgParseFacebookPostListener.PostComplete("not json");
		assertEquals(Arrays.asList("", "User canceled dialog.", "error: posting to facebook", "error: posting to facebook", "error: posting to facebook"),
				sent("LgParseListener", "PostMessageResponse"));
	}
}
