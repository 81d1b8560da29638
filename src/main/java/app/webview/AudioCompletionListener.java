/*
 * Handles a MediaPlayer finishing by releasing that player and clearing the activity's shared
 * mediaPlayer field. Both mode branches do the same work and differ only in their debug log text.
 */
package app.webview;

import android.media.MediaPlayer;
import android.util.Log;

import uk.co.jalverex.jalverex.MainAndWebActivity;

//
// Releases the finished MediaPlayer; the mode tells which playAudio() variant started it.
//
public final class AudioCompletionListener
    implements MediaPlayer.OnCompletionListener
{
	public final int mode;
	public final MainAndWebActivity activity;
	
	public AudioCompletionListener( MainAndWebActivity activity, int mode ) {
		this.mode = mode;
		this.activity = activity;
	}
	
	@Override
	public final void onCompletion( MediaPlayer mediaPlayer )
	{
		MainAndWebActivity mainActivity;
		switch( mode )
		{
			case 0:
			{
				String debug = "playAudio(): OnCompletionListener() will call: mPlayer.release() for raw_sound_file_res_id version.";
				Log.d( "MY_DEBUG", debug );
				mainActivity = this.activity;
				// A mismatch means the activity's field points at a different player than the one
				// that finished. It is only logged.
				if( mediaPlayer != mainActivity.mediaPlayer ) {
					Log.d( "*MY_ERROR*", "playAudio(): OnCompletionListener() mPlayerParam != mPlayer" );
				}
				
				// The finished player is released before the field is cleared, so the activity
				// never keeps a reference to a released player.
				if( mediaPlayer != null ) {
					mediaPlayer.release();
				}
				// The field is cleared even when it held a different player, so after this any
				// player stored there is no longer referenced by the activity.
				mainActivity.mediaPlayer = null;
				break;
			}
			
			default:
			{
				String debug = "playAudio(): OnCompletionListener() will call: mPlayer.release() for audio_file_url version.";
				Log.d( "MY_DEBUG", debug );
				mainActivity = this.activity;
				if( mediaPlayer != mainActivity.mediaPlayer ) {
					Log.d( "*MY_ERROR*", "playAudio(): OnCompletionListener() mPlayerParam != mPlayer" );
				}
				
				if( mediaPlayer != null ) {
					mediaPlayer.release();
				}
				mainActivity.mediaPlayer = null;
				break;
			}
		}
	}
}
