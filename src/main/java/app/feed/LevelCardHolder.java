/*
 * Card holder that shows a SweetLevelCardData level as the text "Lv." followed by the number, and
 * passes the same level to AppUtils.setSweetLevelIcon for the icon.
 */
package app.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.base.card.data.SweetLevelCardData;

import app.util.AppUtils;

public class LevelCardHolder extends BaseCardHolder {
    TextView levelText;
    ImageView levelIcon;

    public LevelCardHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        levelText.setText("Lv." + ((SweetLevelCardData) data).getLevel());
        AppUtils.setSweetLevelIcon(levelIcon, ((SweetLevelCardData) data).getLevel());
    }

    @Override
    protected View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.card_level, parent, false);
    }

    @Override
    protected void onAttached() {

    }

    @Override
    protected void initViews() {
        // The views are found in initViews, which getView runs once after createView has set
        // itemView; findView would return null before that.
        levelIcon = (ImageView) findView(R.id.message_sweet_friend_level_iv);
        levelText = (TextView) findView(R.id.message_sweet_friend_level_tv);
    }

    @Override
    protected void onBound() {

    }
}
