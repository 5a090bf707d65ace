/*
 * Static helpers for the local file system: deleting files and directory trees; creating files,
 * directories and temp files; checking existence and size; joining paths; classifying names by
 * extension; and writing JPEG thumbnails. deleteDir routes a path to deleteFile or to the
 * recursive deleteDirectory, and createTempFile calls createDir when the target directory is
 * missing. Both thumbnail creators save through SaveBitmap to the source path plus PICSTR. Most
 * methods report failure as false, 0 or null rather than throwing.
 */
package mykj.stg.aipn.lgUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件,目录处理类
 */
public class LgFile {

    /** 缩略图文件为原文件名加该后缀**/
    public static final String PICSTR = ".pic";
	
	private static String matches = "/[A-Za-z]:/[^:?\"><*]*";

	private static final String TAG = "lgUtil.LgFile";

	/**
	 * 删除文件或文件夹以及目录下的文件
	 * @param filePath
	 *            被删除文件或目录的路径
	 * @return 删除成功返回true,否则返回false
	 */
	public static boolean deleteDir(String filePath) {
		// Refuses null, paths shorter than two characters, and the root "/". For example, "/" or
		// "a" return false without touching the disk.
		if (filePath == null || filePath.length()<2 || filePath.equals("/")){
			return false;
		}

		boolean flag = false;
		File dirFile = new File(filePath);
		if (!dirFile.exists()) {
			return false;
		}
		// Regular files go to deleteFile; anything else that exists goes to the recursive
		// deleteDirectory.
		if (dirFile.isFile()) {
			flag = deleteFile(filePath);
		} else {
			flag = deleteDirectory(filePath);
		}
		return flag;
	}

	/**
	 * 删除单个文件
	 * @param filePath 被删除文件的文件名
	 * @return 文件删除成功返回true，否则返回false
	 */
	public static boolean deleteFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) return false;

        File file;
        try {
            file = new File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
		// The checks short-circuit, so delete runs only on an existing regular file; a directory
		// or a missing path gives false.
		return file.isFile() && file.exists() && file.delete();
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * @param filePath 被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String filePath) {
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath += File.separator;
		}

		File dirFile = new File(filePath);

		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// listFiles returns null on an I/O error, and the whole delete then fails.
		if (files == null) {
			return false;
		}
		// Depth-first. The first failure stops the loop, so entries already deleted stay gone and
		// the rest remain, and the directory itself is kept.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				Log.i("删除目录",""+files[i].getAbsolutePath()+" 成功");
				if (!flag) {
					break;
				}
			}
			// 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}

		if (!flag) return false;
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 创建单个文件
	 * @param filePath 被创建文件的文件名，不能以路径分隔符（/）结尾
	 * @return 文件创建成功返回true，否则返回false
	 */
	public static boolean createFile(String filePath) {
		File file = new File(filePath);
		// An existing file returns false, so false can mean the file was already there or creation
		// failed.
		if (file.exists()) {
			Log.i("createFile","目标文件已存在" + filePath);
			return false;
		}

		if (filePath.endsWith(File.separator)) {
			Log.i("createFile","目标文件不能为目录！");
			return false;
		}
		// 判断目标文件所在的目录是否存在
		if (!file.getParentFile().exists()) {
			// 如果目标文件所在的目录不存在，则创建父目录
			Log.i("createFile","目标文件所在目录不存在，准备创建它！");
			// mkdirs creates every missing ancestor, not just the immediate parent.
			if (!file.getParentFile().mkdirs()) {
				Log.i("createFile","创建目标文件所在的目录失败！");
				return false;
			}
		}

		// 创建目标文件
		try {
			if (file.createNewFile()) {
				Log.i("createFile","创建文件成功:" + filePath);
				return true;
			} else {
				Log.i("createFile","创建文件失败！");
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("createFile","创建文件失败！" + e.getMessage());
			return false;
		}
	}

	/**
	 * 创建目录
	 * @param filePath 创建目录的路径
	 * @return 目录创建成功返回true，否则返回false
	 */
	public static boolean createDir(String filePath) {

		// 如果filePath不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath += File.separator;
		}
		File dir = new File(filePath);
		// As with createFile, false covers both an existing directory and a failed mkdirs.
		if (dir.exists()) {
			return false;
		}

		// 创建目录
		boolean ret = dir.mkdirs();
		Log.d(TAG,"createDir: " + ((ret)?"成功":"失败")+ " " + filePath);
		return ret;
	}

	/**
	 * 创建一个临时文件
	 * @param prefix 前缀
	 * @param suffix 后缀
	 * @param dirName 临时文件所在的目录
	 * @return 临时文件创建成功返回其路径，否则返回null
	 */
	public static String createTempFile(String prefix, String suffix,
			String dirName) {
		File tempFile = null;
		// A null dirName uses the platform's default temporary directory.
		if (dirName == null) {
			try {
				// 在默认文件夹下创建临时文件
				tempFile = File.createTempFile(prefix, suffix);
				return tempFile.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("createTempFile","创建临时文件失败：" + e.getMessage());
				return null;
			}
		} else {
			File dir = new File(dirName);
			// 如果临时文件所在目录不存在，首先创建
			if (!dir.exists()) {
				if (!LgFile.createDir(dirName)) {
					Log.i("createTempFile","创建临时文件失败，不能创建临时文件所在的目录！");
					return null;
				}
			}
			try {
				// 在指定目录下创建临时文件
				tempFile = File.createTempFile(prefix, suffix, dir);
				return tempFile.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("createTempFile","创建临时文件失败!" + e.getMessage());
				return null;
			}
		}
	}

    /**判断文件是否存在**/
	public static boolean IsExists(String filePath){
		if (filePath==null||filePath.equals("")) return false;
        try {
	        File f = new File(filePath);
	        if (f.exists()) return true;
        }catch (Exception e){
            Log.e(TAG,"IsExists() : " + e);
        }
        return false;
    }
	
	/**
	 * Size comes from available() on a freshly opened stream. A missing file logs and gives 0, and
	 * errors opening the stream propagate to the caller.
	 */
	private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
    		fis.close();
        }else{
            Log.e(TAG, "获取文件大小不存在!");    
        }
        return size;        
	}
	
	public static long fileSize(String file){
    	try{
    		File f = new File(file);
    		// Returns 0 for a missing path, a directory or any exception, so 0 cannot tell an
    		// empty file from an absent one.
    		return f.exists()&&f.isFile()?f.length():0;
    	}catch(Exception e){
    		return 0;
    	}
    	
    }

	/**
	 * Adds "/" only when path does not already end with one. ("/sd","a.jpg") and ("/sd/","a.jpg")
	 * both give "/sd/a.jpg"; a null or empty path gives null.
	 */
	public static String  SplicingPath(String path,String fileName){
		if (path==null || path.length()<1) return null;
		String path2 = path.substring(path.length()-1,path.length());
		String ret = path + "/" + fileName;
		if (path2.equals("/"))ret = path+fileName;
		return ret;
	}

	public enum Fty {
		Nul,//未定义
		PIC,//图像
		REC,//视频
		TMP,//临时
	}

	/**获取文件类型**/
	public static Fty fileType(String filename){
		// Checks run in order and the first match sets the type; a name matching none stays Nul.
		Fty Type = Fty.Nul;

		if (filename==null||filename.equals("")) return Type;

		if (lgUtil.checkFType(filename,"jpg","jpeg","png")) {//图像
			Type = Fty.PIC;
		} else if (lgUtil.checkFType(filename,"mov","avi","mp4","st")){//视频
			Type= Fty.REC;
		}else if (lgUtil.checkFType(filename,"tmp")) {//临时
			Type = Fty.TMP;
		}
		return Type;
	}

	/**创建图片缩略图**/
	public static boolean CreatePicThumb(String filePath){
		if (filePath==null||filePath.equals("")) return false;
		Bitmap bitmap=BitmapFactory.decodeFile(filePath);
		if (bitmap==null) return false;
		// Integer scale from height/120, at least 1. A 1920x1080 image gets nScale 9 and becomes
		// 213x120, while heights under 240 keep scale 1 and full size.
		int nScale = Math.max(bitmap.getHeight()/120,1);//最小为1
		bitmap=Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/nScale, bitmap.getHeight()/nScale, true);
		return SaveBitmap(bitmap,filePath+PICSTR);
	}

	/**创建视频缩略图**/
	public static boolean CreateRecThumb(String filePath){
		if (filePath==null||filePath.equals("")) return false;
		//暂未指定时间点，
		Bitmap bitmap= ThumbnailUtils.createVideoThumbnail(filePath,1);
		return SaveBitmap(bitmap,filePath+PICSTR);
	}

	/** 保存bitmap图片
	 * @param savePath 保存路径
	 * @return 保存状态
	 */
	public static boolean SaveBitmap(Bitmap bitmap,String savePath){
		if (bitmap==null || savePath==null) return false;
		try {
			File tmpFile = new File(savePath);
			// Any existing file at savePath is replaced.
			if (tmpFile.exists()) {
				tmpFile.delete();
			}

			FileOutputStream out = new FileOutputStream(tmpFile);
			// Always JPEG at quality 100, whatever the extension of savePath.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
