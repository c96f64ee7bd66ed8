package com.lorvavik.arianaapp.Utils;

/**
 * Receives page events, each identified by an int page or index.
 */
public interface PageListener {

	void onPageLoaded(int page);

	void onPageSelected(int index);

    void onPageScrolled(int i);

    void onPageRemoved(int i);

}
