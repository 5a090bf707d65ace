/*
 * ItemDecoration that puts mSpace pixels to the left, right and bottom of every item, and above
 * only the item at adapter position 0. Neighbouring rows are therefore separated by a single gap.
 */
package mykj.stg.aipn.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int mSpace;  //设置item之间的间隔高度

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        //只有第一个格子设顶部空格

        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;

        if (parent.getChildAdapterPosition(view) == 0){
            outRect.top = mSpace;
        }

    }

    public SpaceItemDecoration(int mSpace){
        this.mSpace = mSpace;
    }

}
