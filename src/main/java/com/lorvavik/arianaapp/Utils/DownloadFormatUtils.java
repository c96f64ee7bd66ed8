/*
 * Turns download speed, remaining time and content type into display strings, taking the units
 * from the app's string resources.
 */
package com.lorvavik.arianaapp.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.lorvavik.arianaapp.R;

import java.text.DecimalFormat;

public final class DownloadFormatUtils {

	public static String formatSpeed(Context context, long bytesPerSecond) {
		// A negative rate gives an empty string.
		if (bytesPerSecond < 0) {
			return "";
		}
		// Units are decimal. 2,500,000 B/s gives megabyte 2.5 and the MB string; 1,234 B/s gives
		// kilobyte 1.234, which ".##" formats as 1.23.
		double kilobyte = bytesPerSecond / 1000.0;
		double megabyte = kilobyte / 1000.0;
		DecimalFormat df = new DecimalFormat(".##");
		if (megabyte >= 1.0) {
			return context.getString(R.string.download_speed_mb, df.format(megabyte));
		} else if (kilobyte >= 1.0) {
			return context.getString(R.string.download_speed_kb, df.format(kilobyte));
		} else {
			return context.getString(R.string.download_speed_bytes, bytesPerSecond);
		}
	}

    public static String getFileExtension(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        String type = cr.getType(uri);

        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return ext == null ? "*/*" : ext;
    }

	public static String formatEta(Context context, long etaMillis) {
		if (etaMillis < 0) {
			return "";
		}
		// Example: 3,725,000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds and selects
		// the hours string.
		int eta = (int) (etaMillis / 1000);
		long hours = eta / 3600;
		eta -= hours * 3600;
		long minutes = eta / 60;
		int seconds = eta - (int) (minutes * 60);
		if (hours > 0) {
			return context.getString(R.string.download_eta_hrs, hours, minutes, seconds);
		} else if (minutes > 0) {
			return context.getString(R.string.download_eta_min, minutes, seconds);
		} else {
			return context.getString(R.string.download_eta_sec, seconds);
		}
	}

}
