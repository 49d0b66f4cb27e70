/*
 * Plays two kinds of sound through shared static state: raw audio bytes, which are written to a
 * cache file and played by a single MediaPlayer, and short effects from raw resources, which play
 * through one SoundPool that caches a sample id per resource. Effects play only when
 * SessionData.isSoundOn is true, so SessionData.initData should have run first. The pause and
 * resume helpers act on the last stream id started, which exists only after an effect has played.
 */
package adwords.fl.com.awords.Utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class SoundPlayerUtils {

    private static MediaPlayer mediaPlayer;
    private static SoundPool soundPool = null;
    /**
     * -1 means no effect stream has started yet; both the load callback and a cached play
     * overwrite it with the newest stream.
     */
    private static int streamID = -1;

    /**
     * Maps a raw resource id to the sample id that SoundPool.load returned, so each resource is
     * loaded only once.
     */
    private static HashMap<Integer, Integer> hashMapLoadedRes = new HashMap<>();
    /**
     * Stops playback but keeps the player; the next playSoundFromSoundData call releases it.
     */
    public static void stopCurrentSoundFromSoundDataIfNeeded() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    public static void playSoundFromSoundData(Context context, byte[] soundData) {
        if (soundData == null) return;
        try {
            // The file name is fixed, so each call replaces the bytes from the previous call; it
            // is deleted before being written again.
            File soundFile = new File(context.getCacheDir(), "________temp_sound_file.mp3");
            if (soundFile.exists()) soundFile.delete();

            FileOutputStream fos = new FileOutputStream(soundFile.getPath());
            try {
                fos.write(soundData);
            } finally {
                fos.close();
            }

            // The previous player is released before a new one is made, so only one plays.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(soundFile.getPath());
            // prepare blocks until the file is ready to play. Any failure here or in the write is
            // logged, and no sound plays.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception ex) {
            Log.e("SoundPlayerUtils", "Exception in playSoundFromSoundData + " + ex.getMessage());
        }
    }

    public static void playEffectSoundFromRaw(final Context context, final int rawID){
        if(SessionData.getInstance().isSoundOn) {
            try {
                // The pool is built once. API 21 and above uses the Builder with game and
                // sonification attributes, while older versions use the constructor with a limit
                // of 100 streams.
                if(soundPool == null){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_GAME)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();
                        soundPool = new SoundPool.Builder()
                                .setAudioAttributes(audioAttributes)
                                .build();
                    }
                    else{
                        soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
                    }
                }
                // Plays each sample once it has loaded; load below caches its id under its rawID.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        streamID = soundPool
                                .play(sampleId, 1, 1, 0, 0, 1);
                    }
                });
                // On the first request the sample is only loaded, and the listener set above plays
                // it when loading finishes. Later requests play the cached sample at once and do
                // not trigger the listener.
                if (hashMapLoadedRes.containsKey(rawID))
                    streamID = soundPool.play(hashMapLoadedRes.get(rawID), 1, 1,0,0,1);
                else
                    hashMapLoadedRes.put(rawID, soundPool.load(context, rawID, 1));
            }
            catch (Exception ex){}
        }
    }

    public static void onResumeSoundPool() {
        // A stream id other than -1 is only ever set by a play call on the pool, so the pool
        // already exists here.
        if (streamID != -1)
            soundPool.resume(streamID);
    }

    public static void onPauseSoundPool() {
        if (streamID != -1)
            soundPool.pause(streamID);
    }
}
