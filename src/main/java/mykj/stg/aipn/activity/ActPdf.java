/*
 * Displays a help PDF stored under the app's external "helpPdf" directory, named by the
 * ePdfNameKey intent extra with ".pdf" appended. onCreate reads the name before finding the views,
 * because the title text is set from it, then lays out the views and loads the file into PDFView
 * with this activity as the page, load and draw listener. Each page change shows a "page / count"
 * badge that a weak-reference handler hides 2 seconds after the last change. The share button
 * rebuilds the same file path and hands it to lgUtil.ShareFile. The status bar is tinted while the
 * screen is resumed and cleared on pause.
 */
package mykj.stg.aipn.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytalia.gzcamera.R;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.lang.ref.WeakReference;

import mykj.stg.aipn.lgUtil.lgUtil;
import mykj.stg.aipn.mView.lxBtn;

//PDF查看页面
public class ActPdf extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener,OnDrawListener {

    private final static String TAG="ActPdf";
    /**
     * Callers pass the file name without the ".pdf" extension.
     */
    public final static String ePdfNameKey="ePdfNameKey";

    private String mPdfName=null;

    private TextView TitleText=null;
    private lxBtn ReturnBtn=null;
    private lxBtn ShearBtn=null;
    private View TitleLine=null;
    private TextView mPageText=null;
    private PDFView mPdfView=null;

    //是否刘海屏
    private boolean isNS=false;
    private float Idn=0f;
    //标题高度
    private float Tvh=0f;
    //状态栏高度
    private float BarH=0f;
    //按钮高度
    private float btnH=0f;
    //标题行高度
    private float Tth=0f;
    //列表视图高度
    private float RrcVh=0f;

    //Tt文字宽
    private float Ttw=-2f;


    private MyHandler mHandler=new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdf);
        lgApplication.getInstance().addActivity(this);
        lgUtil.setAttributes(ActPdf.this,true);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Stays null when the extra is missing; then nothing is loaded and the title is empty.
            mPdfName=bundle.getString(ePdfNameKey,null);
        }
        onFindView();
        lgSetLayout();
        Log.d(TAG, "onCreate: "+mPdfName);
        if(!TextUtils.isEmpty(mPdfName)) {
            try {
                File tempDir = getExternalFilesDir("helpPdf");
                // getExternalFilesDir returns null when shared storage is unavailable; the page
                // then shows no document.
                if(tempDir==null){return;}
                // For example, the name "guide" resolves to <helpPdf dir>/guide.pdf;
                // ActPdfShearBtn builds the same path, so the two must stay in step.
                File pdfFile = new File(tempDir.getAbsoluteFile() + "/" + mPdfName + ".pdf");
                // Swiping is horizontal and the minimap is off.
                mPdfView.fromFile(pdfFile)
                        .defaultPage(1)
                        .onPageChange(this)
                        .onLoad(this)
                        .onDraw(this)
                        .showMinimap(false)
                        .swipeVertical(false)
                        .enableSwipe(true)
                        .load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        // Tints the status bar semi-transparent black while visible; onPause resets it to 0, which
        // is fully transparent.
        setWindowStatusBarColor(ActPdf.this, 0x55000000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        setWindowStatusBarColor(ActPdf.this,0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        lgApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    private void onFindView(){
        TitleText=(TextView)findViewById(R.id.ActPdfTitleText);
        ReturnBtn=(lxBtn) findViewById(R.id.ActPdfRturnBtn);
        ShearBtn=(lxBtn)findViewById(R.id.ActPdfShearBtn);
        TitleLine=(View)findViewById(R.id.ActPdfTitleLine);
        mPdfView=(PDFView)findViewById(R.id.ActPdfView);
        mPageText=(TextView)findViewById(R.id.ActPdfPageText);

        TitleText.setText((!TextUtils.isEmpty(mPdfName))?mPdfName+".pdf":"");
        ReturnBtn.Init(false,false,R.mipmap.nav_btn_return_2,R.mipmap.nav_btn_return_1);
        ShearBtn.Init(false,false,R.mipmap.icon_enjoy_def,R.mipmap.icon_enjoy_press);
    }

    /**
     * Sizes are screen fractions. For example, 1080x2160 with BarH 72 gives a title bar 151.2 high
     * at y 72, square return and share buttons 151.2 wide at x 0 and x 928.8, and a divider on the
     * last pixel row of the bar. The PDF view fills y 223.2 to the bottom, and the 105.84-high
     * page badge floats over it at y 244.8.
     */
    private void lgSetLayout(){
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        isNS=lgUtil.isNotchScreen(this);
        BarH= lgUtil.getBarHeight(this);
        float ScrW = dm.widthPixels;
        float ScrH = dm.heightPixels;
        if(isNS){ScrH+=BarH;}

        float Tvh =ScrH*0.07f;
        float margin=ScrW*0.02f;
        float yh=BarH;
        lgUtil.setViewFLayout(margin,yh,(ScrW-margin*2f),Tvh,TitleText);

        lgUtil.setViewFLayout(0,yh,Tvh,Tvh,ReturnBtn);
        lgUtil.setViewFLayout(ScrW-Tvh,yh,Tvh,Tvh,ShearBtn);
        yh+=Tvh;
        lgUtil.setViewFLayout(0,yh-1f,ScrW,1f,TitleLine);

        float th=Tvh*0.7f;
        lgUtil.setViewFLayout(margin,yh+margin,Ttw,th,mPageText);

        lgUtil.setViewFLayout(0,yh,ScrW,ScrH-yh,mPdfView);
        float TS=Tvh*0.4f;
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TS);
        TS=th*0.4f;
        mPageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TS);
        mPageText.setPadding(15,0,15,0);
        // A radius of half the badge height gives it fully rounded ends.
        lgUtil.setRadius(0x55000000,0,0,th/2f,mPageText);
    }



    public void onReturn(){
        finish();
    }

    //Rturn
    public void ActPdfRturnBtn(View v) {
        onReturn();
    }
    //Shear
    public void ActPdfShearBtn(View v) {
        if(TextUtils.isEmpty(mPdfName)){return;}
        try {
            File tempDir = getExternalFilesDir("helpPdf");
            if(tempDir==null){return;}
            String mPdfPath = tempDir.getAbsoluteFile()+"/"+mPdfName+".pdf";
            lgUtil.ShareFile(ActPdf.this,mPdfPath,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //PDF文档加载完成
    @Override
    public void loadComplete(int nbPages) {

    }
    //页面绘制回调
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int drawnPage) {

    }
    //滑动页面改变页码
    @Override
    public void onPageChanged(int page, int pageCount) {
        // Dropping any pending hide restarts the 2-second timer, so flipping pages less than 2
        // seconds apart keeps the badge visible.
        mHandler.removeMessages(MyHandler.elgHiddenPageText);
        mPageText.setText(page+" / "+pageCount);
        mPageText.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MyHandler.elgHiddenPageText,2000);
    }

    /**
     * 设置状态栏颜色
     */
    public static void setWindowStatusBarColor(Activity activity, int colorId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(colorId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息处理实体类;
     */
    private static class MyHandler extends Handler {
        private WeakReference<ActPdf> mObj=null;
        private MyHandler(ActPdf mObj) {
            this.mObj=new WeakReference<>(mObj);
        }

        /**
         * Posted with a 2000 ms delay by onPageChanged, which removes any earlier copy first.
         */
        private final static int elgHiddenPageText=1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActPdf Obj = mObj.get();
            // Stops if the activity has already been collected or the message is null.
            if (Obj == null||msg==null) { return; }
            switch (msg.what) {
                case elgHiddenPageText://隐藏页码
                    Obj.mPageText.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
