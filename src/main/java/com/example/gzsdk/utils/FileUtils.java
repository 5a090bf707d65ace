/*
 * Deletes one regular file by path, reports the length of a regular file, and writes JPEG bytes
 * under Manager.Path_pic. Errors are printed and never thrown, so callers learn only from return
 * values; writePic returns the built path in every case.
 */
package com.example.gzsdk.utils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
	public static void removeFile(String filePath)
	{
		try {
			if((filePath ==null) || filePath.length() ==0 )
			{
				return ;
			}
			File file = new File(filePath);
			if(file.exists())
			{
				removeFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 只删除普通文件，目录不处理 */
	private static void removeFile(File fp)
	{
		if(fp.isFile())
		{
			fp.delete();
		}
	}
	static float size = 0;
	public static float getFileSize(File f)
	{
		try {
			if(f.exists())
			{
				// The shared size field is reset to 0 first, so for a directory, getSize falls
				// back to 0 and only regular files report their byte length.
				size =0;
				return getSize(f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	private static float getSize(File f)
	{
		try {
			if(f.isFile())
			{
				return f.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	

    /** 创建图片文件 */
    public static String writePic(String name, byte[] picdata) {
        String fileName = "";
        try {
            String path = Manager.Path_pic;
            // With name "a", the result is Manager.Path_pic followed by the separator and "a.jpg";
            // the directory is not created here.
            fileName = path + File.separator + name + ".jpg";
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(fileName);
                os.write(picdata);
            } catch (Exception e) {
                return fileName;
            } finally {
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }
}
