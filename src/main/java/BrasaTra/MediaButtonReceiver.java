/*
 * Receives media-button broadcasts and, for a volume down or volume up key event, only logs which
 * one was pressed. Other keys and actions are ignored.
 */
package BrasaTra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		System.out.println("onReceive");
		if ( Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) ) 
		{
			KeyEvent ke = (KeyEvent)intent.getExtras().get( Intent.EXTRA_KEY_EVENT );
			if ( ke.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN )
			{
				System.out.println("Down pressed");
			}
			if (ke.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP )
			{
				System.out.println("Up pressed");
			}
		}
	}

}
