package com.ixsafen.billing;

/**
 * Settings of the in-app billing plug-in.
 */
public class IABConstants
{
	/**
	 * Public and mutable, so any caller may switch it at run time.
	 */
	public static boolean DEBUG = false;
}
