/*
 * Keeps one MIDI Player per channel index, built from resource paths by Load, and starts or stops
 * them by that index. Play and Stop range-check the channel against soundCount and skip null
 * slots, so before any Load, with soundCount zero, they do nothing. UnloadAll releases every
 * player and drops the array, so Load has to run again before channels are used.
 */
package component;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class CSoundPlayer {

	/**
	 * Indexed by the channel number given to Play and Stop; a null entry is a resource that failed
	 * to load.
	 */
	private Player[] players;
	private int soundCount;

	/**
	 * Replaces any earlier players without closing them. A resource that fails to load leaves a
	 * null slot, which later calls skip.
	 */
	public void Load(String[] resources) {
		soundCount = resources.length;
		players = new Player[soundCount];
		for (int i = 0; i < soundCount; i++) {
			InputStream is = getClass().getResourceAsStream(resources[i]);
			try {
				players[i] = Manager.createPlayer(is, "audio/midi");
				players[i].prefetch();
				players[i].realize();
			} catch (Exception e) {
			}
		}
	}
	
	public void Load(String resourcePath) {
		soundCount = 1;
		players = new Player[1];
		InputStream is = getClass().getResourceAsStream(resourcePath);
		try {
			players[0] = Manager.createPlayer(is, "audio/midi");
			players[0].prefetch();
			players[0].realize();
		} catch (Exception e) {
		}
	}
	 
	public void Play(int Channel, boolean Loop) {
		if ((Channel >= 0) && (Channel < soundCount) && players[Channel] != null) {
			try {
				// If the player is already started, stop it first
				if(players[Channel].getState() == Player.STARTED)
					Stop(Channel);
								
				if (Loop){
					// Minus one loops without end; a false Loop leaves the earlier count in place.
					players[Channel].setLoopCount(-1);
				}
				players[Channel].start();
			} catch (MediaException e) {	
			}
		}
	}

	public void Stop(int Channel) {
		if ((Channel >= 0) && (Channel < soundCount) && players[Channel] != null){
			try {
				players[Channel].stop();
				if(players[Channel].getState() !=Player.REALIZED)
				{
					players[Channel].prefetch();
					players[Channel].realize();
				}
			} catch (MediaException  e) {
			}
		}
	}
	
	/**
	 * Skips a slot that failed in Load.
	 */
	public void UnloadAll() {
		for (int i = 0; i < soundCount; i++) {
			if (players[i] == null) continue;
			players[i].deallocate();
			players[i].close();
			players[i] = null;
		}
		players = null;
	}
}
