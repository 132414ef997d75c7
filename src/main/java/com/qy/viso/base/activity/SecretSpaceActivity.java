/*
 * Shows the secret space shared between the logged-in user and one friend: both avatars and names,
 * interaction summaries, a detail list, a horizontally paged strip of levels and a three-column
 * grid of level rewards. start passes the friend's uid as the tuid extra, handIntent reads it
 * back, and loadSpaceData posts it to the server. SweetDataCallback stores the reply in sweetData
 * and calls bindData, which fills every view and builds the three adapters. The last and next
 * buttons page the level strip through pagerHelper and call highlightPower, which marks the reward
 * cards that belong to the level scrolled to.
 */
package com.qy.viso.base.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.SweetDataResponse;
import com.qy.viso.R;
import com.qy.viso.base.card.data.CenterTextCardData;
import com.qy.viso.base.card.data.DescribeCardData;
import com.qy.viso.base.card.data.SimpleTextCardData;
import com.qy.viso.base.card.data.SweetLevelCardData;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.me.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cards.CardAdapter;
import app.AppContext;
import app.location.PageJumper;
import app.ui.common.GridSpacingDecoration;
import app.ui.common.PageScrollListener;
import app.util.DensityUtils;
import app.util.AppUtils;

public class SecretSpaceActivity extends BaseActivity {
    /**
     * Cards for the vertical detail list, rebuilt on every bindData: one per detail entry plus a
     * trailing centred text card.
     */
    private List detailItems = new ArrayList();
    private ImageView friendIcon;
    private ImageView myIcon;
    private TextView friendNameView;
    private TextView myNameView;
    private TextView videoContentView;
    private TextView talksView;
    private TextView giftContentView;
    private TextView currentLevelView;
    private TextView nextLevelView;
    private TextView spaceIntroView;
    private TextView friendDaysView;
    private TextView befriendView;
    private ImageView lastButton;
    private ImageView nextButton;
    ViewGroup awardContainer;
    private RecyclerView awardList;
    private RecyclerView awardGrid;
    private RecyclerView detailList;
    private CardAdapter detailAdapter;
    /**
     * Tracks which level page the snap helper has settled on; the last and next buttons read its
     * selected position.
     */
    PageScrollListener pagerHelper;
    /**
     * The friend's uid from the tuid extra; loadSpaceData is called with it.
     */
    String targetUid;
    /**
     * The latest reply data, set only by SweetDataCallback just before it calls bindData; it is
     * null until the first successful load.
     */
    SweetDataResponse.SweetResData sweetData;
    /**
     * Adapter of the reward grid, replaced on every bindData; highlightPower notifies it after
     * changing the selection.
     */
    CardAdapter awardAdapter;
    /**
     * Created with the activity, so the retries SweetDataCallback posts run on the thread that
     * created the activity, which for an activity is the main thread.
     */
    Handler handler = new Handler();
    /**
     * RetryRunnable increments it and SweetDataCallback compares it with 3; nothing in this class
     * resets it, so the limit covers every load made by one activity instance.
     */
    int retryCount = 0;

    /**
     * DescribeCardData entries for the reward grid, in the same order as the reply's describe
     * list; highlightPower matches them by position.
     */
    List describeItems = new ArrayList();

    /**
     * Closes the screen instead of loading when the uid is empty or equals the logged-in uid
     * converted to text; otherwise it posts the uid as tuid to the getdatas endpoint. The callback
     * keeps the uid so that a retry repeats the same request.
     */
    final void loadSpaceData(String toUid) {
        if (TextUtils.isEmpty(toUid) || toUid.equals(UserLoginInfo
                .getInstance()
                .getUid() + "")) {
            finish();
            return;
        }
        Map<String, String> params = AppUtils.buildAuthParams();

        params.put("tuid", toUid);

        HttpRestClient.post(
                ApiDomains.getApiUrl("/social/sweet/getdatas"),
                new RequestParams(params),
                new SweetDataCallback(this, SweetDataResponse.class, toUid));
    }

    /**
     * The uid goes into the tuid extra, the key handIntent reads back.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, SecretSpaceActivity.class);
        intent.putExtra("tuid", uid);
        context.startActivity(intent);
    }


    /**
     * Does nothing until sweetData is set. Texts from the reply pass through Html.fromHtml, so any
     * markup in them is rendered rather than shown raw.
     */
    void bindData() {
        if (sweetData == null) {
            return;
        }
        AppUtils.loadCircleImage(AppContext.getContext(), sweetData.getTappface(),
                R.drawable.default_circle_bg, friendIcon);
        AppUtils.loadCircleImage(AppContext.getContext(), UserLoginInfo
                .getInstance()
                .getTalnevia(), R.drawable.default_circle_bg, myIcon);
        friendNameView.setText(sweetData.getTnick() + "");
        myNameView.setText(UserLoginInfo
                .getInstance()
                .getNickname() + "");
        videoContentView.setText(Html.fromHtml(sweetData.getVideocontent() +
                ""));
        talksView.setText(Html.fromHtml(sweetData.getImcontent() + ""));
        giftContentView.setText(Html.fromHtml(sweetData.getGiftcontent() + ""));
        friendDaysView.setText(Html.fromHtml(sweetData.getFrienddays() + ""));
        befriendView.setText(Html.fromHtml(sweetData.getBefriend() + ""));
        nextLevelView.setText(Html.fromHtml(sweetData.getLevelsubtitle() + ""));
        currentLevelView.setText(Html.fromHtml(sweetData.getLeveltitle() + ""));
        // Cleared first so that a second bind does not duplicate the detail cards.
        detailItems.clear();
        if (sweetData.getDetaillist() != null) {
            for (SweetDataResponse.SimpleText storyInfo : sweetData
                    .getDetaillist()) {
                SimpleTextCardData infoCardData = new SimpleTextCardData(
                        storyInfo);
                detailItems.add(infoCardData);
            }
        }

        // The footer card is always appended, so detailItems is never empty at the size check
        // below and every bind makes the container visible.
        CenterTextCardData.TextContent textContent = new CenterTextCardData
                .TextContent();
        textContent.setText(getString(R.string.perfect_user_info));
        CenterTextCardData textCardData = new CenterTextCardData(
                textContent);
        detailItems.add(textCardData);

        if (detailItems.size() > 0) {
            awardContainer.setVisibility(View.VISIBLE);
            detailAdapter = new CardAdapter(this,
                    detailItems);
            detailList.setAdapter(detailAdapter);
            detailAdapter.notifyDataSetChanged();
        }

        List items = new ArrayList();
        // index of the highest level reached; stays -1 when none is reached
        int index = -1;
        // Counts every level whose min is at or below currentLevel; e.g. mins 0, 10 and 30 with
        // currentLevel 15 count two levels, which leaves index at 1.
        int currentLevel = sweetData.getCurrentlevel();
        for (SweetDataResponse.SweetPower bean :
                sweetData.getSweetpower()) {
            SweetLevelCardData data = new SweetLevelCardData(bean.getMin());
            if (currentLevel >= bean.getMin()) {
                index++;
            }
            items.add(data);
        }
        awardList.setAdapter(
                new CardAdapter(this, items));
        List<SweetDataResponse.SweetImgBean> describe = sweetData.getDescribe();
        int[] icons = new int[]{R.drawable.selector_sweet_space,
                R.drawable.selector_sweet_gift,
                R.drawable.selector_sweet_interactive,
                R.drawable.selector_sweet_chat,
                R.drawable.selector_sweet_interactive,
                R.drawable.selector_sweet_interactive};
        // Scrolls the level strip to the counted level only when at least one level was reached.
        if (index >= 0) {
            awardList.smoothScrollToPosition(index);
        }
        // A missing describe list is treated as empty, which leaves the reward grid with no cards.
        if (describe == null) {
            describe = new ArrayList();
        }
        describeItems.clear();
        for (int i = 0;
             i < describe.size(); i++) {
            SweetDataResponse.SweetImgBean sweetImgBean = describe.get(i);
            // Only the first six entries have their own icon; entry 6 and later fall back to
            // icons[2], e.g. the eighth entry (i = 7) uses selector_sweet_interactive.
            int defIcon = icons[2];
            if (i < 6) {
                defIcon = icons[i];
            }
            // The fourth argument is true for the first index + 1 entries and false for the rest;
            // e.g. with index 1, entries 0 and 1 get true and entry 2 gets false, and with index
            // -1 every entry gets false.
            DescribeCardData cardData = index >= i ? new DescribeCardData(
                    sweetImgBean
                            .getTitle(), sweetImgBean.getContent(), defIcon,
                    true, sweetImgBean.getImg(),
                    sweetImgBean.getImg_selected()) :
                    new DescribeCardData(sweetImgBean
                            .getTitle(), sweetImgBean.getContent(), defIcon,
                            false, sweetImgBean.getImg(),
                            sweetImgBean.getImg_selected());
            describeItems.add(cardData);
        }

        // awardAdapter is replaced here, so highlightPower has an adapter to notify only after the
        // first bind.
        awardAdapter = new CardAdapter(this,
                describeItems);
        awardGrid.setAdapter(awardAdapter);

    }

    void prepareHeartAnimation() {
    }

    /**
     * Pulses the heart view by scaling it from 1 to 1.3 on both axes over 800 ms and back again,
     * repeating forever at a constant rate.
     */
    void startHeartAnimation() {
        prepareHeartAnimation();

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",
                1f,
                1.3f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",
                1f,
                1.3f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",0.4f,
                1.0f);


        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.iv_connect_heart),
                scaleX, scaleY);
        animator.setDuration(800);
        animator.setRepeatCount(ObjectAnimator.INFINITE);

        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

    }

    /**
     * Lays the level strip out horizontally with a PagerSnapHelper, so a fling settles on one page
     * at a time, and registers pagerHelper to report the page it settles on.
     */
    void initAwardList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        awardList.setLayoutManager(manager);
        SnapHelper snapHelper = new
                PagerSnapHelper();
        snapHelper.attachToRecyclerView(awardList);
        awardList.setNestedScrollingEnabled(false);
        pagerHelper = new PageScrollListener(snapHelper, new
                PageScrollListener.PageScrollCallback() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onPageSelected(int index) {
                // totalSize stays 0 until data with a sweetpower list has arrived.
                int totalSize = 0;
                if (sweetData != null && sweetData.getSweetpower() != null) {
                    totalSize = sweetData.getSweetpower().size();
                }
                // Sets the buttons' selected state from the page's place: on the first page only
                // lastButton is selected, on the last page only nextButton, and in between both;
                // e.g. with three levels, page 2 selects only nextButton.
                if (index <= 0) {
                    nextButton.setSelected(false);
                    lastButton.setSelected(true);
                } else if (index >= totalSize - 1) {
                    nextButton.setSelected(true);
                    lastButton.setSelected(false);
                } else {
                    nextButton.setSelected(true);
                    lastButton.setSelected(true);
                }

            }
        });
        awardList.addOnScrollListener(pagerHelper);
    }

    /**
     * Sets up the vertical detail list and hides its container until bindData has cards to show;
     * items span the full width and take their own height.
     */
    void initDetailList() {
        detailList = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                        .MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        awardContainer.setVisibility(View.GONE);
        manager.setOrientation(RecyclerView.VERTICAL);
        detailList.setLayoutManager(manager);
        detailList.setHasFixedSize(true);
        detailList.setNestedScrollingEnabled(false);
        detailList.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildPosition(view);
                int space = DensityUtils.dip2px(SecretSpaceActivity.this, 0);
                if (position == 0){
                    space = 0;
                }
                outRect.top = space;
            }
        });
    }

    /**
     * Three-column grid for the reward cards, with GridSpacingDecoration given the same column
     * count and 25 dp of spacing.
     */
    void initAwardGrid() {
        GridLayoutManager grid = new GridLayoutManager(this, 3) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                        .MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        awardGrid.addItemDecoration(new GridSpacingDecoration(3, DensityUtils.dp2px
                (25), false));
        awardGrid.setHasFixedSize(true);
        awardGrid.setLayoutManager(grid);
    }

    /**
     * Binds every view field, wires the click handlers and starts the heart animation.
     */
    void initViews() {
        findViewById(R.id.tool_bar_left_icon).setOnClickListener(new
                View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecretSpaceActivity.this.finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.secret_space));
        titleView.setVisibility(View.VISIBLE);
        videoContentView = (TextView) findViewById(R.id
                .tv_videocontent);
        talksView = (TextView) findViewById(R.id.tv_talks);
        giftContentView = (TextView) findViewById(R.id
                .tv_giftcontent);
        friendIcon = (ImageView) findViewById(R.id.iv_friend_icon);
        myIcon = (ImageView) findViewById(R.id.iv_my_icon);
        friendNameView = (TextView) findViewById(R.id.tv_friend_name);
        myNameView = (TextView) findViewById(R.id.tv_my_name);
        friendDaysView = (TextView) findViewById(R.id
                .time_title);
        befriendView = (TextView) findViewById(R.id
                .time_subtext);
        currentLevelView = (TextView) findViewById(R.id
                .tv_current_level);
        nextLevelView = (TextView) findViewById(R.id
                .tv_next_level);
        lastButton = (ImageView) findViewById(R.id.iv_last);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        spaceIntroView = (TextView) findViewById(R.id
                .tv_space_intro);
        spaceIntroView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the space introduction page in a web view titled with the secret_space
                // string.
                PageJumper.openWebViewWithOptions(SecretSpaceActivity.this,
                        SecretSpaceActivity.this.getString(R.string
                                .secret_space),
                        ApiDomains.getApiUrl("/social/sweet/space"), true,
                        true);
            }
        });
        friendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sweetData == null) {
                    return;
                }
                // Ignored until data has loaded; the friend's tuid string is parsed to an int for
                // the profile screen, and parseInt throws NumberFormatException if it is not a
                // plain integer.
                openUserInfo(SecretSpaceActivity.this, Integer.parseInt
                        (sweetData.getTuid()), sweetData.getTappface());
            }
        });
        myIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the logged-in user's own profile from the login info rather than from the
                // reply, so it works before any data loads.
                openUserInfo(SecretSpaceActivity.this, UserLoginInfo
                        .getInstance()
                        .getUid(), UserLoginInfo
                        .getInstance()
                        .getTalnevia());
            }
        });

        awardContainer = (ViewGroup) findViewById(R.id
                .recycler_view_container);
        awardList = (RecyclerView) findViewById(R.id.recycler_view_award);
        awardGrid = (RecyclerView) findViewById(R.id
                .recycler_view_award_grid);
        detailList = (RecyclerView) findViewById(R.id.recycler_view);


        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToPreviousPower();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToNextPower();
            }
        });
        startHeartAnimation();
    }


    /**
     * Steps the level strip back one page from pagerHelper's selected position and highlights that
     * level's rewards; it does nothing on the first page. The target is clamped to the range 0 to
     * size - 1, e.g. a selected position of 5 with three levels gives 4, which is clamped to 2.
     */
    void scrollToPreviousPower() {
        int selectedPostion = pagerHelper.getSelectedPosition();
        if (selectedPostion <= 0) {
            return;
        }

        int index = selectedPostion - 1;
        if (index >= sweetData.getSweetpower().size()) {
            index = sweetData.getSweetpower().size() - 1;
        }
        if (index <= 0) {
            index = 0;
        }
        SweetDataResponse.SweetPower targetPower = sweetData
                .getSweetpower()
                .get(index);
        awardList.smoothScrollToPosition(index);
        highlightPower(targetPower);

    }

    /**
     * Moves forward one level and highlights its rewards. It does nothing at the last level or
     * before the data is loaded, and has the same clamps.
     */
    void scrollToNextPower() {
        if (sweetData == null) {
            return;
        }
        int selectedPostion = pagerHelper.getSelectedPosition();
        // E.g. with three levels, selected position 1 moves on to 2, while position 2 returns
        // here.
        if (selectedPostion >= sweetData.getSweetpower().size() - 1) {
            return;
        }
        int index = selectedPostion + 1;
        if (index >= sweetData.getSweetpower().size()) {
            index = sweetData.getSweetpower().size() - 1;
        }
        if (index <= 0) {
            index = 0;
        }
        SweetDataResponse.SweetPower targetPower = sweetData
                .getSweetpower()
                .get(index);
        awardList.smoothScrollToPosition(index);
        highlightPower(targetPower);
    }

    /**
     * Selects each reward card whose position plus one is in the target level's index list,
     * deselects the rest, then refreshes the whole grid; e.g. an index list of [1, 3] selects
     * cards 0 and 2.
     */
    void highlightPower(SweetDataResponse.SweetPower targetPower) {
        // the power's index list is 1-based
        for (int i = 0;
             i < describeItems.size(); i++) {
            DescribeCardData describeCardData = (DescribeCardData) describeItems
                    .get(i);
            if (targetPower.getIndex().contains(i + 1)) {
                describeCardData.setSelected(true);
            } else {
                describeCardData.setSelected(false);
            }
        }
        awardAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the uid as touid and adds the avatar as webappface only when it is non-empty, so the
     * profile screen may receive no avatar extra.
     */
    private void openUserInfo(Context context, int uid, String talnevia) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("touid", uid);
        if (!TextUtils.isEmpty(talnevia)) {
            intent.putExtra("webappface", talnevia);
        }
        context.startActivity(intent);
    }

    /**
     * Reads the uid that start stored and loads its data at once; a missing uid or the user's own
     * uid ends the activity inside loadSpaceData.
     */
    @Override
    public void handIntent(Intent intent) {
        super.handIntent(intent);
        targetUid = intent.getStringExtra("tuid");
        loadSpaceData(targetUid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_space);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * initViews must run before the other setup steps because they use the list, container and
     * button fields it assigns.
     */
    void init() {
        initViews();
        initAwardGrid();
        initDetailList();
        initAwardList();
        // Placeholder level text, shown until bindData sets the level title from the reply.
        currentLevelView.setText("Lv.1");
    }
}
