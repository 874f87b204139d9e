/*
 * Plays the app's background music and short effect sounds through static state shared by the
 * whole app. init must run first: it stores the context, creates a looping MediaPlayer for the
 * background track, loads each effect into a SoundPool keyed by its raw resource id, and reads the
 * on/off switches from saved preferences. The audio* methods route through playSound, which plays
 * only while sound is switched on, and music starts only while musicSt is true.
 */
package com.obroza.amusingbrick0921;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
	private static Context context;
	private static MediaPlayer music;
	private static boolean musicSt = false;
	private static boolean soundSt = false;
	private static Map<Integer, Integer> soundMap;
	private static SoundPool soundPool;
	
	private static final int[] musicId = new int[]{
			R.raw.bg_music//background
		};
	
	// init
	public static void init(Context context2) {
		context = context2;
		
		initMusic();
		initSound();
		
		initSt();
	}
	
	// sound play
	private static void initSound() {
		// Allows up to 10 effects to play at once on the music stream; loading is asynchronous, so
		// an effect played right after init may not sound yet.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();
		// soundMap maps each raw resource id to the sample id returned by load, which playSound
		// looks up.
		soundMap.put(R.raw.audio_cut, soundPool.load(context, R.raw.audio_cut, 1));
		soundMap.put(R.raw.audio_paste, soundPool.load(context, R.raw.audio_paste, 1));
		soundMap.put(R.raw.audio_pulldown, soundPool.load(context, R.raw.audio_pulldown, 1));
		soundMap.put(R.raw.audio_shift, soundPool.load(context, R.raw.audio_shift, 1));
		soundMap.put(R.raw.audio_twist, soundPool.load(context, R.raw.audio_twist, 1));
	}
	
	// init music
	private static void initMusic() {
		// always the first track
		int index = 0;
		// MediaPlayer.create returns null when the track cannot be prepared, hence the null check
		// before looping.
		music = MediaPlayer.create(context, musicId[index]);
		
		if(music!=null)
			music.setLooping(true);
	}
	
	private static void initSt() {
		// Requires the context passed to init to be an ActivityObroza; any other Context throws
		// ClassCastException.
		ActivityObroza activityObroza = (ActivityObroza)context;
		
		int musicIndex = activityObroza.getPreferences("musicIndex");
		int soundIndex = activityObroza.getPreferences("soundIndex");
		
		musicSt = false;
		// Only a stored value of 1 turns music on; any other value leaves it off.
		if(musicIndex==1)
			musicSt = true;
		
		soundSt = false;
		if(soundIndex==1)
			soundSt = true;
	}

	public static void playSound(int mediaId){
		if(soundSt){
			Integer soundId = soundMap.get(mediaId);
			// Plays at full volume on both channels, with priority 1, no repeats (loop 0) and
			// normal rate 1.
			if(soundId!=null)
				soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}
	
	// basic operation for music
	public static void pauseMusic(){
		if(music.isPlaying())
			music.pause();
	}
	
	public static void startMusic(){
		if(musicSt)	// stop when st is false
			if(music!=null)
				music.start();
	}
	
	public static void stopMusic(){
		if( music != null ){
			music.stop();
		}
	}
	
	public static void changeAndPlayMusic(){
		// A stopped MediaPlayer cannot start again without being prepared, so the player is
		// released and a fresh one is created before starting.
		if( music!=null )
			music.release();	// release the first music resource
		
		initMusic();
		startMusic();
	}
	
	public static boolean isMusicSt() {
		return musicSt;
	}

	public static void setMusicSt(boolean isMusicSt) {
		musicSt = isMusicSt;
		
		// Turning music on rebuilds the player through changeAndPlayMusic, since stopMusic or the
		// else branch may have left it stopped.
		if(isMusicSt)
			changeAndPlayMusic();
		else
			music.stop();
	}

	public static boolean isSoundSt() {
		return soundSt;
	}

	public static void setSoundSt(boolean isSoundSt) {
		soundSt = isSoundSt;
	}

	// codes for playing the sound
	public static void audioCut(){
		playSound(R.raw.audio_cut);
	}
	
	public static void audioPaste(){
		playSound(R.raw.audio_paste);
	}
	
	public static void audioPullDown(){
		playSound(R.raw.audio_pulldown);
	}
	
	public static void audioShift(){
		playSound(R.raw.audio_shift);
	}
	
	public static void audioTwist(){
		playSound(R.raw.audio_twist);
	}
}
