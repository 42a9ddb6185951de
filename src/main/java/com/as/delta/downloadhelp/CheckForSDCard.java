package com.as.delta.downloadhelp;

import android.os.Environment;

/**
 * If SDCard is present or not
 */
public class CheckForSDCard {
	//Check If SD Card is present or not method
	 public static boolean isSDCardPresent() {
		        // True only for MEDIA_MOUNTED. A read-only mount reports MEDIA_MOUNTED_READ_ONLY
		        // and gives false.
		        if (Environment.getExternalStorageState().equals(
		                        Environment.MEDIA_MOUNTED)) {
		                return true;
		        }
		        return false;
		 }
}
