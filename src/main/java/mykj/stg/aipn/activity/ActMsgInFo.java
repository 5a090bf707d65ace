/*
 * Shows the details of one push event of one device, both read in onCreate from static fields on
 * ActMsgLsit. onCreate finds the views, lays out an empty screen and starts a worker thread. That
 * thread loads the push content and the file list, downloads each missing file while a second
 * thread reports progress in the loading dialog, and then, on the UI thread, sorts the files by
 * type, fills the views and lays them out again. Deleting asks for a delete type through lxDialog,
 * calls deleteEvent on its own thread, broadcasts the result and finishes through MyHandler after
 * a short delay.
 */
package mykj.stg.aipn.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.AlbeLio.AiPN3CSManager;
import com.AlbeLio.AiPNDataCenter;
import com.AlbeLio.AiPNDeviceModel;
import com.AlbeLio.AiPNEventFileModel;
import com.AlbeLio.AiPNEventModel;
import com.AlbeLio.AiPNSDK;
import com.bumptech.glide.Glide;
import com.cs2.AiPN_3CSConstants;
import com.sytalia.gzcamera.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mykj.stg.aipn.lgUtil.LgFile;
import mykj.stg.aipn.lgUtil.lgUtil;
import mykj.stg.aipn.lgphotoview.ActPhoto;
import mykj.stg.aipn.mView.lxBtn;
import mykj.stg.aipn.mView.lxDialog;
import mykj.stg.aipn.mView.lxImgText;
import mykj.stg.aipn.mView.lxRLText;

import org.json.JSONException;
import org.json.JSONObject;

public class ActMsgInFo extends AppCompatActivity implements lxDialog.Callback {

    private final static String  TAG = "ActMsgInFo";

    public  final static String eDevDidKey = "eDevDidKey";
    public  final static String eMsgUtcKey = "eMsgUtcKey";
    public Context m_context = null;
    private AiPNDeviceModel  curDev  = null;
    private AiPNEventModel    MsgItem = null;

    /**
     * Action of the broadcast sent after a successful delete; it carries the deleted event's UTCT
     * under the extra "UTCT" so a receiver can find which event went away.
     */
    public static final String g_deleteMessageSucceed = "deleteMessageSucceed";


    private AiPNDataCenter   mAipSdk  = AiPNDataCenter.getInstance();

    //界面控件
    private TextView   TitleText = null;  //标题
    private lxBtn      ReturnBtn = null;  //返回
    private lxBtn      DeleteBtn = null;  //删除

    private ScrollView    mScrollV = null;
    private FrameLayout    InFoBox = null;
    private lxRLText         DidIf = null;//did
    private lxRLText       SubIf   = null;
    private lxRLText TimeIf        = null;//time

    private FrameLayout         MsgBox  = null;//消息框
    private lxImgText           MsgTitle = null;
    private TextView            MsgText = null;

    private FrameLayout         ImgBox     = null;
    private lxImgText           ImgTitle   = null;
    private ImageView           ImgView    = null;

    private FrameLayout         GifBox    = null;
    private lxImgText           GifTitle   = null;
    private ImageView           GifView    = null;

    private FrameLayout         VideoBox   = null;
    private lxImgText           VideoTitle = null;
    private ImageView           VideoImg   = null;

    /**
     * Holds the Glide thumbnail of the first video, and a click on it opens PlayBackActivity;
     * VideoImg is a separate TitleH-sized square centred over it.
     */
    private ImageView           VideoView  = null;

    private FrameLayout         AiBox    = null;
    private lxImgText           AiTitle  = null;
    private TextView            AiText   = null;

    private FrameLayout         OtherBox   = null;

    private lxImgText           OtherTitle = null;
    /**
     * Container for the other-file rows that onSetMsgInFo builds; its height is set from the row
     * count in lgSetLayout.
     */
    private FrameLayout         FileItsV= null;


    //文件列表
    private List<AiPNEventFileModel> m_imageList = new ArrayList<>();
    private List<AiPNEventFileModel> m_gifList = new ArrayList<>();
    private List<AiPNEventFileModel> m_videoList = new ArrayList<>();
    private List<AiPNEventFileModel> m_jsonList = new ArrayList<>();
    private List<AiPNEventFileModel> m_otherList = new ArrayList<>();

    //其他文件块
    private final List<lxRLText> FileIfs = new ArrayList<>();

    /**
     * Set in lgSetLayout; when true, the status bar height is added to the screen height used for
     * layout.
     */
    private boolean isNS = false; //异形屏
    private float itemSpacing = 0;//控件之间间隔
    private float textVerticalPadding = 0;//文字偏移间距
    private float BarH =0;
    private float btnH = 0; //按钮高度
    private float titleTextHeight = 0;
    private float rowCornerRadius = 0;
    private float textWidthOffset =  2 * (-1);//单行文字重影偏移

    /**
     * "what" codes handed to lxDialog and returned in its callbacks: one for the loading dialog,
     * one for the delete chooser, and one for the delete progress dialog.
     */
    private static final int eMsgLoadMsgList = 100;
    private static final int eMsgDeleteEvent = 102;
    private static final int DialogMsgSeting = 103;


    /**
     * Shared between the loader thread and the progress thread: the count of files missing on
     * disk, the 1-based number of the file now downloading, and its model. The progress loop runs
     * while current <= total.
     */
    public int g_totalDownload = 0;
    public int g_currentDownload = 1;
    public AiPNEventFileModel g_downloadModel = null;

    private View.OnClickListener OhterItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.getTag();

        }
    };

    /**
     * Shared dialog instance; it is closed in onDestroy and after each load or delete finishes.
     */
    private lxDialog mDialog = lxDialog.getInstance();
    /**
     * Built while the activity is constructed, so it posts to that thread's looper; it is used
     * only to finish the screen after a delete.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;
        setContentView(R.layout.act_msginfo);
        lgApplication.getInstance().addActivity(this);
        lgUtil.setAttributes(this, true);
        // The models must be put on ActMsgLsit before this screen starts. If either is null,
        // onLoadMsgInFo returns -1, no dialog is shown and the scroll view stays hidden.
        curDev  = ActMsgLsit.g_detailDevModel;
        MsgItem = ActMsgLsit.g_detailEventModel;

        onFindView();
        mScrollV.setVisibility(View.GONE);//初始隐藏
        // On this first pass the file lists are still empty, so only the info box and, if push
        // content is already present, the message box get a place.
        lgSetLayout();
        onLoadMsgInFo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The statics are read only in onCreate; clearing them here keeps the next opening of this
        // screen from picking up this event.
        ActMsgLsit.g_detailDevModel = null;
        ActMsgLsit.g_detailEventModel = null;
        mDialog.close();
        lgUtil.lgMsgCancel();
        lgApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    //查找控件
    private void onFindView()
    {
        // Every view used by lgSetLayout and onSetMsgInFo is looked up here, so this must run
        // before either of them.
        TitleText = findViewById(R.id.ActMsgInFoTitleText);
        ReturnBtn = findViewById(R.id.ActMsgInFoRturnBtn);
        DeleteBtn = findViewById(R.id.ActMsgInFoDeleteBtn);

        mScrollV = findViewById(R.id.ActMsgInFoScrollView);
        InFoBox = findViewById(R.id.ActMsgInFoInFoBox);
        DidIf = findViewById(R.id.InFoBoxDidIf);
        DidIf.setBLineHid(false);

        SubIf = findViewById(R.id.InFoBoxSubKeyIf);
        SubIf.setBLineHid(false);

        TimeIf = findViewById(R.id.InFoBoxTimeIf);

        MsgBox = findViewById(R.id.ActMsgInFoMsgBox);
        MsgTitle = findViewById(R.id.MsgBoxMsgTitle);
        MsgTitle.setBLineHid(false);
        MsgText = findViewById(R.id.MsgBoxMsgText);
        MsgText.setMovementMethod(ScrollingMovementMethod.getInstance());


        AiBox = findViewById(R.id.ActMsgInFoAiBox);
        AiTitle = findViewById(R.id.MsgBoxAiTitle);
        AiTitle.setBLineHid(false);
        AiText = findViewById(R.id.MsgBoxAiText);
        AiText.setMovementMethod(ScrollingMovementMethod.getInstance());

        ImgBox = findViewById(R.id.ActMsgInFoImgBox);
        ImgTitle = findViewById(R.id.ImgBoxImgTitle);
        ImgTitle.setBLineHid(false);
        ImgView = findViewById(R.id.ImgBoxImgView);

        VideoBox = findViewById(R.id.ActMsgInFoVideoBox);
        VideoTitle = findViewById(R.id.ImgBoxVideoTitle);
        VideoTitle.setBLineHid(false);
        VideoImg = findViewById(R.id.ImgBoxVideoImg);
        VideoView = findViewById(R.id.ImgBoxVideoView);

        GifBox = findViewById(R.id.ActMsgInFoGifBox);
        GifTitle = findViewById(R.id.ImgBoxGifTitle);
        GifTitle.setBLineHid(false);
        GifView = findViewById(R.id.ImgBoxGifView);

        OtherBox = findViewById(R.id.ActMsgInFoOtherBox);
        OtherTitle = findViewById(R.id.OtherBoxOtherTitle);
        OtherTitle.setBLineHid(false);
        FileItsV = findViewById(R.id.OtherBoxFileIf);

        // 让消息文本自己处理滚动
        MsgText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 按下时禁止父级View拦截事件
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                // 滑动时继续禁止父级View拦截事件
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                // 抬起时允许父级View拦截事件
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                // Returning false lets ScrollingMovementMethod still scroll the text. Blocking the
                // parent ScrollView from down to up keeps a drag inside the message from scrolling
                // the whole page.
                return false;
            }
        });
        DidIf.setText(R.string.ActMsgInFo_Did);
        SubIf.setText(R.string.ActMsgInFo_SubKey);
        TimeIf.setText(R.string.ActMsgInFo_Time);

        int colorNor = ContextCompat.getColor(this, R.color.BtnNorColor);
        int colorSel = ContextCompat.getColor(this, R.color.BtnSelColor);
        this.MsgTitle.set1(colorSel, colorNor, R.string.ActMsgInFo_Content);
        this.MsgTitle.setIScl(0.1f, 0.35f, 0.3f, 0.3f);
        this.AiTitle.set1(colorSel, colorNor, R.string.ActMsgInFo_Ainame);
        this.AiTitle.setIScl(0.1f, 0.35f, 0.3f, 0.27f);
        this.ImgTitle.set1(colorSel, colorNor, R.string.ActMsgInFo_Img);
        this.ImgTitle.setIScl(0.1f, 0.35f, 0.3f, 0.3f);
        this.VideoTitle.set1(colorSel, colorNor, R.string.ActMsgInFo_Video);
        this.VideoTitle.setIScl(0.1f, 0.35f, 0.3f, 0.3f);
        this.OtherTitle.set1(colorSel, colorNor, R.string.ActMsgInFo_Other);
        this.OtherTitle.setIScl(0.1f, 0.35f, 0.3f, 0.3f);
        this.GifTitle.set1(colorSel, colorNor, R.string.ActMsgInFo_Gif);
        this.GifTitle.setIScl(0.1f, 0.35f, 0.3f, 0.3f);
        ReturnBtn.Init(false, false, R.mipmap.nav_btn_return, R.mipmap.nav_btn_return_1);
        DeleteBtn.Init(false, false, R.mipmap.del_icon_nor, R.mipmap.del_icon_sel);

        //预览图片
        ImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d(TAG, "点击 图片");
                    Object object = (Object) ImgView.getTag();
                    // The tag is used as the selected path only when it is a String; any other
                    // value, or none, sends null.
                    String curSelItem = (object instanceof String) ? (String) object : null;

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("eHasBtmBtnKey", false);
                    bundle.putString("eCurSelItem", curSelItem);
                    bundle.putString("eSaveFolderKey", null);
                    List<String> pathList = new ArrayList<>();
                    // The paths come from the event's full file list, filtered with the same image
                    // test reloadData uses, so ActPhoto gets them in the event's order as a
                    // String[] under ePathListKey, with no bottom buttons and no save folder.
                    for (AiPNEventFileModel fileModel : MsgItem.fileList)
                    {
                        if (AiPNSDK.isImageFile(fileModel.targetPath))
                        {
                            pathList.add(fileModel.targetPath);
                        }
                    }
                    bundle.putSerializable("ePathListKey", pathList.toArray(new String[0]));
                    lgUtil.GotoActivity(ActMsgInFo.this, ActPhoto.class, bundle);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        //预览视频
        VideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d(TAG, "点击 视频");
                    Intent intent = new Intent(m_context, PlayBackActivity.class);
                    // Only the first video is played. An empty list would make get(0) throw, which
                    // the catch only prints; VideoBox is hidden when the list is empty.
                    intent.putExtra("vedioPath", m_videoList.get(0).targetPath);
                    m_context.startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        //预览GIF
        GifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d(TAG, "点击 gif");
                    Object object = (Object) VideoView.getTag();
                    String curSelItem = (object instanceof String) ? (String) object : null;

                    //获取gif路径
                    List<String> pathList = new ArrayList<>();
                    // GIF paths are gathered the same way as the image paths and open in the same
                    // ActPhoto viewer.
                    for (AiPNEventFileModel fileModel : MsgItem.fileList)
                    {
                        if (AiPNSDK.isGifFile(fileModel.targetPath))
                        {
                            pathList.add(fileModel.targetPath);
                        }
                    }
                    String[] profilePaths = pathList.toArray(new String[0]);

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("eHasBtmBtnKey", false);
                    bundle.putString("eCurSelItem", curSelItem);
                    bundle.putString("eSaveFolderKey", null);
                    bundle.putSerializable("ePathListKey", profilePaths);
                    lgUtil.GotoActivity(ActMsgInFo.this, ActPhoto.class, bundle);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    //设置控件尺寸
    private void lgSetLayout(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        isNS = lgUtil.isNotchScreen(this);// 异形屏判断
        BarH = lgUtil.getBarHeight(this);//获取系统状态栏

        // Worked example for a 1080x2340 screen that is not a notch screen: SW=1080, SH=2340,
        // offH=163.8, spaceW=21.6, which gives BoxW=1036.8, BoxH=min(663.6, 600)=600, TitleH=150
        // and BoxBigH=720.
        float SW = dm.widthPixels;  //整个界面的宽
        float SH = dm.heightPixels + (isNS ? BarH:0);  //整个界面的高
        // offH is both the height of the top bar and the side of the square return and delete
        // buttons.
        float offH = 0.07f * SH;//顶部高度
        float spaceW = 0.02f * SW;//间隔尺寸
        float topY = BarH;


        lgUtil.setViewFLayout(spaceW, BarH, SW - spaceW * 2, offH, this.TitleText);
        // The delete button sits flush against the right margin and the return button against the
        // left, both starting just below the status bar; the title spans the width between the
        // margins.
        lgUtil.setViewFLayout(SW - spaceW - offH, BarH, offH, offH, this.DeleteBtn);
        lgUtil.setViewFLayout(spaceW, BarH, offH, offH, this.ReturnBtn);

        // Content starts one spaceW gap below the top bar.
        topY = topY + spaceW + offH;

        //文字尺寸
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, offH * 0.45f);//标题文本
        this.MsgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, offH * 0.27f);//消息文本
        this.MsgText.setPadding((int)spaceW, 0, (int)spaceW, 0);//消息文本填充

        this.AiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, offH * 0.3f);//消息文本
        this.AiText.setPadding((int)spaceW, 0, (int)spaceW, 0);//消息文本填充

        // This is called once from onCreate while the lists are still empty, again after
        // reloadData, and once more after the other-file rows are made. Each box is shown only if
        // it has content.
        boolean hasMsg = MsgItem != null && !TextUtils.isEmpty(MsgItem.detailPushContent());
        boolean hasGif = this.m_gifList.size() > 0;
        boolean hasAi = this.m_jsonList.size() > 0;
        boolean hasVideo = this.m_videoList.size() > 0;
        boolean hasImg = this.m_imageList.size() > 0;
        boolean hasOther = this.m_otherList.size() > 0;


        this.MsgBox.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
        this.GifBox.setVisibility(hasGif ? View.VISIBLE : View.GONE);
        this.AiBox.setVisibility(hasAi ? View.VISIBLE : View.GONE);
        this.ImgBox.setVisibility(hasImg ? View.VISIBLE : View.GONE);
        this.VideoBox.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        this.OtherBox.setVisibility(hasOther ? View.VISIBLE : View.GONE);


        float BoxW = SW - spaceW * 2;
        // The 240:375 box ratio is capped at 600 px, so wide screens keep 600-px boxes.
        float BoxH = Math.min(BoxW * 240f / 375f, 600);
        float TitleH =  BoxH / 4f;
        float BoxBigH = BoxH * 1.2f;
        // One title row plus one TitleH row per other file; with two files and TitleH=150 this
        // gives 450.
        float OhterBoxH =  TitleH * (FileIfs.size() + 1);
        // The scroll view fills the rest of the screen down to one spaceW above the bottom edge.
        float LayBH = SH - topY - spaceW;
        lgUtil.setViewFLayout(spaceW, topY, BoxW, LayBH, mScrollV);
        //1 设定各个块位置
        float PoY = 0;
        if(hasImg){
            lgUtil.setViewFLayout(0, PoY, BoxW, BoxBigH, this.ImgBox);
            PoY += BoxBigH + spaceW;
        }
        if(hasVideo){
            lgUtil.setViewFLayout(0, PoY, BoxW, BoxBigH, this.VideoBox);
            PoY += BoxBigH + spaceW;
        }
        if(hasGif){
            lgUtil.setViewFLayout(0, PoY, BoxW, BoxBigH, this.GifBox);
            PoY += BoxBigH + spaceW;
        }

        if(hasAi){
            lgUtil.setViewFLayout(0, PoY, BoxW, BoxH, this.AiBox);
            PoY += BoxH + spaceW;
        }


        if(hasOther){
            lgUtil.setViewFLayout(0, PoY, BoxW, OhterBoxH, this.OtherBox);
            PoY += OhterBoxH + spaceW;
        }

        if(hasMsg){
            lgUtil.setViewFLayout(0, PoY, BoxW, BoxH, this.MsgBox);
            PoY += BoxH + spaceW;
        }

        // Three rows of TitleH for the DID, subscribe key and time rows placed below.
        lgUtil.setViewFLayout(0, PoY, BoxW, TitleH * 3f, this.InFoBox);

        //2 设定各个块圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            lgUtil.setRadius(Color.WHITE, 0, 0, TitleH / 5f, this.InFoBox);

        lgUtil.setRadius(Color.WHITE, 0, 0, TitleH / 5f, this.MsgBox);
        lgUtil.setRadius(Color.WHITE, 0, 0, TitleH / 5f, this.AiBox);
        lgUtil.setRadius(Color.WHITE, 0, 0, TitleH / 5f, this.ImgBox);
        lgUtil.setRadius(Color.WHITE, 0, 0, TitleH / 5f, this.GifBox);
        lgUtil.setRadius(Color.WHITE, 0, 0, TitleH / 5f, this.VideoBox);
        lgUtil.setRadius(Color.WHITE, 0, 0, TitleH / 5f, this.OtherBox);

        lgUtil.setViewFLayout(0, 0, BoxW, TitleH, this.DidIf);
        lgUtil.setViewFLayout(0, 0 + TitleH, BoxW, TitleH, this.SubIf);
        lgUtil.setViewFLayout(0, 0 + TitleH * 2, BoxW, TitleH, this.TimeIf);


        lgUtil.setViewFLayout(0, 0, BoxW, TitleH, this.MsgTitle);
        lgUtil.setViewFLayout(0, 0 + TitleH, BoxW, BoxH - TitleH, this.MsgText);

        lgUtil.setViewFLayout(0, 0, BoxW, TitleH, this.AiTitle);
        lgUtil.setViewFLayout(0, 0 + TitleH, BoxW, BoxH - TitleH, this.AiText);

        lgUtil.setViewFLayout(0, 0, BoxW, TitleH, this.ImgTitle);
        lgUtil.setViewFLayout(0, 0 + TitleH, BoxW, BoxBigH - TitleH, this.ImgView);

        lgUtil.setViewFLayout(0, 0, BoxW, TitleH, this.VideoTitle);
        lgUtil.setViewFLayout(0, 0 + TitleH, BoxW, BoxBigH - TitleH, this.VideoView);
        // The icon is centred in the picture area below the title: x=(BoxW-TitleH)/2,
        // y=TitleH+(BoxBigH-2*TitleH)/2. In the example that is 443.4 and 360.
        lgUtil.setViewFLayout((BoxW - TitleH) / 2, TitleH + (BoxBigH - TitleH - TitleH) / 2, TitleH, TitleH, this.VideoImg);

        lgUtil.setViewFLayout(0, 0, BoxW, TitleH, this.GifTitle);
        lgUtil.setViewFLayout(0, 0 + TitleH, BoxW, BoxBigH - TitleH, this.GifView);

        lgUtil.setViewFLayout(0, 0, BoxW, TitleH, this.OtherTitle);
        lgUtil.setViewFLayout(0, 0 + TitleH, BoxW, OhterBoxH - TitleH, this.FileItsV);

        // Other-file rows are stacked top-down inside FileItsV, one TitleH apart (0, 150, 300 in
        // the example).
        float ForPos = 0;
        for(lxRLText lv : FileIfs)
        {
            lgUtil.setViewFLayout(0, 0 + ForPos, BoxW, TitleH, lv);
            ForPos += TitleH;
            // The side gap is passed as a fraction of the row height, for example 21.6/150 =
            // 0.144.
            lv.setTextPdAndSize(spaceW / TitleH, 0.3f);//文字偏移
            lv.setBLendPd(spaceW, spaceW);

        }

        this.DidIf.setTextPdAndSize(spaceW / TitleH, 0.3f);//文字偏移
        this.DidIf.setBLendPd(spaceW, spaceW);
        this.SubIf.setTextPdAndSize(spaceW / TitleH, 0.3f);//文字偏移
        this.SubIf.setBLendPd(spaceW, spaceW);
        this.TimeIf.setTextPdAndSize(spaceW / TitleH, 0.3f);//文字偏移

    }
    //返回事件
    public void onReturn(){
        this.finish();
    }

    //返回
    public void onActMsgInFoRturnBtn(View v){
        onReturn();
    }

    //删除
    public void onActMsgInFoDeleteBtn(View v){
        // Each label maps to the delete type (1 or 3) that onlxDialotChose passes on to
        // deleteEvent.
        Map<String,Integer> btnMap = new HashMap<>();
        btnMap.put(getString(R.string.ActMsgInFo_DelLc), 1);
        btnMap.put(getString(R.string.ActMsgInFo_DelClu), 3);
        // The chooser answers through onlxDialotChose with eMsgDeleteEvent.
        mDialog.showChose(this, this, eMsgDeleteEvent, getString(R.string.ActMsgInFo_DelTitleTip), btnMap, null);
    }

    @Override
    public void onlxDialogTimeOut(int what) {
        // The timeout message is shown only for the load and delete-progress dialogs; the dialog
        // is closed whatever the code.
        if (what == eMsgLoadMsgList || what == DialogMsgSeting){
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_TimeOut));
        }
        mDialog.close();
    }

    @Override
    public void onlxDialotChose(final int what, final Map.Entry<String, Integer> cItem) {
        switch (what){
            case eMsgDeleteEvent://删除
                // Like the load, nothing is done without the handed-over event and device; the
                // chooser is closed.
                if (MsgItem == null || curDev == null) {
                    mDialog.close();
                    break;
                }
                // The delete progress dialog times out after 15 s, and onlxDialogTimeOut then
                // shows the timeout message.
                mDialog.showLoad(this, this, DialogMsgSeting, 15000, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, String.format("c:%s", MsgItem!=null?MsgItem.toString():"null"));
                        // deleteEvent runs off the UI thread; its result is handed back through
                        // runOnUiThread, where the dialog and views may be touched.
                        int deleteType = cItem.getValue();
                        final int iRet = AiPN3CSManager.getInstance().deleteEvent(MsgItem.pEvent, deleteType, curDev.DID);
                        ActMsgInFo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.close();
                                // On success the broadcast goes out before the toast, and the
                                // screen finishes 500 ms later so the toast can appear. On failure
                                // the error code is appended to the message and the screen stays
                                // open.
                                if (iRet == AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
                                    Intent intent = new Intent();
                                    intent.setAction(g_deleteMessageSucceed);
                                    intent.putExtra("UTCT", MsgItem.UTCT);
                                    m_context.sendBroadcast(intent);

                                    lgUtil.lgShowMsg(ActMsgInFo.this, getString(R.string.ActMsgInFo_DelOk));
                                    mHandler.sendEmptyMessageDelayed(MyHandler.elgActFinish, 500);
                                } else {
                                    lgUtil.lgShowMsg(ActMsgInFo.this, getString(R.string.ShowMsg_Fail) + ":" + iRet);
                                }
                            }
                        });
                    }
                }).start();



                break;
            default:
                break;
        }
    }

    @Override
    public void onlxDialogDismiss(int what) {

    }

    @Override
    public void onlxDialogCommit(int what) {

    }

    @Override
    public void onlxDialogCancel(int what) {

    }

    /**
     * Returns -1 when the event or device is missing. Otherwise it returns 0 at once while loading
     * goes on in a background thread; the result is seen only when the scroll view appears.
     */
    private int onLoadMsgInFo() {
        if (MsgItem == null || curDev == null)
        {
            return -1;
        }
        // The loading dialog timeout is 30 minutes (1,800,000 ms), long enough to cover all
        // downloads.
        mDialog.showLoad(this, this, eMsgLoadMsgList, 30*60*1000, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AiPN3CSManager.getInstance().pauseDownloadEvent(true);
                // Each step runs only when needed: push content only if not yet loaded, the file
                // list only if it is empty. The dialog text is updated on the UI thread before
                // each call.
                if (!MsgItem.isLoadedPushContent)
                {
                    ActMsgInFo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.updateMessage(m_context, getString(R.string.msg_detail_load_pushcontent));
                        }
                    });
                    AiPN3CSManager.getInstance().loadEventPushContent(MsgItem, curDev.DID);
                }

                if (MsgItem.fileList.size() == 0)
                {
                    ActMsgInFo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.updateMessage(m_context, getString(R.string.msg_detail_load_filelist));
                        }
                    });
                    AiPN3CSManager.getInstance().loadEventFileList(MsgItem, curDev.DID);
                }

                // Counts the files missing on disk. For example, 3 missing files give total=3 and
                // current=1.
                for (AiPNEventFileModel fileModel : MsgItem.fileList)
                {
                    if (!LgFile.IsExists(fileModel.targetPath))
                    {
                        g_totalDownload++;
                    }
                }
                g_currentDownload = 1;

                // The progress poller stops once the download loop has pushed g_currentDownload
                // past the total (to 4 in the example). With no missing files, 1 > 0 and it ends
                // at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long currentSize[] = new long[1];
                        long totalSize[] = new long[1];

                        Log.d(TAG, "enter get download state thread");
                        while (g_currentDownload <= g_totalDownload)
                        {
                            if (g_downloadModel != null)
                            {
                                String state = "";
                                int result = AiPN3CSManager.getInstance().getDownloadState(g_downloadModel.pFile, g_downloadModel.DID, "", currentSize, totalSize);
                                // Percent of the current file, for example 512000 of 2048000 bytes
                                // gives 25.
                                final int progress = (int) (currentSize[0] * 100.0f / totalSize[0]);
                                ActMsgInFo.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String pr = String.format("%s %s(%d%%)", g_downloadModel.pFile.getFileExt(), getString(R.string.msg_detail_download_file), progress);
                                        mDialog.updateMessage(m_context, pr);
                                    }
                                });

                                Log.d(TAG, String.format("%s downloadState %s, downloadSize %d, totalFileSize %d progress %d result %d", g_downloadModel.pFile.getFileExt(), state, currentSize[0], totalSize[0], progress, result));
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        Log.d(TAG, "exit get download state thread");
                    }
                }).start();

                // Missing files are downloaded one after another to their target paths.
                // g_downloadModel is set before each call so the poller reports that file, and the
                // counter is raised after the call returns.
                for (AiPNEventFileModel fileModel : MsgItem.fileList)
                {
                    if (!LgFile.IsExists(fileModel.targetPath))
                    {
                        g_downloadModel = fileModel;
                        AiPN3CSManager.getInstance().downloadEventFile(fileModel.pFile, curDev.DID, fileModel.targetPath);
                        g_currentDownload++;
                    }
                    else
                    {
                        Log.d(TAG, fileModel.targetPath + "%s did exist");
                    }
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Lists, layout and texts are rebuilt on the UI thread, unless the screen has been
                // closed meanwhile. The scroll view was hidden in onCreate until this point.
                ActMsgInFo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the loader finishes, the user may have left the screen;
                        // touching views then is skipped.
                        if (isDestroyed()) return;
                        reloadData();
                        onSetMsgInFo();
                        // laid out again now that the other-file rows exist
                        lgSetLayout();
                        mScrollV.setVisibility(View.VISIBLE);
                        mDialog.close();
                    }
                });
            }
        }).start();
        return 0;
    }

    /**
     * Sorts each file into exactly one list, tested in order: image, video, GIF; otherwise a file
     * under 2048 bytes whose text parses as a JSON object becomes AI text, and the rest is other.
     * For example, a 1500-byte JSON file goes to m_jsonList, a 1500-byte non-JSON file goes to
     * other, and a 3000-byte file goes to other without being read.
     */
    private void reloadData() {

        m_imageList.clear();
        m_videoList.clear();
        m_gifList.clear();
        m_jsonList.clear();
        m_otherList.clear();
        if (MsgItem.fileList.size() > 0)
        {
            for (AiPNEventFileModel fileModel : MsgItem.fileList)
            {
                if (AiPNSDK.isImageFile(fileModel.targetPath))
                {
                    m_imageList.add(fileModel);
                }
                else if (AiPNSDK.isVideoFile(fileModel.targetPath))
                {
                    m_videoList.add(fileModel);
                }
                else if (AiPNSDK.isGifFile(fileModel.targetPath))
                {
                    m_gifList.add(fileModel);
                }
                else if (fileModel.fileSize < 2 * 1024)
                {
                    String content = loadFilePath(fileModel.targetPath);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        m_jsonList.add(fileModel);
                    }
                    catch (JSONException exception)
                    {
                        Log.d(TAG, "convert content to json failed. content is: " + content);
                        m_otherList.add(fileModel);
                    }
                }
                else {
                    m_otherList.add(fileModel);
                }
            }
        }

        // Re-laid out so box visibility and heights follow the new lists.
        lgSetLayout();
    }

    private void onSetMsgInFo() {
        // Views are filled only when both models are present.
        if (MsgItem != null && curDev != null) {
            this.DidIf.setVaue(curDev.DID);
            this.SubIf.setVaue(curDev.subscribKey);
            this.TimeIf.setVaue(MsgItem.UTCTStr);
            this.MsgText.setText(MsgItem.detailPushContent());
            //显示图片
            int imgCount = m_imageList.size();
            if (imgCount > 0)
            {
                // The count is shown only when there is more than one, so 3 images show "3" and a
                // single image shows nothing. Only the first image is previewed.
                this.ImgTitle.setrText((imgCount > 1 ? imgCount : "") + "");
                String imageUrl = imgCount > 0 ? m_imageList.get(0).targetPath : null;
                Glide.with(m_context).load(imageUrl).placeholder(R.mipmap.news_bg).into(this.ImgView);
            }

            //显示视频
            int videoCount = m_videoList.size();
            if (videoCount > 0)
            {
                this.VideoTitle.setrText((videoCount > 1 ? videoCount : "") + "");
                String videoUrl = videoCount > 0 ? m_videoList.get(0).targetPath : null;
                Glide.with(m_context).load(videoUrl).placeholder(R.mipmap.news_bg).into(this.VideoView);
            }

            //显示GIF
            int gifCount = m_gifList.size();
            if (gifCount > 0)
            {
                this.GifTitle.setrText((gifCount > 1 ? gifCount : "") + "");
                String gifUrl = gifCount > 0 ? m_gifList.get(0).targetPath : null;
                Glide.with(m_context).load(gifUrl).into(this.GifView);
            }

            //显示其他文件
            synchronized (FileIfs)
            {
                // Clearing the list and the container first means a repeated call rebuilds the
                // rows instead of adding duplicates; each row carries its file model as its tag.
                FileIfs.clear();
                FileItsV.removeAllViews();
                for (AiPNEventFileModel fileModel : m_otherList) {
                    lxRLText lx = new lxRLText(this);
                    lx.setText(new File(fileModel.targetPath).getName());
                    lx.setVaue(fileModel.fileSizeStr);

                    lx.setTag(fileModel);
                    lx.setOnClickListener(OhterItemClick);
                    FileIfs.add(lx);
                    FileItsV.addView(lx);
                }
            }


            //显示JSON文件
            String aiTextPath = m_jsonList.size() > 0 ? m_jsonList.get(0).targetPath : null;
            if (aiTextPath != null)
            {
                File file = new File(aiTextPath);
                AiTitle.setText(file.getName());
                AiText.setText(jsonformat(loadFilePath(aiTextPath)));//非单行文本
            }
        }
    }

    /**
     * Breaks a line after each brace, bracket and comma, and indents by one space per nesting
     * level. Quotes are not tracked, so these characters inside strings break lines too, and a
     * closing one with no indent left takes none off. Null or empty input is returned as it is.
     * For example, {"a":1,"b":[2]} becomes "{", " \"a\":1,", " \"b\":[", "  2", " ]", "}".
     */
    public static String jsonformat(String json) {
        if (TextUtils.isEmpty(json)){
            return json;
        }
        StringBuilder block = new StringBuilder();//代表一个block就是大括号{}或者中括号[]个json字符串
        StringBuilder result = new StringBuilder();//格式化的结果
        char[] values = json.toCharArray();
        for (char value : values) {
            switch (value) {
                case '{':
                case '[':
                    block.append(" ");
                    result.append(value).append("\n").append(block);
                    break;
                case '}':
                case ']':
                    if (block.length() > 0) block.deleteCharAt(block.length() - 1);
                    result.append("\n").append(block).append(value);
                    break;
                case ',':
                    result.append(value).append("\n").append(block);
                    break;
                default:
                    result.append(value);
            }
        }
        return result.toString();
    }

    //文件路径读取
    private String loadFilePath(String path) {
        boolean ID_Str = TextUtils.isEmpty(path);
        if (ID_Str) {
            Log.e(TAG, "loadFilePath: path is Empty");
            return null;
        }
        File file = new File(path);
        StringBuilder sb = new StringBuilder();
        if (file.isFile() && file.exists()) {
            InputStream instream = null;
            BufferedReader reader = null;
            try {
                instream = new FileInputStream(file.getPath());
                // InputStreamReader without a charset decodes with the platform default.
                reader = new BufferedReader(new InputStreamReader(instream));
                while (true) {
                    String nextLine = reader.readLine();
                    if (nextLine == null) {
                        break;
                    }
                    sb.append(nextLine);
                }
                instream.close();// 关闭打开的文件
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.i(TAG, String.format("loadFilePath: %s", sb.toString()));

            return sb.toString();
        } else {
            Log.e(TAG, "loadFilePath: path is not exists");
            return null;
        }
    }

    /**
     * Static and holding the activity only weakly, so a delayed message does not keep a closed
     * screen alive. When the activity is gone, handleMessage does nothing.
     */
    private static class MyHandler extends Handler {

        private static final String BundleBufKey = "lxBuf[]";

        //消息
        private static final int elgFinishRefresh = 1001;//结束完全刷新
        private static final int elgStartRefresh = 1002;//开始完全刷新
        private static final int elgActFinish    = 1003; //界面结束

        private WeakReference<ActMsgInFo> mObj = null;
        private MyHandler(ActMsgInFo mObj) {
            this.mObj = new WeakReference<>(mObj);
        }

        public void lxSendMessage(int what, int arg1, int arg2, Object obj, byte[] data){
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            // A byte payload is put in the bundle under BundleBufKey only when it is non-empty;
            // otherwise the message gets an empty bundle.
            if (data != null && data.length > 0){
                Bundle bl = new Bundle();
                bl.putByteArray(BundleBufKey, data);
                msg.setData(bl);
            } else {
                msg.setData(new Bundle());
            }
            this.sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ActMsgInFo vm = mObj.get();
            if (vm == null || msg == null) return;
            // Logs 1 when running on the main looper, else 0, with the message code.
            Log.d(TAG, String.format("handleMessage: 是否主线程:%d  msgWhat:%d",Looper.myLooper() == Looper.getMainLooper()?1:0, msg.what));
            byte[] val = null;
            Bundle bl = msg.getData();
            if (bl != null) val = bl.getByteArray(BundleBufKey);
            switch (msg.what) {

                // Of the codes defined here, only elgActFinish is acted on; it closes the screen
                // after a successful delete.
                case elgActFinish:
                    vm.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
