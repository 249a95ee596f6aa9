/*
 * A 0 to 100 SeekBar that sets the music stream volume. Moving it by hand scales the progress to
 * the stream's maximum volume. startPolling and stopPolling control a VolumeHandler loop that
 * reads the current volume every 500 ms and moves the bar to match. The handler and this class
 * share the volumeFraction, polling and audioManager fields.
 */
package com.pelrivo.android.library.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class VolumeControl extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	
	float volumeFraction;
	AudioManager audioManager = null;
	boolean polling = false;
	Handler pollHandler = new VolumeHandler(this);
	
	public VolumeControl(Context context) {
		this(context, null, 0);
	}

	public VolumeControl(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VolumeControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// With a maximum of 100, progress is a percentage of the stream's maximum volume.
		this.setMax(100);
		this.setOnSeekBarChangeListener(this);
		polling = false;
	}
	
	public void stopPolling(){
		polling=false;
		// Removes the pending poll so that the loop stops at once and does not wait for its next
		// run.
		pollHandler.removeMessages(1);
	}
	
	public void startPolling() {
		polling=true;
		pollHandler.sendEmptyMessage(1);
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Only changes made by the user are applied, so setProgress calls from polling do not
		// write the volume back.
		if (fromUser){
			volumeFraction = ((float)progress) / ((float)this.getMax());
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For example, progress 33 with a maximum volume of 15 gives 0.33 × 15 = 4.95, which
			// rounds up to 5. Any nonzero progress gives at least 1.
			int volumeTarget = (int)Math.ceil(maxVolume * volumeFraction);
			// A flags value of 0 shows no system volume panel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeTarget, 0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
