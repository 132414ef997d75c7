package com.qy.viso.common.bean.dynamic;

/**
 * One entry of the likes list (/feed/social/zanlist): the liker (uid, uname, talnevia, sex, level)
 * with the time and place of the like, and the liked moment's id, type, video and images.
 * Listed as item type 1 of the interactive-message page.
 */
public class DynamicLoveMsg extends Dynamic {

    @Override
    public int getItemType() {
        return 1;
    }
}
