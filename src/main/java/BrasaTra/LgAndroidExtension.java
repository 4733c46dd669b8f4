package BrasaTra;

import JalsaLia.LeviathanUnityActivity;

import com.w3i.advertiser.NetworkConnectionManager;

public class LgAndroidExtension
{
	/**
	 * True when the device's active network is connected or connecting, false when there is none.
	 */
	public static boolean GetIsOnline()
	{
		// Each call asks the system afresh; nothing about the network is cached here.
		return NetworkConnectionManager.getInstance(LeviathanUnityActivity.getContext()).isConnected();
	}
}
