/*
 * Callback that hands a single result string, named jsonStr, to its receiver.
 */
package com.lorvavik.arianaapp.Utils;

public interface ResultCallback {
	void onResult(String jsonStr);
}
