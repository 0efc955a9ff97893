package com.elderio.busybook;

import android.media.MediaPlayer;

// Releases the MediaPlayer once playback has completed
class SoundReleaseListener implements MediaPlayer.OnCompletionListener
{
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		mp.release();
	}
}
