/*
 * Static helpers that send player commands and state changes as in-process local broadcasts, each
 * under its own action string, to receivers registered with LocalBroadcastManager.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class GlobalPlayerManager {
    /**
     * Receivers of "player_play" read the item to play from the "keyIdentifier" extra.
     */
    public static void sendPlayPlayer(Context context, String keyIdentifier) {
        Intent intent = new Intent("player_play");
        intent.putExtra("keyIdentifier", keyIdentifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Pause, resume, state and volume messages carry no identifier, so receivers act on whatever
     * item is current.
     */
    public static void sendPausePlayer(Context context) {
        Intent intent = new Intent("player_pause");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The total duration is stored under "keyRemaining", so receivers must read it from that key
     * and not expect a remaining-time value.
     */
    public static void sendPlayerProgress(Context context, String key, int progress, int totalDuration) {
        Intent intent = new Intent("player_progress");
        intent.putExtra("keyIdentifier", key);
        intent.putExtra("keyProgress", progress);
        intent.putExtra("keyRemaining", totalDuration);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * "player_kill" names the item whose player should be removed.
     */
    public static void sendRemovePlayer(Context context, String keyIdentifier) {
        Intent intent = new Intent("player_kill");
        intent.putExtra("keyIdentifier", keyIdentifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendItemComplete(Context context, String keyIdentifier) {
        Intent intent = new Intent("player_complete");
        intent.putExtra("keyIdentifier", keyIdentifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendResumePlayer(Context context) {
        Intent intent = new Intent("player_resume");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendSetPlayerState(Context context) {
        Intent intent = new Intent("player_state");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public static void volumeStateChanged(Context context) {
        Intent intent = new Intent("player_volume");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
