/*
 * Makes a RecyclerView a swipeable card stack. A swipe in any of four directions removes the card
 * from the shared list, then refreshes the adapter and reports the new count. During a drag,
 * onChildDraw shifts and scales the middle cards in proportion to the drag distance.
 * Drag-to-reorder is not handled.
 */
package app.swipe;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.common.bean.http.WaitResponse;

import java.util.List;

public class CardSwipeCallback extends ItemTouchHelper.SimpleCallback {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    List items;

    EmptyListener emptyListener;

    SwipeListener swipeListener;

    public CardSwipeCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List items) {
        // A drag flag of 0 rules out reordering; the swipe flags allow all four directions.
        super(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);        // 要处理的状态
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.items = items;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // 不处理拖放交互
        Log.e("onSwiped","onSwiped onMove    "+viewHolder.getLayoutPosition());
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        //移除已划过卡片
        WaitResponse.WaitData dragLists = (WaitResponse.WaitData) items.remove(viewHolder.getLayoutPosition());
        // The 4 here is a literal that equals the visibleCount set by init; it is not read from
        // that field.
        if (items.size() < 4) {
            CardStackConfig.onItemsLeft(items.size());
        }
        adapter.notifyDataSetChanged();
        if (swipeListener != null) {
            swipeListener.onCountChanged(items.size());
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // 滑动比例
        float ratio;

        // 计算滑动比例，此处计算方式以滑动距离和屏幕(x/2,y/2)为比例
        //   sqrt(dx^2 + dy^2)
        // ----------------------
        // sqrt( (x/2)^2 + (y/2)^2 )
        float xxx = recyclerView.getWidth() * 0.5f;
        float yyy = recyclerView.getHeight() * 0.5f;
        float ss = (float) Math.sqrt(xxx * xxx + yyy * yyy);
        float ddd = (float) Math.sqrt(dX * dX + dY * dY) / ss;

        ratio = ddd;
        if (ratio > 1) {
            ratio = 1;
        }
        //item的总数量
        final int childCount = recyclerView.getChildCount();
        // Runs once the list is empty. If DoubleUtils.isFastDoubleClick returns true, the method
        // returns before the children are adjusted.
        if (emptyListener!=null&&items!=null&&items.size()==0){
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            emptyListener.onEmpty();
        }

        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            // The last child is level 0 and the first has the highest level. With 4 children, only
            // levels 1 and 2 are adjusted; the dragged top card and the bottom card are left
            // alone.
            int level = childCount - i - 1;
            //除顶部和最底部的卡片外，其余卡片随滑动比例移动和缩放
            if (level > 0 && level < childCount - 1) {
                // 移动item (未被移动的会走到这里)
                childView.setTranslationY(CardStackConfig.translationStep * (level - ratio));
                // 缩小item (未被移动的会走到这里)
                childView.setScaleX(1 - CardStackConfig.scaleStep * (level - ratio));
                childView.setScaleY(1 - CardStackConfig.scaleStep * (level - ratio));
                Log.d("levelTag_" + level, "" + (1 - CardStackConfig.scaleStep * (level - ratio)));
            }
        }
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A card counts as swiped once it moves 20% of its size.
        return 0.2f;
    }

    public interface EmptyListener{
        void onEmpty();
    }

    public interface SwipeListener {
        void onCountChanged(int count);
    }
}
