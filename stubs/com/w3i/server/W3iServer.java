/*
 * Runs a loopback HTTP server on a free port. handle reads each request's JSON body and takes the
 * last path segment as the request name. answer then picks the Device by the body's deviceId,
 * creating it on first use, and replies with JSON under the same lock as device. SaveOfferClick
 * adds the offer's first currency amount to that device's balance, for example 25 coins for offer
 * 101. RedeemCurrency moves every positive balance into history and sets it to zero. Unrecognised
 * request names are appended to the device's actions, and any exception, such as a body that is
 * not JSON, gives status 400 with its message. stop needs an earlier start.
 */
package com.w3i.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the W3i ad server (the service itself is not rebuilt): a small HTTP server on
 * loopback, on a free port, that keeps a short list of offers and, per device, its balances,
 * sessions, app runs, actions and redeem history in memory, and answers each request that the
 * SDK posts to /<RequestName>. start() answers the address to give the SDK through the
 * "w3i.server" system property.
 */
public class W3iServer implements HttpHandler
{
	public static final long COINS = 1;

	/** Per device: balance per currency id, and what the device did. */
	public static class Device
	{
		public final Map<Long, Integer> balances = new LinkedHashMap<Long, Integer>();
		public final List<Long> sessions = new ArrayList<Long>();
		public final List<Integer> appRuns = new ArrayList<Integer>();
		public final List<String> actions = new ArrayList<String>();
		public final List<JSONObject> history = new ArrayList<JSONObject>();
	}

	private final Map<String, Device> devices = new HashMap<String, Device>();
	private final JSONArray offers = new JSONArray();
	private HttpServer server;
	private long lastSessionId = 0;

	public W3iServer()
	{
		try
		{
			offers.put(offer(101, "Tower Builder", "Build ten floors of the tower.", null, 25));
			offers.put(offer(102, "Word Quest", "Install and reach level 3.", "Reach level 3 to earn your coins.", 40)
					.put("ctaOffers", new JSONArray().put(new JSONObject().put("id", 1021).put("name", "Watch the trailer"))));
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject offer(long id, String name, String description, String conversion, int reward) throws JSONException
	{
		return new JSONObject().put("id", id).put("name", name).put("description", description)
				.put("fullConversionActionMessage", conversion).put("clickUrl", "market://details?id=offer" + id)
				.put("currencies", new JSONArray().put(currency(COINS, reward)))
				.put("ctaOffers", new JSONArray());
	}

	private static JSONObject currency(long id, int amount) throws JSONException
	{
		return new JSONObject().put("id", id).put("amount", String.valueOf(amount)).put("displayName", "Coins").put("externalCurrencyId", "coins");
	}

	public String start() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public synchronized Device device(String deviceId)
	{
		Device device = devices.get(deviceId);
		if (device == null)
		{
			device = new Device();
			devices.put(deviceId, device);
		}
		return device;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String reply;
		try
		{
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			String path = exchange.getRequestURI().getPath();
			reply = answer(path.substring(path.lastIndexOf('/') + 1), new JSONObject(body));
		}
		catch (Exception e)
		{
			status = 400;
			reply = "{\"error\":\"" + e.getMessage() + "\"}";
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String answer(String request, JSONObject body) throws JSONException
	{
		Device device = device(body.optString("deviceId"));
		if (request.equals("CreateSession"))
		{
			device.sessions.add(++lastSessionId);
			return new JSONObject().put("sessionId", lastSessionId).toString();
		}
		if (request.equals("GetDeviceBalance"))
		{
			JSONArray balances = new JSONArray();
			for (Map.Entry<Long, Integer> balance : device.balances.entrySet())
				if (balance.getValue() > 0)
					balances.put(currency(balance.getKey(), balance.getValue()));
			return new JSONObject().put("balances", balances).toString();
		}
		if (request.equals("RedeemCurrency"))
		{
			JSONArray messages = new JSONArray();
			for (Map.Entry<Long, Integer> balance : device.balances.entrySet())
				if (balance.getValue() > 0)
				{
					device.history.add(currency(balance.getKey(), balance.getValue()));
					messages.put(new JSONObject().put("referenceName", "PaymentSuccessAfpp").put("displayName", "Congratulations")
							.put("displayText", "You received " + balance.getValue() + " Coins."));
					balance.setValue(0);
				}
			return new JSONObject().put("messages", messages).put("violations", new JSONArray()).toString();
		}
		if (request.equals("SaveOfferClick"))
		{
			JSONObject offer = findOffer(body.getLong("offerId"));
			if (offer == null)
				return new JSONObject().put("violations", new JSONArray().put(new JSONObject().put("entity", "Offer").put("message", "There is no such offer."))).toString();
			JSONObject reward = offer.getJSONArray("currencies").getJSONObject(0);
			Integer balance = device.balances.get(reward.getLong("id"));
			device.balances.put(reward.getLong("id"), (balance == null ? 0 : balance) + Integer.parseInt(reward.getString("amount")));
			return new JSONObject().put("clickUrl", offer.getString("clickUrl")).put("messages", new JSONArray().put(new JSONObject()
					.put("referenceName", "OfferClick").put("displayName", offer.getString("name")).put("displayText", "Your " + reward.getString("amount") + " Coins are on their way.")))
					.toString();
		}
		if (request.equals("GetFeaturedOffer"))
			return new JSONObject().put("offerFull", offers.getJSONObject(0)).put("messageBoxTitle", "Earn Free Coins")
					.put("messageBoxDescription", offers.getJSONObject(0).getString("description")).toString();
		if (request.equals("GetQualifiedOffers"))
		{
			JSONArray qualified = new JSONArray();
			for (int i = 0; i < offers.length() && i < body.optInt("maxOffers", offers.length()); i++)
				qualified.put(offers.get(i));
			return qualified.toString();
		}
		if (request.equals("GetHistory"))
			return new JSONArray(device.history).toString();
		if (request.equals("GetCTAOffers"))
		{
			JSONObject offer = findOffer(body.getLong("offerId"));
			return offer == null ? "[]" : offer.getJSONArray("ctaOffers").toString();
		}
		if (request.equals("CTAOfferClick"))
			return new JSONObject().put("clickUrl", "market://details?id=cta" + body.getLong("ctaOfferId")).toString();
		if (request.equals("AppWasRun"))
			device.appRuns.add(body.getInt("appId"));
		else if (request.equals("ConnectActionTaken"))
			device.actions.add(String.valueOf(body.getInt("actionId")));
		else if (request.equals("EndSession"))
			device.sessions.remove(Long.valueOf(body.optLong("sessionId")));
		else
			device.actions.add(request);
		return "{}";
	}

	private JSONObject findOffer(long id) throws JSONException
	{
		for (int i = 0; i < offers.length(); i++)
			if (offers.getJSONObject(i).getLong("id") == id)
				return offers.getJSONObject(i);
		return null;
	}
}
