/*
 * Reads gamepad and joystick input through the Android input APIs and forwards it to native code
 * as numbered key states via NativeFunctions. onCreate builds the key translation table and the
 * axis history, so it must run before any key or motion event arrives. Each "OnUpdate" extension
 * call recounts the attached gamepad and joystick devices and marks key 0 of each one. Button
 * presses and releases map through key_mappings, and joystick motion sends stick and trigger axes
 * after a small dead zone. Every number sent goes through GetKeyValue, and all input except the
 * OnUpdate marks is reported as controller 0.
 */
package com.allatia;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

public class GenericController implements SimpleComponent, SimpleController {

    private void Log(String text) {
        JNexusInterface.PrintDebug("Generic Controller: " + text);
    }

    /**
     * Number of axis ids scanned for change logging: ids 0 to 47 are read from each move event.
     */
    final int AXIS_NUM = 48;
    /**
     * Number of gamepad or joystick devices found by the latest OnUpdate; onResume reads it.
     */
    int joystick_count = 0;
    /**
     * Last value seen for each axis id, used only to log changes; sized AXIS_NUM in onCreate.
     */
    float[] axis_values;

    @Override
    public void onCreate(JNexusInterface parent) {
        // Android key codes mapped to the engine's gamepad key codes
        key_mappings = new HashMap<Integer, Integer>();
        // Target numbers are engine key indices that pass through GetKeyValue for controller 0,
        // e.g. BUTTON_A becomes 0*64 + 26 + 800 = 826.
        key_mappings.put(KeyEvent.KEYCODE_BUTTON_A, 26);
        key_mappings.put(KeyEvent.KEYCODE_BUTTON_B, 27);
        key_mappings.put(KeyEvent.KEYCODE_BUTTON_Y, 29);
        key_mappings.put(KeyEvent.KEYCODE_BUTTON_X, 28);

        key_mappings.put(KeyEvent.KEYCODE_DPAD_LEFT, 12);
        key_mappings.put(KeyEvent.KEYCODE_DPAD_RIGHT, 13);
        key_mappings.put(KeyEvent.KEYCODE_DPAD_DOWN, 11);
        key_mappings.put(KeyEvent.KEYCODE_DPAD_UP, 10);

        key_mappings.put(KeyEvent.KEYCODE_BUTTON_START, 20);

        key_mappings.put(KeyEvent.KEYCODE_BUTTON_L1, 24);
        key_mappings.put(KeyEvent.KEYCODE_BUTTON_R1, 25);
        key_mappings.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 22);
        key_mappings.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 23);

        axis_values = new float[AXIS_NUM];

    }

    /**
     * Limits the device listing in CallExtension to the first OnUpdate; set to false after that
     * pass.
     */
    Boolean once = true;
    /**
     * Maps Android key codes to engine key indices; keys absent from it are left unhandled by
     * onKeyDown and onKeyUp.
     */
    HashMap<Integer, Integer> key_mappings;

    @Override
    public int GetKeyValue(int controller, int key) {
        // Each controller owns a block of 64 numbers starting at 800: controller 1, key 5 gives
        // 1*64 + 5 + 800 = 869, so key must stay within 0..63 to avoid the next controller's
        // block.
        final int PLAYERKEY = 800;
        final int PLAYEROFFSET = 64;
        return (controller * PLAYEROFFSET) + key + PLAYERKEY;
    }

    public float StabilizeValue(float val) {
        // Dead zone: magnitudes below 0.1 become 0, so 0.05 or -0.09 read as rest while -0.3
        // passes unchanged.
        if (StrictMath.abs(val) < 0.1f)
            return 0.0f;
        return val;
    }

    public float CombineValues(float a, float b) {
        float a_sign = Math.signum(a);
        float b_sign = Math.signum(b);
        // A zero input takes the other input's sign, so a value paired with 0 is never cancelled:
        // (0, 0.7) gives 0.7.
        if (a_sign == 0.0f) {
            a_sign = b_sign;
        }
        if (b_sign == 0.0f) {
            b_sign = a_sign;
        }

        // Opposite signs cancel to 0, e.g. (0.4, -0.2); otherwise the larger magnitude wins with
        // the shared sign, so (-0.3, -0.8) gives -0.8 and (0, 0) gives 0.
        if (a_sign != b_sign)
            return 0.0f;
        float ab_max = Math.max(Math.abs(a), Math.abs(b));
        return ab_max * a_sign;
    }

    @Override
    public void onStart(JNexusInterface parent) {

    }

    @Override
    public void onResume(JNexusInterface parent) {
        // List all input devices and check which ones are gamepads
        int arr[] = InputDevice.getDeviceIds();
        for (int i = 0; i < arr.length; i++) {
            InputDevice dev = InputDevice.getDevice(arr[i]);
            if (dev == null)
                continue;
            if ((dev.getSources() & (InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK))
                    == (InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)) {
            }
            if ((dev.getSources() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD
                    && dev.getKeyboardType() == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC) {
            }
        }

        // joystick_count comes from the most recent OnUpdate, not from the loop above, and stays 0
        // until OnUpdate has run.
        if (joystick_count > 0) {
            // Stops the screen from sleeping once at least one controller has been counted.
            parent.mGLView.setKeepScreenOn(true);
        }
    }

    @Override
    public void onPause(JNexusInterface parent) {

    }

    @Override
    public void onStop(JNexusInterface parent) {

    }

    @Override
    public void onDestroy(JNexusInterface parent) {

    }

    @Override
    public void onRestart(JNexusInterface parent) {

    }

    @Override
    public void onNewIntent(JNexusInterface parent) {

    }

    @Override
    public String CallExtension(Object sender, String key, String value) {
        // Always returns NOTPROCESSED, so ComponentManager goes on offering the same key to later
        // components.
        if (key.compareTo("OnUpdate") == 0) {
            int devices[] = InputDevice.getDeviceIds();
            // Recounted from zero on every call, so removed devices drop out and indices are
            // reassigned in device id order.
            joystick_count = 0;
            if (once)
                Log(devices.length + " devices found");
            for (int j = 0; j < devices.length; j++) {
                InputDevice dev = InputDevice.getDevice(devices[j]);
                if (dev != null) {
                    // A device with either the gamepad or the joystick source bits counts; the
                    // first such device marks key 800 and the second marks 864.
                    if (((dev.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
                            || ((dev.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
                        NativeFunctions.update_keystate_i(GetKeyValue(
                                joystick_count, 0), 1);
                        joystick_count++;
                    }
                }
                if (once) {
                    if (dev != null) {
                        Log("device " + devices[j] + " is " + dev.toString());
                    } else {
                        Log("device " + devices[j] + " is null");
                    }
                }
            }
            once = false;
        }
        return JNexusInterface.NOTPROCESSED;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only joystick-class sources are read; other motion events are ignored, and like these
        // are reported unhandled.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Log("onGenericMotionEvent ACTION_MOVE " + event);

                // Sticks go to keys 804 to 807 for AXIS_X, AXIS_Y, AXIS_Z and AXIS_RZ, each after
                // the dead zone.
                NativeFunctions.update_keystate_f(
                        GetKeyValue(0, 4),
                        StabilizeValue(event.getAxisValue(MotionEvent.AXIS_X)));

                NativeFunctions.update_keystate_f(
                        GetKeyValue(0, 5),
                        StabilizeValue(event.getAxisValue(MotionEvent.AXIS_Y)));

                NativeFunctions.update_keystate_f(
                        GetKeyValue(0, 6),
                        StabilizeValue(event.getAxisValue(MotionEvent.AXIS_Z)));
                NativeFunctions.update_keystate_f(
                        GetKeyValue(0, 7),
                        StabilizeValue(event.getAxisValue(MotionEvent.AXIS_RZ)));

                float LTrigger1 = StabilizeValue(event
                        .getAxisValue(MotionEvent.AXIS_LTRIGGER));
                float LTrigger2 = StabilizeValue(event
                        .getAxisValue(MotionEvent.AXIS_BRAKE));
                float RTrigger1 = StabilizeValue(event
                        .getAxisValue(MotionEvent.AXIS_RTRIGGER));
                float RTrigger2 = StabilizeValue(event
                        .getAxisValue(MotionEvent.AXIS_GAS));

                // Each trigger is read from two axis ids and merged, e.g. LTRIGGER 0 with BRAKE
                // 0.6 yields 0.6 on key 801; the right pair goes to key 802.
                LTrigger1 = CombineValues(LTrigger2, LTrigger1);
                RTrigger1 = CombineValues(RTrigger2, RTrigger1);

                NativeFunctions.update_keystate_f(
                        GetKeyValue(0, 1), LTrigger1);
                NativeFunctions.update_keystate_f(
                        GetKeyValue(0, 2), RTrigger1);

                // Logs every axis id whose value differs from the previous move event, which can
                // be many lines per event.
                for (int i = 0; i < AXIS_NUM; i++) {
                    float new_val = event.getAxisValue(i);
                    float old_val = axis_values[i];
                    axis_values[i] = new_val;

                    if (old_val != new_val) {
                        Log("Axis " + i + " changed from " + old_val + " to "
                                + new_val);

                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log("onGenericMotionEvent ACTION_DOWN " + event);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log("onGenericMotionEvent ACTION_UP " + event);
            }
        }
        // Always false, so ComponentManager also offers the event to later controllers.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log("onKeyUp(" + keyCode + ", " + event + ")");
        boolean result = false;
        int nx_keycode = 0;
        int nx_value = 0;

        // Unmapped keys return false so that later controllers can still handle them.
        if (key_mappings.containsKey(keyCode)) {
            result = true;
            nx_keycode = key_mappings.get(keyCode);
            nx_value = GetKeyValue(0, nx_keycode);
            Log("Keycode " + nx_keycode + " is " + nx_value);
            // A release sends state 0 for the mapped key, e.g. BUTTON_B to 827.
            NativeFunctions.update_keystate_i(nx_value, 0);
        } else {
            Log("key_mappings does not contain " + keyCode);
            Log(key_mappings.toString());

        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log("onKeyDown(" + keyCode + ", " + event + ")");
        boolean result = false;
        int nx_keycode = 0;
        int nx_value = 0;

        if (key_mappings.containsKey(keyCode)) {
            result = true;
            nx_keycode = key_mappings.get(keyCode);
            nx_value = GetKeyValue(0, nx_keycode);
            Log("Keycode " + nx_keycode + " is " + nx_value);
            // A press sends state 3, paired with the 0 that onKeyUp sends for the same number.
            NativeFunctions.update_keystate_i(nx_value, 3);
        } else {
            Log("key_mappings does not contain " + keyCode);
            Log(key_mappings.toString());

        }

        return result;
    }

}
