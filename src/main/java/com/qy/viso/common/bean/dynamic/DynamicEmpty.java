/*
 * Placeholder list entry whose item type is always 0.
 */
package com.qy.viso.common.bean.dynamic;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DynamicEmpty implements MultiItemEntity{

    @Override
    public int getItemType() {
        return 0;
    }
}
