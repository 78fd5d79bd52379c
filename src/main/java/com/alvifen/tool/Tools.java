/*
 * Reads the device's hardware network address, retrying a given number of rounds when none is
 * found.
 */
package com.alvifen.tool;

import java.net.NetworkInterface;
import java.util.Collections;

public class Tools {

	/**
	 * 获取MAC地址: the first interface, not loopback, with a hardware address; null when none.
	 */
	public static String getMacFromDevice(int tries) {
		for (int i = 0; i < tries; i++) {
			try {
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					byte[] mac = ni.getHardwareAddress();
					if (ni.isLoopback() || mac == null || mac.length == 0)
						continue;
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						if (sb.length() > 0)
							sb.append(':');
						// Each byte is printed as two lowercase hex digits joined by colons, so
						// bytes 0x0a and 0xff give "0a:ff".
						sb.append(String.format("%02x", b));
					}
					return sb.toString();
				}
			} catch (Exception e) {
				// A failed listing is printed and counts as one used round.
				e.printStackTrace();
			}
			// Waits 20 ms between rounds. A tries of 0 or less returns null at once, and an
			// interrupt ends the rounds with null.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}
}
