/*
 * Loads bitmaps for local pictures and videos, and for http(s) pictures, through one process-wide
 * singleton that keeps decoded bitmaps in a static LruCache sized to an eighth of the heap. A load
 * call first turns the path into a cache key (the picture itself, or the video path plus the .pic
 * suffix) and returns any cached bitmap at once. Otherwise it queues work on a single background
 * thread. That work creates a missing video thumbnail or downloads a web picture, decodes it with
 * optional subsampling, posts it to a Handler made on the calling thread, and only then caches it.
 */
package mykj.stg.aipn.lgphotoview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mykj.stg.aipn.lgUtil.HttpRequest;
import mykj.stg.aipn.lgUtil.LgFile;
import mykj.stg.aipn.lgUtil.lgUtil;

public class NativeImageLoader
{
    private static final String TAG = NativeImageLoader.class.getSimpleName();

    /**
     * Suffix added to a video path to name its JPEG thumbnail file, e.g. clip.mp4 becomes
     * clip.mp4.pic.
     */
    public static final String ePicSuffix = ".pic";

    /**
     * Static and shared by every caller; keyed by the resolved file path (LPath), with entries
     * weighed in bytes by sizeOf below.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    /**
     * Created eagerly when the class loads, so the thread pool and cache exist before the first
     * getInstance call.
     */
    private static NativeImageLoader mInstance = new NativeImageLoader();
    /**
     * One worker thread, so queued load tasks run one at a time in the order they were submitted.
     */
    private ExecutorService mImageThreadPool = null;

    public static NativeImageLoader getInstance()
    {
        return mInstance;
    }

    public interface NativeImageCallBack
    {
        void onImageLoader(Bitmap bitmap, String path);
    }

    private NativeImageLoader()
    {
        mImageThreadPool = Executors.newFixedThreadPool(1);
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // maxMemory is in bytes, so e.g. a 256 MB heap gives a 32 MB cache budget.
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                // Weighs each bitmap by its pixel bytes so the limit is a byte budget rather than
                // an entry count; e.g. a 1000x800 ARGB_8888 bitmap has 4000 row bytes and costs
                // 3,200,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }


    /**
     * 调用此方法来输入路径获取bitmap
     *
     * @param path     本地路径
     * @param callBack 当加载本地路径时，回调方法
     * @return 内存缓存中的bitmap，没有时为null
     */
    public Bitmap loadNativeImage(String path, NativeImageCallBack callBack)
    {
        // A null Point makes both requested sizes 0, and computeScale then returns 1, so this
        // decodes at full resolution.
        return this.loadNativeImage(path, null, callBack);
    }

    //获取缩略图路径
    public static String getThumbPath(String path)
    {
        // Only videos (type 2) map to their .pic thumbnail; pictures, unknown types and empty
        // input come back unchanged.
        if (!TextUtils.isEmpty(path))
        {
            if (getFileType(path) == 2)
            {
                return path + ePicSuffix;
            }
        }
        return path;
    }

    //获取文件类型 -1未知 1图片 2视频 3拓传文件
    private static int getFileType(String path)
    {
        int filetype = -1;
        if (null == path || path.equals(""))
            return filetype;
        if (lgUtil.checkFType(path, "jpg", "jpeg", "png", "pic"))
        {
            filetype = 1;
        } else if (lgUtil.checkFType(path, "mov", "mp4", "avi", "ts"))
        {
            filetype = 2;
        } else if (lgUtil.checkFType(path, "tmp"))
        {
            filetype = 3;
        }

        return filetype;
    }

    //检测文件是否存在
    private boolean IsExists(String path)
    {
        boolean IsExist = false;
        // Returns false for null or empty paths and when the File check throws, so callers treat
        // any failure as a missing file.
        if (path != null && !path.equals(""))
        {
            try
            {
                File lhFile;
                lhFile = new File(path);
                if (lhFile.exists())
                {
                    return true;
                }
            } catch (Exception e)
            {
                Log.e(TAG, "IsExists(): " + e);
            }
        }

        return IsExist;
    }

    /**
     * Returns the cached bitmap when present, and then no callback is made; otherwise returns null
     * and later hands the decoded bitmap, which may be null, to mCallBack on the thread that made
     * this call. mPoint gives the requested width and height for subsampling, or null for full
     * size.
     */
    public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack mCallBack)
    {
        String LPath = null;
        final int type = getFileType(path);
        // Pictures use their own path as key; videos use the thumbnail path, e.g. /a/b.mp4 becomes
        // /a/b.mp4.pic; other types leave LPath null and return null on the next check.
        if (type == 1)
        {
            LPath = path;
        } else if (type == 2)
        {
            LPath = path + ePicSuffix;
        }
        if (TextUtils.isEmpty(LPath)) return null;
        // A missing picture fails at once, but a missing video thumbnail goes on so the worker can
        // generate it.
        if (!IsExists(LPath) && type != 2) return null;
        Bitmap bitmap = getBitmapFromMemCache(LPath);
        // Created here, on the caller's thread, so handleMessage runs the callback there; it binds
        // to that thread's Looper, so the calling thread needs one.
        final Handler mHander = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Reports the caller's original path, not the thumbnail key, so results can be
                // matched to requests.
                mCallBack.onImageLoader((Bitmap) msg.obj, path);
            }
        };
        if (bitmap == null)
        {
            final String LPath2 = LPath;
            mImageThreadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    if (LPath2 != null)
                    {
                        // Builds the thumbnail from the video if it is absent; if there is still
                        // no file afterwards, the task ends without any callback.
                        if (type == 2 && !IsExists(LPath2))
                        {
                            CreateRecThumb(path);
                            if (!IsExists(LPath2)) return;
                        }
                        Bitmap bitmap = decodeThumbBitmapForFile(LPath2, mPoint == null ? 0 : mPoint.x, mPoint == null ? 0 : mPoint.y);
                        Message msg = mHander.obtainMessage();
                        msg.obj = bitmap;
                        // The bitmap is delivered before caching; a null bitmap is still delivered
                        // but never cached, and if two requests for one key were queued, both
                        // decode and the first one stays cached.
                        mHander.sendMessage(msg);
                        addBitmapToMemoryCache(LPath2, bitmap);
                    }
                }
            });
        }
        return bitmap;
    }

    /**
     * Joins folder and name with one slash: ("/sd/pics", "a.jpg") and ("/sd/pics/", "a.jpg") both
     * give /sd/pics/a.jpg, and an empty folder gives filename alone.
     */
    public String getFolderPath(String path, String filename)
    {
        if (TextUtils.isEmpty(path))
        {
            return filename;
        }

        String s = path.substring(path.length() - 1, path.length());
        String new_path = path + '/' + filename;
        if (s.equals("/")) //s为一个字符串对象
        {
            new_path = path + filename;
        }
        return new_path;
    }

    private int checkHttpUrl(String url)
    {
        if (TextUtils.isEmpty(url)) return -1;
        String http[] = {"http://", "https://"};
        boolean isHttp = false;
        for (int i = 0; i < http.length; i++)
        {
            if (http[i].length() < url.length())
            {
                String checkS = url.substring(0, Math.min(http[i].length(), url.length()));
                if (http[i].equals(checkS))
                {
                    isHttp = true;
                    break;
                }
            }
        }
        return isHttp ? 1 : 0;
    }

    /**
     * Like loadNativeImage, but it also accepts an http(s) URL that is not yet on disk and
     * downloads it into the folder filename (LPath2) before decoding.
     */
    public Bitmap loadNetWorkImage(final String Url, final String filename, final Point mPoint, final NativeImageCallBack mCallBack)
    {
        new File(Url.trim());
        String LPath = null;
        final int type = getFileType(Url);
        if (type == 1)
        {
            // A web picture is kept in the folder filename, under its own name.
            LPath = 1 == checkHttpUrl(Url) ? new File(filename, new File(Url).getName()).getPath() : Url;
        } else if (type == 2)
        {
            LPath = Url + ePicSuffix;
        }
        if (TextUtils.isEmpty(LPath)) return null;
        // A missing local picture fails early; web pictures and videos go on, to be downloaded or
        // thumbnailed in the worker.
        if (!IsExists(LPath) && type != 2 && 1 != checkHttpUrl(Url)) return null;
        Bitmap bitmap = getBitmapFromMemCache(LPath);
        final Handler mHander = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                mCallBack.onImageLoader((Bitmap) msg.obj, Url);
            }
        };
        if (bitmap == null)
        {
            final String LPath2 = LPath;
            mImageThreadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    if (LPath2 != null)
                    {
                        // Runs only when the key file is absent: a local video gets its thumbnail
                        // made, a web URL is downloaded to LPath2, and anything else ends the task
                        // without a callback.
                        if (!IsExists(LPath2))
                        {
                            Log.d(TAG, "加载: " + IsExists(Url) + "  type:" + type + "  path:" + Url);

                            if (IsExists(Url))
                            {
                                if (type == 2)
                                {
                                    CreateRecThumb(Url);
                                    if (!IsExists(LPath2)) return;
                                }
                            } else
                            {
                                if (checkHttpUrl(Url) == 1)
                                {
                                    HttpRequest httpRequest = new HttpRequest();
                                    // Download writes to LPath2 and reports through
                                    // onHttpDownloadCbk; this task returns right after starting
                                    // it, so decoding happens in that callback, on whichever
                                    // thread HttpRequest calls it from.
                                    httpRequest.Download(Url, LPath2, LPath2,
                                            new HttpRequest.DownloadCbk()
                                            {
                                                @Override
                                                public void onHttpDownloadCbk(Object o, int i, double v)
                                                {
                                                    if (o instanceof String)
                                                    {
                                                        // Calls with any other payload type or status value
                                                        // are ignored here.
                                                        if (i == 1)//下载结束
                                                        {
                                                            if (type == 2)
                                                            {
                                                                CreateRecThumb(Url);
                                                                if (!IsExists(LPath2)) return;
                                                            }

                                                            Log.w(TAG, "下载结束: " + LPath2);

                                                            Bitmap bitmap = decodeThumbBitmapForFile(LPath2, mPoint == null ? 0 : mPoint.x, mPoint == null ? 0 : mPoint.y);
                                                            Message msg = mHander.obtainMessage();
                                                            msg.obj = bitmap;
                                                            mHander.sendMessage(msg);
                                                            addBitmapToMemoryCache(LPath2, bitmap);
                                                        }
                                                    }
                                                }
                                            });
                                    return;
                                } else
                                    return;
                            }
                        }


                        // Reached when the key file already existed or a local video's thumbnail
                        // was just made.
                        Bitmap bitmap = decodeThumbBitmapForFile(LPath2, mPoint == null ? 0 : mPoint.x, mPoint == null ? 0 : mPoint.y);
                        Message msg = mHander.obtainMessage();
                        msg.obj = bitmap;
                        mHander.sendMessage(msg);
                        addBitmapToMemoryCache(LPath2, bitmap);
                    }
                }
            });
        }
        return bitmap;
    }

    /*
    创建图片缩略图
     */
    public static boolean CreatePicThumb(String fPath)
    {
        // Decodes the whole picture at full size, then writes it as path plus .pic, shrunk toward
        // 90 pixels high by SaveBitmap; returns false if decoding fails.
        if (null == fPath || fPath.equals("")) return false;
        Bitmap bitmap = BitmapFactory.decodeFile(fPath);
        if (bitmap == null) return false;
        return SaveBitmap(bitmap, fPath + ePicSuffix, 90);
    }


    /*
创建视频缩略图
 */
    public static boolean CreateRecThumb(String fPath)
    {
        if (null == fPath || fPath.equals("")) return false;
        if (!LgFile.IsExists(fPath)) return false;
        // A null frame makes SaveBitmap return false, so no thumbnail file is written.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(fPath, 1);
        return SaveBitmap(thumb, fPath + ePicSuffix, 480);
    }

    /**
     * Shrinks by an integer factor, height / dHeight floored and at least 1: a 1920x1080 frame
     * with dHeight 480 gives factor 2 and 960x540, while a 400-high one keeps its size. dHeight <=
     * 0 keeps full size. Replaces any existing file, writes JPEG at quality 100, and returns false
     * on any exception.
     */
    public static boolean SaveBitmap(Bitmap bitmap, String fileNamePath, int dHeight)
    {

        if (bitmap == null || fileNamePath == null)
            return false;

        try
        {
            if (dHeight <= 0)
                dHeight = bitmap.getHeight();
            int lScale = Math.max(bitmap.getHeight() / dHeight, 1);
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / lScale, bitmap.getHeight() / lScale, true);

            File fFile = new File(fileNamePath);
            if (fFile.exists())
                fFile.delete();

            FileOutputStream out = new FileOutputStream(fFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        // Never replaces an existing entry for the key and ignores null bitmaps.
        if (getBitmapFromMemCache(key) == null && bitmap != null)
        {
            mMemoryCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromMemCache(String key)
    {
        if (TextUtils.isEmpty(key))
            return null;


        return mMemoryCache.get(key);
    }

    public void trimMemCache()
    {
        // Empties the cache for every caller, since mMemoryCache is static; no entryRemoved
        // override exists, so bitmaps already handed out are left as they are.
        mMemoryCache.evictAll();
    }

    /**
     * 宽高压缩方式
     *
     * @param filePath  图片路径
     * @param reqWidth  目标宽度，0表示不压缩
     * @param reqHeight 目标高度，0表示不压缩
     * @return 解码后的bitmap
     */
    private Bitmap decodeThumbBitmapForFile(String filePath, int reqWidth, int reqHeight)
    {
        // Reads the file twice, first for bounds only and then with the chosen inSampleSize; a
        // missing or undecodable file gives null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 获取当前图片的边界大小，而不是将整张图片载入在内存中，避免内存溢出
        BitmapFactory.decodeFile(filePath, options);
        // 使用获取到的options来对图片进行压缩
        options.inSampleSize = computeScale(options, reqWidth, reqHeight);
        // 压缩好比例大小后再进行载入
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Picks the smaller of the rounded width and height ratios; e.g. 4000x3000 against 400x400
     * gives 10 and 8 (7.5 rounded), so the sample size is 8.
     */
    private int computeScale(BitmapFactory.Options options, int reqWidth,
                             int reqHeight)
    {
        // A zero or negative request, as from a null Point, means full resolution.
        if (reqWidth <= 0 || reqHeight <= 0)
            return 1;
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int scale = 1;
        // One ratio can round to 0, e.g. 500x100 against 400x400 gives 1 and 0, and BitmapFactory
        // treats sample sizes below 1 as 1.
        if (width > reqWidth || height > reqHeight)
        {
            // Calculate ratios of height and width to requested height and
            // width
            final int widthScale = Math.round((float) width / (float) reqWidth);
            final int heightScale = Math.round((float) height / (float) reqHeight);

            // Choose the smallest ratio as inSampleSize value
            scale = widthScale < heightScale ? widthScale : heightScale;
        }
        return scale;
    }

}
