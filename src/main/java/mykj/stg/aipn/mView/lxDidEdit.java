/*
 * Combines a label, an edit text, a clear button and a bottom line in one frame, laid out by hand
 * in pixels. setLayoutParams records an exact width and height and calls onSetFrame, which
 * positions the children and sizes their text as a fraction of the height. setText and
 * setTextPadding then push the edit text's start padding past the label. Until exact pixel sizes
 * arrive, the children keep their inflated layout.
 */
package mykj.stg.aipn.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import mykj.stg.aipn.lgUtil.lgUtil;

/**
 * @Description: 可点击清空View
 */
public class lxDidEdit extends FrameLayout
{
	private final static String TAG ="lxDidEdit";

	private Context Cntx				=null;
	private View MView					=null;
	//控件
	private TextView LText				=null;			//文字提示
	private ImageView ClImg			=null;			//清空按钮
	private EditText EditT				=null;			//编辑框
	private View BLine					=null;			//底部横线
	//参数
	private float MvX					=0F;			//实际宽
	private float MvY					=0F;			//实际高
	/**
	 * Inset in px of the bottom line from the left edge; BLinerpd is the inset from the right
	 * edge.
	 */
	private float BLinelpd				=0F;			//底部偏移
	private float BLinerpd				=0F;			//底部偏移
	/**
	 * Fraction of the height used as horizontal padding around the label and the edit text.
	 */
	private float TextPdScl			=0F;			//左边文字偏移缩放
	/**
	 * Fraction of the height used as text size. Example: a height of 100 px gives 35 px text.
	 */
	private float TextScl				=.35F;			//文字缩放
	
	public lxDidEdit(Context context)
	{
		super(context);
		Init(context);
	}
	
	public lxDidEdit(Context cntx, AttributeSet attrs)
	{
		super(cntx,attrs);
		Init(cntx);
	}
	
	public lxDidEdit(Context cntx, AttributeSet attrs, int defStyle)
	{
		super(cntx, attrs, defStyle);
		Init(cntx);
	}
	
	/**
	 * 初始化
	 * */
	private void Init(Context cntx)
	{
		Cntx												=cntx;
		//控件初始化
		MView											=LayoutInflater.from(Cntx).inflate(R.layout.lx_didedit_view, this, true);
		LText												=(TextView)MView.findViewById(R.id.lxDidEditText);
		EditT												=(EditText)MView.findViewById(R.id.lxDidEditEdit);
		ClImg												=(ImageView)MView.findViewById(R.id.lgDidEditClImg);				//清空按钮
		BLine												=(View)MView.findViewById(R.id.lxDidEditBLine);
		EditT.setTransformationMethod(new lgInputView.lgAutoCase());
		//按钮监听
		ClImg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The clear button only empties the text; it leaves the hint and the label alone.
				EditT.setText("");
			}
		});
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);
		// MATCH_PARENT and WRAP_CONTENT are negative constants, so only exact pixel sizes trigger
		// the manual layout.
		if(params.width<0 || params.height<0)
			return;
		//实际参数
		MvX =params.width;
		MvY =params.height;
		onSetFrame(MvX, MvY);
	}

	/**
	 * 设置底部线两端位置，没有底部线不用设置
	 * */
	public void setBLendPd(float left,float right)
	{
		BLinelpd=left;
		BLinerpd=right;
		// Re-runs the layout with the stored size. Before a size is known it has no effect.
		onSetFrame(MvX, MvY);
	}

	/**
	 * 设置分隔线颜色，没有底部线不用设置
	 * */
	public void setBLineColor(int color)
	{
		BLine.setBackgroundColor(color);
	}

	/**
	 * 底部线隐藏，默认显示
	 * */
	public void setBLineHid(boolean Hid)
	{
		BLine.setVisibility((Hid)?(GONE):(VISIBLE));
	}

	/**
	 * 设置提示文字偏移与大小
	 * */
	public void setTextPdAndSize(float PdScl, float fScl)
	{
		TextPdScl				=PdScl;
		TextScl					=fScl;
		setTextPadding();					//文字自适应
		LText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MvY*TextScl);
	}

	/**
	 * 获取EditText
	 * */
	public EditText getEdit()
	{return EditT;}
	
	/**
	 * 自定义位置显示,参数为px
	 * */
	private void onSetFrame(float FrW,float FrH)
	{		
		if(FrW<=0 || FrH<=0)
			return;

		// The label and the edit text both fill the frame and overlap. The clear button is a
		// square with sides equal to the height at the right end, and the line is 1 px high at the
		// bottom. Example: with 600x100 and insets of 20/20, the button sits at x=500 with size
		// 100, and the line sits at (20,99) with width 560.
		lgUtil.setViewFLayout(0, 0, FrW, FrH,LText);
		lgUtil.setViewFLayout(0, 0, FrW, FrH,EditT);
		lgUtil.setViewFLayout(FrW-FrH,0, FrH,FrH,ClImg);
		lgUtil.setViewFLayout(BLinelpd, FrH-1, FrW-(BLinelpd+BLinerpd), 1, BLine);

		LText.setTextSize(TypedValue.COMPLEX_UNIT_PX,FrH*TextScl);
		EditT.setTextSize(TypedValue.COMPLEX_UNIT_PX,FrH*TextScl);
		// The edit text is padded by the full height on both sides so it clears the square button.
		// When the label already has text, setTextPadding replaces this padding.
		EditT.setPadding((int)FrH, 0, (int)FrH, 0);
		// With no label, padding of one height on each side keeps the typed text clear of the
		// clear button.
		if(LText.getText().length()>0)
			setTextPadding();
	}

	/**
	 * 设置控件提示文字，编辑框提示文字
	 * */
	public void setText(int strRes,int IptStrRes)
	{
		if(null== LText)
			return;
		LText.setText(strRes);
		EditT.setHint(IptStrRes);
		setTextPadding();
	}

	/**
	 * 设置控件提示文字，编辑框提示文字
	 * */
	public void setText(String CtrStr,int IptStrRes)
	{
		if(null== LText)
			return;
		LText.setText(CtrStr);
		EditT.setHint(IptStrRes);
		setTextPadding();
	}

	/**
	 * 左文字自适应偏移
	 * */
	private void setTextPadding()
	{
		// Tpd is the label width reported by lgUtil.RefitText, and Ppd is the height times
		// TextPdScl. Example: with height 100, TextPdScl .1 and Tpd 80, the label is padded 10 on
		// each side and the edit text 90 on the left and 10 on the right.
		int Tpd=(int)lgUtil.RefitText(LText);
		int Ppd=(int)(MvY*TextPdScl);
		LText.setPadding(Ppd, 0, Ppd, 0);
		EditT.setPadding(Tpd+Ppd, 0, Ppd, 0);
	}

	/**
	 * A disabled field is dimmed to 60% opacity, and its clear button stops responding.
	 */
	public void setIptEnable(boolean Can)
	{
		EditT.setEnabled(Can);
		EditT.setFocusable(Can);
		ClImg.setClickable(Can);
        setAlpha(Can?(1):(0.6F));
	}

	/**
	 * 设置值
	 * */
	public void setVaue(String Val)
	{
		if(null== EditT)
			return ;
		EditT.setText(Val);
	}
	
	/**
	 * 获取值
	 * */
	public String getValue()
	{
		if(null== EditT)
			return null;
		return EditT.getText().toString();
	}

	/**
	 * 转大写
	 * */
	public String toUpperCase()
	{
		if(null== EditT)
			return null;
		// Converts with the default locale and writes the result back into the field before
		// returning it.
		String Str=EditT.getText().toString().toUpperCase();
		EditT.setText(Str);
		return Str;
	}
}
