/*
 * Runs a native game engine inside an Android activity. It loads the native library, passes
 * lifecycle, key, touch and surface events to native functions and to a ComponentManager, and
 * draws through a JNexusSurfaceView whose renderer callbacks are implemented here. The first
 * onDrawFrame while NexusStarted is false initialises native code with the current surface size;
 * later frames run the native loop, deliver queued key releases and call the "OnUpdate" extension.
 * Native code and components call back through CallExtension, which handles built-in actions only
 * when no component claims them. A payment SDK (Info) is initialised in onCreate from values in
 * prog.xml and reports back through the IPayCallBack methods.
 */
package com.allatia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvifen.control.IPayCallBack;
import com.alvifen.model.TradeInfo;
import com.alvifen.sdk.Info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The live activity publishes itself in the static instance field during onCreate, and much of its
 * state is static, so helper and native-facing code can read it without holding a reference.
 */
public class JNexusInterface extends Activity implements JNexusSurfaceView.Renderer, IPayCallBack
{
	/**
	 * Sentinel that cMan.CallExtension returns when no component handled an action; only then does
	 * CallExtension try its own built-in actions.
	 */
	public static final String NOTPROCESSED = "NOTPROCESSED";
	static final int PLUS_ONE_REQUEST_CODE = 0;
	static final int PLUS_ONE_CLICKED_CODE = 777;
	static final int REQUEST_ACHIEVEMENTS = 14;
	static final int REQUEST_LEADERBOARD = 15;
	static final int REQUEST_GPG_SETTINGS = 16;
	
    /**
     * Set in onPause and cleared in onResume; SwapBuffers skips the buffer swap while it is true.
     */
    public static boolean isPaused = false;
    public static JNexusInterface instance = null;
    /**
     * Stays false until the first onDrawFrame has called androidinit. It gates native key input,
     * native surface-change calls and the native loop, and nothing in this class resets it to
     * false.
     */
    public static boolean NexusStarted = false;
    /**
     * Allows at most one debug popup at a time; it is cleared by the OK button and by the dismiss
     * listener.
     */
    private static boolean dialog_shown = false;
    
    /**
     * Holds the first pay type from GetPayTypeCallback, written on the UI thread; it stays 0 until
     * that callback arrives.
     */
    public static int m_Leadjoy_pay_mode = 0;
    
    public static String GAME_ID = "185";
    public static String CHANNEL_ID = "0";
    
    public static String pay_name = "";
    public static String pay_info = "";
    public static String pay_price = "";
    
    public static String[][] vipCode = 
    {
    	{"QX2ZR3YE"},
    	{"FWNQIC01"},
    	{"WPM3LG1Q"},
    	{"ILOBQVGI"},
    	{"F65C5DUQ"},
    	{"WBYRPP83"},
    };				

    
    /**
     * These defaults are replaced in onCreate by whatever the prog.xml attributes return. A
     * game_channlnum of "30" turns on the extra pay_info handling in onActivityResult.
     */
    public static String game_version = "0";
    public static String game_Serverip = "203.0.113.10";
    public static String  game_channlnum = "8";
    public static String order_id = "";
    
    /**
     * Defaults to true and is replaced in onCreate when a BuildConfiguration component exists.
     * When true it enables popups, keep-screen-on, GL error checks and save export, and it turns
     * vibration off.
     */
    public static boolean DebugMode = true;
    
    
    /**
     * Created first in onCreate. It receives every lifecycle call and gets the first chance at
     * every CallExtension action.
     */
    ComponentManager cMan;
    
	/**
	 * lastms and fps form a per-second frame counter. fps is reset once at least 1000 ms have
	 * passed since lastms and is incremented once per frame.
	 */
	private long lastms = 0;
	private long currentms = 0;
	private long fps;
	/**
	 * Counts frames run since native start. It wraps to Long.MIN_VALUE when it reaches
	 * Long.MAX_VALUE, so it never overflows silently.
	 */
	public static long current_frame = 0;
	
	/**
	 * Kept only so GetSavedInstance can return it; it is null on a fresh start.
	 */
	private Bundle m_savedInstanceState;
	/**
	 * reader is reused by every GetIAPvalue call. GameVer reads prog.xml once in onCreate.
	 */
	private XmlReader reader;
	private XmlReader GameVer;
	private XmlReader vipreader;
	private String backvalue;
	
    static final int REQUEST_CODE_NOTIFICATION = 1234;
    static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    // 购买输入的常量
    static final int ACTIVITY_RESULT_IAP_PURCHASE_FLOW = 101010;

    /**
     * Root RelativeLayout that holds the GL view and, while an announcement is shown, the
     * layoutRoot container with the web view.
     */
    public ViewGroup layout;
    public View CurrentView;
    /**
     * Set by IPHONE_DisableIdleTimer and cleared by IPHONE_EnableIdleTimer; keep-screen-on is
     * always applied as DebugMode || wake_lock.
     */
    private boolean wake_lock = false;
    /**
     * While a content switch is queued on the UI thread, SetContent drops further requests instead
     * of queueing a second one.
     */
    public boolean ContentPending = false;

    /**
     * Created only in the first onStart. onPause, onResume and onStop dereference it, so they rely
     * on onStart having run first.
     */
    JNexusSurfaceView mGLView;


    static {
        // A static initializer runs when the class loads, before onCreate, so every native method
        // below is bound before its first call.
        System.loadLibrary("native-activity");
    }

    static final int POPUP_NEXUS_WARNING = 1;
    static final int POPUP_VERIFICATION_MESSAGE = 2;
    static final int POPUP_ACHIEVEMENT_MANAGER_YES_NO = 3;

    
	/**
	 * Last keyguard state reported to native. onDrawFrame compares against it so userpresent fires
	 * only when the state changes.
	 */
	private boolean isScreenLocked = false;
	/**
	 * Cleared once the native loop returns false; after that onDrawFrame returns at once.
	 */
	private boolean isRunning = true;
    /**
     * A surface size of 800x480 is assumed until onSurfaceChanged accepts a real size. androidinit
     * uses whichever value is current on the first frame.
     */
    private int surfaceWidth = 800;
    private int surfaceHeight = 480;


    /**
     * Records the last requested keyboard state, so the soft keyboard is toggled or hidden only
     * when the request changes.
     */
    private boolean keyboard_shown = false;

    /**
     * onCreate maps the Configuration size bits to one of these values and passes it to
     * androidsetscreentype. Any other size stays UNDEFINED.
     */
    final int SCREEN_TYPE_UNDEFINED = 0;
    final int SCREEN_TYPE_SMALL = 1;
    final int SCREEN_TYPE_NORMAL = 2;
    final int SCREEN_TYPE_LARGE = 3;
    final int SCREEN_TYPE_XLARGE = 4;

    // Native functions, implemented in the .cpp files
    private static native void androidinit(JNexusInterface thiz, int width, int height);
    private static native void androidsetpath(String path);
    private static native void androidsetscreentype(int screen_type);
    private static native void setobbpath(boolean is_main, String path);
    private static native void ondestroy();
    private static native boolean androidnativeloop(JNexusInterface thiz);
    private static native void androidsurfacechanged(int width, int height);
    private static native void setstopped(boolean is_stopped);
    private static native void setpaused(boolean is_paused);
    private static native void userpresent(boolean is_unlocked);
    /**
     * This class sends action 1 for a key press and action 2 for a release. A return of 1 from a
     * press marks the event as handled.
     */
    private static native int androidkeyinput(int keycode, int action);
    private static native int androidcharinput(int unicode, int keycode);
    private static native void setassetmanager(AssetManager am);
    AssetManager vm_am;

    /**
     * Writes to standard output only in DebugMode and silently skips null messages.
     */
    public static void PrintDebug(String msg) {
        if(DebugMode && (msg != null)) System.out.println(msg);
    }

    private void Log(String msg) {
        PrintDebug("JNexusInterface: " + msg);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {
    	super.onActivityResult(requestCode,resultCode,data);
    	
    	if( data != null )
    	{
    		PrintDebug("onActivityResult("+requestCode+","+resultCode+","+data.toString());
    	}
    	
    	CallExtension(data, "onActivityResult", requestCode+","+resultCode);
    	
    	if(data != null && game_channlnum.compareTo("30")==0)
    	{
    		Bundle payInfoBundle = data.getBundleExtra("pay_info");
    		if (payInfoBundle != null)
    		{
    			String res_code = payInfoBundle.getString("result_code");
    			String pay_msg = payInfoBundle.getString("pay_msg");
    			CallExtension(data, "onVivoManager", res_code + "," + pay_msg);
    		}
    	}
    }
	

    /**
     * Called by the system when device configuration changes
     * while your activity is running.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PrintDebug("JNexus.onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onBackPressed(){
        androidkeyinput(KeyEvent.KEYCODE_BACK, 1);
    }
    
    /**
     * Holds pressed-key events whose release is sent to native later by the GL thread. The list is
     * synchronized because the UI thread adds to it and the render thread removes from it.
     */
    private List<KeyEvent> upkey_queue;
    /**
     * Set by the UI thread on every key press and cleared by the render thread after each started
     * frame, so queued releases wait for a frame with no new press.
     */
    private volatile boolean hasKeyPressed;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {

        m_savedInstanceState = savedInstanceState;
    	
        current_frame = 0;

        // Set before the component manager is built, so components can reach the activity through
        // the static field during construction.
        instance = this;
        // Component manager handles all components associated with this class
        cMan = new ComponentManager(this);

        // The BuildConfiguration component is optional. Its DebugMode answer counts as true only
        // if it equals "True", ignoring case; with no component, the default of true is kept.
        SimpleComponent dm = (SimpleComponent)cMan.GetComponent("com.allatia.BuildConfiguration");
        if(dm != null) {
            DebugMode = dm.CallExtension(null, "DebugMode", "").compareToIgnoreCase("True") == 0;
            
            JNexusSurfaceView.LOG_ATTACH_DETACH = DebugMode;
            JNexusSurfaceView.LOG_THREADS = DebugMode;
            JNexusSurfaceView.LOG_PAUSE_RESUME = DebugMode;
            JNexusSurfaceView.LOG_SURFACE = DebugMode;
            JNexusSurfaceView.LOG_RENDERER = DebugMode;
            // Per-frame draw logging stays off even in debug, because it would log every frame.
            JNexusSurfaceView.LOG_RENDERER_DRAW_FRAME = false;
            JNexusSurfaceView.LOG_EGL = DebugMode;
        }

        appConfig = new AppConfig(this);

        PrintDebug("JNexus.onCreate()");

        String absPath = getFilesDir().getAbsolutePath();
        PrintDebug("Absolute Path is "+absPath);
        // The native side gets the private files path before super.onCreate and before any
        // component starts.
        androidsetpath(absPath);

        upkey_queue = Collections.synchronizedList(new ArrayList<KeyEvent>());
        hasKeyPressed = false;
        
        // super.onCreate runs only after the static instance, components and native path are set.
        // Components then get their own onCreate.
        super.onCreate(savedInstanceState);
        cMan.onCreate();

        // Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        
        layout = new RelativeLayout(JNexusInterface.this);
        
		int screen_type = SCREEN_TYPE_UNDEFINED;
		// The mask keeps only the size bits of screenLayout. For example, a large-screen device
		// yields SCREENLAYOUT_SIZE_LARGE and so screen type 3.
		int configScreenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if(configScreenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) screen_type = SCREEN_TYPE_SMALL;
		if(configScreenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) screen_type = SCREEN_TYPE_NORMAL;
		if(configScreenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) screen_type = SCREEN_TYPE_LARGE;
		if(configScreenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) screen_type = SCREEN_TYPE_XLARGE;
		
		PrintDebug("Screen Size is "+screen_type);
		
		androidsetscreentype(screen_type);

		// Announcement web view, shown centered with margins
		webView = new WebView(this);
		webView.setId(1);
		layoutRoot = new LinearLayout(instance);
		Display display = getWindowManager().getDefaultDisplay();
		// The announcement box is 41.1% of the display width by 52.3% of its height, and 20% of
		// the height is later used for all four margins. On a 1280x720 display this gives a
		// 526x376 box with 144 px margins.
		topMargin = (int) (display.getHeight() * 0.2);
		linearParams = new LinearLayout.LayoutParams((int) (display.getWidth() * 0.411), (int) (display.getHeight() * 0.523));
		// Page scripts can call the DemoJavaScriptInterface methods under the name "demo".
		webView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");

		reader = new XmlReader(this);
        	
        // Read game version, server IP and channel number from prog.xml
        GameVer = new XmlReader(this);
        GameVer.OpenFile("prog.xml");
        // All three reads target attributes of the APPLICATION node; the results feed the
        // Info.Init call below.
        game_version = GameVer.ReadNodeAttribute("/root/array[@id='PARAMETERS']/node[@id='APPLICATION']/@version");
        game_Serverip = GameVer.ReadNodeAttribute("/root/array[@id='PARAMETERS']/node[@id='APPLICATION']/@ServerIP");
        game_channlnum = GameVer.ReadNodeAttribute("/root/array[@id='PARAMETERS']/node[@id='APPLICATION']/@trench_num");
        
		Log("Info Init game_version:" + game_version + "game_Serverip:" + game_Serverip + "game_channlnum:" + game_channlnum);
		
		// The SDK is configured first, then initialised with the channel, server address and
		// version from prog.xml. Only then is this activity registered, so payment callbacks reach
		// the IPayCallBack methods here.
		Info.setCustomControlTimer(true);
		Info.Init(this,"10001",game_channlnum,game_Serverip,game_version,"",false,2);
		Info.setCallBack(this);
		
		Log("Info Init surccee");
		
		// These are read after the SDK starts; nothing else in this class reads them.
		channelname = GameVer.ReadNodeAttribute("/root/array[@id='PARAMETERS']/node[@id='APPLICATION']/@channelname");
		gameid = GameVer.ReadNodeAttribute("/root/array[@id='PARAMETERS']/node[@id='APPLICATION']/@gameid");
    }
	
	/**
	 * Reads the device ID, subscriber ID, SIM serial and Android ID in turn. Each value is passed
	 * to its own NativeFunctions call only if it is non-null, so one missing value does not stop
	 * the others.
	 */
	public void SendGetUseInfo()
	{
		Log("SendGetUseInfo start");
	    
	    TelephonyManager TM = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    Log("TelephonyManager new"+TM.toString());
	    String imeiNo = TM.getDeviceId();
	    Log("TelephonyManager getDeviceId:"+imeiNo);
	    if(imeiNo != null)
	    {
	    	Log("TelephonyManager Send_useid");
	    	NativeFunctions.SendIMEIid(imeiNo);
	    }
	    
	    String imsiNo = TM.getSubscriberId();
	    Log("TelephonyManager getSubscriberId:"+imsiNo);
	    if(imsiNo != null)
	    {
	    	Log("TelephonyManager Send_IMSI_id");
	    	NativeFunctions.SendIMSIid(imsiNo);
	    }
	    
	    String simSerialNo = TM.getSimSerialNumber();
	    Log("TelephonyManager getSimSerialNumber:"+simSerialNo);
	    if(simSerialNo != null)
	    {
	    	Log("TelephonyManager simSerialNo");
	    	NativeFunctions.SendSIMSerialid(simSerialNo);
	    }
	    
	    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	    Log("TelephonyManager  Settings.Secure.getString:"+androidId);
	    if(androidId != null)
	    {
	    	Log("TelephonyManager Send_Unique_id");
	    	NativeFunctions.SendUniqueid(androidId);
	    }
	}
	
	public Bundle GetSavedInstance(){
		return m_savedInstanceState;
	}

    /**
     * Called when a generic motion event is received.
     *
     * A generic motion event is one that is generated by
     * an input device like a gamepad, joystick, trackball,
     * or mouse.
     *
     * @param event A motion event
     * @return True if the event was handled
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event){
        // Generic motion skips the Activity default and goes straight to the components.
        return cMan.onGenericMotionEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){
        PrintDebug("JNexus.onTouchEvent()");
    	// The Activity default gets the touch first; only events it does not handle reach the
    	// components.
    	boolean handled = super.onTouchEvent(event);
        if(handled) {
            PrintDebug("  handled by super.onTouchEvent()");
        } else {
            handled = cMan.onTouchEvent(event);
        }
        return handled;
    }
    
    private WebView webView;
    
    public void removeWebView() 
    {
    	Log("removeWebView");
    	layoutRoot.removeView(webView);
    	layout.removeView(layoutRoot);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	PrintDebug("JNexus.onKeyDown()");
    	
    	// Any key press closes the announcement. Back while the web view has history also tells
    	// native code, through CloseAnnouncement, that the announcement is gone.
    	if(webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK)
		{
			Log("webView.goBack ");
			removeWebView();
			
			NativeFunctions.CloseAnnouncement();
		}
    	else
    	{
    		removeWebView();
			Log("removeWebView");
    	}
    	
        super.onKeyDown(keyCode, event);
            
        boolean handled = false;
        if(NexusStarted)
        {
	        // The component result is ignored; only the native result decides the return value.
	        if(!handled && !cMan.onKeyDown(keyCode, event)){
	        }
	        // The press goes to native now, but its release is queued and sent from onDrawFrame on
	        // a later frame rather than from onKeyUp.
	        hasKeyPressed = true;
            handled = (androidkeyinput(keyCode, 1) == 1);
            upkey_queue.add(event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PrintDebug("JNexus.onKeyUp()");
        super.onKeyUp(keyCode, event);
        
        boolean handled = false;
            
        if(NexusStarted)
        {
	        if(!handled && !cMan.onKeyUp(keyCode, event)){
	        }
        }
        return false;
    }


    @Override
    public boolean dispatchGenericMotionEvent (MotionEvent event){
        // Views get the event first; unhandled events go to the components.
        boolean handled = super.dispatchGenericMotionEvent(event);
        if(!handled) {
            handled = cMan.onGenericMotionEvent(event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // Native code is told about the pause before the layout is hidden and the GL thread
        // paused. Components and the SDK are notified last.
        PrintDebug("JNexus.onPause() begins");
        isPaused = true;
        setpaused(true);
        PrintDebug("JNexus.onPause() 1");
        
        layout.setVisibility(View.GONE);

        PrintDebug("JNexus.onPause() 2");
        mGLView.onPause();
        PrintDebug("JNexus.onPause() 3");
        super.onPause();
        PrintDebug("JNexus.onPause() 4");
        layout.clearFocus();
        PrintDebug("JNexus.onPause() 5");
        cMan.onPause();
        PrintDebug("JNexus.onPause() end");
        Info.onPause(this);
    }

    @Override
    protected void onResume() {
        // Mirrors onPause: native is unpaused first, then the layout, the GL view, the components
        // and the SDK resume.
        PrintDebug("JNexus.onResume() begins");
        isPaused = false;
        setpaused(false);
        super.onResume();

        layout.setVisibility(View.VISIBLE);
        
        mGLView.onResume();
        cMan.onResume();
        PrintDebug("JNexus.onResume() ends");
        Info.onResume(this);
    }
    
    
    /**
     * layoutRoot is the vertical container for the announcement web view. linearParams and
     * topMargin are computed once in onCreate and applied each time HTML_STRING shows the view.
     */
    private LinearLayout layoutRoot;
    public LinearLayout.LayoutParams linearParams;
    public int topMargin;

    @Override
    public void onStart() {
        PrintDebug("JNexus.onStart() begins");

        
        setstopped(false);
        super.onStart();

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        cMan.onStart();

        if(mGLView == null) {
            mGLView = new JNexusSurfaceView(this);
            if(DebugMode){
            	mGLView.setDebugFlags(JNexusSurfaceView.DEBUG_CHECK_GL_ERROR);
            }
            mGLView.requestFocus();
            mGLView.setWillNotDraw(false);
            
            mGLView.setVisibility( View.VISIBLE );
            mGLView.setKeepScreenOn(DebugMode); // Set to DebugMode, allow screen to sleep in release mode.
            layout.addView( mGLView );
            setContentView(layout);
        }
        
        // Asks components to handle GAME_CENTER; the reply is ignored.
        CallExtension(null,"GAME_CENTER","GOOGLE_GAME_CENTER_VIEW_FOR_POPUPS");
        
        vm_am = getAssets();
        setassetmanager(vm_am);
        
        PrintDebug("JNexus.onStart() ends");
    }

    @Override
    public void onStop() {
        PrintDebug("JNexus.onStop() begins");
        // When app gets stopped, then keep screen on should be false always
        mGLView.setKeepScreenOn(false);
        setstopped(true);
        super.onStop();
        cMan.onStop();
        PrintDebug("JNexus.onStop() ends");
    }

    /**
     * Called when the activity is being destroyed. 
     */
    @Override
    protected void onDestroy() {
        // Components are torn down before native ondestroy runs and before the Activity default.
        PrintDebug("JNexus.onDestroy()");
        cMan.onDestroy();

        ondestroy();

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        cMan.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cMan.onNewIntent(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Views get the key first. Keys they do not handle go through KeyEvent.dispatch to this
        // activity's onKeyDown and onKeyUp, using the decor view's dispatcher state when one
        // exists.
        onUserInteraction();
        Window win = getWindow();

        if(win.superDispatchKeyEvent(event)){
            return true;
        } else {
            // Call dispatcher when it can not be handled by the view system
            View decor = win.getDecorView();
            return event.dispatch(this,decor != null
                ? decor.getKeyDispatcherState() : null, this);
        }
    }

    /**
     * Returns the last surface size accepted by onSurfaceChanged, or 800x480 before one is
     * accepted.
     */
    public int GetScreenWidth(){
        return surfaceWidth;
    }

    public int GetScreenHeight(){
        return surfaceHeight;
    }

    /**
     * Does nothing outside DebugMode. It must run on the UI thread, which is why ANDROID_POPUP
     * posts it with runOnUiThread. Exceptions are only logged.
     */
    public void ShowPopup(final String title, final String message){
        try {
            if(DebugMode) {
            	// NOTE: Do not crash the game because of popup creation error
            	// Also do not show up more than one popup at a time
            	if (!dialog_shown) {
		            AlertDialog.Builder ab = new AlertDialog.Builder(this);
		            ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int which) {
		            		dialog_shown = false;
		            	}
		        	});
		            ab.setTitle(title);
		            ab.setMessage(message);
		            AlertDialog dialog = ab.create();
		            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		            	public void onDismiss(DialogInterface d) {
		            		dialog_shown = false;
		            	}
		            });
		            
		            dialog_shown = true;
		            dialog.show();
            	}
            }
        } catch( Exception ex ) {
            PrintDebug("ShowPopup: " + ex.getMessage());
        }
    }
    
    
    public String GetIAPvalue(String unicom_code, String paygate_channel_Number)
    {
        Log("GetIAPvalue start ");
    	reader.OpenFilePak("in-app-purchases/in-app-purchases.xml");
        Log("GetIAPvalue loading ");

        String iap_id = reader.ReadNodeAttribute("/root/array[@id='ITEMS']/node[@id='" + unicom_code + "']/@" + paygate_channel_Number);
        Log("GetIAPvalue get :"+iap_id);

        if (iap_id == null || iap_id.length() == 0) {
        	Log("Could not find iap with unicom code " + iap_id);
        	return "ERR:PAYCODE_NOT_FOUND";
        }
        else
        {
            Log("GetIAPvalue() surccess "+iap_id);
        }
        
        return iap_id;
    }
    
    
    /**
     * Components answer first. Any non-null reply other than NOTPROCESSED is returned unchanged,
     * and a null reply becomes "0". On NOTPROCESSED the built-in actions below run, with "0" as
     * the default result. This can be called from the GL thread, for example for OnUpdate.
     */
    public String CallExtension(Object parentObj, String action, String value) {
        // HACK: no need to log common event messages
        if("OnUpdate".compareTo(action) != 0) {
            PrintDebug("Extension Call: " + action + "(" + value + ")");
        }
        //使用ComponentManager的CallExtension
        String ret = cMan.CallExtension(parentObj, action, value);
        String cur_ret = ret;
        
        if((ret != null) && (NOTPROCESSED.compareTo(ret) == 0)){
            cur_ret = "0";
            // Actions are matched exactly and case-sensitively; an unknown action falls through
            // and returns "0".
            if(action.compareTo("IPHONE_DisableIdleTimer")==0) {
                wake_lock = true;
                // Keep-screen-on is a view change, so it is posted to the UI thread; the caller
                // may be on the GL thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mGLView.setKeepScreenOn(DebugMode || wake_lock);
                    }
                });
                cur_ret = "OK";
            } else if(action.compareTo("3RD_PARTY_LOG")==0) {
            	
            	Log("3RD_PARTY_LOG: " + value);

            	// The first comma-separated field names the event. For example,
            	// "USE_CLICK_NUM,shop,3" gives "USE_CLICK_NUM" for field 0, "shop" for field 1 and
            	// "3" for field 2.
            	if(GetStringToken(value, ',', 0).compareTo("ON_VIRTUAL_ADD")==0
            			|| GetStringToken(value, ',', 0).compareTo("ON_VIRTUAL_BUY")==0 
            			|| GetStringToken(value, ',', 0).compareTo("ON_USE")==0
            			|| GetStringToken(value, ',', 0).compareTo("LEVEL_BEGIN")==0) {
            		// Item and level start events are not tracked
	        	} else if(GetStringToken(value, ',', 0).compareTo("LEVEL_COMPLETED")==0) {
	        		HashMap<String, Object> payclick = new HashMap<String, Object>();
	        		GetStringToken(value, ',', 1);
	        		payclick.put("succeed", GetStringToken(value, ',', 1));
	        	} else if(GetStringToken(value, ',', 0).compareTo("SET_LEVEL")==0) {
	        		// Level changes are not tracked
	        	} else if(GetStringToken(value, ',', 0).compareTo("LEVEL_FAILED")==0) {

	        		HashMap<String, Object> payclick = new HashMap<String, Object>();
	        		GetStringToken(value, ',', 1);
	        		payclick.put("Failed",GetStringToken(value, ',', 1));
	        	} else if(GetStringToken(value, ',', 0).compareTo("USE_CLICK_NUM")==0) {
	        		// 购买界限统计
	        		HashMap<String, Object> payclick = new HashMap<String, Object>();
	        		String id = GetStringToken(value, ',', 1);
	        		payclick.put(id, GetStringToken(value, ',', 2));
	        	} 
	        	else if(GetStringToken(value, ',', 0).compareTo("ON_RMB_BUY_Request")==0) 
	        	{
	            	// Order number: current time followed by a six digit random number
	            	int random_num = new Random().nextInt ( 899999 ) + 100000;
	            	// Builds a 20-character order number: a 14-digit timestamp in the pattern
	            	// yyyyMMddHHmmss, followed by a random number from 100000 to 999998, since
	            	// nextInt(899999) returns 0 to 899998. It is stored in OrderNumber and logged
	            	// again on ON_RMB_BUY_Success.
	            	SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");   
	            	Date curDate    =   new Date(System.currentTimeMillis());
	            	OrderNumber = formatter.format(curDate) + String.valueOf(random_num);
	            	
	                Log("ON_RMB_BUY_Request OrderNumber: " + OrderNumber);
	        	}
	        	else if(GetStringToken(value, ',', 0).compareTo("ON_RMB_BUY_Success")==0) {
	        		Log("ON_RMB_BUY_Success OrderNumber: " + OrderNumber);
	        	}
            } else if(action.compareTo("Is_Connection")==0) {
            	// The result goes to native code through NativeFunctions.IsConnection; the
            	// returned string stays "0".
            	if(TestConnection()) {
            		Log("TestConnection true");
            		NativeFunctions.IsConnection(true);
            	} else {
            		Log("TestConnection false");
            		NativeFunctions.IsConnection(false);
            	}
            } else if(action.compareTo("IPHONE_EnableIdleTimer")==0) {
                wake_lock = false;
                runOnUiThread(new Runnable() {
                    public void run() {
                        mGLView.setKeepScreenOn(DebugMode || wake_lock);
                    }
                });
                cur_ret = "OK";
            } else if((action.compareTo("START_ACTIVITY_PACKAGE")==0)) {
                try {
                    // value is a package name. If no launch intent exists, the resulting exception
                    // is caught and the call returns "0".
                    Intent intent = getPackageManager().getLaunchIntentForPackage(value);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                    cur_ret = "OK";
                } catch(Exception ex) {
                    PrintDebug("Error: " +  ex.getMessage());
                }
            } else if(action.compareTo("ANDROID_POPUP")==0) {
                try {
                    // value must contain at least one ';'; the second field becomes the message.
                    // Fewer fields throw, and the exception is caught and logged. The popup
                    // appears only in DebugMode.
                    String message = value.split(";")[1];
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ShowPopup("Nexus warning", message);
                        }
                    });
                    PrintDebug("Popup: " + message);
                } catch(Exception e) {
                    PrintDebug("ANDROID_POP: " + e.getMessage());
                }
            } else if(action.compareTo("BeginKeyboardInput")==0) {
                SetKeyboardVisibilityInput(true);
                cur_ret = "OK";
            } else if(action.compareTo("EndKeyboardInput")==0){
                SetKeyboardVisibilityInput(false);
                cur_ret = "OK";
            } else if(action.compareTo("IPHONE_Vibration")==0) {
                // Vibration, 400 ms, happens only in release builds (DebugMode false), and
                // failures are swallowed.
                if(!DebugMode) {
                    try {
                        Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                        if(v != null) {
                            v.vibrate(400);
                        }
                    } catch( Exception e) {
                        // NOP: Do not crash the game because of this
                    }
                }
            } else if(action.compareTo("LogImportantEvent")==0) {
                // Re-enters CallExtension as LogEvent, so components get a second chance to handle
                // the event; "OK" is returned either way.
                CallExtension(parentObj, "LogEvent", value);
                cur_ret = "OK";
            } else if(action.compareTo("ExportSaves")==0) {
                // Save export
                if(!DebugMode) return "OK";

                // The copy of the files directory tree runs on a background thread, so "OK" is
                // returned before it finishes. Files go to ExportedFiles/<package name> on
                // external storage.
                Runnable r = new Runnable(){
                    public void run() {
                        String path = getFilesDir().getAbsolutePath();

                        List<String> files = getFileList(new File(path), path);
                        for(String filename : files) {
                            PrintDebug("   " + filename);
                        }

                        ExportFiles(files, path, Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExportedFiles/" + getPackageName());
                        PrintDebug("Export done!");
                    }
                };
                new Thread(r).start();
                cur_ret = "OK";
            } else if(action.compareTo("Share")==0) {
                try {
                    // value is "chooser title;subject;text", for example "Share;Hi;Look". Missing
                    // fields throw and are caught. The result stays "0" even on success.
                    String[] message = value.split(";");

                    Intent i = new Intent( android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, message[1]);
                    i.putExtra(android.content.Intent.EXTRA_TEXT, message[2]);

                    Intent chosenIntent = Intent.createChooser(i, message[0]);
                    startActivity(chosenIntent);
                } catch(Exception e) {
                    PrintDebug(e.getMessage());
                }
                
                
            } else if(action.compareTo("OpenURL")==0) {
                try {
                    // The URL string is opened with ACTION_VIEW. A parse or start failure is
                    // logged and "0" is returned.
                    Uri u = Uri.parse(value);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, u);
                    startActivity(myIntent);
                    cur_ret = "OK";
                } catch( Exception ex ) {
                    PrintDebug("Error:" + ex.getMessage() + " value: " + value);
                }
            } else if(action.compareTo("ComposeMail")==0) {
                String[] action_data = value.split(":");
                if(action_data.length < 2) return "0";
                String mail = "";
                int query = value.indexOf('?') < 0 ? value.length() : value.indexOf('?');
                if(action_data[0].toLowerCase().compareTo("mailto")==0) {
                    mail = value.substring(value.indexOf(':')+1,query);
                }
                int subject_from = value.indexOf("subject=") < 0 ? value.length() : value.indexOf("subject=")+"subject=".length();
                int subject_to = value.indexOf('&', subject_from) < 0 ? value.length() : value.indexOf('&', subject_from);
                String subject = value.substring(subject_from,subject_to);
                String body = value.indexOf("body=") < 0 ? "" : value.substring(value.indexOf("body=")+"body=".length());

                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

                // A body containing "<html>" is converted with Html.fromHtml; any other body is
                // sent as plain text.
                if(body.contains("<html>")){
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
                }else{
                    emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                }


                final Intent chosenIntent = Intent.createChooser(emailIntent, "Choose your email program");
                if(chosenIntent != null){
                    startActivity(chosenIntent);
                }
            } else if(action.compareTo("NEXUS_END")==0) {
                // Ends the process at once, so no further lifecycle callbacks run.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if(action.compareTo("HTML_STRING")==0) {
            	
            	Log("HTML_STRING: " + value);
						
            	Log("HTML_STRING: 1");
				// value is the HTML itself. All view work is posted to the UI thread, because this
				// can be called from the GL thread.
				final String v = value;
                runOnUiThread(new Runnable() 
                {
                    public void run() 
                    {
                    	LinearLayout.LayoutParams layoutParamsRoot =  
                    	        new LinearLayout.LayoutParams(  
                    	            LinearLayout.LayoutParams.MATCH_PARENT,  
                    	        	LinearLayout.LayoutParams.MATCH_PARENT);  
                    		      
               		 	layoutParamsRoot.gravity = Gravity.CENTER;  
                 
               		 	layoutRoot.setLayoutParams(layoutParamsRoot);  
               		 	layoutRoot.setOrientation(LinearLayout.VERTICAL);
                    	
                    	// The HTML loads with "demo.html" as its base URL, so relative links
                    	// resolve against that name.
                    	webView.loadDataWithBaseURL( "demo.html",v,"text/html","utf-8",null);

                    	webView.requestFocus();
                    	webView.getSettings().setJavaScriptEnabled(true);
                    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    	webView.setHorizontalScrollBarEnabled(false);//水平不显示  
                    	webView.setVerticalScrollBarEnabled(false); //垂直不显示 

						linearParams.topMargin = topMargin;
						linearParams.bottomMargin = topMargin;
						linearParams.leftMargin = topMargin;
						linearParams.rightMargin = topMargin;
						linearParams.gravity = Gravity.CENTER;

						// Detaching first allows a second HTML_STRING to re-add the same web view
						// and container, which addView would reject while they still have a
						// parent.
						removeWebView();
						layoutRoot.addView(webView, linearParams);
                    	layout.addView(layoutRoot);
                        
                        // Makes layout the content view again through SetContent, which drops the
                        // request if another switch is still pending.
                        SetContent(layout);
                        Log("HTML_STRING: 3");
                    }
                });
            } else if(action.compareTo("CLOSE_HTML")==0) {
            	
            	Log("CLOSE_HTML ");
            	
                // Detaching is posted to the UI thread, the same thread that attached the view;
                // "OK" is returned right away.
                runOnUiThread(new Runnable() {
                    public void run() {
                    	removeWebView();
                    }
                });
                
                cur_ret = "OK";
            }
            //拷贝微信号码
            else if(action.compareTo("WeChat_Copy")==0)
            {
            	// Copies a fixed account string to the clipboard on a background thread with its
            	// own Looper; "OK" is returned without waiting.
            	new Thread(){
    				public void run() 
    				{
    					Looper.prepare(); 
					    
					    Log("WeChat_Copy：initial");

    				    String wechat_number = "example_account";
    				    
    					ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        	            if (cbm == null) {
        	            	Log("No Copy Service");
        	                return;
        	            }
        	            
        	            cbm.setPrimaryClip(ClipData.newPlainText("button1:text",wechat_number));
    				    	
    				    Log("Copy is done!");
    				    	
    					Looper.myLooper().quit();
    					Looper.loop();
    				}
    			}.start();		
            	cur_ret = "OK";
            }
            
            //微信分享
            else if(action.compareTo("WX_SharImg")==0)
            {
            	// Only reports "YES"; no other work is done for this action.
            	cur_ret = "YES";
            }
            
        } else if(cur_ret == null) {
            cur_ret = "0";
        }
        return cur_ret;
    }

    /**
     * Lists the tree depth first, each entry written as pathToParentDir/name. A directory appears
     * before its contents, so a tree with "a" and "d/b" yields root/a, root/d, root/d/b, in
     * whatever order File.list returns them.
     */
    private List<String> getFileList (File parentDir, String pathToParentDir) {
        ArrayList<String> inFiles = new ArrayList<String>();
        String[] fileNames = parentDir.list();
        for (String fileName : fileNames) {
            inFiles.add(pathToParentDir+"/"+fileName);
            File file = new File(parentDir.getPath() + "/" + fileName );
            if(file != null && file.isDirectory()){
                inFiles.addAll(getFileList(file, pathToParentDir+"/"+fileName));
            }
        }
        return inFiles;
    }

    /**
     * Each target path is made by replacing rootDir with targetDir in the source name; for
     * example, rootDir + "/d/b" becomes targetDir + "/d/b". Parent directories are created as
     * needed. Each file is copied in 1 KB chunks, and a failure is logged without stopping the
     * loop.
     */
    private void ExportFiles(List<String> fileNames, String rootDir, String targetDir){
        PrintDebug("Processing "+fileNames.size()+" files");
        PrintDebug("rootDir "+rootDir);
        PrintDebug("targetDir "+targetDir);

        for(String fileName: fileNames) {
            PrintDebug(fileName);
            File src_file = new File(fileName);
            String targetFileName = fileName.replace(rootDir, targetDir);
            PrintDebug("  target: " + targetFileName);

            File trg_file = new File(targetFileName);
            trg_file.getParentFile().mkdirs();
            PrintDebug("  size: " + src_file.length());
            if(src_file.isDirectory()) {
                trg_file.mkdirs();
            }
            FileOutputStream fos = null;
            FileInputStream fis = null;
            try
            {
                fos = new FileOutputStream(trg_file);
                fis = new FileInputStream(src_file);
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = fis.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, len1);
                }
            } catch(Exception ex){
                PrintDebug(ex.getMessage());
            } finally {
                try {
                    if(fis != null) fis.close();
                    if(fos != null) fos.close();
                } catch(Exception ex){
                    PrintDebug(ex.getMessage());
                }
            }
        }
    }


    AppConfig appConfig;

    /**
     * These three methods delegate to the AppConfig built in onCreate.
     */
    public String ReadConfig(String arg) {
        return appConfig.ReadConfig(arg);
    }

    public long ReadConfigLong(String arg) {
        return appConfig.ReadConfigLong(arg);
    }

    public String ReadMetaData(String arg) {
        return appConfig.ReadMetaData(arg);
    }


    
    private void LogSystemPropertiesOnce(int width, int height) {
        // A boolean in the "tentonslogging" preferences makes this run once per install, until app
        // data is cleared. The caller passes the smaller side first, giving for example
        // "DEVICE_INFO_ONCE,Resolution,720x1280,Model,...". commit writes the flag before the
        // method returns.
        SharedPreferences prefs = getSharedPreferences("tentonslogging", MODE_PRIVATE);
        boolean has_logged = prefs.getBoolean("logsystempropertiesonce", false);
        if(!has_logged) {
            String installer_name = "";
            try {
                installer_name = getPackageManager().getInstallerPackageName(getPackageName());
            } catch(Exception ex) {
                // NOP
            }
            String logStr = "DEVICE_INFO_ONCE"
                    + ",Resolution," + width + "x" + height
                    + ",Model," + Build.MODEL
                    + ",API_LEVEL," + Build.VERSION.SDK_INT
                    + ",INSTALLER," + installer_name;
            CallExtension(this, "LogEvent", logStr);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("logsystempropertiesonce", true);
            editor.commit();
        }
    }

    private int ReadConfigInt(String arg) {
        int n;
        try {
            // A null, empty or non-numeric config value falls into the catch block and gives 0.
            n = Integer.parseInt(ReadConfig(arg));
        } catch(Exception ex) {
            PrintDebug("ReadConfig('" + arg + "') = ''");
            n = 0;
        }
        return n;
    }

    private boolean ReadConfigBoolean(String arg) {
        boolean b;
        try {
            // parseBoolean returns true only for "true" in any case; null or any other text gives
            // false.
            b = Boolean.parseBoolean(ReadConfig(arg));
        } catch(Exception ex) {
            PrintDebug("ReadConfig('" + arg + "') = ''");
            b = false;
        }
        return b;
    }
	
	public boolean TestConnection()
	{
	    //1.检查网络连接情况，判断手机是否连上网络，GPRS或WIFI
		try {
			// With no active network, getActiveNetworkInfo returns null. The exception is caught
			// and the result is false, as for any other failure.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm.getActiveNetworkInfo().isConnectedOrConnecting())
			{
				return true;
			} else	{
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}
    
    private void SetKeyboardVisibilityInput(boolean visible) {
        // The keyboard opens only on a change from hidden and closes only on a change from shown,
        // using the GL view's window token. keyboard_shown records the request even when no input
        // manager is available.
        try {
            InputMethodManager mgr = null;
            if(getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
                mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            }

            if(mgr != null) {
                try {
                    if(visible && (!keyboard_shown)) {
                        // Always open in 'input mode'
                        mgr.toggleSoftInput(0, 0);
                    } else if((!visible) && keyboard_shown) {
                        // If softkeyboard is shown hide it
                        mgr.hideSoftInputFromWindow(mGLView.getWindowToken(), 0);
                    }
                } catch (Exception ex) {
                    PrintDebug("JAVA COMMENT! Exception " + ex);
                }
            }

            keyboard_shown = visible;
        } catch(Exception ex){
            PrintDebug("SetKeyboardVisibilityInput: " + ex.getMessage());
        }
    }



    /**
     * Identity comparison with CurrentView, which changes only after a queued SetContent has run
     * on the UI thread.
     */
    public  boolean IsContentView(int resource) {
        return CurrentView == findViewById(resource);
    }

    public  boolean IsContentView(ViewGroup view) {
        return CurrentView == view;
    }

    public void SetContent(int resource) {
        // Requests made while another switch is pending are dropped, not queued. Afterwards
        // CurrentView becomes the android.R.id.content view.
        if(!ContentPending){
            PrintDebug("SetContent(" + resource + ")");
            ContentPending = true;
            final int m_res = resource;
            final JNexusInterface jni = this;
            runOnUiThread(new Runnable() {
                public void run() {
                    jni.setContentView(m_res);
                    jni.CurrentView = findViewById(android.R.id.content);
                    ContentPending = false;
                }
            });
        }
    }

    public void SetContent(ViewGroup view) {
        // Same pending rule as the resource overload; CurrentView becomes the given group itself.
        if(!ContentPending){
            PrintDebug("SetContent(" + view.toString() + ")");
            ContentPending = true;
            final ViewGroup m_view = view;
            final JNexusInterface jni = this;
            runOnUiThread(new Runnable() {
                public void run() {
                    jni.setContentView(m_view);
                    jni.CurrentView = m_view;
                    ContentPending = false;
                }
            });
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Components get the bundle as the parent object, so they can add their own state to it.
        CallExtension(outState,"onSaveInstanceState", "");
    }

    private String channelname = "";
    private String gameid = "";
    private String OrderNumber = "";

    /**
     * Created during activity construction on the main thread, so the runnables it posts run on
     * the UI thread.
     */
    private Handler mHandler = new Handler();

    final class MyWebChromeClient extends WebChromeClient
    {
        public void onPageFinished(WebView view, String url) 
        {
            Log("MyWebChromeClient onJsAlert()");
            
            removeWebView();
        }
    }
    
    final class DemoJavaScriptInterface
    {

        /**
         * Web page scripts call this as demo.clickOnAndroid(). The work is posted through mHandler
         * so the web view is touched only on the UI thread.
         */
        public void clickOnAndroid()
        {  
            mHandler .post(new Runnable()
            {
            	public void run() 
            	{
            		Log("clickOnAndroid window.close()");
            		webView.loadUrl("javascript:window.close()");
            	}
            });
        }

    }
 
    /**
     * Runs on the GL thread once per frame. Before native start it initialises native code; after
     * that it runs the native loop and delivers queued key releases.
     */
    public void onDrawFrame(GL10 gl)
    {
        if(!isRunning) return;
        
        currentms = SystemClock.elapsedRealtime();

        if(currentms - lastms >= 1000){
            fps = 0;
            lastms = currentms;
        }

        
        // The keyguard is polled each frame, and userpresent fires only on a change; locking the
        // screen sends userpresent(false) and unlocking sends userpresent(true).
        KeyguardManager myKeyManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE); 
        boolean screen_locked = myKeyManager.inKeyguardRestrictedInputMode();
        if(isScreenLocked != screen_locked) {
        	isScreenLocked = screen_locked;
        	userpresent(!isScreenLocked);
        }

        if(gl != null) {
            try {
                // Clears colour and depth to opaque black before native code draws.
                gl.glColorMask(true, true, true, true);
                gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                gl.glClearDepthf(1.0f);

                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            } catch(Exception ex) {
                PrintDebug("onDrawFrame: Error - " + ex.getMessage());
            }
        }

        if(NexusStarted)
        {
            CallExtension(this, "OnUpdate", "");

            // A false return from the native loop stops all further frames and ends the process on
            // the UI thread.
            if(!androidnativeloop(this)){
                isRunning = false;
                runOnUiThread(new Runnable(){
                    @Override public void run() {
                        PrintDebug("Detaching GLThread from Window at onDrawFrame");
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }

            current_frame++;
            if(current_frame == Long.MAX_VALUE) current_frame = Long.MIN_VALUE;

            // Fire the key releases still waiting on the queue so that native
            // code sees a down and an up event for every key
            while((upkey_queue.size() > 0) && (!hasKeyPressed)) {
                KeyEvent event = upkey_queue.get(0);
                androidkeyinput(event.getKeyCode(), 2);
                androidcharinput(event.getUnicodeChar(), event.getKeyCode());
                upkey_queue.remove(0);
            }
            // Clearing the flag here lets the next frame deliver releases for keys pressed during
            // this one.
            hasKeyPressed = false;
        }
        else
        {
            PrintDebug("onDrawFrame():androidinit("+GetScreenWidth()+","+GetScreenHeight()+")");
            // Stored expansion-file paths from "shared_settings" are passed to native before
            // androidinit, main and patch separately. The next frame then runs the native loop.
            SharedPreferences prefs = getSharedPreferences("shared_settings", MODE_PRIVATE);
            if(prefs != null){
                String obb_path_main = prefs.getString("obb_path_main", "");
                String obb_path_patch = prefs.getString("obb_path_patch", "");
                if((obb_path_main != null) && (obb_path_main != "")) setobbpath(true, obb_path_main);
                if((obb_path_patch != null) && (obb_path_patch != "")) setobbpath(false, obb_path_patch);
                PrintDebug("Obb main path is " + obb_path_main);
                PrintDebug("Obb patch path is " + obb_path_patch);
            }
            androidinit(JNexusInterface.this,GetScreenWidth(),GetScreenHeight());
            NexusStarted = true;
        }
        fps++;
    }

    /**
     * The swap is skipped while the activity is paused.
     */
    public void SwapBuffers() {
        if(!isPaused){
            mGLView.SwapBuffers();
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        PrintDebug("JNexus.onSurfaceChanged() " + width +"x"+height);
        int defined_orientation;
        
        try {
            // If the package lookup fails, the whole change is ignored and the stored size is
            // kept.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            defined_orientation = packageInfo.activities[0].screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        boolean changed = false;

        if(surfaceHeight != height || surfaceWidth != width) {
            changed = true;
        }

        int old_width = surfaceWidth;
        int old_height = surfaceHeight;

        boolean isPortrait = width<=height;


        if(gl != null) {
            try {
                gl.glColorMask(true, true, true, true);
                gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                gl.glClearDepthf(1.0f);

                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            } catch(Exception ex) {
                PrintDebug("onSurfaceChanged: Error - " + ex.getMessage());
            }
        }

        if(changed){
            PrintDebug("JNexus.onSurfaceChanged(), defined orientation is "+defined_orientation);
            if(isPortrait != ((defined_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || defined_orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))){
                PrintDebug("JNexus.onSurfaceChanged(), current orientation does not equal to defined_orientation.");
                return;
            }

            if(width < height) LogSystemPropertiesOnce(width, height);
            else LogSystemPropertiesOnce(height, width);

        	surfaceWidth = width;
        	surfaceHeight = height;

            if(NexusStarted) {
        		androidsurfacechanged(surfaceWidth, surfaceHeight);
        	}

            PrintDebug("JNexus.onSurfaceChanged(), size changed from "+old_width+"x"+old_height+" to "+width+"x"+height);
        }
    }

    /**
     * Only clears the new surface; the native side is initialised later, in onDrawFrame.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        PrintDebug("JNexus.onSurfaceCreated()");

        if(gl != null) {
            try {
                gl.glColorMask(true, true, true, true);
                gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                gl.glClearDepthf(1.0f);

                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            } catch(Exception ex) {
                PrintDebug("onSurfaceCreated: Error - " + ex.getMessage());
            }
        }


    }




	/**
	 * An empty list is ignored; only the first pay type is used, and it is stored on the UI
	 * thread.
	 */
	public void GetPayTypeCallback(final List<Integer> PayTypes)
	{
		if (PayTypes.isEmpty()) return;
		final Integer val = PayTypes.get(0);
		
		runOnUiThread(new Runnable()
        {
        	public void run() 
        	{
            	m_Leadjoy_pay_mode = val;
        		
        		Log("GetPayTypeCallback m_Leadjoy_pay_mode()" + m_Leadjoy_pay_mode);
        	}
        });
	}


	/**
	 * This and the two IPayCallBack methods below have empty bodies, so trade queries, errors and
	 * payment results are not acted on here.
	 */
	public void QueryTradeNoCallback(Map<String, String> info)
	{
		
	}


	public void MsgErrorCallBack(int callbackID, int errorCode)
	{
	}


	public void PayCallBack(int callbackID, String payType, String IOrderID,
			String ErrorMsg, String errorCode, TradeInfo t)
	{
	}
	
	/**
	 * Returns the field at the given index, separated by the charcode character; from starts at -1
	 * and moves to the next separator once per index step. For example, "A,B,C" gives "B" for
	 * index 1 (from 1, to 3) and "C" for index 2 (to -1, so the rest of the string).
	 */
	public String GetStringToken(String value, int charcode, int index)
    {   
		Log("GetStringToken " + value + " /" + index);
    	int from = -1;
		for (int i = 0; i < index; i++)
			from = value.indexOf(charcode, from + 1);
		int to = value.indexOf(charcode, from + 1);
		String s;
		if (to == -1)
			s = value.substring(from+1);
		else
			s = value.substring(from+1, to);
		Log("GetStringToken return: " + s);
		return s;
    }	

}
