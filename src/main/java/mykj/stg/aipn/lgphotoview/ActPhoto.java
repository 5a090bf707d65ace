/*
 * Screen that pages through file paths handed over as a String[] extra and shows a position title
 * and, when asked, share and delete buttons. onCreate builds an lgPhotoAdapter from the list and
 * the save folder and opens the pager at the requested path. onPageSelected then keeps the title
 * current. Delete goes through a confirmation prompt on the shared lxDialog, and only a commit
 * carrying eMsgDelete reaches deleteCurrent.
 */
package mykj.stg.aipn.lgphotoview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.sytalia.gzcamera.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import mykj.stg.aipn.activity.lgApplication;
import mykj.stg.aipn.lgUtil.lgUtil;
import mykj.stg.aipn.mView.lxDialog;

/**
 * Full-screen pager over a list of picture (or gif / video) paths, opened on eCurSelItem.
 * eHasBtmBtnKey adds a share and a delete button; eSaveFolderKey is where pictures loaded from the
 * network are kept.
 */
public class ActPhoto extends AppCompatActivity implements ViewPager.OnPageChangeListener, lxDialog.Callback {
    private static final String TAG = "ActPhoto";
    public static final String eHasBtmBtnKey = "eHasBtmBtnKey";
    public static final String eCurSelItem = "eCurSelItem";
    public static final String eSaveFolderKey = "eSaveFolderKey";
    public static final String ePathListKey = "ePathListKey";
    /**
     * Code passed to showPrompt and checked in onlxDialogCommit to recognise the delete
     * confirmation.
     */
    private static final int eMsgDelete = 100;

    private ViewPager mPager = null;
    private TextView mTitleText = null;
    private lgPhotoAdapter mAdapter = null;
    private String mSaveFolder = null;
    private final lxDialog mDialog = lxDialog.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo);
        lgApplication.getInstance().addActivity(this);

        boolean hasBtmBtn = false;
        String curItem = null;
        ArrayList<String> paths = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hasBtmBtn = bundle.getBoolean(eHasBtmBtnKey, false);
            curItem = bundle.getString(eCurSelItem, null);
            mSaveFolder = bundle.getString(eSaveFolderKey, null);
            Serializable list = bundle.getSerializable(ePathListKey);
            // Any other type under ePathListKey, or none, leaves the list empty, and the title
            // then shows ActPhoto_Empty.
            if (list instanceof String[]) {
                paths.addAll(Arrays.asList((String[]) list));
            }
        }

        mTitleText = findViewById(R.id.ActPhotoTitleText);
        mPager = findViewById(R.id.ActPhotoPager);
        findViewById(R.id.ActPhotoBtmBar).setVisibility(hasBtmBtn ? View.VISIBLE : View.GONE);

        mAdapter = new lgPhotoAdapter(this);
        mAdapter.setList(paths, mSaveFolder);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        // A negative index from getIndex is clamped to the first page; with smooth scrolling off,
        // the pager opens directly on the chosen page.
        int index = mAdapter.getIndex(curItem);
        mPager.setCurrentItem(Math.max(index, 0), false);
        updateTitle();
    }

    @Override
    protected void onDestroy() {
        mDialog.close(false);
        lgUtil.lgMsgCancel();
        lgApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    private void updateTitle() {
        int count = mAdapter.getCount();
        // The position in the title is 1-based: the third of ten pages shows "3 / 10".
        mTitleText.setText((count > 0)
                ? String.format(Locale.ENGLISH, "%d / %d", mPager.getCurrentItem() + 1, count)
                : getString(R.string.ActPhoto_Empty));
    }

    public void onActPhotoRturnBtn(View v) {
        finish();
    }

    public void onActPhotoShareBtn(View v) {
        String path = mAdapter.GetItem(mPager.getCurrentItem());
        if (path != null) {
            lgUtil.ShareFile(this, path, getString(R.string.AlbumChooserTitle_Share));
        }
    }

    public void onActPhotoDeleteBtn(View v) {
        // With no pages there is nothing to delete, so no prompt is shown.
        if (mAdapter.getCount() < 1) return;
        mDialog.showPrompt(this, this, eMsgDelete, getString(R.string.ActPhoto_DelTip));
    }

    /**
     * Deletes the shown file and rebuilds the pages; closes when nothing is left.
     */
    private void deleteCurrent() {
        int index = mPager.getCurrentItem();
        // The index is read before the delete so the pager can return to the same slot afterwards.
        mAdapter.delItem(index);
        if (mAdapter.getCount() < 1) {
            finish();
            return;
        }
        // Setting the adapter again makes the pager recreate its pages from the shortened list.
        mPager.setAdapter(mAdapter);
        // Clamped for the last page: deleting index 4 of 5 leaves 4 items and lands on index 3.
        mPager.setCurrentItem(Math.min(index, mAdapter.getCount() - 1), false);
        updateTitle();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onlxDialogCommit(int what) {
        // The prompt is closed before the delete runs, because the delete may finish the screen.
        mDialog.close();
        if (what == eMsgDelete) {
            deleteCurrent();
        }
    }

    @Override
    public void onlxDialogCancel(int what) {
    }

    @Override
    public void onlxDialotChose(int what, Map.Entry<String, Integer> entry) {
    }

    @Override
    public void onlxDialogDismiss(int what) {
    }

    @Override
    public void onlxDialogTimeOut(int what) {
        mDialog.close();
    }
}
