/*
 * Implements a pull-to-refresh list: a header view is inflated, measured and hidden above the rows
 * with a negative top padding equal to its own height. Scroll callbacks record the first visible
 * row, and touch handling drives the pull only while that row is 0, moving the header and stepping
 * a state machine from NONE through PULL and RELEASE to REFRESH. Releasing in RELEASE calls the
 * host's Callback. Touches are then swallowed until the host calls FinishRefresh, which resets the
 * update-time baseline and hides the header again.
 */
package mykj.stg.aipn.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import java.util.Locale;

public class lgRefreshListView extends ListView implements AbsListView.OnScrollListener
{
	private static final String TAG = "lgRefreshListView";
	private LayoutInflater Inflater;

	/**
	 * Pull states stored in mState; only refreshViewByState changes it.
	 */
	private final static int NONE = 0;
	private final static int PULL = 1;
	private final static int RELEASE = 2;
	private final static int REFRESH = 3;
	private int mState;    							// 拉动状态
	private float yDown = 0;
	private int moveCount = 0;
	/**
	 * First visible adapter position, updated by onScroll; the pull gesture is tracked only while
	 * it is 0.
	 */
	private int VisibleItemIndx;

	//header
	private int HvHeight = 0;
	private int ListHeight = 0;
	private View HeaderView = null;
	private TextView lgHeaderRLStateText = null;
	private TextView lgHeaderRLUpdatedText = null;
	private ImageView lgHeaderRLArrow = null;
	private ProgressBar lgHeaderRLProgress = null;
	/**
	 * When true, starting a refresh also clears EnableMove, so onMeasure measures the list at full
	 * height for the duration of the refresh.
	 */
	public boolean ItemHasClickable = true;

	// 定义实现下拉刷新的接口
	public Callback Interface = null;
	public interface Callback
	{
		void onlgListViewRefresh();
	}

	/**
	 * Baseline for the elapsed-time text; reset at construction and by FinishRefresh.
	 */
	long updateTimeMs = System.currentTimeMillis();
	private boolean EnableMove = true;

	public lgRefreshListView(Context context)
	{
		super(context);
		InitView(context);
	}

	public lgRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		InitView(context);
	}

	public lgRefreshListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		InitView(context);
	}

	private void InitView(Context context)
	{
		Inflater = LayoutInflater.from(context);
		updateTimeMs = System.currentTimeMillis();
		setOnScrollListener(this);
		initHeaderView();
	}

	private void initHeaderView()
	{
		HeaderView = Inflater.inflate(R.layout.lg_refresh_header_view, null);
		lgHeaderRLStateText = HeaderView.findViewById(R.id.lgHeaderRLStateText);
		lgHeaderRLUpdatedText = HeaderView.findViewById(R.id.lgHeaderRLUpdatedText);
		lgHeaderRLArrow = HeaderView.findViewById(R.id.lgHeaderRLArrow);
		lgHeaderRLProgress = HeaderView.findViewById(R.id.lgHeaderRLProgressBar);
		// The header has not been laid out yet, so it is measured by hand; its height is needed
		// both to hide it and as the pull threshold.
		MeasureView(HeaderView);
		HvHeight = HeaderView.getMeasuredHeight();
		//隐藏headerView
		setTopPadding(-HvHeight);
		addHeaderView(HeaderView);
	}

	private void setTopPadding(float rawY)
	{
		HeaderView.setPadding(HeaderView.getPaddingLeft(), (int)rawY, HeaderView.getPaddingRight(), HeaderView.getPaddingBottom());
		HeaderView.invalidate();
	}

	private void MeasureView(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int childHeightSpec, lpHeight = p.height;
		// A fixed positive layout height is measured exactly; zero, MATCH_PARENT or WRAP_CONTENT
		// fall to UNSPECIFIED, so the view reports its natural height.
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		//什么都不做
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		VisibleItemIndx = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// During a refresh every touch is consumed without reaching ListView, so the list neither
		// scrolls nor dispatches clicks until FinishRefresh.
		if (mState == REFRESH)
		{
			EnableMove = false;
			return true;
		}

		if (VisibleItemIndx == 0)
		{
			// Raw finger travel is scaled to 35%, so the header moves more slowly than the finger.
			float yMove = event.getRawY() * 0.35F;
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					yDown = yMove;
					moveCount = 0;
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					moveCount = (moveCount < 1000) ? moveCount + 1 : moveCount;
					// The first move event resets the baseline, so the pull distance counts from
					// that move rather than from the down point, and the elapsed-time text is
					// refreshed once per gesture; moveCount stops at 1000 so long drags cannot
					// overflow it.
					if (moveCount < 2)
					{
						yDown = yMove;
						UpdataTime();
						break;
					}
					float yMyScroll = yMove - yDown;
					// Example: with HvHeight 100, a scaled pull of 40 gives padding -60 (header
					// partly shown), and a pull of 110 gives padding 10, which reaches the
					// HvHeight + 10 threshold for RELEASE.
					float ypScroll = yMyScroll - HvHeight;
					switch (mState)
					{
						case NONE:
						{
							if (yMyScroll > 0) {
								refreshViewByState(PULL);
							}
							break;
						}
						case PULL:
							setTopPadding(ypScroll);
							if (yMyScroll >= HvHeight + 10)
							{
								refreshViewByState(RELEASE);
							}
							break;
						case RELEASE:
							setTopPadding(ypScroll);
							if (yMyScroll < HvHeight + 10){
								refreshViewByState(PULL);
							} else if (yMyScroll <= 0.0F) {
								refreshViewByState(NONE);
							}
							break;
					}
					break;
				}
				default:
				{
					// Any other action, such as up or cancel, ends the gesture.
					moveCount = 0;
					if (mState == RELEASE)
					{
						// Without a registered callback the header collapses instead of entering
						// REFRESH, a state that would swallow touches until FinishRefresh.
						refreshViewByState(Interface != null ? REFRESH : NONE);
						Log.e(TAG, "onTouchEvent: " + Interface);
						if (Interface != null)
						{
							if (ItemHasClickable)
							{
								EnableMove = false;
							}
							Interface.onlgListViewRefresh();
						}
					}
					else if (mState == PULL)
					{
						refreshViewByState(NONE);
					}
					break;
				}
			}
		}

		// Pull handling never consumes events here, so ListView still scrolls and handles clicks
		// afterwards.
		return super.onTouchEvent(event);
	}

	private void refreshViewByState(int rState)
	{
		mState = rState;
		// Both arrow rotations are rebuilt on each call; fillAfter keeps the arrow at its end
		// angle, turned over in RELEASE and back in PULL.
		RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		RotateAnimation animation2 = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation2.setDuration(500);
		animation2.setFillAfter(true);

		switch (mState)
		{
			case NONE:
			{
				lgHeaderRLArrow.clearAnimation();
				// Hides the header with the same negative padding that initHeaderView uses.
				setTopPadding(-HvHeight);
				break;
			}
			case PULL:
			{
				lgHeaderRLArrow.setVisibility(View.VISIBLE);
				lgHeaderRLProgress.setVisibility(View.GONE);
				lgHeaderRLStateText.setText(getResources().getString(R.string.pull_to_refresh));
				lgHeaderRLArrow.clearAnimation();
				lgHeaderRLArrow.setAnimation(animation2);
				break;
			}
			case RELEASE:
			{
				lgHeaderRLArrow.setVisibility(View.VISIBLE);
				lgHeaderRLProgress.setVisibility(View.GONE);
				lgHeaderRLStateText.setText(getResources().getString(R.string.release_to_refresh));
				lgHeaderRLArrow.clearAnimation();
				lgHeaderRLArrow.setAnimation(animation);
				break;
			}
			case REFRESH:
			{
				// Padding 0 holds the full header in view while the refresh runs.
				setTopPadding(0);
				lgHeaderRLArrow.clearAnimation();
				lgHeaderRLArrow.setVisibility(View.GONE);
				lgHeaderRLProgress.setVisibility(View.VISIBLE);
				lgHeaderRLStateText.setText(getResources().getString(R.string.refreshing));
				break;
			}
		}
	}

	private void UpdataTime()
	{
		long cTime = System.currentTimeMillis();
		// If the clock has moved backwards, the baseline is moved to now, so the elapsed time
		// becomes 0.
		if (cTime < updateTimeMs)
			updateTimeMs = cTime;
		long Dt = cTime - updateTimeMs;
		// Example: 150000 ms elapsed gives 2 minutes, formatted as the count plus the minute word
		// and placed into the updated_at pattern; below 60000 ms the just-now text is used
		// instead.
		long iMinute = Dt / (60 * 1000);
		String time = String.format(Locale.ENGLISH, "%d %s", iMinute, getResources().getString(R.string.Time_Minute1));
		time = String.format(Locale.ENGLISH, getResources().getString(R.string.updated_at), time);

		if (Dt < 0)
			time = getResources().getString(R.string.time_error);
		else if (Dt < 60 * 1000)
			time = getResources().getString(R.string.updated_just_now);
		lgHeaderRLUpdatedText.setText(time);
	}

	public void setTextColor(int color)
	{
		lgHeaderRLStateText.setTextColor(color);
		lgHeaderRLUpdatedText.setTextColor(color);
	}

	/**
	 * The host calls this when its refresh work is done; it lets touches through again, restarts
	 * the elapsed-time baseline and hides the header.
	 */
	public void FinishRefresh()
	{
		EnableMove = true;
		updateTimeMs = System.currentTimeMillis();
		refreshViewByState(NONE);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// while refreshing, measure the full list height so it cannot scroll
		if (!EnableMove) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
