/*
 * Single shared player for short sound effects through a SoundPool and background music through
 * one MediaPlayer, both on the music stream. loadSounds must run before playSound, which waits for
 * the loaded flag and then looks up a sound code in soundIds to find the pool id. playMusic
 * remembers the last track and loop setting, so switching music back on restarts it. The starting
 * volume is the stream's current volume, read once in the constructor.
 */
package com.brivinex.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.solsalix.R;

import java.util.HashMap;

/** 音乐和音效管理类，单例模式 */
public final class SoundManager implements MediaPlayer.OnCompletionListener{
    // 有关总的控制
    private Context context ;
    private byte volume;//音量大小
    private byte maxVolume;//最大音量
    private boolean loaded;//已加载
    private boolean loading;//加载中
    private boolean musicEnabled;//背景音乐开关
    private boolean soundEnabled;//音效开关
    private boolean musicLoop;// 是否循环
    private int musicResId;// 背景音乐
    private AudioManager audioManager ;
    private static SoundManager instance = null ;
    
    //有关多音效
    private SoundPool soundPool ;
    private HashMap soundIds ;// 音效编号和 SoundPool 中 id 的对应关系
    /**
     * Index i holds the code under which soundResources[i] is stored, so both arrays must keep the
     * same 53-entry order.
     */
    private short[] soundCodes = new short[53];// 每个资源对应的音效编号
	
	// 有关背景
	private MediaPlayer musicPlayer ;
	
	private SoundManager(Context context){
		this.context = context ;
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                //设置4个有关音量的变量	
                maxVolume = (byte)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                volume = (byte) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                loading = false ;
                loaded = false ;
                musicEnabled = true;
                soundEnabled = true;
                musicResId = 0 ;
	}
	
    /**
     * Not synchronized; the context passed on the first call is kept for the life of the instance
     * and later arguments are ignored.
     */
    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }
	
	public final void loadSounds() {
		 try{
			int i = 0;
            // A call made while loading is set skips all the work; release clears both flags so
            // the pool and map can be built again.
            if (!loading && !loaded) {
                loading = true; //加载中
				//数组赋初值
                for (i = 0; i < 3; i++) {// 0-2
                    soundCodes[i] = (short) (i + 21);
                }
                for (; i < 12; i++) {// 3-11
                    // Worked values: indexes 0-2 get 21-23, 3-11 get 33-41, 12-20 get 129-137,
                    // 21-24 get 256-259, and 25-27 get 288-290.
                    soundCodes[i] = (short) (i - 3 + 33);
                }
                for (; i < 21; i++) {// 12-20
                    soundCodes[i] = (short) (i - 12 + 129);
                }
                for (; i < 25; i++) {// 21-24
                    soundCodes[i] = (short) (i - 21 + 256);
                }
                soundCodes[i++] = 288;
                soundCodes[i++] = 289;
                soundCodes[i++] = 290;
                for (; i < 31; i++) {// 28-30
                    // The second group of tiles reuses the first group's codes plus 768: index 31
                    // gets 33 + 768 = 801 where index 3 got 33; indexes 49-52 then get 512-515.
                    soundCodes[i] = (short) (i + 21 - 28 + 768);
                }
                for (; i < 40; i++) {// 31-39
                    soundCodes[i] = (short) (i + 33 - 31 + 768);
                }
                for (; i < 49; i++) { // 40-48
                    soundCodes[i] = (short) (i + 129 - 40 + 768);
                }
                for (; i < 53; i++) {// 49-52
                    soundCodes[i] = (short) (i - 49 + 512);
                }
                // Up to 16 streams can play at once on the music stream; the last argument is the
                // sample-rate quality.
                soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
				if(soundPool == null){
					Logger.log("soundPool is null");
				} else {
					Logger.log("soundPool is not null");
				}
				if(soundIds == null){
					soundIds = new HashMap();
				}
                if (soundPool != null) {
					//传入资源
					int[] soundResources = {
					R.raw.zhong,R.raw.fa,R.raw.bai,
					R.raw.yitiao,R.raw.ertiao,R.raw.santiao,R.raw.sitiao,R.raw.wutiao,R.raw.liutiao,R.raw.qitiao,R.raw.batiao,R.raw.jiutiao,
					R.raw.yitong,R.raw.ertong,R.raw.santong,R.raw.sitong,R.raw.wutong,R.raw.liutong,R.raw.qitong,R.raw.batong,R.raw.jiutong,
					R.raw.peng,R.raw.gang,R.raw.liang,R.raw.hu,
					R.raw.sezi,R.raw.flush,R.raw.tip,
					R.raw.zhong_man,R.raw.fa_man,R.raw.bai_man,
					R.raw.yitiao_man,R.raw.ertiao_man,R.raw.santiao_man,R.raw.sitiao_man,R.raw.wutiao_man,R.raw.liutiao_man,R.raw.qitiao_man,R.raw.batiao_man,R.raw.jiutiao_man,
					R.raw.yitong_man,R.raw.ertong_man,R.raw.santong_man,R.raw.sitong_man,R.raw.wutong_man,R.raw.liutong_man,R.raw.qitong_man,R.raw.batong_man,R.raw.jiutong_man,
					R.raw.peng_man,R.raw.gang_man,R.raw.liang_man,R.raw.hu_man
					};
				    // SoundPool.load returns at once while decoding continues in the background,
				    // so a sound played right away may not be ready yet.
				    for (i = 0; i < soundResources.length; i++) {
                        // 1代表优先级
                        int soundId = soundPool.load(context, soundResources[i], 1);
                        soundIds.put((int) soundCodes[i], soundId);
					}
				}
            }
            // Also reached when loading was already under way; an exception skips it and leaves
            // loaded false.
            loaded = true;
		}catch(Exception e)	{
			Logger.log("Exception in loadPool");	
		}		
	}
	
	public final void setVolume(byte vol) {
        Logger.log("调节音量   vol = " + vol);
        volume = vol;
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                    AudioManager.FLAG_PLAY_SOUND);
        }
    }
	//播放背景音乐
    public final void playMusic(int resId, boolean loop) {
        // With music switched off the track is only remembered, so setMusicEnabled(true) can start
        // it later.
        if (!musicEnabled) {//背景音乐开关是否打开
            musicResId = resId;
			Logger.log("背景音乐开关关闭了!");
            return;
        }
        if (resId == 0) {
            return;
        }
        // A different track always replaces the player, whether it is playing, paused or stopped.
        if (musicPlayer != null && resId != musicResId) {
            releaseMusicPlayer();
        }
        if (musicPlayer == null) {
            // MediaPlayer.create returns an already prepared player, so start() can follow
            // directly.
            musicPlayer = MediaPlayer.create(context, resId);
			musicPlayer.setOnCompletionListener(this);
        }
        musicPlayer.setLooping(loop);
        musicPlayer.setVolume(volume, volume);
        musicPlayer.start();
        musicLoop = loop;
        musicResId = resId;
    }
	
    public final void playSound(short index) {
        if (soundEnabled) {
            // loadSounds must have been called, because this loop keeps yielding until loaded is
            // true.
            while (!loaded) {
                Thread.yield();
            }
            if (soundPool != null) {
               Logger.log("soundPool index = " + index);
			   // The cast unboxes the stored pool id, so index must be a code that loadSounds put
			   // into soundIds, for example 801 for soundResources[31].
			   int soundId = (Integer)soundIds.get((int) index);
               soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
            }
        } else {
			Logger.log("播放音效开关关闭了!");
		}
    }

	public final void setMusicEnabled(boolean result) {
		Logger.log("设置背景音乐开关! result = " + result);
        musicEnabled = result;
        // Both branches release the player; enabling then replays the remembered track from the
        // start with its loop setting, and plays nothing while musicResId is 0.
        if (musicEnabled) {
            releaseMusicPlayer();
            playMusic(musicResId, musicLoop);// 恢复之前的背景音乐
        } else {
            releaseMusicPlayer();
        }
    }

	//释放音乐资源
    public final void releaseMusicPlayer() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }
	
	public final void setSoundEnabled(boolean result) {
		Logger.log("设置音效开关! result = " + result);
        soundEnabled = result;
    }
	
	//活动暂停背景音乐
	public final void pauseMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }
	//恢复背景音乐
	public final void resumeMusic() {
        try {
            if (musicPlayer != null) {
                // The player is stopped and prepared again before start; any failure is logged and
                // the player is left as it is.
                musicPlayer.stop();
                musicPlayer.prepare();
                musicPlayer.start();
            }
        } catch (Exception e) {
			Logger.log("resumeBackGroundSound err: " + e.toString());
        }
    }
	
	public final byte getVolume() {
        return volume;
    }
	
	/**
	 * Resets loading and loaded so a later loadSounds builds a new pool, and it recreates soundIds
	 * there because this sets it to null.
	 */
	public final void release() {
        releaseMusicPlayer();
        if (soundPool != null) {
            soundPool.release();
        }
		if(soundIds != null){
			soundIds.clear();
			soundIds = null;
		}
        loaded = false;
        loading = false;
    }
	
    @Override
    public final void onCompletion(MediaPlayer mp) {
       
    }
}
