package com.lanrodor.game;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): the host's part only. Runs the server stand-in, launches MainActivity as the
 * device would, lets the SDK init reach the server, and prints what the game receives through
 * UnitySendMessage. Not a test: surefire's default run leaves it out.
 */
public class StartGame extends GameHarness {

	@Override
	public void launch() {
	}

	@Test
	public void start() {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		activity = game.get();
		initDone();
		activity.HideSplash();
		game.pause().stop().restart().resume();
		idle();
		System.out.println("The game received " + UnityPlayer.messages().size() + " messages.");
	}
}
