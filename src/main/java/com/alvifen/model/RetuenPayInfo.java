/*
 * Carries one public integer type field and nothing else.
 */
package com.alvifen.model;

public class RetuenPayInfo {
	public int type ;
}
