/*
 * Binds SkillGirlBean items into item_sayhello_item rows, each with an image from getTalnevia and
 * an icon showing its isSelect state, and joins the uids of the selected items into one string.
 * Selection is read from the beans, so getSelectedUids reflects whatever isSelect returns at the
 * moment it is called.
 */
package com.qy.viso.main.adapter;

import android.widget.ImageView;

import app.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.SkillGirlResponse;

import java.util.ArrayList;
import java.util.List;

public class SayHelloAdapter extends BaseQuickAdapter<SkillGirlResponse.SkillGirlBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, SkillGirlResponse.SkillGirlBean skillGirlBean) {
        ImageLoader.loadImageDefault((ImageView) baseViewHolder.getView(R.id.image), skillGirlBean.getTalnevia());
        // Rebinding a row after its bean's select state changes swaps the icon between the
        // selected and unselected drawables.
        baseViewHolder.setImageResource(R.id.imageSelect,skillGirlBean.isSelect()? R.drawable.icon_popup_select_sel:R.drawable.icon_popup_select_nor);
    }

    public SayHelloAdapter() {
        super(R.layout.item_sayhello_item);
    }

    /**
     * Collects the uids of selected beans in list order, then joins them with commas. For example,
     * selected uids 12 and 40 give "12,40", a single one gives "12", and none gives an empty
     * string.
     */
    public String getSelectedUids(){
        List<SkillGirlResponse.SkillGirlBean> data = getData();
        List<String> selectList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (SkillGirlResponse.SkillGirlBean bean : data) {
            if (bean.isSelect()) {
                selectList.add(String.valueOf(bean.getUid()));
            }
        }
        for (int i = 0; i < selectList.size(); i++) {
            // A comma follows every entry except the last, so there is no trailing separator.
            if (i < selectList.size()-1) {
                builder.append(selectList.get(i));
                builder.append(",");
            } else {
                builder.append(selectList.get(i));
            }
        }
        return builder.toString();
    }
}
