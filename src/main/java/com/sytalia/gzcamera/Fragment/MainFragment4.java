/*
 * Profile and settings screen: it shows the user's nickname, avatar and country, and routes each
 * menu row to its screen. The avatar comes from a Base64 string held by GzApplication. Events 101
 * and 127 refresh the avatar and name after they change elsewhere. The clear-cache and logout rows
 * ask for confirmation in an AlertView first. Logout runs GzUtils.accountLogout on a background
 * thread after a network check.
 */
package com.sytalia.gzcamera.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.gzsdk.GzUtils;
import com.sytalia.gzcamera.Activity.AboutActivity;
import com.sytalia.gzcamera.Activity.AccountManagerActivity;
import com.sytalia.gzcamera.Activity.ChangePasswordActivity;
import com.sytalia.gzcamera.Activity.CloudServicesActivity;
import com.sytalia.gzcamera.Activity.HelpActivity;
import com.sytalia.gzcamera.Activity.PersonalInfoActivity;
import com.sytalia.gzcamera.Activity.ShareManagementActivity;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.GlideUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.View.MenuItemWidget;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainFragment4 extends Fragment implements MenuItemWidget.OnMenuClickListener, OnItemClickListener {
    private String TAG = "MainFragment4set";
    private CircleImageView rv_head;
    private MenuItemWidget miw_cotr_region, miw_change_pw, miw_about, miw_clear, miw_help, miw_account, miw_cloud, miw_share;
    private TextView tv_person_name;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_main_fragment4, container, false);
        // Paired with EventUtil.unregister in onDestroyView, so events are received only while the
        // view exists.
        EventUtil.register(this);
        init();
        return contentView;
    }

    private void init() {
        rv_head = contentView.findViewById(R.id.rv_head);
        Button button3 = contentView.findViewById(R.id.button3);
        tv_person_name = contentView.findViewById(R.id.tv_person_name);
        miw_cotr_region = contentView.findViewById(R.id.miw_cotr_region);
        miw_change_pw = contentView.findViewById(R.id.miw_change_pw);
        miw_about = contentView.findViewById(R.id.miw_about);
        miw_clear = contentView.findViewById(R.id.miw_clear);
        miw_help = contentView.findViewById(R.id.miw_help);
        miw_account = contentView.findViewById(R.id.miw_account);
        miw_cloud = contentView.findViewById(R.id.miw_cloud);
        miw_share = contentView.findViewById(R.id.miw_share);
        rv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(getActivity(), PersonalInfoActivity.class);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outLogin();
            }
        });
        tv_person_name.setText(GzApplication.getInstance().getNickname());
        miw_cotr_region.setRightImageGone();
        miw_cotr_region.setRightText(GzApplication.getInstance().getCountryName());
        miw_change_pw.setOnMenuClickListener(this);
        miw_about.setOnMenuClickListener(this);
        miw_clear.setOnMenuClickListener(this);
        miw_help.setOnMenuClickListener(this);
        miw_account.setOnMenuClickListener(this);
        miw_cloud.setOnMenuClickListener(this);
        miw_share.setOnMenuClickListener(this);
        showHead();
        // Requests user info from the SDK; nothing in this method waits for or reads a result.
        GzUtils.getUserinfo();
    }

    /**
     * Decodes the stored Base64 avatar into a bitmap. Nothing changes if the string is empty, the
     * bytes do not decode to an image, or the view is not bound yet.
     */
    private void showHead() {
        String userHead = GzApplication.getInstance().getUserHead();
        if (!TextUtils.isEmpty(userHead)) {
            byte[] decode = Base64.decode(userHead, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            if (null != bitmap && null != rv_head) {
                rv_head.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventUtil.unregister(this);
    }

    /**
     * Event 101 reloads the nickname and the stored avatar. Event 127 loads the avatar straight
     * from the file path carried in msg2.
     */
    public void onEventMainThread(EventBean event) {
        switch (event.getMsg()) {
            case 101:
                tv_person_name.setText(GzApplication.getInstance().getNickname());
                showHead();
                break;
            case 127:
                Bitmap bitmap = BitmapFactory.decodeFile(event.getMsg2());
                rv_head.setImageBitmap(bitmap);
                break;
        }
    }

    @Override
    public void onMenuClick(View v) {
        switch (v.getId()) {
            case R.id.miw_change_pw:
                IntentUtils.startActivity(getActivity(), ChangePasswordActivity.class);
                break;
            case R.id.miw_about:
                IntentUtils.startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.miw_cloud:
                IntentUtils.startActivity(getActivity(), CloudServicesActivity.class);
                break;
            case R.id.miw_share:
                IntentUtils.startActivity(getActivity(), ShareManagementActivity.class);
                break;
            case R.id.miw_help:
                IntentUtils.startActivity(getActivity(), HelpActivity.class);
                break;
            case R.id.miw_clear:
                new AlertView(getString(R.string.prompt), getString(R.string.conf_clear_all_cache), getString(R.string.cancel), new String[]{getString(R.string.confirm)}, null,
                        getActivity(), AlertView.Style.Alert, this).setCancelable(true).show();
                break;
            case R.id.miw_account:
                Intent intent=new Intent(getActivity(), AccountManagerActivity.class);
                // The extra uses TAG as its key and TAG plus miwName as its value, which gives
                // MainFragment4setmiwName.
                intent.putExtra(TAG,TAG+"miwName");
                IntentUtils.startActivity(getActivity(),intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 is the confirm button of the clear-cache dialog; both the disk and memory
        // image caches are cleared.
        if (position == 0) {
            GlideUtil.clearImageDiskCache(getContext());
            GlideUtil.clearImageMemoryCache(getContext());
            ToastUtil.show(getActivity(), R.string.clear_done);
        }
    }


    /**
     * 登出
     */
    private void outLogin() {

        new AlertView(getString(R.string.prompt), getString(R.string.sign_out_prompt), getString(R.string.cancel), new String[]{getString(R.string.confirm)},
                null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    out();
                }
            }
        }).setCancelable(true).show();

    }

    /**
     * 退出
     */
    private void out() {
        // Stops with a toast when there is no network, before any dialog is shown.
        if (!Utils.netWorkIsAvailable(getActivity())) {
            Utils.showToast(getActivity(), getText(R.string.network_error));
            return;
        }
        // The progress dialog is shown here and is not dismissed in this class.
        ProgressDialogUitls.showDarkProgressDialog(getActivity());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The SDK logout call runs off the main thread.
                GzUtils.accountLogout();
            }
        }).start();
    }

}
