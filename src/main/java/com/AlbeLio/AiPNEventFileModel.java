/*
 * Wraps one file record of an event from the 3CS library, copying its ID, index, size and
 * extension, and derives a readable size string and a local cache path for it.
 */
package com.AlbeLio;

import com.cs2.st_AiPN_3CS_File;

public class AiPNEventFileModel {
    public long eventID = 0;
    public String fileExt = null;
    public int fileIndex = 0;
    public long fileSize = 0;
    public String fileSizeStr = null;
    public String targetPath = null;
    public String previewPath = null;

    public String DID = null;
    public long UTCT = 0;

    public st_AiPN_3CS_File pFile = null;

    public AiPNEventFileModel(st_AiPN_3CS_File aFile, String DID, long UTCT)
    {
        pFile = aFile;
        eventID = pFile.getEventID();
        fileIndex = pFile.getFileIndex();
        fileSize = pFile.getFileSize();
        fileExt = pFile.getFileExt();
        // Under 1 MiB the size is shown in KB with two decimals (524288 gives "512.00KB");
        // otherwise in MB with one decimal (3145728 gives "3.0MB").
        if(fileSize < 1024 * 1024) {
            fileSizeStr = String.format("%.2fKB", (fileSize / 1024.0f));
        }
        else {
            fileSizeStr = String.format("%.1fMB", (fileSize / 1024.0f / 1024.0f));
        }
        this.DID = DID;
        this.UTCT = UTCT;

        // UTCT is in seconds, so it is multiplied by 1000 to get milliseconds; the path is
        // cacheDir/DID_time_index.ext, where the index keeps files of the same event apart.
        String utctStr = AiPNSDK.TimeLong2Str("yyyyMMddHHmmss", UTCT*1000);
        targetPath = String.format("%s/%s_%s_%d.%s", AiPNSDK.cacheDir, DID, utctStr, fileIndex, fileExt);

        // Video and GIF files get a separate ".thumb" preview path; other files preview
        // themselves.
        previewPath = targetPath;
        if(AiPNSDK.isVideoFile(previewPath) || AiPNSDK.isGifFile(previewPath)) {
            previewPath = previewPath + ".thumb";
        }
    }
}
