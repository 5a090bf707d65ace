/*
 * Runs GET, POST and file-download requests on an AsyncTask worker: each public entry point builds
 * a String array of a command key followed by the URL and the body or target path, and hands it to
 * a new ProgressTask. doInBackground picks the worker method by that key. Results come back
 * through the callback's sub-interface, called on the worker thread: RequestCbk receives the
 * response text, and DownloadCbk receives status and progress. The instance field conn is shared
 * between the download worker and DownloadCancel, so a cancel only acts while a download is
 * holding it.
 */
package mykj.stg.aipn.lgUtil;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Http异步访问功能类,支持GET,POST请求或下载功能
 */
public class HttpRequest {

	private static final String TAG = "HttpRequest";
	/**HTTP请求ID**/
	private static final String eGetKey		 	= "eGetKey";
	/**
	 * Command keys stored as the first task parameter; doInBackground compares them with equals.
	 */
	private static final String ePostKey 		= "ePostKey";
	private static final String eDownloadKey 	= "eDownloadKey";

	/**下载控制连接**/
	private HttpURLConnection conn = null ;

	/**异步任务线程**/
	private  class ProgressTask extends AsyncTask<String, Void, Boolean>{

		/**
		 * Held as the base type; doInBackground and downLoadFromUrl use instanceof to choose which
		 * callback method, if any, to call.
		 */
		private HttpCbk mCallback 		= null;	//回调类型
		private Object 	mCbkObj;				//回调参数
		private Context mContext;

		public ProgressTask(Object CbkObj,HttpCbk mCallback){
			this.mCbkObj = CbkObj;
			this.mCallback = mCallback;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String result = null;
			// With null or single-element params no dispatch runs, result stays null, and a
			// RequestCbk is still called with null.
			if (params!=null && params.length>1){
				String CmdId = params[0];
				if (TextUtils.isEmpty(CmdId)){
					// An empty command key returns before any callback, like an unknown key.
					return null;
				}
				if (CmdId.equals(eGetKey)) {//GET
					result = sendGet(params[1]);
				} else if (CmdId.equals(ePostKey)) {//POST
					// Reads params[2], so POST needs the three-element array that Post builds.
					result = sendPost(params[1],params[2]);
				} else if (CmdId.equals(eDownloadKey)){//下载文件
					DownloadCbk dlCbk = null;//下载专有的回调类
					if (mCallback instanceof DownloadCbk){
						dlCbk = (DownloadCbk)mCallback;
					}
					// The result is "0", "-1" or "-2". It also reaches a RequestCbk below if the
					// callback implements both interfaces.
					result = downLoadFromUrl(params[1],params[2],mCbkObj,dlCbk);
				} else {
					//未知请求不回调
					return null;
				}
			}
			Log.w(TAG,"HttpRequest.result: " + result);
			// Only RequestCbk gets the result string; DownloadCbk notifications are sent from
			// inside downLoadFromUrl.
			if (mCallback instanceof RequestCbk) {
				((RequestCbk)mCallback).onHttpRequestCbk(mCbkObj,result);
            }
			// Always null and onPostExecute is not overridden, so all reporting happens through
			// the callbacks above.
			return null;
		}
	}

	/**HTTP访问执行回调**/
	public interface HttpCbk {}

	/**HTTP请求回调函数**/
	public interface RequestCbk extends HttpCbk{

		/**HTTP请求回调函数**/
		void onHttpRequestCbk(Object CbkObj, String resultStr);
		
	}

	/**HTTP下载回调函数**/
	public interface DownloadCbk extends HttpCbk{

		/**HTTP下载回调函数**/
		void onHttpDownloadCbk(Object CbkObj, int status, double complete);

	}

	/**
	 * 向指定的URL发送GET请求,结果通过回调返回
	 * @param Url 请求访问的WEB地址
	 */
	public void Get(String Url,Object CbkObj, RequestCbk mCallback){
		// A new task per call, because an AsyncTask instance can be executed only once.
		ProgressTask mTask = new ProgressTask(CbkObj,mCallback);
		String params[] = new String[2];//任务参数数量
		int n = 0;
		/*参数一**/
		params[n++] = eGetKey;
		/*参数二**/
		params[n++] = Url;
		//打印参数
		for (String i:params){
			Log.i("HttpRequest", "Get: " + i);
		}
		mTask.execute(params);
	}

	/**
	 * 向指定的URL发送POST请求,结果通过回调返回
	 * @param Url 请求访问的WEB地址
	 * @param entiy 请求所携带的参数
	 */// TODO 注：未处理保存在服务器端的Cookie数据
	public void Post(String Url,String entiy, Object CbkObj, RequestCbk mCallback){
		ProgressTask mTask = new ProgressTask(CbkObj,mCallback);
		// Three slots, because doInBackground reads the body from params[2].
		String params[] = new String[3];//任务参数数量
		int n = 0;
		/*参数一**/
		params[n++] = ePostKey;
		/*参数二**/
		params[n++] = Url;
		/*参数三**/
		params[n++] = entiy;
		//打印参数
		for (String i:params){
			Log.i("HttpRequest", "Post: " + i);
		}		
		mTask.execute(params);
	}

	/**
	 * 从指定的网址下载文件到指定的路径
	 * @param Url 要下载的网址
	 * @param resDir 下载文件的本地保存路径
	 */
	public void Download(String Url,String resDir,Object CbkObj,DownloadCbk mCallback){
		ProgressTask mTask = new ProgressTask(CbkObj,mCallback);
		String params[] = new String[3];//任务参数数量
		int n = 0;
		/*参数一**/
		params[n++] = eDownloadKey;
		/*参数二**/
		params[n++] = Url;
		/*参数三**/
		params[n++] = resDir;
		//打印参数
		for (String i:params){
			Log.i("HttpRequest", "Download: " + i);
		}
		mTask.execute(params);
	}
	/**
	 * 强行关闭连接即为断开操作
	 */
	public void DownloadCancel(){
		// conn is non-null only while downLoadFromUrl runs, and its finally block resets it, so
		// with no download in progress this does nothing.
		if (conn==null){
			return;
		}
		// Disconnecting from this thread is meant to break the worker's blocking read. If that
		// read throws, the worker's catch reports status -2 and deletes the .tmp file.
		conn.disconnect();
		Log.i(TAG,"DownloadCancel: 强行停止");
	}

	/**
	 * GET方式请求
	 * @param Url 请求URL字符串
	 * @return 返回的应答字符串
	 */
	private static String sendGet(String Url) {
		BufferedReader in = null;
		// Starts as "" rather than null, so a failed request returns an empty string.
		String result = "";
		try {
			URL url = new URL(Url);
			URLConnection connection = url.openConnection();
			//设置通用请求属性
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			//建立实际连接
			connection.connect();
			//获得所有应答头
			Map<String, List<String>> map = connection.getHeaderFields();
			//遍历所有应答头
			for (String key : map.keySet()) {
				System.out.println(key + "--->" + map.get(key));
			}
			//定义BufferedReader读取URL的应答
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// readLine drops line breaks, so a body "a\nb" comes back as "ab".
				result += line;
			}
		} catch (Exception e) {
			Log.e(TAG, "发送GET请求出现异常！" + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				//不予处理
			}
		}
		return result;
	}
	/**
	 * POST方式请求URL
	 * @param url 请求URL字符串
	 * @param entiy 请求实体
	 * @return 返回的的应答字符串
	 */
	private static String sendPost(String url, String entiy) {
		String result = "";
		PrintWriter out = null;
		BufferedReader in = null;
		try {
			URL realUrl = new URL(url);
			//定义任务连接信息
			URLConnection conn = realUrl.openConnection();
			//设置通用的请求属性
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive"); //Keep-Alive,Close
			conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			//发送post请求须设置以下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			out = new PrintWriter(conn.getOutputStream());
			//初始化请求参数
			out.print(entiy);
			// PrintWriter buffers its output, so without this flush the body may never reach the
			// connection before the response is read.
			out.flush();//清空缓冲区
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// Lines are joined without separators, as in sendGet.
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			Log.e(TAG,"发送 POST 请求出现异常！" + e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				//不予处理
			}
		}
		return result;
	}

	/**下载数据*/
	private String downLoadFromUrl(String urlStr, String path,Object CbkObj,DownloadCbk mCallback) {
		URL url = null;
		// Return codes: "0" success, "-1" non-200 or unreadable response code, "-2" exception.
		String res = "0";
		InputStream inputStream = null;
		FileOutputStream fos = null;
		File file = null;
		String filepath = "";
		try {
			url = new URL(urlStr);
			// Stored in the shared field so DownloadCancel can disconnect it from another thread.
			conn = (HttpURLConnection) url.openConnection();
			// Only a three-second connect timeout is set; reads have no timeout here.
			conn.setConnectTimeout(3 * 1000);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type","application/octet-stream");
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			int Res = -1;
			try {
				// If the code cannot be read, Res stays -1 and the non-200 branch reports status
				// -1.
				Res = conn.getResponseCode();
			} catch (Exception e) {
				//获取应答码失败按读取失败处理
			}
			if (Res == HttpURLConnection.HTTP_OK) {
				int BUFFER_SIZE = 128*1024;//128KB
				byte[] buf = new byte[BUFFER_SIZE];
				int bytesReaded = 0;
				// Used as the progress denominator. For example, 64 KB read of a 256 KB body gives
				// complete 0.25.
				int Max = conn.getContentLength();
				inputStream = conn.getInputStream();

				//删除已存在的目标文件
                File pathFile = new File(path);
                // The old target is removed before the download starts, so a failed download
                // leaves neither the old file nor a new one at path.
                if (pathFile.exists()){
                    pathFile.delete();
                }
				// Data is written to path + ".tmp" and moved to path only after the whole stream
				// is read, so a partial download never sits under the final name.
				filepath = path + ".tmp";
				file = new File(filepath);
                if (file.exists()){
                    file.delete();
                }
                fos = new FileOutputStream(file);
				int Readed = 0;
				while ((bytesReaded = inputStream.read(buf)) != -1) {
					fos.write(buf, 0, bytesReaded);
					Readed += bytesReaded;
					double complete = 1.0*Readed/Max;
					if (mCallback!=null){
						// Status 0 marks a progress report, sent once per buffer read.
						mCallback.onHttpDownloadCbk(CbkObj,0,complete);
					}
				}
				fos.close();
				inputStream.close();

				//后续操作
				//重命名
				File NewFile = new File(path);
				file.renameTo(NewFile);

				conn.disconnect();
				Log.w(TAG, "Http下载:" + Readed+"  "+url);
				Log.w(TAG, "Http下载:" + path);
				if (mCallback!=null){
					// Status 1 with 1.00 is the completion signal after the rename.
					mCallback.onHttpDownloadCbk(CbkObj,1,1.00);
				}
				res = "" + 0;
			} else {
				//文件读取失败
				if (mCallback!=null){
					// Status -1 covers any response code other than 200, including the -1 set when
					// the code could not be read.
					mCallback.onHttpDownloadCbk(CbkObj,-1,0.0);
				}
				res = "-1";
			}
		} catch (Exception e) {
			// Any exception, including one caused by DownloadCancel, ends here with status -2 once
			// cleanup is done.
			res = "-2";
			e.printStackTrace();
			try {
				if (fos != null) {
					fos.close();
					Log.e(TAG,"downLoadFromUrl: 关闭 fos");
				}
				if (inputStream != null) {
					inputStream.close();
					Log.e(TAG,"downLoadFromUrl: 关闭 bis");
				}
				// filepath is still "" if the failure came before the .tmp name was set;
				// deleteFile returns false for an empty path and deletes nothing.
				LgFile.deleteFile(filepath);
				Log.d(TAG,"downLoadFromUrl: 异常");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			if (mCallback!=null){
				mCallback.onHttpDownloadCbk(CbkObj,-2,0.0);
			}
		} finally {
			if (conn != null) {
				// Clearing the shared field makes a later DownloadCancel a no-op.
				conn = null;
			}
		}
		return res;
	}
	
	
}
