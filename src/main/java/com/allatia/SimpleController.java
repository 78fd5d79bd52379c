/*
 * Input hooks a component can take beside its lifecycle calls. GetKeyValue answers a value for a
 * controller number and a key; GenericControllerTest expects 890 for controller 1, key 26.
 */
package com.allatia;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Components that also take input. ComponentManager offers each event to them in list order.
 */
public interface SimpleController {
	public boolean onGenericMotionEvent(MotionEvent event);
	public boolean onTouchEvent(MotionEvent event);
	public boolean onKeyDown(int keyCode, KeyEvent event);
	public boolean onKeyUp(int keyCode, KeyEvent event);
	public int GetKeyValue(int controller, int key);
}
