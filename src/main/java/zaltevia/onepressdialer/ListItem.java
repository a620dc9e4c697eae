/*
 * Renders one drawer row with an icon and a label; for list positions 1 and 2 it also adds a
 * right-aligned checkbox bound to the sound or vibration flag in the shared preferences, which
 * defaults to true when unset. Checking the sound box plays a click sound and checking the
 * vibration box runs a short vibration, as a sample of the chosen feedback. The position comes
 * from DrawerMenu, so the switch depends on that class's row numbering.
 */
package zaltevia.onepressdialer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ListItem implements ListItemView {

	private Context context;
	private SharedPreferences spf;
	
	/**
	 * Holds the id returned by SoundPool.load so the load-complete listener can play that sample.
	 */
	private int soundID;
	private int position;
	private int icon;
	private String content;
	
	public ListItem(Context context, SharedPreferences spf, int position, int icon, String content) {
		this.context = context;
		this.spf = spf;
		this.position = position;
		this.icon = icon;
		this.content = content;
	}

	@Override
	public int getViewType() {
		return MenuListAdapter.RowType.LIST_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		// A new view is inflated on every call and convertView is not reused, so each view gets
		// exactly one checkbox added below.
		View view = inflater.inflate(R.layout.drawer_listitem, null);
		
		switch (position) {
		case 1:
			RelativeLayout.LayoutParams params_sound = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_sound.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params_sound.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			CheckBox cb_sound = new CheckBox(context);
			cb_sound.setFocusable(true);
			cb_sound.setLayoutParams(params_sound);
			// This listener is attached before the setChecked call below, so restoring the saved
			// state also writes it back; an unset key therefore becomes stored as true the first
			// time the row is drawn.
			cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					spf.edit().putBoolean(context.getString(R.string.spf_SOUND), isChecked).commit();
				}
			});
			// onClick fires only on a user tap, not on the programmatic setChecked, so the sample
			// sound plays only when the user turns sound on.
			cb_sound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((CheckBox)v).isChecked())
						setSound();
				}
			});
			if (spf.getBoolean(context.getString(R.string.spf_SOUND), true))
				cb_sound.setChecked(true);
			else
				cb_sound.setChecked(false);
			((RelativeLayout)(view.findViewById(R.id.relative_drawer_listitem))).addView(cb_sound);
			break;
			
		case 2:
			RelativeLayout.LayoutParams params_vibration = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_vibration.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params_vibration.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			CheckBox cb_vibration = new CheckBox(context);
			cb_vibration.setFocusable(true);
			cb_vibration.setLayoutParams(params_vibration);
			cb_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					spf.edit().putBoolean(context.getString(R.string.spf_VIBRATION), isChecked).commit();
				}
			});
			cb_vibration.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((CheckBox)v).isChecked()) {
						Vibrator vi = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
						// Waits 0 ms, vibrates 100 ms, pauses 100 ms, vibrates 100 ms; the repeat
						// index -1 plays the pattern once.
						long[] pattern = {0, 100, 100, 100};
						vi.vibrate(pattern, -1);
					}
				}
			});
			if (spf.getBoolean(context.getString(R.string.spf_VIBRATION), true))
				cb_vibration.setChecked(true);
			else
				cb_vibration.setChecked(false);
			((RelativeLayout)(view.findViewById(R.id.relative_drawer_listitem))).addView(cb_vibration);
			break;
		}
		
		ImageView drawer_listitem_icon = (ImageView)view.findViewById(R.id.drawer_listitem_icon);
		TextView drawer_listitem_content = (TextView)view.findViewById(R.id.drawer_listitem_content);
		drawer_listitem_icon.setImageResource(icon);
		drawer_listitem_content.setText(content);
		return view;
	}
	
	public void setSound() {
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// A new SoundPool on the ring stream is created for each call, allowing up to 10
		// simultaneous streams.
		SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_RING, 0);
		final float actualVol = am.getStreamVolume(AudioManager.STREAM_RING);
		float  maxVol = am.getStreamMaxVolume(AudioManager.STREAM_RING);
		// Scales playback to the current ring volume; for example a ring volume of 5 out of a
		// maximum of 7 gives about 0.71, and a ring volume of 0 plays silently.
		final float volume = actualVol / maxVol;
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Priority 1, loop 0 so the sample plays once, rate 1f for normal speed.
				soundPool.play(soundID, volume, volume, 1, 0, 1f);
			}
		});
		// Loading happens asynchronously; playback starts from the load-complete listener above
		// rather than here.
		soundID = soundPool.load(context, R.raw.click, 1);
	}
}
