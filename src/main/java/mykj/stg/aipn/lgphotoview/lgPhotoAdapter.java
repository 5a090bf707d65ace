/*
 * Backs a ViewPager with a list of media file paths, building one page per path on demand.
 * instantiateItem inflates a layout holding three hidden viewers and reveals one by file
 * extension: a WebView for video types, a Glide-fed ImageView for gif, and a PhotoView otherwise,
 * filled from NativeImageLoader's cache or from a later callback. The path list is shared between
 * the pager and the add, get, delete and lookup methods, which use the list as their lock. setList
 * also records the folder passed to the loader and notifies the pager, and each page view serves
 * as its own pager key.
 */
package mykj.stg.aipn.lgphotoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.sytalia.gzcamera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mykj.stg.aipn.lgUtil.LgFile;
import mykj.stg.aipn.lgUtil.lgUtil;

public class lgPhotoAdapter extends PagerAdapter {
	private static final String TAG = "lgPhotoAdapter";

	/**
	 * Paths in page order, so entry i is page i; the list-editing methods lock on it.
	 */
	private final List<String> mViewList = new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * Folder handed to NativeImageLoader with each image path; it stays null until setList is
	 * called.
	 */
	private String SaveFolder = null;

	private float width = 0.0f;
	private float height = 0.0f;
	private Context Cntx = null;

	public lgPhotoAdapter(Context context) {
		Cntx = context;
		inflater = LayoutInflater.from(context);

		synchronized (mViewList) {
			mViewList.clear();
		}
	}

	/**
	 * Copies the given paths into the adapter's own list; the caller's list is not kept.
	 */
	public lgPhotoAdapter(Context context, ArrayList<String> list) {
		Cntx = context;
		inflater = LayoutInflater.from(context);

		// 用字符串集合初始化图片资源
		synchronized (mViewList) {
			mViewList.clear();
			mViewList.addAll(list);
		}
	}

	/**
	 * Returns the backing list itself rather than a copy, so edits through it change the pages
	 * directly.
	 */
	public List<String> getList() {
		return mViewList;
	}

	/**
	 * Replaces all paths and the save folder, then notifies the pager; a null or empty list leaves
	 * no pages.
	 */
	public void setList(List<String> list, String folder) {
		SaveFolder = folder;
		synchronized (mViewList) {
			mViewList.clear();
			if (list != null && list.size() > 0) {
				mViewList.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Treats a null or empty path as already present, so addItem never stores one; otherwise it
	 * does a linear equals scan.
	 */
	public boolean checkExists(String pathdata) {
		if (TextUtils.isEmpty(pathdata)) {
			return true;
		}

		for (String s : mViewList) {
			if (s != null && s.equals(pathdata)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Appends only new, non-empty paths, with the check and the add under one lock so two callers
	 * cannot both add the same path.
	 */
	public void addItem(String pathdata) {
		if (TextUtils.isEmpty(pathdata)) {
			return;
		}

		synchronized (mViewList) {
			if (!checkExists(pathdata)) {
				mViewList.add(pathdata);
			}
		}
	}

	/**
	 * Returns null for any index outside 0..size-1.
	 */
	public String GetItem(int index) {
		synchronized (mViewList) {
			if (index < 0 || index >= mViewList.size()) {
				return null;
			}

			return mViewList.get(index);
		}
	}

	/**
	 * Deletes the file at the stored path from storage, then drops the entry; an out-of-range
	 * index or a null entry does nothing, and remove(Object) takes the first entry equal to that
	 * path.
	 */
	public void delItem(int index) {
		synchronized (mViewList) {
			if (index < 0 || index >= mViewList.size()) {
				return;
			}

			String Data = mViewList.get(index);
			if (Data == null) {
				return;
			}

			LgFile.deleteFile(Data);

			mViewList.remove(Data);
		}
	}


	/**
	 * Returns the position of the first equal path, -1 for an empty path and -2 when nothing
	 * matches, so callers can tell the two cases apart.
	 */
	public int getIndex(String pathdata) {
		if (TextUtils.isEmpty(pathdata)) {
			return -1;
		}

		synchronized (mViewList) {
			for (int i = 0; i < mViewList.size(); i++) {
				String Data = mViewList.get(i);
				if (Data != null) {
					if (Data.equals(pathdata)) {
						return i;
					}
				}
			}
		}

		return -2;
	}

	/**
	 * Only logs which page became current.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (object instanceof String) {
			Log.i(TAG, "setPrimaryItem: String:" + object);
		} else {
			Log.i(TAG, "setPrimaryItem: Object:" + object);
		}
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	/**
	 * instantiateItem returns the page view itself as the key, so identity comparison is enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private int checkHttpUrl(String url) {
		if (TextUtils.isEmpty(url))
			return -1;

		int findFlag = 0;
		String httpfind[] = new String[] { "http://", "https://" };
		for (int i = 0; i < httpfind.length; i++) {
			if (httpfind[i].length() < url.length()) {
				String httpurl = url.substring(0, Math.min(httpfind[i].length(), url.length()));
				if (httpfind[i].equals(httpurl)) {
					findFlag = 1;
					break;
				}
			}
		}

		return findFlag;
	}

	/**
	 * Joins folder and name with one slash: "/sdcard/pic" or "/sdcard/pic/" with "a.jpg" both give
	 * "/sdcard/pic/a.jpg"; an empty folder returns the name unchanged.
	 */
	public String getFolderPath(String folder, String filename) {
		if (TextUtils.isEmpty(folder))
			return filename;

		String subpath = folder.substring(folder.length() - 1, folder.length());
		String path = "";
		if (subpath.equals("/")) {
			path = folder + filename;
		} else {
			path = folder + "/" + filename;
		}
		return path;
	}

	/**
	 * Returns false for a null or empty path and when the File check throws, logging the
	 * exception.
	 */
	public boolean IsExists(String strFile) {
		boolean rtn = false;
		try {
			if (( strFile == null ) || ( strFile.equals("") )) {
				return rtn;
			}

			File file = new File(strFile);
			if (file.exists()) {
				rtn = true;
			}

		} catch (Exception ex) {
			Log.e(TAG, "IsExists() : " + ex);
		}

		return rtn;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent; it is attached to the container just before returning.
		View imageLayout = inflater.inflate(R.layout.lg_photo_adapter, null);
		DisplayMetrics DictView = Cntx.getResources().getDisplayMetrics();
		int widthPixels = DictView.widthPixels;
		int heightPixels = DictView.heightPixels;

		// All three viewers start hidden, and one of them is shown below by file type.
		PhotoView PhotoViewImgView = (PhotoView) imageLayout.findViewById(R.id.PhotoViewImgView);
		PhotoViewImgView.setVisibility(View.GONE);
		ImageView PhotoGifWebView = (ImageView) imageLayout.findViewById(R.id.PhotoGifWebView);
		PhotoGifWebView.setVisibility(View.GONE);
		WebView PhotoVideoWebView = (WebView) imageLayout.findViewById(R.id.PhotoVideoWebView);
		PhotoVideoWebView.setVisibility(View.GONE);
		// The layout's tag holds the PhotoView, and the PhotoView's tag holds the path used by the
		// loader callback lookup.
		imageLayout.setTag(PhotoViewImgView);

		String imgUrl = mViewList.get(position);
		PhotoViewImgView.setTag(imgUrl);
		PhotoVideoWebView.setTag(imgUrl);

		// Video extensions take the WebView branch, gif takes Glide, and anything else is treated
		// as a still image.
		if (lgUtil.checkFType(imgUrl, "mov", "mp4", "3gp", "avi", "ts")) {
			WebSettings webset = PhotoVideoWebView.getSettings();
			webset.setLoadWithOverviewMode(true);
			webset.setBuiltInZoomControls(true);
			webset.setSupportZoom(false);

			webset.setJavaScriptEnabled(true);
			webset.setJavaScriptCanOpenWindowsAutomatically(true);
			webset.setCacheMode(WebSettings.LOAD_DEFAULT);
			webset.setGeolocationEnabled(true);
			webset.setDomStorageEnabled(true);
			webset.setDatabaseEnabled(true);

			webset.setUseWideViewPort(true);
			webset.setAllowFileAccess(true);
			webset.setPluginState(WebSettings.PluginState.ON);
			// This later call replaces LOAD_DEFAULT, so the video page is loaded without cache.
			webset.setCacheMode(WebSettings.LOAD_NO_CACHE);

			PhotoVideoWebView.setBackgroundColor(0);
			// Paths are local files, so prefixing "file:" gives a loadable URL.
			String strSrc = "file:" + imgUrl;
			PhotoVideoWebView.loadUrl(strSrc);
			PhotoVideoWebView.setVisibility(View.VISIBLE);

		} else if (lgUtil.checkFType(imgUrl, "gif")) {
			PhotoGifWebView.setVisibility(View.VISIBLE);

			Glide.with(Cntx)
					.load(imgUrl)
					.into(PhotoGifWebView);

		} else {
			PhotoViewImgView.setVisibility(View.VISIBLE);
			// Returns a bitmap at once when one is cached; otherwise the callback may fire later.
			Bitmap bmap = NativeImageLoader.getInstance().loadNetWorkImage(imgUrl, SaveFolder, null, new NativeImageLoader.NativeImageCallBack() {	// 获取缓存的方式
				//创建接口实例, 接口用于获取图片的bitmap对象以及图片的路径
				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					// The page may have been destroyed by then, in which case the lookup returns
					// null and nothing is set.
					PhotoView caseItemImage = (PhotoView) container.findViewWithTag(path);
					Log.d(TAG, "onImageLoader: 下载回调");
					if (bitmap != null && caseItemImage != null) {
						caseItemImage.setImageDrawable(new BitmapDrawable(Cntx.getResources(), bitmap));
					}
				}
			});

			if (bmap != null) {
				PhotoViewImgView.setImageDrawable(new BitmapDrawable(Cntx.getResources(), bmap));
			} else {
				// Without a cached bitmap the path is shown directly as a URI until the callback
				// replaces it.
				PhotoViewImgView.setImageURI(Uri.parse(imgUrl));
			}
		}

		container.addView(imageLayout);

		Log.d(TAG, String.format("加载路径: %s", imgUrl));

		return imageLayout;
	}


	/**
	 * BitmapDrawables hand back their own bitmap; nine-patches are drawn at intrinsic size into a
	 * new bitmap, RGB_565 when opaque and ARGB_8888 otherwise; any other drawable gives null.
	 */
	Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// 如果为图片类型, 则直接获取
			return ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			// 如果为9图片类型 则需要创建一个空的Bitmap
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ?
							Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			// 这里需要将Drawable的内容画到Canvas上面
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return bitmap;
		}
		return null;
	}

	// bitmap转drawable
	Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	// bitmap转bytes
	byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// bytes转bitmap
	Bitmap Bytes2Bimap(byte[] b) {
		// An empty array yields null instead of being decoded.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * Loads a URL into a WebView that reads from cache only, showing a bundled fallback image on
	 * navigation attempts and on main-frame or HTTP errors.
	 */
	private void initImgView(final WebView webView, final String url) {
		if (webView == null) {
			return;
		}

		webView.setBackgroundColor(Color.WHITE);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				onLoadDefalutUrl(view);

				Log.d(TAG, "网页加载: " + "结果0:" + url);
				return true;
			}

			@Override
			public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
				super.onReceivedLoginRequest(view, realm, account, args);

				Log.d(TAG, "网页加载: " + "结果1 0:");
			}
			@Override
			public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(webView, request, errorResponse);

				Log.d(TAG, "网页加载: " + "结果1:");

				onLoadDefalutUrl(webView);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On API 23 and up the request-based overload below handles errors, so this one
				// returns there and only older versions load the fallback here.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					return;
				}

				onLoadDefalutUrl(view);
			}

			@Override
			public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(webView, request, error);

				// Sub-resource failures are only logged; a failed main page swaps in the fallback.
				if (request.isForMainFrame()) {
					onLoadDefalutUrl(webView);
				}

				Log.d(TAG, "网页加载: " + "结果2:");
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// Pages come only from the WebView cache, so an uncached network URL fails and reaches the
		// error callbacks.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		Log.i(TAG, "网页加载: " + url);
	}

	private void onLoadDefalutUrl(WebView webView) {
		if (webView == null) {
			return;
		}

		// Wraps the asset image in a small HTML page that stretches it to the full view; the asset
		// URL also serves as the base URL.
		String defalutUrl = "file:///android_asset/alarm_msg_day_preview.png";
		webView.loadDataWithBaseURL(defalutUrl, "<HTML><IMG src=\"" + defalutUrl + "\" style=\"width: 100%;height: 100%\"/></HTML>", "text/html", "utf-8", null);
	}
}
