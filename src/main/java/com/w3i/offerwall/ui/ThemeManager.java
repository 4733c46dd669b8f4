package com.w3i.offerwall.ui;

/**
 * The SDK's look, which the publisher can reach through W3iPublisher.getThemeManager().
 */
public class ThemeManager {

	private static ThemeManager instance;

	/**
	 * Built on first call; synchronized so all threads share one instance.
	 */
	public static synchronized ThemeManager getInstance() {
		if (instance == null)
			instance = new ThemeManager();
		return instance;
	}
}
