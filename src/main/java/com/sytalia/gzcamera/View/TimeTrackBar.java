/*
 * Draws a horizontal, zoomable time axis whose centre pointer marks currentScale, a time in epoch
 * seconds, and lets the user drag or pinch it to choose a playback time. The visible window starts
 * at startSec and lasts wholeSec seconds. Both are recomputed from currentScale, perSec and the
 * number of scales on screen whenever one of these changes. Every drawing step maps a time t to x
 * = (t - startSec) / wholeSec * width. Recording periods, parsed from file names into epoch
 * seconds, are shaded over the ticks. Outside code pushes playback time in through setCurrentScale
 * or setCurrentTime, and a drag reports the chosen time to the listener after a delay.
 */
package com.sytalia.gzcamera.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sytalia.gzcamera.Bean.JsonBeanSDcardTimeTrack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TimeTrackBar extends View {
	public static final String TAG = "TimeTrackBar";
    OnScaleChangeListener onScaleChangeListener;
    JsonBeanSDcardTimeTrack jsonBeanSDcardTimeTrack;

    // 「View的属性」
    public int bgColor = 0xed4a4a4a;			//背景颜色
    public int pointerColor = 0xff476bfd; 		//指针的颜色
    public int scaleColor = 0xffffffff; 		    //刻度线的颜色
    public int textColor = 0xff9f9f9f;  			//文字的颜色
    public int scaleColor_type1 = 0x4d4a90e2;
    public int scaleColor_type2 = 0x80ff344d;


    public int scaleSize = 30; 				    //刻度大小
    public int midScaleSize = 40;
    public int pointWidth = 50;       		    //指针width
    public int pointLineWidth = 5;  		        //指针线width

    public int maxScale = 360;  //总刻度数量
    
    public int[] colorArry = new int[360];
    /**
     * Pixel offset added to each drag step in onTouchEvent before it is turned into seconds; at 0
     * the step is just the finger's movement.
     */
    public int dt = 0;
    /**
     * Time under the centre pointer, in epoch seconds; 0 means not yet set, and the first measure
     * then fills it with the current time.
     */
    public int currentScale = 0; 		

    public int textCor = 20; 		            //颜色块的圆角半径
    public int textTopMargin = 15;	            //颜色块上边缘与刻度线之间的距离

    public int textPadding = 10;	            //文字与颜色块边缘之间的距离
	/**
	 * Stays maxScale / 2 = 180 until a width is measured; setPerWidth and setPerSec then make it
	 * width / perW, so with perW 1 each pixel is one scale.
	 */
	public int showScale = maxScale / 2;     //一个屏幕显示的刻度数
	public int perW = 1;                 //一个刻度占多少像素点
	
	public int period1 = 60 ;	//初级刻度,默认显示1分钟
	public int period2 = 600	;	//中级刻度,默认显示10分钟
	public int period3 = 3600;	//最级刻度,默认显示1个小时

	Paint bgPaint;								//背景笔
	Paint pointerPaint;	    				    //指针笔
	Paint linePaint;							//刻度线笔
	Paint textPaint;		   				    //文字的笔
	Paint midTextPaint;	                        //中间的中间文字的笔

	String midScale = "";						//中间文字
	int bottomHeight = 60;

	int halfShowScale = 1; 				    //一屏刻度数的一半
	Paint paint_scale1;
	Paint paint_scale2;
	int mode = 1;
	/**
	 * The starting value 10 also tells onMeasure that initResouce has not yet run.
	 */
	double perSec = 10;		                    //每个刻度代表的秒数
	float downX = -1;			                //触摸点
	float lastSpread = 0; 	                    //最后距离，用来实现双指缩放刻度（时间轴）
	private int style = 0;
	boolean isSDcard = false;
	/**
	 * Left edge of the visible window, kept equal to currentScale - halfShowScale * perSec so that
	 * mid-width shows currentScale.
	 */
	int startSec = 0;
	/**
	 * Seconds across the whole width, showScale * perSec; drawing divides by it, and only
	 * setPerSec sets it.
	 */
	int wholeSec = 0;

	/**
	 * Drag bounds in epoch seconds, where 0 means no bound; getMaxLimit replaces a 0 maximum with
	 * the current time on each draw.
	 */
	int maxLimit = 0;				            //最大限制
	int minLimit = 0;				            //最小限制

	public int SEC_5DAY = 60 * 60 * 24 * 5;
	public int SEC_1DAY = 60 * 60 * 24;
	public int SEC_12HOUR = 60 * 60 * 12;
	public int SEC_8HOUR = 60 * 60 * 8;
	public int SEC_6HOUR = 60 * 60 * 6;
	public int SEC_4HOUR = 60 * 60 * 4;
	public int SEC_2HOUR = 60 * 60 * 2;
	public int SEC_1HOUR = 60 * 60;
	public int SEC_30MIN = 60 * 30;
	public int SEC_20MIN = 60 * 20;
	public int SEC_12MIN = 60 * 12;
	public int SEC_10MIN = 60 * 10;
	public int SEC_5MIN = 60 * 5;
	public int SEC_4MIN = 60 * 4;
	public int SEC_6MIN = 60 * 6;

	public int SEC_2MIN = 60 * 2;
	public int SEC_1MIN = 60 * 1;
	public int SEC_150SEC = 60 * 2 + 30;
	public int SEC_30SEC = 30 * 1;
	public int SEC_15SEC = 15 * 2;
	public int SEC_6SEC = 6 * 1;
	public int SEC_1SEC = 1 * 1;


	/**
	 * Each value is where a tick starts, as a fraction of bar height from the top, and the tick
	 * runs down to the bar's bottom edge: 0.85 makes minor ticks 15% of the height, 0.7 mid ticks
	 * 30% and 0.5 major ticks half.
	 */
	public float minScalePerc = 0.85f; 		        //最小刻度所占高度百分比
	public float midScalePerc = 0.7f;	    	        //中刻度所占高度百分比
	public float maxScalePerc = 0.5f;	       	        //最大刻度所占高度百分比

	/**
	 * Pinch zoom refuses steps that would take the visible span to 240 seconds or below, or to 5
	 * days or above.
	 */
	public int MIN_WHOLE_SEC = 240;			     //4分
	public int MAX_WHOLE_SEC = 60 * 60 * 24 * 5; //5天

	int minScakeSec = 60 * 60;
	int midScakeSec = 60 * 60 * 12;
	int maxScakeSec = 60 * 60 * 24;
	/**
	 * Seconds from startSec to the first minor tick, recomputed in each drawScale.
	 */
	int firstHourSecFromZore = 0;

	//松开手指后延迟回调刻度改变的毫秒数
	public int moveDelay = 2000;

	public boolean getLog = true;

	/**
	 * Recording periods drawn as shaded bars and searched for haveData after a drag; only the
	 * setColorStatus methods fill it.
	 */
	private List<Period> periodList;
	/**
	 * Names already added by the one-argument setColorStatus, so that repeats across its calls are
	 * skipped.
	 */
	private Set<String> set;

	public TimeTrackBar(Context context) {
		super(context);
		 initPaint();
	}


	public TimeTrackBar(Context context, AttributeSet attrs){
		super(context ,attrs);
		 initPaint();		 
	}


	public TimeTrackBar(Context context, AttributeSet attrs , int defStyle){
		super(context ,attrs ,defStyle);
		 initPaint();
	}


	public void setStyle(int style){
		this.style = style;
	}
	
	/** 宽度和高度 */
	private int mWidth, mHeight;
    // 测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthSize;
		} else {// 一般不会
			mWidth = 1000;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightSize;
		} else {
			mHeight = 250;
		}
		setMeasuredDimension(mWidth, mHeight);
		// Runs only while perSec still holds 10, so later measures keep the user's zoom; a width
		// for which 7200 / width is again 10, such as 720, makes it run once more.
		if(perSec == 10)
			initResouce();
    }
    
    // 初始化笔刷
  	public void initPaint(){
  		// Paints copy the colour and size fields when built, so later changes to those public
  		// fields show only after initPaint runs again.
  		bgPaint = getPaint(3, bgColor, Paint.Style.FILL);
  		pointerPaint = getPaint(1, pointerColor, Paint.Style.FILL_AND_STROKE);
  		linePaint = getPaint(2, scaleColor, Paint.Style.FILL);
  		textPaint = getPaint(1, textColor, Paint.Style.FILL);
  		textPaint.setTextSize(scaleSize);
  		midTextPaint = getPaint(1, scaleColor, Paint.Style.FILL);
  		midTextPaint.setTextSize(midScaleSize);
  		paint_scale1 = getPaint(1, scaleColor_type1, Paint.Style.FILL);
  		paint_scale2 = getPaint(1, scaleColor_type2, Paint.Style.FILL);
  	}
  	private Paint getPaint(float w,int c,Paint.Style s){
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
  		p.setStrokeWidth(w);
  		p.setColor(c);
  		p.setAntiAlias(true);
  		p.setStrokeCap(Paint.Cap.ROUND);
  		p.setStyle(s);
  		return p;
  	}

	public void setIsSDcard(boolean isSD){
		isSDcard = isSD;
	}
    // 绘制图形
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
		drawBG(canvas);
		// Called for its side effect: a maxLimit of 0 becomes the current time, which then caps
		// dragging.
		getMaxLimit();
		drawScale(canvas);
		drawScaleText(canvas);
		drawPointer(canvas);
		// Period rectangles are drawn last, on top of the ticks, text and pointer.
		if(isSDcard){
			drawStatusScale3(canvas);
		}else{
			drawStatusScale3(canvas);
		}
    }
    
	/**
	 * 绘制背景图形
	 *
	 * @param canvas
	 */
	void drawBG(Canvas canvas){
		Rect rectR = new Rect();
    	// The bar fills the top of the view; the bottomHeight strip below stays unpainted and
    	// holds the tick labels and the centre time.
    	rectR.set(0, 0, mWidth, mHeight - bottomHeight);
		canvas.drawRect(rectR, bgPaint);// 画实心矩形
	}

	/**
	 * Parses a yyyy-MM-dd day in the device's default zone and returns the epoch milliseconds of
	 * its local midnight.
	 */
	public long dateToStamp(String s) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = simpleDateFormat.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long ts = date.getTime();
		return ts;
	}

    public void setColorStatus2(JsonBeanSDcardTimeTrack jsonBean){
		jsonBeanSDcardTimeTrack = jsonBean;
		isSDcard = true;
		this.invalidate();
	}

	/**
	 * 设置滑轨的录像状态刻度，并把可滑动范围限制在当天
	 *
	 */
	public void setColorStatus(List<String> names, String timeDate){
		isSDcard = true;

		// Drag limits become that day's local midnight to the next one, in epoch seconds, and the
		// period list is rebuilt from scratch; names must follow the layout read by getStartTime
		// and getEndTime.
		long startMils = dateToStamp(timeDate);
		long endMils = startMils + 24*60*60*1000;//加一天毫秒数
		setMinLimit((int)(startMils/1000));
		setMaxLimit((int)(endMils/1000));
		if(null == periodList){
			periodList = new ArrayList<Period>();
		}else {
			periodList.clear();
		}

		for(int i=0; i<names.size(); i++){
			String str = names.get(i);
			int start = (int)getUTCSec(getStartTime(str));
			int end = (int)getUTCSec(getEndTime(str));
			// A name containing _m gets flag 1 and is drawn with paint_scale2; any other gets 0
			// and paint_scale1.
			periodList.add(new Period(start, end, str.contains("_m")?1:0));
		}

		this.invalidate();
	}

	/**
	 * Same rebuild as the two-argument form, but the drag limits are left unchanged.
	 */
	public void setColorStatus3(List<String> names){
		isSDcard = true;

		if(null == periodList){
			periodList = new ArrayList<Period>();
		}else {
			periodList.clear();
		}

		for(int i=0; i<names.size(); i++){
			String str = names.get(i);
			int start = (int)getUTCSec(getStartTime(str));
			int end = (int)getUTCSec(getEndTime(str));
			periodList.add(new Period(start, end, str.contains("_m")?1:0));
		}

		this.invalidate();
	}

	/**
	 * Unlike the other setters this one appends, skipping any name already in set; set is not
	 * cleared when the other setters clear periodList, so a name passed here once stays skipped.
	 */
	public void setColorStatus(List<String> names){
		isSDcard = true;
		// Both collections are recreated if either is missing, which drops any periods the other
		// setters built.
		if(null == periodList || null == set){
			periodList = new ArrayList<Period>();
			set = new HashSet<String>();
		}

		for(int i=0; i<names.size(); i++){
			String str = names.get(i);
			if(set.add(str)){//如果没有重复的项目则添加
				int start = (int)getUTCSec(getStartTime(str));
				int end = (int)getUTCSec(getEndTime(str));
				periodList.add(new Period(start, end, str.contains("_m")?1:0));
			}
		}

		this.invalidate();
	}

	void drawStatusScale3(Canvas canvas){
		if(null != this.periodList){
			for(int i=0; i<periodList.size(); i++){
				// A period lying wholly before startSec or wholly after startSec + wholeSec is
				// skipped; one that crosses an edge is drawn and the canvas clips the outside
				// part.
				Period period = periodList.get(i);
				int startP = period.startSec;
				int endP = period.endSec;
				int color = period.color;

				//如果左侧在屏幕之外则不绘制
				if(startP<startSec && endP<startSec){
					continue;
				}
				//如果右侧在屏幕之外则不绘制
				if(startP>startSec+wholeSec && endP>startSec+wholeSec){
					continue;
				}

				//只要有一部分在屏幕之内都会绘制
				float left = (float)(startP - startSec) / (float)wholeSec * mWidth;
				float right = (float)(endP - startSec) / (float)wholeSec * mWidth;
				// Very short periods are widened to one pixel so they stay visible.
				if(right-left < 1) right=left+1;
				canvas.drawRect(left, 0, right, mHeight - bottomHeight, color==1?paint_scale2:paint_scale1);// 画实心矩形
			}
		}
	}


	/**
	 * Reads the name by character position: 0-3 year, 4-5 month, 6-7 day, 8-9 hour, 10-11 minute,
	 * 12-13 second, giving yyyy-MM-dd HH:mm:ss; a name shorter than 14 characters makes substring
	 * throw.
	 */
	private String getStartTime(String fileName){
		return fileName.substring(0, 4)+ "-" + fileName.substring(4, 6) + "-" +
				fileName.substring(6, 8) + " " + fileName.substring(8, 10) + ":" +
				fileName.substring(10, 12) + ":" + fileName.substring(12, 14);
	}

	/**
	 * The end keeps the start's date and hour and takes minute and second from characters 14-17:
	 * hour 10, then 0500, then 0730, gives start 10:05:00 and end 10:07:30; names need at least 18
	 * characters.
	 */
	private String getEndTime(String fileName){
		return fileName.substring(0, 4)+ "-" + fileName.substring(4, 6) + "-" +
				fileName.substring(6, 8) + " " + fileName.substring(8, 10) + ":" +
				fileName.substring(14, 16) + ":" + fileName.substring(16, 18);
	}

    /**
     * 绘制指针
     * 
     * @param canvas
     */
    void drawPointer(Canvas canvas){
    	// Outlines a shape as high as the bar and centred at mWidth / 2: pointWidth wide at the
    	// top and bottom, narrowing to a stem over the top and bottom tenth of the height, then
    	// filled; integer halving makes the stem 4 pixels wide when pointLineWidth is 5.
    	Path path=new Path();
    	path.moveTo(mWidth/2+pointWidth/2, 0);
    	path.lineTo(mWidth/2-pointWidth/2, 0);
    	path.lineTo(mWidth/2-pointLineWidth/2, (mHeight - bottomHeight)*0.1f);
    	path.lineTo(mWidth/2-pointLineWidth/2, mHeight - bottomHeight-(mHeight - bottomHeight)*0.1f);
    	path.lineTo(mWidth/2-pointWidth/2, mHeight - bottomHeight);
    	path.lineTo(mWidth/2+pointWidth/2, mHeight - bottomHeight);
    	path.lineTo(mWidth/2+pointLineWidth/2, mHeight - bottomHeight-(mHeight - bottomHeight)*0.1f);
    	path.lineTo(mWidth/2+pointLineWidth/2, (mHeight - bottomHeight)*0.1f);
    	path.close();

    	canvas.drawPath(path, pointerPaint);
    }

	/**
	 * 设置每个刻度所占的像素宽度
	 * @param w
	 */
	private void setPerWidth(int w){
		// Widths below 1 are ignored, which also keeps the division by perW from reaching zero.
		if(w >= 1) {
			perW = w ;
			showScale = mWidth/perW ;
			halfShowScale = showScale / 2;
			log("perW:" + w);
			log("showScale:" + showScale);
			log("halfShowScale:" + halfShowScale);
			log("perSec:" + perSec);
		}
	}

	/**
	 * 设置整个时间进度条显示的表盘秒数
	 * @param second
	 */
	public void setWholeSec(int second){
		// Integer division makes perSec a whole number of seconds, so the span can fall short of
		// the request: 7200 over a 1080-pixel width gives perSec 6 and wholeSec 6480.
		int widthSec = second / showScale ;
		setPerSec(widthSec);
	}

	public int getStartSec(){
		return startSec;
	}
	/**
	 * 设置每个刻度代表的秒数
	 * @param perS
	 */
	private void setPerSec(double perS){
		// Keeps currentScale fixed and rebuilds startSec and wholeSec around it, so zooming is
		// centred on the pointer.
		perSec = perS;
		if(mWidth > 0)
			showScale = mWidth/perW ;
		halfShowScale = showScale / 2;

		startSec = (int)(currentScale - halfShowScale * perSec);

		wholeSec = (int)(showScale * perSec);

		this.invalidate();
	}

	/**
	 * 设置当前时间的代时
	 * @param scale
	 */
	public void setCurrentScale(int scale){
		// While lock is set, outside updates are dropped rather than queued, so the bar stays
		// where the finger left it.
		if(!lock) {
			this.currentScale = scale;

			startSec = (int) (currentScale - halfShowScale * perSec);
			this.invalidate();
		}
	}

	/**
	 * Advances currentScale by one second and shifts the window with it.
	 */
	public void setCurrentScale(){
		if(!lock) {
			this.currentScale = ++currentScale;

			startSec = (int) (currentScale - halfShowScale * perSec);
			this.invalidate();
		}
	}

	/**
	 * Bypasses lock; onTouchEvent uses it to move the bar while the finger holds the lock.
	 */
	private void setCurrentScale2(int scale){
		this.currentScale = scale;

		startSec = (int)(currentScale - halfShowScale * perSec);
		this.invalidate();
	}


	public void setCurrentTime(String time){
		if(lock) return;	//手指在滑轨上时不跟随播放时间
		// getUTCSec returns -1 for a string it cannot parse, and that value is applied as it is.
		this.currentScale = (int)getUTCSec(time);

		startSec = (int)(currentScale - halfShowScale * perSec);
		this.invalidate();
	}

	/**
	 * 设置最大代时
	 * @param scale
	 */
	public void setMaxLimit(int scale){
		maxLimit = scale;
	}

	/**
	 * 返回最大代时
	 * @return
	 */
	public int getMaxLimit(){
		if(0 == maxLimit){//默认初始化设置为当前时间
			maxLimit = (int)(System.currentTimeMillis()/1000);
		}
		return maxLimit;
	}

	/**
	 * 设置最小代时
	 * @param scale
	 */
	public void setMinLimit(int scale){
		minLimit = scale;
	}

	/**
	 * 初始化当前时间和默认显示的时间范围
	 */
	private void initResouce() {
		// A currentScale set before the first measure is kept, and maxLimit is then left as it
		// was.
		if(0 == currentScale) {
			currentScale = (int)(System.currentTimeMillis()/1000);
			maxLimit = currentScale;
		}
			// Each scale is one pixel wide, and the first view spans about two hours.
			setPerWidth(1);
			setWholeSec(SEC_2HOUR);

	}

	/**
	 * 绘制刻度值
	 *
	 * @param canvas
	 */
	void drawScaleText(Canvas canvas){

		// Full date and time of the pointer in the default zone; an empty result from a formatting
		// failure skips the label.
		midScale = getUTCTime(((long)currentScale) * 1000, 0);
		if(!midScale.equals("")) {
			// The rounded box reaches textPadding beyond the text on each side and, with the
			// defaults, spans 5 to 50 pixels below the bar, around a baseline 40 pixels below it.
			canvas.drawRoundRect(new RectF(
					mWidth / 2 - midTextPaint.measureText(midScale) / 2 - textPadding,
					mHeight - bottomHeight + textTopMargin - textPadding,
					mWidth / 2 + midTextPaint.measureText(midScale) / 2 + textPadding,
					mHeight - bottomHeight + midScaleSize + textPadding), textCor, textCor, bgPaint);// 画实心矩形

			canvas.drawText(midScale,
					mWidth / 2 - midTextPaint.measureText(midScale) / 2,
					mHeight - bottomHeight + midScaleSize, midTextPaint);
		}
	}

	/**
	 * 绘制刻度线
	 * @param canvas
     */
	void drawScale(Canvas canvas){
		//以轴宽度来修改最小刻度
		int wholeSec = this.wholeSec;
	    // Tick spacing follows the visible span: for wholeSec 6480, between one and two hours,
	    // minor ticks fall every 60 s, mid ticks every 600 s and major ticks every 1200 s.
	    if (wholeSec > SEC_1DAY){
			minScakeSec = SEC_1HOUR;
			midScakeSec = SEC_12HOUR;
			maxScakeSec = SEC_1DAY;
		}else if(wholeSec > SEC_8HOUR){
			minScakeSec = SEC_12MIN;
			midScakeSec = SEC_2HOUR;
			maxScakeSec = SEC_4HOUR;
		}else if(wholeSec > SEC_2HOUR){
			minScakeSec = SEC_6MIN;
			midScakeSec = SEC_1HOUR;
			maxScakeSec = SEC_2HOUR;
		}else if(wholeSec > SEC_1HOUR){
			minScakeSec = SEC_1MIN;
			midScakeSec = SEC_10MIN;
			maxScakeSec = SEC_20MIN;
		}else if(wholeSec > SEC_20MIN){
			minScakeSec = SEC_30SEC;
			midScakeSec = SEC_5MIN;
			maxScakeSec = SEC_10MIN;
		}else if(wholeSec > SEC_10MIN){
			minScakeSec = SEC_15SEC;
			midScakeSec = SEC_150SEC;
			maxScakeSec = SEC_5MIN;
		}else {
			minScakeSec = SEC_6SEC;
			midScakeSec = SEC_1MIN;
			maxScakeSec = SEC_1MIN;
		}

		// Offset from startSec to the next multiple of the minor spacing: startSec 1000 with
		// 60-second spacing gives 20. A startSec already on a multiple gives a full spacing, so no
		// tick sits at the left edge. Multiples are counted in epoch seconds, so with a non-zero
		// zone offset the larger ticks fall on local times shifted by that offset.
		firstHourSecFromZore = minScakeSec - (startSec % minScakeSec);
		// Number of ticks drawn; 6480 / 60 gives 108.
		int scakeCount = wholeSec / minScakeSec;
		float startX = 0;
		float stopX = 0;
		float startY = 0;
		float stopY = 0;

		for (int i = 0; i < scakeCount; i++){
			startX = (float)(firstHourSecFromZore + i * minScakeSec) / (float)wholeSec * mWidth;
			stopX = (float)(firstHourSecFromZore + i * minScakeSec) / (float)wholeSec * mWidth;
			// Each tick runs up from the bar's bottom edge; its start height sets the tick length,
			// and the checks below lengthen it on mid and major boundaries.
			startY = (int) ((mHeight - bottomHeight) * minScalePerc);
			stopY = mHeight - bottomHeight;
			if ((i * minScakeSec + firstHourSecFromZore + startSec) % midScakeSec == 0){
				startY = (int) ((mHeight - bottomHeight) * midScalePerc);
				int sec = (i * minScakeSec + firstHourSecFromZore + startSec);
				// Mid labels are drawn only when the on-screen gap between the major and mid
				// spacings exceeds 1.5 label widths. For 1200 - 600 s over 6480 s on 1080 pixels,
				// that gap is 100 pixels. In the smallest range the two spacings are equal, the
				// gap is 0, and only the major check labels ticks.
				String timeStr = getUTCTime((long)sec * 1000, 1);
				//在画线时根据最大刻度与中刻度距离的大小来判断是否要画文字
				if ((float)(maxScakeSec - midScakeSec) / (float)wholeSec * mWidth > (float)textPaint.measureText(timeStr) * 1.5){
					canvas.drawText(timeStr,
							stopX - textPaint.measureText(timeStr) / 2,
							stopY + scaleSize, textPaint);
				}
			}
			if ((i * minScakeSec + firstHourSecFromZore + startSec) % maxScakeSec == 0){
				// When the major and mid spacings match, major ticks keep the mid length.
				startY = (int) ((mHeight - bottomHeight) * ((maxScakeSec == midScakeSec) ? midScalePerc : maxScalePerc));
				int sec = (i * minScakeSec + firstHourSecFromZore + startSec);
				String timeStr = getUTCTime((long)sec * 1000, 1);

				// Major labels skip the width check and are centred under the tick in the strip
				// below the bar.
				canvas.drawText(timeStr,
						stopX - textPaint.measureText(timeStr) / 2,
						stopY + scaleSize, textPaint);
			}

			canvas.drawLine(startX, startY, stopX, stopY, linePaint);
		}
	}

	public interface OnScaleChangeListener{
		/**
		 *
		 * @param currentValue 当前刻度值(时间戳)
		 * @param isRealTime  是否真实滚动
         * @param haveData  是不是有录像数据
         */
		public void onScaleChange(int currentValue, boolean isRealTime, boolean haveData);
	}

	public void setOnScaleChangeListener(OnScaleChangeListener listener) {
		onScaleChangeListener = listener;
	}

	/** 上一次移动时的触摸点X坐标 */
	private float lastX1 = 0;

	/**
	 * Time of the latest pinch event in milliseconds; a drag released within one second of it
	 * sends no callback.
	 */
	private long touchTime = 0;

	boolean lock = false;

	/**
	 * 触摸监听
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 有两个手指按住屏幕了
		if (event.getPointerCount() == 2) {
			// lock blocks the outside setCurrentScale and setCurrentTime calls while the user is
			// touching the bar, so playback updates do not fight with the drag.
			lock = true;
			float x1 = event.getX(0);
			float x2 = event.getX(1);
			// lastSpread is not reset between gestures, so the first event of a new pinch is
			// compared with the spread the previous one ended on.
			float spread = Math.abs(x1 - x2);

			// The spread must move more than 5 pixels from its value at the last applied step, and
			// each applied step changes perSec by 2%: perSec 6 with 1080 scales zooms in to 5.88
			// and a 6350-second span.
			if (spread > lastSpread + 5f) {// 界是扩大，说明是两个手指扯的
				double newPerSec = perSec - perSec * 0.02f;
				// A refused step leaves lastSpread unchanged, so the next event is compared
				// against the same spread.
				if((int)(showScale * newPerSec) > MIN_WHOLE_SEC) {
					lastSpread = spread;
					setPerSec(newPerSec);
				}
			} else if(spread < lastSpread - 5f) {// 两个原来越近，捏，所以界面减小
				double newPerSec = perSec + perSec * 0.02f;
				if((int)(showScale * newPerSec) < MAX_WHOLE_SEC) {
					lastSpread = spread;
					setPerSec(newPerSec);
				}
			}
			touchTime = System.currentTimeMillis();
			// Lifting either of the two fingers releases the lock.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_POINTER_UP
					|| event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
				lock = false;
			}
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.lock = true;
					// downX stays -1 until the first move past the threshold, so that move only
					// records a position and does not scroll.
					downX = -1;
					lastX1 = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves of 5 pixels or less from lastX1 are ignored.
					if(event.getX() - lastX1 > 5 || lastX1 -event.getX() > 5) {
						if (downX > 0) {
							int temp = (int) (event.getX() - downX);
							// Pixels become seconds through perSec, with at least one second
							// either way. The new value is currentScale minus this, so dragging
							// right moves to earlier times: with perSec 6, a 10-pixel drag right
							// moves the pointer 60 seconds back.
							double toScale = (float) (dt + temp) * perSec;
							if(Math.abs(toScale) < 1){
								toScale = toScale > 0 ? 1 : -1;
							}

							int value = (int) (currentScale - toScale);

							// The new time must lie strictly inside the limits, a 0 limit counting
							// as none; a refused move keeps lastX1, so the threshold counts from
							// the last accepted position while downX still advances.
							if ((maxLimit == 0 || value < maxLimit) && (minLimit == 0 || value > minLimit)) {
								lastX1 = event.getX();
								setCurrentScale2(value);
							}
						}
						downX = event.getX();
					}
					break;
				case MotionEvent.ACTION_UP:// 当手指放开了触摸屏的时候
					//松开手指后延迟发送刻度改变的消息
					lock = false;
					// A callback follows only a real drag with downX set, no pinch in the last
					// second, and a listener; a plain tap sends nothing.
					if (downX > 0) {
						if(System.currentTimeMillis() > touchTime + 1000) {
							if (onScaleChangeListener != null) {
								// A newer release cancels a callback still waiting, so only the
								// last drag is reported.
								if(null != timer)
									timer.cancel();
								lock = true;
								timer = new Timer();
								// TimerTask runs on the Timer's own thread, not the UI thread, so
								// the listener is called there.
								timer.schedule(new TimerTask() {

									@Override
									public void run() {
										boolean haveData = false;
										if (null != periodList) {
											for(int i=0; i<periodList.size(); i++){
												// haveData is true when currentScale lies in any
												// period, both ends included.
												if(periodList.get(i).startSec<=currentScale && periodList.get(i).endSec>=currentScale){
													haveData = true;
													break;
												}
											}
										}
										// lock is held from the release until here, so playback
										// updates do not move the bar before its time is reported.
										lock = false;
										onScaleChangeListener.onScaleChange(currentScale, true, haveData);
									}

								}, moveDelay);

							}
						}
					}
					break;
                default:
                    break;
			}
		}
		return super.onTouchEvent(event);
	}

	private Timer timer;

	/**
	 * Writes at error level whenever getLog is set, which it is by default.
	 */
	private void log(String value){
		if(getLog)
			Log.e(TAG, value);
	}

	/**
	 * One recording span in epoch seconds, parsed from a file name, where color 1 marks names
	 * containing _m.
	 */
	class Period{
		public int startSec = 0;
		public int endSec = 0;
		public int color = 0;//1报警 0正常
		Period(int start, int end, int color){
			this.startSec = start;
			this.endSec = end;
			this.color = color;
		}
	}

	/**
	 * Formats in the device's default zone: style 0 gives yyyy-MM-dd HH:mm:ss and any other value
	 * gives HH:mm; returns an empty string if formatting throws.
	 */
	public static String getUTCTime(long timeNum_inMilliSec, int style){
		String time = "";
		try{
			SimpleDateFormat formatter;
			switch (style) {
				case 0:
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					break;
				default:
				case 1:
					formatter = new SimpleDateFormat("HH:mm"); 
					break;
			}
			//取得系统默认时区  
			TimeZone sourceTimeZone = TimeZone.getDefault();  
			formatter.setTimeZone(sourceTimeZone);
	    
			time = formatter.format(timeNum_inMilliSec);
		}catch (Exception e){
			e.printStackTrace();
			return "";
		}
		return time;
	}

	/**
	 * 将本地时间转为UTC时间戳(秒)
	 *
	 * @param time （格式:yyyy-MM-dd HH:mm:ss）
	 * @return 秒数，失败返回-1
	 */
	public static long getUTCSec(String time) {
		try{
			// Two steps: getUTCTime turns the local string into a GMT string, which is then parsed
			// as GMT. With offset +08:00, 10:00:00 local becomes 02:00:00 GMT, and the epoch
			// seconds of that instant are returned.
			String date = getUTCTime(time);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			Date date2 = formatter.parse(date);
			long second = date2.getTime() / 1000;
			return second;
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 将本地时间转换成GMT时间字符串
	 * @return time (格式:yyyy-MM-dd HH:mm:ss)
	 */
	public static String getUTCTime(String time)
	{
		try{
			// The offset in effect now, daylight saving time included, is used for this
			// conversion.
			String timeZone = getCurrentTimeZone();
			// Parsing in a fixed-offset zone and then formatting the same instant in GMT shifts
			// the text by that offset; an unparsable input returns an empty string.
			TimeZone currentTimeZone = TimeZone.getTimeZone(timeZone);//获取当前时区
			String pattern = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(currentTimeZone);

			Date date = null;

			date = sdf.parse(time);

	        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

			return sdf.format(date);
		}catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取时区
	 *
	 * @return GMT+08:00
	 */
	public static String getCurrentTimeZone() {
		// The offset is taken at the current instant, so it includes any daylight saving then in
		// effect.
		TimeZone tz = TimeZone.getDefault();
		return createGmtOffsetString(true, true, tz.getOffset(System.currentTimeMillis()));
	}

	/**
	 * Builds a sign, hours and minutes from an offset in milliseconds: -12600000 is -210 minutes,
	 * giving GMT-03:30 with both flags set or -0330 with neither; capacity 9 fits GMT+hh:mm.
	 */
	public static String createGmtOffsetString(boolean includeGmt,
											   boolean includeMinuteSeparator, int offsetMillis) {
		int offsetMinutes = offsetMillis / 60000;
		char sign = '+';
		if (offsetMinutes < 0) {
			sign = '-';
			offsetMinutes = -offsetMinutes;
		}
		StringBuilder builder = new StringBuilder(9);
		if (includeGmt) {
			builder.append("GMT");
		}
		builder.append(sign);
		appendNumber(builder, 2, offsetMinutes / 60);
		if (includeMinuteSeparator) {
			builder.append(':');
		}
		appendNumber(builder, 2, offsetMinutes % 60);
		return builder.toString();
	}

	private static void appendNumber(StringBuilder builder, int count,
									 int value) {
		String string = Integer.toString(value);
		// Left-pads with zeros up to count digits, so 5 becomes 05; longer numbers are appended
		// whole.
		for (int i = 0; i < count - string.length(); i++) {
			builder.append('0');
		}
		builder.append(string);
	}
}
