import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import org.junit.Before;
import org.junit.Test;
import org.microemu.midp.media.BasicPlayer;

// The effects play through the player cache (BoardUtil.playSound), seen through MMAPI's player
// states. This machine has no audio device, so each effect gets a player that changes state as a
// phone's does.
public class SoundTest {
	trivialpursuit app;
	int now;

	@Before
	public void start() throws Exception {
		HeadlessDevice.start();
		Machine.loadImmediately = true;
		app = new trivialpursuit();
		BoardUtil.initApp(app);
		Machine.loop = new MainCanvas(app);
		Machine.setMuted(false);
	}

	Frame run(int millis) {
		for (int t = 0; t < millis; t += 100) {
			now += 100;
			BoardUtil.tickApp(now, 100, app);
		}
		return BoardUtil.getFrame(app.board.frameStack);
	}

	void press(int key) {
		// Each key is sent with 0, then with 1, and then a tick runs.
		BoardUtil.handleAction(key, 0, app);
		BoardUtil.handleAction(key, 1, app);
		run(100);
	}

	// The realized player of effect id.
	StatePlayer player(int id) {
		StatePlayer player = new StatePlayer();
		player.realize();
		// It replaces the cached player in the channel's clip, so its states can be read.
		BoardUtil.audio().channels[id].clip.player = player;
		return player;
	}

	@Test
	public void theTimedQuestionsClockAndMusicLoopUntilTheAnswer() {
		app.profile = new Profile();
		app.profile.records = new Statistics();
		BoardUtil.handleCommand(-84, app.board);
		run(200);
		// The title's second entry is the level game; its set-up screen starts it.
		press(6);
		press(-5);
		press(-5);
		run(300);
		press(-5);
		GameScene game = (GameScene) run(300);
		StatePlayer clock = player(11);
		StatePlayer music = player(17);
		// At most 400 presses, so a game that never reaches step kind 15 fails instead of running
		// on.
		for (int i = 0; game.exec.machines[game.exec.index].kind != 15; i++) {
			assertTrue(i < 400);
			press(-5);
		}
		assertEquals(Player.STARTED, clock.getState());
		assertEquals(Player.STARTED, music.getState());
		// A loop count of -1 is MMAPI's loop without end.
		assertEquals(-1, clock.loops());
		assertEquals(-1, music.loops());
		run(3000);
		// Past the clips' lengths the clock still runs.
		assertTrue(Machine.isActive(11));
		// A wrong answer: the reveal (step 14) plays no tick.
		press(49 + (Machine.gameState.question.rightAnswer + 1) % 3);
		assertEquals(Player.PREFETCHED, clock.getState());
		assertEquals(Player.PREFETCHED, music.getState());
		assertEquals(1, music.loops());
	}

	@Test
	public void anEffectPlaysAtItsChannelsVolume() {
		StatePlayer player = player(3);
		SoundChannel channel = BoardUtil.audio().channels[3];
		BoardUtil.applyVolume(channel);
		assertEquals(100, player.volume.getLevel());
		channel.volume = 50;
		BoardUtil.applyVolume(channel);
		assertEquals(50, player.volume.getLevel());
	}

	@Test
	public void theOldestOfFourPrefetchedPlayersGivesWay() {
		int[] ids = {1, 2, 6, 7, 8};
		StatePlayer[] players = new StatePlayer[5];
		for (int i = 0; i < 5; i++) {
			players[i] = player(ids[i]);
			Machine.schedule(ids[i], 65536, 0, true, app.effectOwner);
		}
		// Five effects started in turn: the first, the oldest, is back to REALIZED, and the newest
		// plays.
		assertEquals(Player.REALIZED, players[0].getState());
		assertEquals(Player.STARTED, players[4].getState());
		// Muted, an effect is prefetched and waits.
		BoardUtil.audio().muted = true;
		Machine.schedule(1, 65536, 0, true, app.effectOwner);
		assertEquals(Player.PREFETCHED, players[0].getState());
	}
}

// A player's states as MMAPI gives them.
class StatePlayer extends BasicPlayer {
	Volume volume = new Volume();

	/**
	 * These only change the state; no audio device is opened.
	 */
	public void realize() {
		setState(REALIZED);
	}

	public void prefetch() {
		setState(PREFETCHED);
	}

	public void deallocate() {
		setState(REALIZED);
	}

	public void close() {
		setState(CLOSED);
	}

	int loops() {
		return getLoopCount();
	}

	public String getContentType() {
		return "audio/x-wav";
	}

	public Control getControl(String type) {
		// Only "VolumeControl" gets a control; any other name gets null.
		return "VolumeControl".equals(type) ? volume : null;
	}

	public Control[] getControls() {
		return null;
	}
}

// A player's volume, 0..100 as MMAPI gives it.
class Volume implements VolumeControl {
	int level;
	boolean muted;

	public int setLevel(int level) {
		// Clamped to 0..100 and returned, as MMAPI's setLevel does: 150 keeps 100 and -5 keeps 0.
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public int getLevel() {
		return level;
	}

	public void setMute(boolean muted) {
		this.muted = muted;
	}

	public boolean isMuted() {
		return muted;
	}
}
