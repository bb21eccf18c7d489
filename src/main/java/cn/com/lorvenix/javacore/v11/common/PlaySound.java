/*
 * Plays short sound effects through a SoundPool on the music stream. The constructor builds the
 * pool and records the current music volume. loadSfx registers a raw resource under a
 * caller-chosen id, play looks that id up and plays it, and relase frees the pool.
 */
package cn.com.lorvenix.javacore.v11.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class PlaySound {
	private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    private Context context;
    int streamVolume;
    
    public PlaySound(Context context) {
		super();
		this.context = context;
		//初始化声音
		initSounds();
	}

	public void initSounds() {
		   soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		   soundPoolMap = new HashMap<Integer, Integer>(); 
		   AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		   streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
    
	//加载声音
    public void loadSfx(int raw, int ID) {
    	 // Maps the caller's ID to the id the pool returns; loading the same ID again replaces the
    	 // mapping. ID is also passed as the load priority argument.
    	 soundPoolMap.put(ID, soundPool.load(context, raw, ID));
    	}
    
    public void play(int sound, int uLoop) {
    	 // Volume is the music volume captured at construction over the stream maximum, e.g. 9 of
    	 // 15 gives 0.6, so later volume changes are not seen. An id never loaded makes get return
    	 // null, and unboxing it throws.
    	 float volume = (float) streamVolume / ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	 soundPool.play(soundPoolMap.get(sound), volume, volume, 1, uLoop, 1f);
   }
    //销毁声音
    public void relase(){
    	if (soundPool!=null) {
			soundPool.release();
		}
    }
}
