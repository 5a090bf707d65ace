/*
 * PagerAdapter over a fixed list of ready-made views, where each page object is the View itself.
 * isViewFromObject is therefore an identity check. instantiateItem inserts the view at child index
 * 0, and destroyItem removes it again.
 */
package mykj.stg.aipn.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter  extends PagerAdapter {

    //界面列表
    List<View> viewLists;

    public ViewPagerAdapter(List<View> lists) {
        viewLists = lists;
    }

    @Override
    public int getCount() {
        return viewLists.size();//获取数量
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);//判断是否由对象生成界面
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(viewLists.get(position),0);
        return viewLists.get(position);
    }
}
