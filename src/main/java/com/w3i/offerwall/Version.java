/*
 * Reports a fixed SDK version and build identifier through static getters; both are constants, so
 * every call returns the same value.
 */
package com.w3i.offerwall;

public class Version {
	
    private static final String VERSION = "1.1.0";
    
    private static final String BUGFIX_ID = "6654bca1-6100-47d4-b07a-63efb9170b01";

    public static String getSdkVersion(){
        return VERSION;
    }
    
    public static String getBugfixId(){
        return BUGFIX_ID;
    }
    
}
