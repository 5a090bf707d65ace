/*
 * Shows an empty-state picture centred above one line of text, sized by hand from exact layout
 * params. When a pixel size arrives, the image takes 40% of the width at a 315:240 aspect ratio.
 * The text band is 30% of the image height, and the image-plus-text block is centred vertically.
 * set, setImage and setText only change content, not layout.
 */
package mykj.stg.aipn.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import mykj.stg.aipn.lgUtil.lgUtil;

/**
 * @Description: 空视图
 */
public class lxEmptyView extends FrameLayout 
{
	private static final String TAG	="lxEmptyView";
	private Context Cntx			=null;				// 上下文参数
	private View MView			=null;				// 对象
	private ImageView Image		=null;				// Image
	private TextView Text			=null;				// Text
	public Callback Interface		=null;				// 接口
	private float MvX				=0F;				// 实际宽
	private float MvY				=0F;				// 实际高
	private float TbH				=0F;				// 状态栏高度
	private float BtH				=0F;				// 底部高度

	public enum Type
	{
		Nil,		//空
		Left,		//左
		Right,	//右
	}

	public interface Callback
	{
		void OnlxTopViewBtnClick(lxEmptyView View,Type type);
	}

	public lxEmptyView(Context context)
	{
		super(context);
		Init(context);
	}

	public lxEmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init(context);
	}

	public lxEmptyView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init(context);
	}

	/**
	 * 初始化
	 * */
	private void Init(Context context)
	{
		Cntx				=context;
		//控件初始化
		MView				=LayoutInflater.from(Cntx).inflate(R.layout.lx_empty_view, this, true);
		Image				=MView.findViewById(R.id.lxEmptyViewimg);
		Text					=MView.findViewById(R.id.lxEmptyViewText);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);
		// Negative sizes, such as MATCH_PARENT or WRAP_CONTENT, skip the layout and leave the
		// children as inflated.
		if(params.width<0 || params.height<0)
			return;
		//实际参数
		MvX =params.width;
		MvY =params.height;

		TbH		=lgUtil.getBarHeight(Cntx);

		//屏幕适配
		float nimHt=240F;
		float imWd=MvX*.4F;
		float nimWd=315F;
		float imHt=imWd*nimHt/nimWd;

		float texHt=imHt*.3F;

		float scl=.5F;

		lgUtil.setViewFLayout((MvX-imWd)*scl,(MvY-imHt-texHt)*scl,imWd,imHt,Image);
		lgUtil.setViewFLayout(texHt*scl,(MvY-imHt-texHt)*scl+imHt,MvX-2*texHt*scl,texHt,Text);

		// The text size is half the band height, about 22.9 px in the example above.
		Text .setTextSize(TypedValue.COMPLEX_UNIT_PX, texHt*scl);
	}

	public void setImage(int ImageId)
	{Image.setBackgroundResource(ImageId);}

	public void setText(String str)
	{Text.setText(str);}

	public void set(int ImageId,String str)
	{
		setImage(ImageId);
		setText(str);
	}
}
