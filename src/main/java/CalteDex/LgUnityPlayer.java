/*
 * Unity player that answers package-name and content-resolver requests from the wrapping context
 * it was built with, and keeps the most recently built instance in a static field.
 * SendMessageToUnity forwards any string to the game object and method named in the two static
 * fields, by default OutputMessageToConsole on "Main Camera".
 */
package CalteDex;

import android.content.ContentResolver;
import android.content.ContextWrapper;

import com.unity3d.player.UnityPlayer;

public class LgUnityPlayer extends UnityPlayer 
{
	ContextWrapper cWrapper;
	static LgUnityPlayer thisInstance;
	static String unityCommunicationGameObjectName = "Main Camera";
	static String unityCommunicationMethodName = "OutputMessageToConsole";
	
	public LgUnityPlayer(ContextWrapper contextwrapper) 
	{
		super(contextwrapper);
		cWrapper =  contextwrapper;
		thisInstance = this;
	}
	
	@Override
	public String getPackageName() 
	{
		return cWrapper.getPackageName();
	}
	
	public ContentResolver getContentResolver() 
	{
		return cWrapper.getContentResolver();
	}
	
	public static void SendMessageToUnity(String paramsToSend)
	{
		UnitySendMessage(unityCommunicationGameObjectName, unityCommunicationMethodName, paramsToSend);
	}
}
