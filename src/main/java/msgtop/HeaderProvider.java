/*
 * Binds view-type 1 entries of the top strip to the shared entry layout: the title plus the
 * default circle icon.
 */
package msgtop;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.qy.viso.R;
import com.qy.viso.common.bean.MsgTopUser;

/**
 * Top-strip entry without a user id (view type 1): only its title is shown.
 */
public class HeaderProvider extends BaseItemProvider<MsgTopUser, BaseViewHolder> {

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_msg_top_entry;
    }

    @Override
    public void convert(BaseViewHolder helper, MsgTopUser data, int position) {
        helper.setText(R.id.msg_top_entry_name, data.getNickname());
        // Set on each bind so a recycled view drops any icon it showed before.
        helper.setImageResource(R.id.msg_top_entry_icon, R.drawable.default_circle_bg);
    }
}
