/*
 * Drives two gift banners from two deques. Items with getStatus 1 belong to the local queue and
 * the first layout (index 0), and items with getStatus 2 belong to the other queue and the second
 * layout (index 1). addGift goes through dispatch, which can merge an item into a banner already
 * showing the same gift from the same sender, and otherwise through enqueue. playNext takes from
 * the local queue before the other queue and starts a banner only when its layout is free. When a
 * banner's dismiss task fires, dismiss runs the exit animation, frees the layout and calls
 * playNext again, so the queues drain one banner at a time. init must run before any gift arrives,
 * because dispatch and playNext use both layouts directly.
 */
package com.qy.viso.utils.gift.widget.giftwin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

import app.model.ItemInfo;
import app.util.ThreadUtils;

/**
 * 文件描述：礼物管理器
 */

public class GiftWinManager implements GiftWinFrameLayout.GiftAnimationListener {

    /**
     * 本房间礼物队列
     */
    private Deque localRoomQueue = new LinkedBlockingDeque<>();

    /**
     * 其他房间礼物队列
     */
    private Deque otherRoomQueue = new LinkedBlockingDeque<>();

    /**
     * 第一个礼物控件
     */
    private GiftWinFrameLayout firstLayout;

    /**
     * 第二个礼物控件
     */
    private GiftWinFrameLayout secondLayout;

    /**
     * The context is unused; the layouts arrive through init.
     */
    public GiftWinManager(Context context) {

    }

    /**
     * 加入礼物
     */
    private void enqueue(final ItemInfo item, final boolean needMerge) {
        // With both queues empty, the item goes straight into the local queue and plays on this
        // thread, whatever its getStatus value. Otherwise it is queued on a pool thread.
        if (localRoomQueue != null && otherRoomQueue != null
                && localRoomQueue.size() == 0 && otherRoomQueue.size() == 0) {
            localRoomQueue.add(item);
            // With nothing queued the item is taken straight back out, and it plays at once if its
            // layout is free.
            playNext();
        } else {
            ThreadUtils.runOnPool(new Runnable() {
                @Override
                public void run() {
                    if (needMerge) {
                        //需要合并记录
                        boolean merged = false;
                        // Only the local queue is searched, even for status 2 items. A match on
                        // both getName and getRemark drops the new item, and the queued item's
                        // count is not updated.
                        for (ItemInfo index : (Deque<ItemInfo>) localRoomQueue) {
                            if (index.getName().equals(item.getName())
                                    && index.getRemark().equals(item.getRemark())) {
                                merged = true;
                                break;
                            }
                        }
                        if (!merged) {
                            // Items that do not merge go to the local queue whatever their
                            // getStatus.
                            localRoomQueue.add(item);
                        }
                    } else {
                        // getStatus 1 goes to the local queue and 2 to the other queue. Any other
                        // value is dropped.
                        if (item.getStatus() == 1) {
                            localRoomQueue.add(item);
                        } else if (item.getStatus() == 2) {
                            otherRoomQueue.add(item);
                        }
                    }
                }
            });
        }
    }


    /**
     * 获取下一个
     */
    private ItemInfo pollNext() {
        // Other-room gifts come out only once the local queue is empty.
        if (localRoomQueue.size() > 0) {
            return (ItemInfo) localRoomQueue.pollFirst();
        } else if (otherRoomQueue.size() > 0) {
            return (ItemInfo) otherRoomQueue.pollFirst();
        }
        return null;
    }

    /**
     * 发送指令 入队
     */
    private void dispatch(final ItemInfo item, boolean needMerge) {
        if (localRoomQueue == null) {
            return;
        }
        if (needMerge) {
            //需要合并记录
            if (item.getStatus() == 1) {
                // A match on the banner now showing updates its count and time and adds nothing to
                // a queue. A banner that is not showing, including one mid-exit, falls through to
                // enqueue.
                if (firstLayout.isShowing() && firstLayout.getCurrentGiftId().equals(item.getName())
                        && firstLayout.getCurrentSendUserId().equals(item.getRemark())) {
                    firstLayout.setGiftCount(item.getAvatarUrl());
                    firstLayout.setSendGiftTime(item.getCreateTime());
                    return;
                }
            } else if (item.getStatus() == 2) {
                if (secondLayout.isShowing() && secondLayout.getCurrentGiftId().equals(item.getName())
                        && secondLayout.getCurrentSendUserId().equals(item.getRemark())) {
                    secondLayout.setGiftCount(item.getAvatarUrl());
                    secondLayout.setSendGiftTime(item.getCreateTime());
                    return;
                }
            }
        }
        //未展示
        enqueue(item, needMerge);
    }


    /**
     * 隐藏礼物
     */
    private void hideLayout(GiftWinFrameLayout layout, int index) {
        // Showing turns false at once, so dispatch stops merging into this banner. Available stays
        // false until the exit ends, so playNext cannot bind to the layout while it animates out.
        layout.setCurrentShowStatus(false);
        AnimatorSet animatorSet = layout.playExitAnimation();
        if (null != animatorSet) {
            // Each finished exit triggers the next playNext, which keeps the queues draining
            // without a separate loop.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    //释放权限
                    layout.setAvailable(true);
                    //播放下一个
                    playNext();
                }
            });
        }
    }

    /**
     * 置空
     */
    public void clear() {
        // Both queues are emptied. Both layouts lose their handlers and stop dismissing on
        // their own.
        if (localRoomQueue != null) {
            localRoomQueue.clear();
        }
        if (otherRoomQueue != null) {
            otherRoomQueue.clear();
        }
        if (firstLayout != null) {
            // After release the layouts post no dismiss tasks, so a banner on screen stays until
            // it is hidden some other way.
            firstLayout.cancelTimer();
            firstLayout.release();
        }
        if (secondLayout != null) {
            secondLayout.cancelTimer();
            secondLayout.release();
        }

    }

    /**
     * 消失了指定消失哪个
     */
    @Override
    public void dismiss(int index) {
        if (index == 0) {
            // The index matches the one given to each layout in init, so each layout's dismiss
            // hides that same layout.
            hideLayout(firstLayout, index);
        } else if (index == 1) {
            hideLayout(secondLayout, index);
        }
    }

    public boolean isEmpty() {
        // Both queues are checked, so other-room gifts are played too.
        return (localRoomQueue == null || localRoomQueue.size() == 0)
                && (otherRoomQueue == null || otherRoomQueue.size() == 0);
    }


    /**
     * 添加礼物
     */
    public void addGift(ItemInfo item) {
        dispatch(item, false);
    }


    /**
     * 初始化 礼物layout
     */
    public void init(GiftWinFrameLayout layout1, GiftWinFrameLayout layout2) {
        this.firstLayout = layout1;
        this.secondLayout = layout2;
        // These indices decide which layout dismiss hides, and must match the 0 and 1 branches
        // there.
        this.firstLayout.setIndex(0);
        this.secondLayout.setIndex(1);
        // Both banners start transparent; each becomes visible when its first enter animation
        // starts.
        this.firstLayout.resetAlpha();
        this.secondLayout.resetAlpha();
        this.firstLayout.setGiftAnimationListener(this);
        this.secondLayout.setGiftAnimationListener(this);
    }


    /**
     * 播放下一个礼物
     */
    public void playNext() {
        if (!isEmpty()) {
            // A polled gift whose getStatus is neither 1 nor 2 is not put back in a queue. One whose
            // layout is busy goes back to the front of its queue.
            Deque source = localRoomQueue.size() > 0 ? localRoomQueue : otherRoomQueue;
            // The source is chosen by the same rule as pollNext, so it names the queue the gift
            // came from.
            ItemInfo gift = pollNext();
            if (gift != null) {
                if (gift.getStatus() == 1) {
                    if (!firstLayout.isShowing() && firstLayout.isAvailable()) {
                        //第一个可用
                        boolean result = firstLayout.bindGift(gift);
                        if (result) {
                            firstLayout.playEnterAnimation();
                        }
                    } else {
                        // The gift goes back to the front and nothing retries now; it waits for
                        // that layout's exit to call playNext. For example, with local holding A
                        // (status 1), other holding B (status 2) and the first layout busy, A is
                        // polled and put back, and B is not reached until the first layout's exit
                        // ends.
                        source.offerFirst(gift);
                    }
                } else if (gift.getStatus() == 2) {
                    if (!secondLayout.isShowing() && secondLayout.isAvailable()) {
                        //第二个可用
                        boolean result = secondLayout.bindGift(gift);
                        if (result) {
                            secondLayout.playEnterAnimation();
                        }
                    } else {
                        source.offerFirst(gift);
                    }
                }
            }
        }

    }
}
