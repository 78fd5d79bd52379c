/*
 * Callback receiving an error code and a privilege code string.
 */
package com.alvifen.control;

/*
 * 特权码回调
 */
public interface IPrivilegeCodeCallBack {
	public void GetPrivilegeCodeCallback(int errorcode,String privilege_code);
}
