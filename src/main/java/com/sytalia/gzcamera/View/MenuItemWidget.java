/*
 * Builds a settings-style row in code. An optional left icon, title, right-hand text and right
 * icon are added to a white RelativeLayout, depending on which attributes were supplied. The XML
 * constructors read five attributes from the MenuItemWidget styleable before init builds the
 * children. The Context-only constructor reads none, so it yields an empty row that still reports
 * clicks. Children exist only for supplied values, so the later setters check for null and do
 * nothing for parts that were never built.
 */
package com.sytalia.gzcamera.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

public class MenuItemWidget extends RelativeLayout {
    private int leftImage;
    private String title;
    /**
     * Used only as a flag: any nonzero resource id gives the title text_black, and zero gives it
     * text_btn_white.
     */
    private int titleColor;
    private int rightImage;
    private String rightText;

    private OnMenuClickListener mMenuListener;

    public interface OnMenuClickListener {
        public void onMenuClick(View v);
    }

    public MenuItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.MenuItemWidget,
                        defStyleAttr, 0);

        // Attributes are read by position in the styleable array, so indices 0 to 4 must match the
        // order of that array's entries.
        leftImage = a.getResourceId(0, 0);
        title = a.getString(4);
        titleColor = a.getResourceId(3, 0);
        rightImage = a.getResourceId(1, 0);
        rightText = a.getString(2);


        a.recycle();

        init(context);
    }

    public MenuItemWidget (Context context, AttributeSet attrs) {
        this (context, attrs, 0);

    }

    public MenuItemWidget (Context context) {
        super (context);
        init (context);
    }

    /**
     * Each is set only when init created it and stays null otherwise.
     */
    private ImageView right_image;
    private TextView right_tv;
    private TextView title_tv;
    private void init (Context context){
        setBackgroundColor(Color.rgb(255,255,255));
        // Every margin in init is in raw pixels, because setMargins takes pixel values.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (leftImage != 0) {
            ImageView imageLeft = new ImageView(context);
            imageLeft.setId(R.id.id_menuitemwidget_image_left);
            imageLeft.setAdjustViewBounds(true);
            imageLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageLeft.setImageResource(leftImage);
            rlp.addRule(ALIGN_PARENT_LEFT);
            rlp.addRule(CENTER_VERTICAL);
            rlp.setMargins(35,10,0,10);

            addView(imageLeft, rlp);
        }

        if (title != null && title.length()>0) {
            title_tv = new TextView(context);
            title_tv.setText(title);
            title_tv.setTextSize(16);
            if (titleColor != 0) {
                title_tv.setTextColor(getResources().getColor(R.color.text_black));
            }else {
                title_tv.setTextColor(getResources().getColor(R.color.text_btn_white));
            }
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The title is placed right of the left icon's id, but that icon exists only when
            // leftImage is nonzero.
            rlp.addRule(RIGHT_OF, R.id.id_menuitemwidget_image_left);
            rlp.addRule(CENTER_VERTICAL);
            rlp.setMargins(26,0,0,0);

            addView(title_tv, rlp);
        }

        if (rightText != null && rightText.length()>0) {
            right_tv = new TextView(context);
            right_tv.setText(rightText);
            right_tv.setTextSize(16);
            right_tv.setTextColor(getResources().getColor(R.color.splash_text_slogan));
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The text is anchored to the right icon by id. RelativeLayout resolves these rules at
            // layout time, so the icon can be added later in this method.
            rlp.addRule(LEFT_OF, R.id.id_menuitemwidget_image_right);
            rlp.addRule(CENTER_VERTICAL);
            rlp.setMargins(0,0,20,0);

            addView(right_tv, rlp);
        }

        if (rightImage != 0) {
            right_image = new ImageView(context);
            right_image.setId(R.id.id_menuitemwidget_image_right);
            right_image.setAdjustViewBounds(true);
            right_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            right_image.setImageResource(rightImage);
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(ALIGN_PARENT_RIGHT);
            rlp.addRule(CENTER_VERTICAL);
            rlp.setMargins(0,20,30,20);

            addView(right_image, rlp);
        }

        // The listener is looked up on each click, so setOnMenuClickListener works at any time
        // after construction.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuListener != null)
                    mMenuListener.onMenuClick(v);
            }
        });
    }

    /**
     * 设置右侧内容
     * @param content
     */
    public void setRightText(String content){
        // Does nothing when no rightText was supplied, because right_tv was then never created.
        if (right_tv!=null){
            right_tv.setText(content);
        }
    }

    /**
     * 右侧ImageView消失
     */
    public void setRightImageGone(){
        // Has no effect unless a right icon was built.
        if (right_image!=null){
            right_image.setVisibility(GONE);
            if (right_tv!=null){
                // The text was anchored left of the icon that is now gone. It is removed and
                // re-added with parameters that pin it to the parent's right edge with a 50-pixel
                // right margin.
                removeView(right_tv);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp.addRule(ALIGN_PARENT_RIGHT);
                rlp.addRule(CENTER_VERTICAL);
                rlp.setMargins(0,10,50,10);
                addView(right_tv,rlp);
            }
        }
    }

    /**
     * 设置预置文字标题黑色
     */
    public void setLeftTextCorlor(){
        if (title_tv!=null){
            // Replaces the colour chosen in init with plain black.
            title_tv.setTextColor(Color.BLACK);
        }
    }


    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mMenuListener = listener;
    }
}
