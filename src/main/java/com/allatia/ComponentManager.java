/*
 * Loads optional plug-in components by class name through reflection and passes the host's
 * lifecycle calls, input events and string extension calls on to them. The constructor tries each
 * name in componentQueryList and keeps every class it could instantiate. The owner must then call
 * onCreate before relying on the components, because that is the first call that hands them the
 * parent. Lifecycle calls reach every component in list order. Input events stop at the first
 * controller that reports them handled, and CallExtension stops at the first component whose
 * result is not NOTPROCESSED.
 */
package com.allatia;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

public class ComponentManager {
	JNexusInterface m_parent;
	/**
	 * Every successfully loaded component, in componentQueryList order; lifecycle calls and
	 * CallExtension walk it in this order.
	 */
	List<SimpleComponent> components;
	/**
	 * The subset of components that also implement SimpleController, holding the same instances;
	 * only these receive input events.
	 */
	List<SimpleController> controllers;
	/**
	 * Fully qualified names tried at construction; a name whose class is absent from the build is
	 * logged and skipped, so the list can name more classes than the app contains.
	 */
	List<String> componentQueryList;

	private void Log(String text) {
		JNexusInterface.PrintDebug("ComponentManager: " + text);
	}

	public ComponentManager(JNexusInterface parent) {
		m_parent = parent;
		// Define a list of possible components

		componentQueryList = new LinkedList<String>();
		components = new LinkedList<SimpleComponent>();
		controllers = new LinkedList<SimpleController>();
		// Order matters: it fixes which component is asked first for events and extension calls,
		// so an earlier entry can claim a key before a later one sees it.
		componentQueryList.add("com.allatia.TestflightManager");
		componentQueryList.add("com.allatia.IMediaAdManager");
		componentQueryList.add("com.allatia.MobclixManager");
		componentQueryList.add("com.allatia.GoogleIAPManager");
		componentQueryList.add("com.allatia.GoogleIAPManagerV3");
		componentQueryList.add("com.allatia.CrittercismManager");
		componentQueryList.add("com.allatia.ZubhiumManager");
		componentQueryList.add("com.allatia.AppscribeManager");
		componentQueryList.add("com.allatia.FlurryManager");
		componentQueryList.add("com.allatia.ChatOn");
		componentQueryList.add("com.allatia.TapjoyManager");
		componentQueryList.add("com.allatia.TStoreIAPManager");
		componentQueryList.add("com.allatia.AdEngine");
		componentQueryList.add("com.allatia.GooglePlusButton");
		componentQueryList.add("com.allatia.GoogleGameCenter");
		componentQueryList.add("com.allatia.AmazonGameCircle");
		componentQueryList.add("com.allatia.MogaController");
		componentQueryList.add("com.allatia.OuyaGamePad");
		componentQueryList.add("com.allatia.OuyaIAPManager");
		componentQueryList.add("com.allatia.FacebookManager");
		componentQueryList.add("com.allatia.NotificationManager");
		componentQueryList.add("com.allatia.GenericController");
		componentQueryList.add("com.allatia.ApsalarManager");
		componentQueryList.add("com.allatia.AmazonIapManager");
		componentQueryList.add("com.allatia.AmazonIapManager_2");
		componentQueryList.add("com.allatia.UmengManager");
		componentQueryList.add("com.allatia.ChinaMobileManager");
		componentQueryList.add("com.allatia.ChinaMobileManagerNew");
		componentQueryList.add("com.allatia.ChinaTelecomManager");
		componentQueryList.add("com.allatia.ChinaTelecomManagerNew");
		componentQueryList.add("com.allatia.ChinaTelecomManagerNewer");
		componentQueryList.add("com.allatia.ChinaUnicomManager");
		componentQueryList.add("com.allatia.ChinaUnicomManagerNew");

		componentQueryList.add("com.allatia.ChinaMobileGPlusManager");
		componentQueryList.add("com.allatia.ChinaMobileGPlusManagerNew");
		componentQueryList.add("com.allatia.ChinaOppoManagerNew");
		componentQueryList.add("com.allatia.ChinaXiaoMiManagerNew");
		componentQueryList.add("com.allatia.ChinaVIVOManagerNew");
		componentQueryList.add("com.allatia.ChinaMeizuManagerNew");

		componentQueryList.add("com.allatia.ChinaCoolPadManagerNew");
		componentQueryList.add("com.allatia.ChinaBaiduManagerNew");
		componentQueryList.add("com.allatia.ChinaGioneeManagerNew");
		componentQueryList.add("com.allatia.ChinaLenovoManagerNew");
		componentQueryList.add("com.allatia.China360ManagerNew");
		componentQueryList.add("com.allatia.ChinaHuaweiManagerNew");
		componentQueryList.add("com.allatia.China4399ManagerNew");
		componentQueryList.add("com.allatia.ChinaAnzhiManagerNew");

		for (String str : componentQueryList) {
			tryAddComponent(str);
		}

	}

	protected void onCreate() {
		for (SimpleComponent sc : components)
			sc.onCreate(m_parent);
	}

	private void tryAddComponent(String cName) {
		// GetComponent yields null for a class that is missing or cannot be instantiated, and that
		// is the only case treated as not loaded.
		SimpleComponent sc = GetComponent(cName);
		if (sc != null) {
			Log("loading " + cName);
			components.add(sc);
			// A controller goes into both lists, so it gets lifecycle calls as a component and
			// input events as a controller.
			if (SimpleController.class.isInstance(sc)) {
				controllers.add((SimpleController) sc);
			}
		} else {
			Log(cName + " not loaded");
		}
	}

	/**
	 * Instantiates ClassName through its public no-argument constructor; the cast to T is
	 * unchecked, so the caller's declared type decides how the object is used.
	 */
	public <T> T GetComponent(String ClassName) {
		try {
			Class<?> c = Class.forName(ClassName);
			return (T) c.newInstance();
		} catch (ClassNotFoundException ex) {
		} catch (Exception e) {
		}
		// A missing class and any construction failure both end here with null rather than an
		// exception.
		return null;
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		boolean handled = false;
		for (SimpleController sc : controllers) {

			// Once a controller returns true, the short-circuit keeps later controllers from being
			// called, though the loop runs on; the result is true if any controller handled the
			// event, and false for an empty controller list.
			if (handled || sc.onGenericMotionEvent(event)) {
				handled = true;
			} else {
				handled = false;
			}
		}
		return handled;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		for (SimpleController sc : controllers) {
			if (handled || sc.onTouchEvent(event)) {
				handled = true;
			} else {
				handled = false;
			}
		}
		return handled;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		for (SimpleController sc : controllers) {
			if (handled || sc.onKeyDown(keyCode, event)) {
				handled = true;
			} else {
				handled = false;
			}
			// Returns as soon as one controller handles the key, so controllers later in load
			// order never see it.
			if (handled)
				return true;
		}

		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		for (SimpleController sc : controllers) {
			if (handled || sc.onKeyUp(keyCode, event)) {
				handled = true;
			} else {
				handled = false;
			}
			if (handled)
				return true;
		}
		return false;
	}

	/**
	 * Same routing as onGenericMotionEvent, but it returns at the first controller that handles
	 * the event.
	 */
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		boolean handled = false;
		for (SimpleController sc : controllers) {

			if (handled || sc.onGenericMotionEvent(event)) {
				handled = true;
			} else {
				handled = false;
			}
			if (handled)
				return true;
		}
		return handled;
	}

	protected void onPause() {
		for (SimpleComponent sc : components)
			sc.onPause(m_parent);
	}

	protected void onResume() {
		for (SimpleComponent sc : components)
			sc.onResume(m_parent);
	}

	public void onStart() {
		for (SimpleComponent sc : components)
			sc.onStart(m_parent);
	}

	public void onStop() {
		for (SimpleComponent sc : components)
			sc.onStop(m_parent);
	}

	protected void onDestroy() {
		for (SimpleComponent sc : components)
			sc.onDestroy(m_parent);
	}

	protected void onRestart() {
		for (SimpleComponent sc : components)
			sc.onRestart(m_parent);
	}

	protected void onNewIntent(Intent intent) {
		for (SimpleComponent sc : components)
			sc.onNewIntent(m_parent);
	}

	public String CallExtension(Object sender, String key, String value) {
		for (SimpleComponent sc : components) {
			String result = sc.CallExtension(sender, key, value);
			// NOTPROCESSED means this component does not own the key, so the next one is tried.
			if (result != null && JNexusInterface.NOTPROCESSED.compareTo(result) == 0) {
				continue;
			}
			// A null result still counts as handled and is reported as "0", so the search ends at
			// this component.
			if (result == null) {
				result = "0";
			}
			return result;
		}
		// Reached when no component claims the key or the list is empty.
		return JNexusInterface.NOTPROCESSED;
	}
}
