/*
 * Checks whether a file on disk is fully written by comparing the length stored in its first 8
 * bytes with its real size. aviFileComplete returns -2 for a null or empty name, -1 for a missing
 * file, 1 for a matching size and 0 for every other outcome.
 */
package com.example.gzsdk.microcloud.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoFileUtil {
    private static String Tag = "VideoFileUtil";

    public static int aviFileComplete(String filename) {
        int recordInfo = 0;
        // The do/while(false) lets each failure break straight to the shared log and return.
        do {
            FileInputStream inAudioStream = null;
            if (filename != null && !"".equals(filename)) {
                File cf = new File(filename);
                if (!cf.exists()) { //文件不存在
                    recordInfo = -1;
                    break;
                }
                long fileLength = cf.length();
                if (fileLength < 8) { //传进来文件为空
                    break;
                }

                try {
                    inAudioStream = new FileInputStream(filename);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    break;
                }

                int ret = 0;
                byte[] readdata = new byte[16];
                try {
                    ret = inAudioStream.read(readdata, 0, 8);
                    inAudioStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A read failure leaves ret at 0, so it is handled like a short file and the
                // method returns 0.
                if (ret < 8) {
                    Log.e(Tag, " file not complete  want to read length:8 recevie : " + ret);
                    break;
                } else {
                    // little-endian chunk size stored after the RIFF tag
                    int dataLength = (readdata[4] & 0xFF) + (readdata[5] & 0xFF) * 0x100 + (readdata[6] & 0xFF) * 0x10000 + (readdata[7] & 0xFF) * 0x1000000;
                    Log.e(Tag, " avi filename:" + filename + "  data length:" + dataLength + "  fileLength:" + fileLength);
                    // The stored length excludes the 8 header bytes: bytes 4 to 7 of 10 00 00 00
                    // give 16, which counts as complete only for a 24-byte file. A top byte of
                    // 0x80 or more overflows the int to a negative value, which never matches.
                    if (dataLength + 8 == fileLength) {
                        recordInfo = 1;
                    }
                }
            } else {  //文件为空
                recordInfo = -2;
                break;
            }
        } while (false);

        Log.e(Tag, "=====================  ret :" + recordInfo);
        return recordInfo;
    }

    public void convertAudioFiles(String filename, String targetName, int audioType) throws Exception {
    }
}
