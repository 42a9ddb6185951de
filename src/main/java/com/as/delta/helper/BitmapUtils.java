package com.as.delta.helper;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps captured bitmaps as files in the app's camera directory.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG to a new file named by the current time with the given
     * extension, and returns its absolute path.
     */
    public static String storeImageOnLocalPathFromUrl(Context ctx, Bitmap bitmap, String extension) throws IOException {
        File directory = new File(Utils.createDirectory(ctx, AppConstant.CameraCapturedDirectoryName));
        directory.mkdirs();
        File file = new File(directory, System.currentTimeMillis() + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
