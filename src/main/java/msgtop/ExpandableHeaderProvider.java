package msgtop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.qy.viso.R;
import com.qy.viso.base.activity.SecretFriendActivity;
import com.qy.viso.common.bean.MsgTopUser;
import com.qy.viso.dynamic.activity.DynamicListActivity;

/**
 * Top-strip entries with a user id (view type 0): the fixed "user moments" (10012) and "secret
 * space" (10013) entries, each an icon with its title. Tapping one opens the moments list or the
 * close-friend space. While the strip is expanded the titles show under the icons; collapsed,
 * only the icons.
 */
public class ExpandableHeaderProvider extends BaseItemProvider<MsgTopUser, BaseViewHolder> {

    private static final String USER_MOMENT_UID = "10012";
    private static final String SECRET_SPACE_UID = "10013";

    private boolean expanded = true;

    /**
     * Takes effect as entries are bound again.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_msg_top_entry;
    }

    @Override
    public void convert(BaseViewHolder helper, MsgTopUser data, int position) {
        int icon = R.drawable.default_circle_bg;
        if (USER_MOMENT_UID.equals(data.getUid())) {
            icon = R.drawable.msg_top_user_moment;
        } else if (SECRET_SPACE_UID.equals(data.getUid())) {
            icon = R.drawable.selector_sweet_space;
        }
        helper.setImageResource(R.id.msg_top_entry_icon, icon);
        helper.setText(R.id.msg_top_entry_name, data.getNickname());
        helper.getView(R.id.msg_top_entry_name).setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(BaseViewHolder helper, MsgTopUser data, int position) {
        Context context = helper.itemView.getContext();
        if (USER_MOMENT_UID.equals(data.getUid())) {
            context.startActivity(new Intent(context, DynamicListActivity.class));
        } else if (SECRET_SPACE_UID.equals(data.getUid())) {
            context.startActivity(new Intent(context, SecretFriendActivity.class));
        }
    }
}
