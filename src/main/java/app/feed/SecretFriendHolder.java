/*
 * Card holder for a friend entry, built from a SecretSpaceCardData whose data is a
 * SecretFriendBean. bindData shows both users' circular avatars, the title, the subcontent, a
 * formatted level and a top flag. initViews wires the taps: the card opens SecretSpaceActivity for
 * the friend, each avatar opens UserInfoActivity, and the top icon reports "untop" or "uptop"
 * through the ActionListener. The click handlers read the data field at tap time, so they follow
 * whichever item was bound last.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.R;
import com.qy.viso.base.activity.SecretSpaceActivity;
import com.qy.viso.base.card.data.SecretSpaceCardData;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.utils.protocols.SecretFriendBean;

import app.AppContext;
import app.util.AppUtils;

public class SecretFriendHolder extends BaseCardHolder {
    ImageView friendHead;
    ImageView myHead;
    TextView levelText;
    ImageView topIcon;
    TextView titleText;
    TextView subtextView;
    ActionListener listener;

    public SecretFriendHolder(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;
    }


    /**
     * "webappface" is added only for a non-empty talnevia, so the receiver sees the extra as absent
     * rather than empty.
     */
    private void openUserInfo(Context context, int uid, String talnevia) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("touid", uid);
        if (!TextUtils.isEmpty(talnevia)) {
            intent.putExtra("webappface", talnevia);
        }
        context.startActivity(intent);
    }

    @Override
    protected void bindData() {
        AppUtils.loadCircleImage(AppContext.get(), ((SecretFriendBean) ((SecretSpaceCardData) data).getData()).getTalnevia(), R.drawable.default_circle_bg, friendHead);
        // The second avatar always comes from the logged-in user's info, not from the bound item.
        AppUtils.loadCircleImage(AppContext.get(), UserLoginInfo.getInstance().getTalnevia(), R.drawable.default_circle_bg, myHead);
        titleText.setText(((SecretFriendBean) ((SecretSpaceCardData) data).getData()).getTitle() + "");
        subtextView.setText(((SecretFriendBean) ((SecretSpaceCardData) data).getData()).getSubcontent());
        levelText.setText(String.format(context.getString(R.string.secret_relation_level), ((SecretFriendBean) ((SecretSpaceCardData) data).getData()).getLevel()));
        // Any positive is_top counts as pinned; 0 or a negative value leaves the icon unselected.
        topIcon.setSelected(((SecretFriendBean) ((SecretSpaceCardData) data).getData()).getIs_top() > 0);
    }

    @Override
    protected View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.card_secret_item, parent, false);
    }

    @Override
    protected void onAttached() {

    }

    @Override
    protected void initViews() {
        // The friend uid is passed as text here, while the avatar tap below parses the same uid as
        // an int.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecretSpaceActivity.start(context, "" + ((SecretFriendBean) ((SecretSpaceCardData) data).getData()).getUid());
            }
        });
        friendHead = (ImageView) findView(R.id.img_friend_head);
        myHead = (ImageView) findView(R.id.img_my_head);
        levelText = (TextView) findView(R.id.tv_level);
        topIcon = (ImageView) findView(R.id.iv_up_top);
        titleText = (TextView) findView(R.id.tv_title);
        subtextView = (TextView) findView(R.id.tv_subtext);
        // The action name follows the item's current is_top: a positive value sends "untop",
        // anything else sends "uptop", with the whole card data as the payload. Taps flagged by
        // DoubleUtils.isFastDoubleClick and taps with a null listener are ignored.
        topIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleUtils.isFastDoubleClick()) return;
                if (listener == null) return;
                if (((SecretFriendBean) ((SecretSpaceCardData) data).getData()).getIs_top() > 0) {
                    listener.onAction("untop", data);
                } else {
                    listener.onAction("uptop", data);
                }
            }
        });
        friendHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseInt needs the bean's uid to be decimal integer text; anything else,
                // including an empty string, throws NumberFormatException on tap.
                openUserInfo(friendHead.getContext(), Integer.parseInt(((SecretFriendBean) ((SecretSpaceCardData) data).getData()).getUid()), ((SecretFriendBean) ((SecretSpaceCardData) data).getData()).getTalnevia());
            }
        });
        myHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity with the avatar's own context; the uid and talnevia both
                // come from UserLoginInfo, as for the avatar image.
                openUserInfo(myHead.getContext(), UserLoginInfo.getInstance().getUid(), UserLoginInfo.getInstance().getTalnevia());
            }
        });
    }

    @Override
    protected void onBound() {

    }
}
