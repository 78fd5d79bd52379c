/*
 * Exercises the activity end to end under Robolectric: startup and frames, lifecycle, key, touch
 * and motion routing, the extension keys, and results passed on to components. A test that needs
 * only its own engine calls empties the Engine log first, and a Recorder joined to the chain shows
 * what reaches components. Static flags a test changes are restored in reset, because they outlive
 * the activity.
 */
package com.allatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alvifen.sdk.Info;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JNexusInterfaceTest {
	ActivityController<JNexusInterface> controller;
	JNexusInterface game;

	@Before
	public void start() {
		controller = Game.start();
		game = controller.get();
	}

	@After
	public void reset() {
		// These three are static and shared by every test in the run, so each is put back after
		// every test, whatever the test changed.
		JNexusInterface.DebugMode = true;
		BuildConfiguration.debugMode = "True";
		Engine.loopAnswer(true);
	}

	@Test
	public void releaseConfigurationTurnsDebugOff() {
		// Set before a second start, so that game's BuildConfiguration answers DebugMode with
		// "False". Debug mode turns off, and the view no longer keeps the screen on.
		BuildConfiguration.debugMode = "False";
		game = Game.start().get();
		assertFalse(JNexusInterface.DebugMode);
		assertFalse(game.mGLView.getKeepScreenOn());
	}

	@Test
	public void startLoadsComponentsAndRunsTheEngine() {
		// Only the start of setEnv's argument list is checked.
		String calls = Engine.calls();
		assertTrue(calls.contains("setEnv(10001, 8, 127.0.0.1, com.allatia.spakle.leadjoy"));
		assertTrue(calls.contains("setassetmanager()"));
		assertTrue(calls.contains("StartMsgThread()"));
		assertEquals("1.0", JNexusInterface.game_version);
		// The game loads two components, NotificationManager first, with GenericController first
		// among controllers. Recorder.join adds after these.
		assertEquals(2, game.cMan.components.size());
		assertTrue(game.cMan.components.get(0) instanceof NotificationManager);
		assertTrue(game.cMan.controllers.get(0) instanceof GenericController);
		assertSame(game.layout, game.mGLView.getParent());
		// An obb path saved before the first frame reaches the engine just ahead of androidinit,
		// as setobbpath(1, path).
		game.getSharedPreferences("shared_settings", 0).edit().putString("obb_path_main", "/obb/main.obb").commit();

		// The first of the two frames starts the engine, with androidinit at 1280x720 and then the
		// native loop. It also records once that system properties were logged.
		Game.play(game, 2);
		assertEquals(1280, game.GetScreenWidth());
		assertTrue(game.getSharedPreferences("tentonslogging", 0).getBoolean("logsystempropertiesonce", false));
		calls = Engine.calls();
		assertTrue(calls.contains("setobbpath(1, /obb/main.obb)\nandroidinit(1280, 720)\nandroidnativeloop()"));
		assertTrue(JNexusInterface.NexusStarted);

		// After start, a new landscape size reaches the engine through androidsurfacechanged.
		game.onSurfaceChanged(null, 1920, 1080);
		assertTrue(Engine.calls().contains("androidsurfacechanged(1920, 1080)"));
	}

	@Test
	public void engineLoopEndingEndsTheProcess() {
		// NEXUS_END kills the process at once. A loop answer of false on a frame after start kills
		// it too, and no later frame makes an engine call.
		game.CallExtension(null, "NEXUS_END", "");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The killed list is cleared so the next check sees only the new kill.
		ShadowProcess.clearKilledProcesses();
		Game.play(game, 1);
		Engine.loopAnswer(false);
		game.onDrawFrame(null);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Engine.calls();
		// The loop has ended, so this frame must leave the log empty.
		game.onDrawFrame(null);
		assertEquals("", Engine.calls());
	}

	@Test
	public void surfaceInTheWrongOrientationIsIgnored() {
		// A portrait size for a landscape game is ignored, and the 800x480 already held stays.
		game.onSurfaceChanged(null, 720, 1280);
		assertEquals(800, game.GetScreenWidth());
		assertEquals(480, game.GetScreenHeight());
	}

	@Test
	public void lifecycleReachesEngineComponentsAndPaySdk() {
		Recorder recorder = Recorder.join(game);
		Engine.calls();
		// On the way down the engine hears pause before stop. On the way up, stop is cleared and
		// the asset manager set again before unpausing and restarting the message thread. isPaused
		// is a static flag.
		controller.pause().stop();
		assertTrue(JNexusInterface.isPaused);
		assertEquals("setpaused(1)\nStopMsgThread()\nsetstopped(1)\n", Engine.calls());
		controller.restart().resume();
		assertEquals("setstopped(0)\nsetassetmanager()\nsetpaused(0)\nStartMsgThread()\n", Engine.calls());
		controller.newIntent(new Intent()).pause().stop().destroy();
		assertTrue(Engine.calls().endsWith("ondestroy()\n"));
		// Joined after onCreate, the recorder first sees onPause. Between onStart and onResume the
		// activity also sends components a GAME_CENTER extension call with the value shown.
		assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "GAME_CENTER(GOOGLE_GAME_CENTER_VIEW_FOR_POPUPS)",
				"onResume", "onNewIntent", "onPause", "onStop", "onDestroy"), recorder.got);
	}

	@Test
	public void keysReachComponentsAndEngineAndUpsWaitAFrame() {
		Game.play(game, 1);
		Recorder recorder = Recorder.join(game);
		Engine.calls();
		// A BUTTON_A down goes first to the controllers, which send update_keystate_i(826, 3), and
		// then to the engine as androidkeyinput with 96, the value of KEYCODE_BUTTON_A.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		assertEquals("update_keystate_i(826, 3)\nandroidkeyinput(96, 1)\n", Engine.calls());
		// The matching androidkeyinput(96, 2) and the character input do not come on the next
		// frame, only on the one after it.
		game.onDrawFrame(null);
		assertFalse(Engine.calls().contains("androidkeyinput(96, 2)"));
		game.onDrawFrame(null);
		assertTrue(Engine.calls().contains("androidkeyinput(96, 2)\nandroidcharinput(0, 96)"));

		// The real key up only updates the controller state, since the engine already had its
		// delayed call.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
		assertEquals("update_keystate_i(826, 0)\n", Engine.calls());
		// A key that GenericController consumes, such as BUTTON_A, never reaches controllers after
		// it. KEYCODE_A (29), which it refuses, does.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(recorder.got.contains("keyDown 29"));
		assertFalse(recorder.got.contains("keyDown 96"));
		// Back goes to the engine as androidkeyinput(4, 1), 4 being KEYCODE_BACK.
		game.onBackPressed();
		assertTrue(Engine.calls().endsWith("androidkeyinput(4, 1)\n"));
	}

	@Test
	public void backKeyClosesTheAnnouncement() {
		// HTML_STRING adds a WebView with id 1. The Back key closes it and sends CloseAnnouncement
		// first, even though the view says it can go back.
		game.CallExtension(null, "HTML_STRING", "<p>News</p>");
		WebView web = game.findViewById(1);
		assertNotNull(web);
		shadowOf(web).setCanGoBack(true);
		Engine.calls();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Engine.calls().startsWith("CloseAnnouncement()"));
		assertNull(game.findViewById(1));
	}

	@Test
	public void touchAndMotionReachTheControllers() {
		Recorder recorder = Recorder.join(game);
		long now = SystemClock.uptimeMillis();
		// The touch reaches controllers through onTouchEvent. The joystick move is read by
		// GenericController, which sends X 0.5 on 804 without consuming it, so the recorder sees
		// it next.
		game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
		Engine.calls();
		game.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] {props}, new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_JOYSTICK, 0));
		assertTrue(Engine.calls().startsWith("update_keystate_f(804, 0.5)"));
		assertEquals(Arrays.asList("touch", "motion"), recorder.got.subList(0, 2));
	}

	@Test
	public void idleTimerVibrationAndKeyboard() {
		// Debug mode is off here, as in a release build, while the idle-timer keys switch
		// keep-screen-on; reset turns it back on.
		JNexusInterface.DebugMode = false;
		assertEquals("OK", game.CallExtension(null, "IPHONE_DisableIdleTimer", ""));
		assertTrue(game.mGLView.getKeepScreenOn());
		assertEquals("OK", game.CallExtension(null, "IPHONE_EnableIdleTimer", ""));
		assertFalse(game.mGLView.getKeepScreenOn());

		// The vibration lasts 400 ms.
		game.CallExtension(null, "IPHONE_Vibration", "");
		assertEquals(400, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		InputMethodManager imm = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
		// BeginKeyboardInput shows the soft keyboard and EndKeyboardInput hides it.
		game.CallExtension(null, "BeginKeyboardInput", "");
		assertTrue(shadowOf(imm).isSoftInputVisible());
		game.CallExtension(null, "EndKeyboardInput", "");
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void logCallsAndOrderNumber() throws Exception {
		Recorder recorder = Recorder.join(game);
		// An ON_RMB_BUY_Request log creates a 20-digit order number, which the test reads through
		// reflection.
		game.CallExtension(null, "3RD_PARTY_LOG", "ON_RMB_BUY_Request,item");
		Field order = JNexusInterface.class.getDeclaredField("OrderNumber");
		order.setAccessible(true);
		assertTrue(((String) order.get(game)).matches("\\d{20}"));
		// LogImportantEvent answers OK and passes its value to components as a LogEvent extension
		// call.
		assertEquals("OK", game.CallExtension(null, "LogImportantEvent", "boss"));
		assertTrue(recorder.got.contains("LogEvent(boss)"));
	}

	@Test
	public void connectionIsToldToTheEngine() {
		Engine.calls();
		// Each Is_Connection check tells the engine 1 or 0, and clearing the active network turns
		// the second answer to 0.
		game.CallExtension(null, "Is_Connection", "");
		assertTrue(game.TestConnection());
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		game.CallExtension(null, "Is_Connection", "");
		assertFalse(game.TestConnection());
		assertEquals("IsConnection(1)\nIsConnection(0)\n", Engine.calls());
	}

	@Test
	public void activitiesAreStartedForLinksSharingMailAndPackages() {
		assertEquals("OK", game.CallExtension(null, "OpenURL", "https://example.com/"));
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals("https://example.com/", view.getDataString());

		// Share's value is chooser title, subject and text split at semicolons. The chooser intent
		// wraps the send intent, which is read back from EXTRA_INTENT.
		game.CallExtension(null, "Share", "Share with;Subject;Text");
		Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Text", share.getStringExtra(Intent.EXTRA_TEXT));

		// A mailto link is split into address, subject and body. A missing body or subject arrives
		// as an empty string, not null.
		game.CallExtension(null, "ComposeMail", "mailto:team@example.com?subject=Hello&body=Hi");
		Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("team@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		game.CallExtension(null, "ComposeMail", "mailto:team@example.com?subject=Hello");
		mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
		game.CallExtension(null, "ComposeMail", "mailto:team@example.com");
		mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("team@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Opening the game's own package starts an ACTION_VIEW intent.
		assertEquals("OK", game.CallExtension(null, "START_ACTIVITY_PACKAGE", game.getPackageName()));
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void popupAnnouncementClipboardAndShareImage() throws Exception {
		// The part after the semicolon becomes the popup's message. The positive button is clicked
		// and the main looper idled so the click's queued work runs.
		game.CallExtension(null, "ANDROID_POPUP", "warning;Out of lives");
		ShadowAlertDialog popup = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Out of lives", popup.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		game.CallExtension(null, "HTML_STRING", "<p>News</p>");
		// The announcement lives in the game's layout, found by id 1, and CLOSE_HTML removes it.
		assertNotNull(game.findViewById(1));
		assertTrue(game.IsContentView(game.layout));
		assertEquals("OK", game.CallExtension(null, "CLOSE_HTML", ""));
		assertNull(game.findViewById(1));

		// The clip is not yet set when the call returns, so the test polls for up to a second, 50
		// times at 20 ms.
		assertEquals("OK", game.CallExtension(null, "WeChat_Copy", ""));
		ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		for (int i = 0; i < 50 && !clip.hasPrimaryClip(); i++)
			Thread.sleep(20);
		assertEquals("example_account", clip.getPrimaryClip().getItemAt(0).getText());
		assertEquals("YES", game.CallExtension(null, "WX_SharImg", ""));
		// An unknown key answers "0".
		assertEquals("0", game.CallExtension(null, "Unknown", ""));
	}

	@Test
	public void savesAreExported() throws Exception {
		// Every file in the files directory is copied under ExportedFiles/<package>/ on external
		// storage. The test waits up to 2 s, 100 times at 20 ms, for the one-byte copy.
		FileOutputStream save = new FileOutputStream(new File(game.getFilesDir(), "slot1.sav"));
		save.write(42);
		save.close();
		assertEquals("OK", game.CallExtension(null, "ExportSaves", ""));
		File exported = new File(Environment.getExternalStorageDirectory(), "ExportedFiles/" + game.getPackageName() + "/slot1.sav");
		for (int i = 0; i < 100 && exported.length() == 0; i++)
			Thread.sleep(20);
		assertEquals(1, exported.length());
	}

	@Test
	public void resultsAndSavedStateArePassedOn() {
		Recorder recorder = Recorder.join(game);
		// With channel "30" set, the pay_info bundle also reaches components as a second extension
		// call carrying result_code and pay_msg, beside the plain
		// onActivityResult(request,result). Here -1 is RESULT_OK.
		JNexusInterface.game_channlnum = "30";
		Bundle pay = new Bundle();
		pay.putString("result_code", "0");
		pay.putString("pay_msg", "paid");
		game.onActivityResult(1, -1, new Intent().putExtra("pay_info", pay));
		controller.saveInstanceState(new Bundle());
		assertTrue(recorder.got.containsAll(Arrays.asList("onActivityResult(1,-1)", "onVivoManager(0,paid)", "onSaveInstanceState()")));
	}

	@Test
	public void deviceIdsAreSentToTheEngine() {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony ids set, only the Android id goes out. Once IMEI, IMSI and SIM serial
		// are set, each is sent in its own call first, then the Android id.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		Engine.calls();
		game.SendGetUseInfo();
		assertEquals("SendUniqueid(a1b2)\n", Engine.calls());
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSubscriberId("460000000000001");
		shadowOf(tm).setSimSerialNumber("8986000000");
		game.SendGetUseInfo();
		assertEquals("SendIMEIid(860000000000001)\nSendIMSIid(460000000000001)\nSendSIMSerialid(8986000000)\n"
				+ "SendUniqueid(a1b2)\n", Engine.calls());
	}

	@Test
	public void viewsAndHelpers() {
		LinearLayout view = new LinearLayout(game);
		// SetContent replaces the content at once here, leaving nothing pending.
		game.SetContent(view);
		assertTrue(game.IsContentView(view));
		assertFalse(game.ContentPending);
		controller.pause();
		// SwapBuffers runs while paused with no GL context; the test needs only that it does not
		// throw.
		game.SwapBuffers();
		// Tokens are counted from zero, so index 1 of "a,b,c" is "b".
		assertEquals("b", game.GetStringToken("a,b,c", ',', 1));
		assertEquals("c", game.GetStringToken("a,b,c", ',', 2));
		assertEquals("a", game.GetStringToken("a,b,c", ',', 0));
	}

	@Test
	public void payTypesFromTheServerSetThePayMode() {
		// For "5,4" the pay mode becomes 5, and an empty list leaves the earlier mode in place.
		Info.GetPayTypeCallback("5,4");
		assertEquals(5, JNexusInterface.m_Leadjoy_pay_mode);
		Info.GetPayTypeCallback("");
		assertEquals(5, JNexusInterface.m_Leadjoy_pay_mode);
	}
}
