/*
 * Holds file helpers: deleting a single file, reporting a file's size, saving JPEG bytes under the
 * SDK picture folder, and copying a TextureView into a Bitmap. getFileSize and getSize share the
 * static size field, which getFileSize zeroes before each lookup.
 */
package com.sytalia.gzcamera.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;

import com.example.gzsdk.utils.Manager;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    public static void removeFile(String filePath) {
        if (filePath == null || filePath.length() == 0)
            return;
        try {
            File file = new File(filePath);
            if (!file.exists())
                return;
            removeFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void removeFile(File file) {
        // Only regular files are deleted; directories are left alone and the delete result is not
        // checked.
        if (file.isFile())
            file.delete();
    }

    static float size;

    public static float getFileSize(File file) {
        try {
            if (file.exists()) {
                // Reset first so that a directory, for which getSize falls through to this field,
                // reports 0.
                size = 0;
                return getSize(file);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static float getSize(File file) {
        try {
            if (file.isFile())
                return file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // write pic data to the picture folder
    public static void writePic(String fileName, byte[] file) {
        try {
            // The path is Manager.Path_pic/<fileName>.jpg, and an existing file of that name is
            // overwritten.
            String filePath = Manager.Path_pic + File.separator + fileName + ".jpg";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filePath);
                out.write(file);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // If the stream failed to open, out is still null here and the resulting exception
                // is caught by the outer catch.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap screenCapture(TextureView captureView) {
        // Sized to the view's current width and height; Bitmap.createBitmap throws if either is
        // zero, as happens before layout.
        Bitmap bitmap = Bitmap.createBitmap(captureView.getWidth(),
                captureView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        captureView.draw(canvas);
        return bitmap;
    }
}
