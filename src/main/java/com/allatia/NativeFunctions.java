/*
 * Declares the Java entry points into native code. Every method is static and native, so its body
 * lives in a native library, and a call made before that library is loaded throws
 * UnsatisfiedLinkError. The parameter lists are the whole contract visible from Java.
 */
package com.allatia;

public class NativeFunctions {
    public static native void SendUniqueid(String id);

    public static native void SendIMSIid(String id);

    public static native void SendIMEIid(String id);

    public static native void WXShareImage(boolean success);

    public static native void SendSIMSerialid(String id);

    public static native void TencentReplay(boolean success);

    public static native void TencentPurchaseFail();

    public static native void TencentLogINState(int state);

    public static native void TencentLogIN(boolean success);

    public static native void TencentLogBackLoging();

    public static native void SendSavePayOrder(String payOrderId,
                                               String productId, String transactionId);

    public static native void SendDeletePayOrder(String payOrderId,
                                                 String productId);

    public static native void SendViewSize(int width, int height);

    public static native void IsConnection(boolean connected);

    public static native void ZhangYueGetAuth(boolean auth);

    public static native void ZhangYueLogin(String name, String order,
                                            String id_access_token);

    public static native void CloseAnnouncement();

    public static native void IsInterstitialAd(boolean interstitialAd);

    public static native void IsGameVideoAd(boolean gameVideoAd);

    public static native void IsXiaoMIAd(boolean success);

    public static native void ShareYixinCircle(boolean success);

    public static native byte[] read_file_in_pak(String location);

    public static native void signal_shutdown();

    /**
     * Sends an analog value for a key number built by GenericController.GetKeyValue, such as 804
     * for AXIS_X, after the 0.1 dead zone.
     */
    public static native void update_keystate_f(int key, float value);

    /**
     * Sends an integer state for a key number; GenericController passes 3 on press, 0 on release
     * and 1 for each detected device's key 0.
     */
    public static native void update_keystate_i(int key, int state);

    public static native void send_custom_event(Object customParameters);

    public static native void iap_purchaseitem(String sku,
                                               boolean wasAcknowledged);
    public static native void iap_setinitialized();

    public static native void iap_updateitemstatus(String sku,
                                                   boolean was_purchased, String SKUDetailsJSON);

    public static native void iap_usercancel(String sku);

    public static native void gc_ack_score(boolean success, String leaderboard_id, long s);
    
    public static native void gc_ack_achievement(boolean success, String achievement_id);
    
    public static native void gc_authenticate(boolean success, String authToken, String playerID);
    
    public static native void send_social_event(Object message);

	
}
