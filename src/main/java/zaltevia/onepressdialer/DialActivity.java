/*
 * Invisible activity that calls the phone entry whose row id arrives as an intent extra, then
 * finishes at once; a missing extra becomes -1. When the row is found, the number is cleaned and a
 * call started, followed by a click sound and a short vibration if the preferences allow, both on
 * by default. Otherwise a broadcast asks the widget to refresh.
 */
package zaltevia.onepressdialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class DialActivity extends Activity {
	private SharedPreferences spf;	//	读取记录		
	private int soundID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//	开启记录
		spf = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		
		//	数据库查询
		Cursor cur_contact = getContentResolver().query(Phone.CONTENT_URI, null, Phone._ID + "=?",
				new String[]{String.valueOf(getIntent().getIntExtra(getString(R.string.extra_ID), -1))}, null);
		//	如果查询到了记录
		if(cur_contact.getCount() > 0 && cur_contact.moveToNext()){
			//	处理号码格式
			String number = cur_contact.getString(cur_contact.getColumnIndex(Phone.NUMBER));
			// Strips dashes and parentheses and trims the ends but keeps inner spaces: "(555)
			// 123-4567" becomes "555 1234567".
			number = number.replace("-", "");
			number = number.replace("(", "");
			number = number.replace(")", "");
			number = number.trim();
			//	执行拨号
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			startActivity(callIntent);
			
			if(spf.getBoolean(getString(R.string.spf_SOUND), true))
				setSound();
				
			if(spf.getBoolean(getString(R.string.spf_VIBRATION), true))
				{
					Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						// Milliseconds: start at once, buzz 100, pause 100, buzz 100.
						long[] pattern = {0, 100, 100, 100};
						v.vibrate(pattern, -1);	//	-1为不重复
				}
			
		}else{
			//	发送更新请求
			Intent intent = new Intent("zaltevia.onepressdialer.APPWIDGET_UPDATE");
			sendBroadcast(intent);
		}
		cur_contact.close();
		
		finish();
	}
	
	public void setSound(){
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);	// 实例化AudioManager对象
    	SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_RING, 0); // 播放管理
    	float actualVol = am.getStreamVolume(AudioManager.STREAM_RING); // 当前音量
    	float maxVol = am.getStreamMaxVolume(AudioManager.STREAM_RING); // 最大音量
    	// The volume is the ring stream's share of its maximum; level 5 of 7 gives about 0.71.
    	final float volume = actualVol / maxVol;
    	soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
    	
    		@Override
    		public void onLoadComplete(SoundPool soundPool2, int sampleId, int status) {
    			// Plays after the asynchronous load completes, with priority 1, no loop and normal
    			// rate.
    			soundPool2.play(soundID, volume, volume, 1, 0, 1); // 播放
    		}
    	});
    	soundID = soundPool.load(this, R.raw.click, 1); // 资源文件读取
		
	}
}
