/*
 * Provides one shared instance that shows a single modal dialog at a time: a loading layer,
 * confirm or OK prompts, a form with up to three input fields, or a bottom list of choices. Each
 * public show method inflates its layout, wires the buttons or list to shared listeners, and hands
 * the view to the private show. That show closes any dialog still open, then stores the callback
 * and the caller's what value. Button clicks, list picks and the loading timeout report back
 * through Callback with that what value. close dismisses the dialog, drops the callback, cancels
 * the pending timeout for that what and resets it to -1. All state lives in fields of the one
 * instance, so each new show replaces the previous dialog and callback.
 */
package mykj.stg.aipn.mView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import mykj.stg.aipn.lgUtil.lgUtil;

public class lxDialog implements DialogInterface.OnDismissListener, AdapterView.OnItemClickListener
{
	private static final String TAG="lxDialog";
	
	/**
	 * Created eagerly. Every caller shares its dialog, callback, what value and input list.
	 */
	private static final lxDialog SingleClass=new lxDialog();

	/**
	 * Set by show and cleared by close. While null, button clicks, list picks and timeouts are
	 * silently dropped.
	 */
	private Callback Interface		=null;			//接口
	private MyDialog mDialog		=null;			//窗口
	/**
	 * Looked up again on every show from the new content view by the loading tip id, so
	 * updateMessage only reaches the dialog currently shown.
	 */
	private TextView m_tipText		=null;			//加载提示

	/**
	 * -1 when nothing is shown. It is passed back in every callback and is also the message code
	 * of the pending timeout.
	 */
	public int mWhat				=-1;			//消息参数
	/**
	 * Input views of the current input dialog in display order. Every show method clears it before
	 * showing, and getIptStrs reads it.
	 */
	private final List<lgInputView> IptViewList=new ArrayList<>();
	/**
	 * Entries of the last choice dialog, sorted by value, used to map a clicked label back to its
	 * entry. Other show methods do not reset it.
	 */
	private List<Map.Entry<String,Integer>> MapEntryList =null;

	//加载层接口
	public interface Callback
	{
		//点击确定
		void onlxDialogCommit(int what);
		//点击取消
		void onlxDialogCancel(int what);
		//选择回调
		void onlxDialotChose(int what, Map.Entry<String, Integer> Msj);
		//窗口关闭
		void onlxDialogDismiss(int what);
		//超时回调
		void onlxDialogTimeOut(int what);
	}
	
	/**
	 * Holds one input field's type, hid and Text, which showIpt passes to lgInputView.setType in
	 * the order type, Text, hid.
	 */
	public static class IptInFo
	{
		public lgInputView.Type type=lgInputView.Type.TEXT;
		public String hid	=null;
		public String Text	=null;
		public IptInFo(lgInputView.Type t,String h)
		{type=t;hid=h;}
		public IptInFo(lgInputView.Type t,String h,String s)
		{type=t;hid=h;Text=s;}
	}

	
	public static lxDialog getInstance()
	{
		return SingleClass;
	}
	
	//判断是否为显示状态
	public boolean isShowing()
	{
		return (null!=mDialog && mDialog.isShowing());
	}
	
	/**
	* 显示加载层
	* 	@param cntx 上下文参数
	* 	@param H 回调接口
	* 	@param delay 为小于0时表示不进行超时回调
	* 			为大于等于0时表示超时后回调接口
	* 	@param M 顶部提示，为null时不显示，否则显示
	* */
	public void showLoad(Context cntx,Callback H,int what,long delay,String M)
	{
		// A null context returns early and leaves any dialog already shown untouched.
		if(null== cntx)
			return;

		LayoutInflater factory =LayoutInflater.from(cntx);
		View view =factory.inflate(R.layout.lx_dialog_load, null);
		View loadView =view.findViewById(R.id.lxDialogLoadView);
		TextView TipText =(TextView)view.findViewById(R.id.lxDialogLoadTipText);

		// A null or empty message hides the tip instead of showing a blank line.
		TipText.setVisibility((null==M ||M.equals(""))?View.GONE:View.VISIBLE);
		TipText.setText(M);
		//加载提示
		lgUtil.setRadius(0x8c000000, 0, 0, 20, loadView);

		// Cleared so getIptStrs returns null while a loading layer is up.
		IptViewList.clear();
		// The timeout is queued only when show returned 0, meaning the dialog was really shown.
		// Example: what=5, delay=3000 makes the handler call onlxDialogTimeOut(5) after 3 s unless
		// close removed message 5 first. The timeout itself does not close the dialog.
		if(0==show(cntx,H, what,view) && delay>=0)
			mHandler.sendDelayMsg(what, delay);
	}

	/**
	* 显示加载层提示修改
	* 	@param cntx 上下文参数
	* 	@param M 顶部提示，为null时不显示，否则显示
	* */
	public void updateMessage(Context cntx,String M)
	{
		// Does nothing until a show has found a tip view in its content.
		if (null == m_tipText) {return;}

		m_tipText.setVisibility((null==M ||M.equals(""))?View.GONE:View.VISIBLE);
		m_tipText.setText(M);
	}
	
	/*
	 * 显示弹出提示参数
	 *  	@param cntx 上下文参数
	 *      @param H 接口参数
	 *      @param what 快捷参数
	 *      @param title 标题
	 *      @param tip 内容显示
	 *      @param closeText 确定内容显示
	 * */
	public void showPrompt(Context cntx, Callback H, int what, String title, String tip, String closeText)
	{
		if(null== cntx)
			return;
		cntx.getResources().getDisplayMetrics();
		LayoutInflater factory =LayoutInflater.from(cntx);
		View view =factory.inflate(R.layout.lx_dialog_prompt, null);
		LinearLayout mView			=(LinearLayout)view.findViewById(R.id.lxDialogPromptView);
		TextView mTitle				=(TextView)view.findViewById(R.id.lxDialogPromptTitle);
		TextView mTip					=(TextView)view.findViewById(R.id.lxDialogPromptTip);
		TextView cancelBtn				=(TextView)view.findViewById(R.id.lxDialogPromptCancelBtn);
		TextView commitBtn				=(TextView)view.findViewById(R.id.lxDialogPromptCommitBtn);
		// Cancel reports onlxDialogCancel and then closes. Commit only reports, so the dialog
		// stays open until the caller closes it.
		cancelBtn.setOnClickListener(onCancelBtn);
		commitBtn.setOnClickListener(onCommitBtn);

		// Only the commit label is replaced; the cancel button keeps the text from the layout.
		commitBtn.setText(closeText);
		mTitle.setText(title);
		mTip.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTip.setText(tip);
		lgUtil.setRadius(0xffffffff, 0, 0, 20, mView);

		IptViewList.clear();
		show(cntx,H, what,view);
	}
	
	/**
	 * 显示弹出提示内容
	 * 	@param cntx 上下文参数
	 * 	@param H 接口参数
	 * 	@param what 快捷参数
	 *     @param tip 内容显示
	 * */
	public void showPrompt(Context cntx, Callback H, int what, String tip)
	{
		if(null== cntx)
			return;
		cntx.getResources().getDisplayMetrics();
		LayoutInflater factory =LayoutInflater.from(cntx);
		View view =factory.inflate(R.layout.lx_dialog_prompt, null);
		LinearLayout mView			=(LinearLayout)view.findViewById(R.id.lxDialogPromptView);
		TextView mTitle				=(TextView)view.findViewById(R.id.lxDialogPromptTitle);
		TextView mTip					=(TextView)view.findViewById(R.id.lxDialogPromptTip);
		TextView cancelBtn				=(TextView)view.findViewById(R.id.lxDialogPromptCancelBtn);
		TextView commitBtn				=(TextView)view.findViewById(R.id.lxDialogPromptCommitBtn);
		cancelBtn.setOnClickListener(onCancelBtn);
		// The title view is left as the layout defines it, because this overload takes no title.
		commitBtn.setOnClickListener(onCommitBtn);

		mTip.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTip.setText(tip);
		lgUtil.setRadius(0xffffffff, 0, 0, 20, mView);

		IptViewList.clear();
		show(cntx,H, what,view);
	}

	/**
	 * 显示弹出提示确定信息
	 * 	@param cntx 上下文参数
	 * 	@param H 接口参数
	 * 	@param what 快捷参数
	 *     @param tip 内容显示
	 * */
	public void showPromptOk(Context cntx, Callback H, int what, String tip)
	{
		if(null== cntx)
			return;
		cntx.getResources().getDisplayMetrics();
		LayoutInflater factory =LayoutInflater.from(cntx);
		View view =factory.inflate(R.layout.lx_dialog_prompt, null);
		LinearLayout mView			=(LinearLayout)view.findViewById(R.id.lxDialogPromptView);
		TextView mTitle				=(TextView)view.findViewById(R.id.lxDialogPromptTitle);
		TextView mTip					=(TextView)view.findViewById(R.id.lxDialogPromptTip);
		TextView cancelBtn				=(TextView)view.findViewById(R.id.lxDialogPromptCancelBtn);
		TextView commitBtn				=(TextView)view.findViewById(R.id.lxDialogPromptCommitBtn);
		View midLine					=view.findViewById(R.id.lxDialogPromptMidLine);
		// Only the commit button remains. The middle divider is hidden with cancel so no stray
		// line is left.
		cancelBtn.setVisibility(View.GONE);
		midLine.setVisibility(View.GONE);
		commitBtn.setOnClickListener(onCommitBtn);

		mTip.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTip.setText(tip);
		lgUtil.setRadius(0xffffffff, 0, 0, 20, mView);

		IptViewList.clear();
		show(cntx,H, what,view);
	}

	/**
	 * 显示弹出提示内容
	 * 	@param cntx 上下文参数
	 * 	@param H 接口参数
	 * 	@param what 快捷参数
	 *     @param mTip 内容显示
	 * */
	public void showPrompt1(Context cntx, Callback H, int what, String mTitle,String mTip)
	{
		if(null== cntx)
			return;
		cntx.getResources().getDisplayMetrics();
		LayoutInflater factory =LayoutInflater.from(cntx);
		View view =factory.inflate(R.layout.lx_dialog_prompt_msg, null);
		LinearLayout mView		=(LinearLayout)view.findViewById(R.id.lxDialogPromptMsgView);
		TextView mTipView		=(TextView)view.findViewById(R.id.lxDialogPromptMsgMsg);
		TextView MsgView		=(TextView)view.findViewById(R.id.lxDialogPromptMsgTip);
		TextView cancelBtn		=(TextView)view.findViewById(R.id.lxDialogPromptMsgCancelBtn);
		TextView commitBtn		=(TextView)view.findViewById(R.id.lxDialogPromptMsgCommitBtn);
		TextView mTitleView		=(TextView)view.findViewById(R.id.lxDialogPromptMsgTitle);
		cancelBtn.setOnClickListener(onCancelBtn);
		commitBtn.setOnClickListener(onCommitBtn);
		mTipView.setMovementMethod(ScrollingMovementMethod.getInstance());
		MsgView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The mTitle argument goes into the view with the PromptMsgTip id, and mTip goes into the
		// PromptMsgMsg view.
		MsgView.setText(mTitle);
		mTipView.setText(mTip);
		// Text longer than 50 characters is aligned to the start and centred vertically; shorter
		// or null text is fully centred. Example: a 51-character tip aligns to the start.
		mTipView.setGravity((null!=mTip && mTip.length()>50)?( Gravity.START | Gravity.CENTER_VERTICAL):( Gravity.CENTER));
		lgUtil.setRadius(0xffffffff, 0, 0, 20, mView);

		IptViewList.clear();
		show(cntx, H, what, view);
	}

	/*
	 * 显示弹出输入
	 *  @param cntx 上下文参数
	 *  @param H 接口参数
	 *  @param what 快捷参数
	 *  @param Title 弹出标题
	 *  @param inFoList 输入信息参数
	 */
	public void showIpt(Context cntx,Callback H,int what,String Title, List<IptInFo> inFoList)
	{
		// An empty field list returns without showing anything, so the previous dialog stays.
		if(null== cntx || null==inFoList || inFoList.size()<1)
			return;
		cntx.getResources().getDisplayMetrics();
		LayoutInflater factory =LayoutInflater.from(cntx);
		View view =factory.inflate(R.layout.lx_dialog_input, null);
		LinearLayout mView				=(LinearLayout)view.findViewById(R.id.lxDialogInputView);
		TextView mTitle					=(TextView)view.findViewById(R.id.lxDialogInputTitle);
		lgInputView mIpt0				=(lgInputView)view.findViewById(R.id.lxDialogInputEdit0);
		lgInputView mIpt1				=(lgInputView)view.findViewById(R.id.lxDialogInputEdit1);
		lgInputView mIpt2				=(lgInputView)view.findViewById(R.id.lxDialogInputEdit2);
		TextView cancelBtn				=(TextView)view.findViewById(R.id.lxDialogInputCancelBtn);
		TextView commitBtn				=(TextView)view.findViewById(R.id.lxDialogInputCommitBtn);
		cancelBtn.setOnClickListener(onCancelBtn);
		commitBtn.setOnClickListener(onCommitBtn);
		mTitle.setText(Title);
		IptViewList.clear();

		// Only the first three entries are used; later ones are ignored. Example: with 4 entries,
		// three fields show and getIptStrs returns 3 strings.
		if(inFoList.size()>0)
		{
			IptInFo inFo=inFoList.get(0);
			mIpt0.setType(inFo.type, inFo.Text,inFo.hid);
			IptViewList.add(mIpt0);
		}

		if(inFoList.size()>1)
		{
			IptInFo inFo=inFoList.get(1);
			mIpt1.setType(inFo.type, inFo.Text,inFo.hid);
			IptViewList.add(mIpt1);
		}

		if(inFoList.size()>2)
		{
			IptInFo inFo=inFoList.get(2);
			mIpt2.setType(inFo.type, inFo.Text,inFo.hid);
			IptViewList.add(mIpt2);
		}

		// Unused second and third fields are hidden. The first field keeps the visibility from the
		// layout.
		mIpt1.setVisibility((inFoList.size()>1)?(View.VISIBLE):(View.GONE));
		mIpt2.setVisibility((inFoList.size()>2)?(View.VISIBLE):(View.GONE));
		lgUtil.setRadius(0xffffffff, 0, 0, 20, mView);
		show(cntx, H, what, view);
	}

	/**
	 * 获取数值
	 * */
	public List<String> getIptStrs()
	{
		// Returns null when the current dialog has no input fields. Otherwise it returns one
		// string per field in display order, with "" for a null view.
		if(IptViewList.size()<1)
			return null;
		List<String> StrList=new ArrayList<>();
		for(lgInputView view : IptViewList)
			StrList.add((null==view)?(""):(view.getText()));
		return StrList;
	}

	/**
	 * 按照键Key获取索引内容
	 * */
	private Map.Entry<String, Integer> getMapEntry(String Key)
	{
		// Linear search that returns the entry whose key equals Key. It returns null when no
		// choice list was set, the key is empty, or nothing matches.
		if (null == MapEntryList || TextUtils.isEmpty(Key))
			return null;
		for (Map.Entry<String, Integer> val : MapEntryList)
			if (Key.equals(val.getKey()))
				return val;
		return null;
	}

	/**
	 * 显示弹出选择
	 * */
	public void showChose(Context cntx,Callback H,int what, Map<String, Integer> MapList, String mTip)
	{
		// Same as the full overload, with no title, so the title view is hidden.
		showChose(cntx,H,what,null,MapList,mTip);
	}

	/*
	 * 显示弹出选择
	 *  @param cntx 上下文参数
	 *  @param what 快捷参数,框体携带值
	 *  @param mTitle 弹出标题
	 * 	@param MapList 选择内容参数
	 */
	public void showChose(Context cntx,Callback H,int what,String mTitle, Map<String, Integer> MapList, String mCacel)
	{
		if(null== cntx || null==MapList || MapList.size()<1)
			return;
		// Entries are copied into a list so they can be sorted without touching the caller's map.
		MapEntryList =new ArrayList<>(MapList.entrySet());
		if (MapEntryList.size() < 1)
			return;
		//按照value排序
		Collections.sort(MapEntryList,new Comparator<Map.Entry<String,Integer>>()
		{
			@Override
			public int compare(Map.Entry<String, Integer> Val0, Map.Entry<String, Integer> Val1)
			{return (Val0.getValue().compareTo(Val1.getValue()));}
		});
		// The list shows the keys as labels. A click is resolved back to its entry by key text,
		// not by position.
		List<String> StrList=new ArrayList<>();
		for(Map.Entry<String,Integer> val : MapEntryList)
			StrList.add(val.getKey());
		cntx.getResources().getDisplayMetrics();
		LayoutInflater factory =LayoutInflater.from(cntx);
		View view =factory.inflate(R.layout.lx_dialog_chose, null);
		TextView titleTv			=(TextView)view.findViewById(R.id.lxDialogChoseTitle);
		ListView listView			=(ListView)view.findViewById(R.id.lxDialogChoseListView);
		TextView cancelBtn			=(TextView)view.findViewById(R.id.lxDialogChoseCancelBtn);
		cancelBtn.setOnClickListener(onCancelBtn);
		listView.setOnItemClickListener(this);

		titleTv.setText(mTitle);
		// A null or empty title hides the title view.
		titleTv.setVisibility((TextUtils.isEmpty(mTitle))?(View.GONE):(View.VISIBLE));
		listView.setAdapter(new ArrayAdapter<String>(cntx,R.layout.lx_dialog_chose_item, StrList));

		// The choice list is anchored at the bottom of the screen, unlike the other dialogs, which
		// are centred.
		show(cntx, H,what, Gravity.BOTTOM, view);
	}

	/**
	 * Reads the clicked label from the ArrayAdapter, finds the matching sorted entry and reports
	 * it with the current what. The dialog stays open; the caller decides when to close it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (null == parent || null == view)
			return;
		final Adapter adapter = parent.getAdapter();
		if (adapter instanceof ArrayAdapter)
		{
			final Object obj = ((ArrayAdapter<?>) adapter).getItem(position);
			if (obj instanceof String)
			{
				String Key =(String) obj;
				if (null != Interface)//返回所选项
					Interface.onlxDialotChose(mWhat, getMapEntry(Key));
			}
		}
	}

	/**
	 * Dismisses the dialog if it is showing and notifies onlxDialogDismiss once, then drops the
	 * callback. It cancels the timeout queued under the current what and resets that value to -1.
	 * A second call sends no further notification because the callback is already null.
	 */
	public void close()
	{
		if(null!=mDialog && mDialog.isShowing())
			mDialog.dismiss();
		if(null!=Interface)
		{
			Interface.onlxDialogDismiss(mWhat);
			Interface=null;
		}
		
		mHandler.delMsg(mWhat);
		mWhat=-1;
	}
	
	/**
	 * Same as close(), except that passing false skips the onlxDialogDismiss notification while
	 * still dropping the callback.
	 */
	public void close(boolean bl)
	{
		if(null!=mDialog && mDialog.isShowing())
			mDialog.dismiss();
		if(null!=Interface)
		{
			if(bl)
				Interface.onlxDialogDismiss(mWhat);
			Interface=null;
		}
		
		mHandler.delMsg(mWhat);
		mWhat=-1;
	}
	
	/*
	 * 显示弹出窗口
	 * cntx 上下文参数
	 * view 内容view对象
	 * */
	private int show(Context cntx,Callback H,int what,View view)
	{return show(cntx,H,what,Gravity.CENTER,view);}
	
	/*
	 * 显示自定义弹出窗口
	 * 	@param cntx 上下文参数
	 * 	@param view 内容view对象
	 * 	@param gravity 显示位置
	 * */
	private int show(Context cntx, Callback H, int what, int gravity, View view)
	{
		// Returns -1 for a null context or view and -2 when the dialog has no window. It returns 0
		// once the dialog is shown. On -2, the new dialog, callback and what are already stored
		// but nothing is on screen.
		if(null== cntx || null==view)
			return -1;
		// The old dialog is closed before the new callback is stored. This fires the old
		// callback's onlxDialogDismiss and cancels the old timeout.
		if(null!=mDialog)
			close();
		
		mDialog					=new MyDialog(cntx, R.style.MyDialogStyle);
		// The back key and outside touches cannot dismiss the dialog; only close or the button
		// handlers remove it.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		// onDismiss is empty, so a plain dismissal reports nothing. All callbacks come from close
		// and the listeners.
		mDialog.setOnDismissListener(this);
		
		Interface				=H;
		mWhat					=what;

		m_tipText				=(TextView)view.findViewById(R.id.lxDialogLoadTipText);
		Window dialogWindow =mDialog.getWindow();
		if(null==dialogWindow)
			return -2;
		WindowManager.LayoutParams lp =dialogWindow.getAttributes();
		// The window spans the full width and wraps its content's height, placed by the given
		// gravity.
		lp.width=WindowManager.LayoutParams.FILL_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(gravity);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
		mDialog.show();
		
		return 0;
	}
	
	/**
	 * Reports the cancel before close, because close clears the callback.
	 */
	private final View.OnClickListener onCancelBtn=new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(null!=Interface)
				Interface.onlxDialogCancel(mWhat);
			close();
		}
	};

	private final View.OnClickListener onCommitBtn=new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(null!=Interface)
				Interface.onlxDialogCommit(mWhat);
		}
	};
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		
	}
	
	/**
	 * Delivers timeout messages whose message code is the dialog's what value. It holds the dialog
	 * only weakly, and on delivery it reports onlxDialogTimeOut with the message's what if a
	 * callback is set.
	 */
	private static class MyHandler extends Handler
	{
		private WeakReference<lxDialog> mWeakActivity;
		private MyHandler(lxDialog a)
		{mWeakActivity =new WeakReference<>(a);}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			lxDialog mActivity =mWeakActivity.get();
			if(null== mActivity)
				return;

			if (null!=mActivity.Interface)
				mActivity.Interface.onlxDialogTimeOut(msg.what);
		}
		
		/**
		 * Removes every queued message with this code, which is how close cancels a timeout.
		 */
		public void delMsg(int what)
		{
			removeMessages(what);
		}
		
		public void sendDelayMsg(int what, long L)
		{
			sendEmptyMessageDelayed(what, L);
		}
		
		/**
		 * Posts a message with this code at once, which handleMessage reports as a timeout.
		 */
		public void sendMsg(int what)
		{
			Message msg=new Message();
			msg.what=what;
			sendMessage(msg);
		}
	}
	
	private final MyHandler mHandler=new MyHandler(this);

	/**
	 * Adds nothing beyond Dialog's own constructors.
	 */
	private class MyDialog extends Dialog
	{

		public MyDialog(Context context)
		{
			super(context);
		}

		public MyDialog(Context context, int theme)
		{
			super(context, theme);
		}

		protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
		{
			super(context, cancelable, cancelListener);
		}
	}
}
