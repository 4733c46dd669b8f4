/*
 * Robolectric tests that launch LgEngineActivity before each case, then drive LgNativeUnity and
 * LgUnityToMixpanel: typed preferences, Mixpanel events with properties and super properties, and
 * the online check. Tracked events are read back from log lines under the MPMetrics tag, each
 * parsed as one JSON object with an event name and a properties object.
 */
package BrasaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Dorsario.BaneOfYoto1Nvidia.LgEngineActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LgNativeUnityTest
{
	private LgEngineActivity activity;

	@Before
	public void launch()
	{
		// LgNativeUnity is built with no context, yet its preferences land in this activity's
		// LgPrefs, so the activity must exist first.
		activity = Robolectric.buildActivity(LgEngineActivity.class).setup().get();
	}

	private static List<JSONObject> events() throws Exception
	{
		List<JSONObject> events = new ArrayList<JSONObject>();
		// Any MPMetrics message that is not JSON makes the test throw.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MPMetrics"))
			events.add(new JSONObject(item.msg));
		return events;
	}

	@Test
	public void prefsRoundTripThroughLgPrefs()
	{
		LgNativeUnity unity = new LgNativeUnity();
		// Unset keys read as defaults: the string "null", not a null reference, then false, 0.0, 0
		// and 0L.
		assertEquals("null", unity.getStringPrefs("name"));
		assertFalse(unity.getBoolPrefs("sound"));
		assertEquals(0.0f, unity.getFloatPrefs("volume"), 0);
		assertEquals(0, unity.getIntPrefs("level"));
		assertEquals(0L, unity.getLongPrefs("score"));

		unity.setStringPrefs("name", "bob");
		unity.setBoolPrefs("sound", true);
		unity.setFloatPrefs("volume", 0.5f);
		unity.setIntPrefs("level", 7);
		// 2^40 is 1099511627776, past the int range, so this checks that the long is kept whole.
		unity.setLongPrefs("score", 1L << 40);
		// A fresh instance reads the same values, so they live in shared preferences rather than
		// in the object.
		LgNativeUnity again = new LgNativeUnity();
		assertEquals("bob", again.getStringPrefs("name"));
		assertTrue(again.getBoolPrefs("sound"));
		assertEquals(0.5f, again.getFloatPrefs("volume"), 0);
		assertEquals(7, again.getIntPrefs("level"));
		assertEquals(1L << 40, again.getLongPrefs("score"));
		assertEquals(7, activity.getSharedPreferences("LgPrefs", Context.MODE_PRIVATE).getInt("level", 0));
	}

	@Test
	public void mixpanelEventsThroughLgNativeUnity() throws Exception
	{
		LgNativeUnity unity = new LgNativeUnity();
		unity.initMixPanel("tok");
		unity.trackMixPanelEvent("start");
		// Pairs split on the bar: "level|3" becomes the integer 3 and "name|bob" stays a string,
		// while "flag" with no bar and "a|b|c" with two are dropped; with the token that makes the
		// three properties of buy.
		unity.trackMixPanelEventWithProperties("buy", new String[] { "level|3", "name|bob", "flag", "a|b|c" });
		// One string holds several pairs joined by @; the bare "broken" is dropped, and tier and
		// level, with the token, make up the three properties of the later end event.
		unity.registerSuperProperty("tier|gold@level|4@broken");
		unity.trackMixPanelEvent("end");

		List<JSONObject> events = events();
		// init and the super property call log nothing, so only the three track calls count.
		assertEquals(3, events.size());
		assertEquals("start", events.get(0).getString("event"));
		assertEquals("{\"token\":\"tok\"}", events.get(0).getJSONObject("properties").toString());
		JSONObject buy = events.get(1).getJSONObject("properties");
		// assertEquals compares objects here, so level must be an Integer, not the text "3".
		assertEquals(3, buy.get("level"));
		assertEquals("bob", buy.get("name"));
		assertEquals(3, buy.length());
		JSONObject end = events.get(2).getJSONObject("properties");
		assertEquals("gold", end.get("tier"));
		assertEquals(4, end.get("level"));
		assertEquals(3, end.length());
	}

	@Test
	public void mixpanelEventsThroughLgUnityToMixpanel() throws Exception
	{
		LgUnityToMixpanel mixpanel = LgUnityToMixpanel.instance();
		mixpanel.init("key");
		// The first argument never shows up as a property; "c" has no bar and is dropped.
		mixpanel.registerSuperProperties("ignored", new String[] { "a|1", "b|x", "c" });
		mixpanel.trackEvent("open");
		// Super properties carry into later events: gems plus token, a and b give four, with "bad"
		// dropped.
		mixpanel.trackEventWithProperties("buy", new String[] { "gems|20", "bad" });

		List<JSONObject> events = events();
		JSONObject open = events.get(0).getJSONObject("properties");
		assertEquals("open", events.get(0).getString("event"));
		assertEquals("key", open.get("token"));
		assertEquals(1, open.get("a"));
		assertEquals("x", open.get("b"));
		assertEquals(3, open.length());
		JSONObject buy = events.get(1).getJSONObject("properties");
		assertEquals(20, buy.get("gems"));
		assertEquals(4, buy.length());
	}

	@Test
	public void onlineCheckFollowsTheActiveNetwork()
	{
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		LgNativeUnity unity = new LgNativeUnity();
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(unity.getIsOnline());
		// A connecting network still counts as online, and no active network reads as offline.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(unity.getIsOnline());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(unity.getIsOnline());
	}
}
