/*
 * A game center screen that shows a server-supplied list of games and plays a chosen game in a
 * WebView in the same activity, switching between the two by changing visibility. loadGameCenter
 * fetches grouped data, and showGameCenter turns it into a flat mixed list of headers, carousels
 * and game entries for a 12-span grid. Tapping a game runs showGame, which resizes or rotates the
 * container and then loads the game URL. That URL comes either straight from the game info or from
 * a server request answered in GameUrlCallback, which calls loadGameUrl or closeGameAsync.
 * closeGameView undoes all of it, and the flags gameShowing and restoreOrientationPending decide
 * whether leaving the game is reported and the balance is refreshed. H5 games call back through
 * the methods exposed as "appJS", and GameWebViewClient shares loadingView, webView and
 * activityDestroyed to drive the spinner and to swap in a new WebView after a renderer crash.
 */
package com.qy.viso.game.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.gamelist.GameListAdapter;
import app.location.PageJumper;
import app.util.AppUtils;
import app.util.GameUtil;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseAppCompatActivity;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.GameCenterResponse;
import com.qy.viso.common.bean.http.GameListResponse;
import com.qy.viso.common.bean.http.GameUrlResponse;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.pay.activity.PayActivity;
import com.qy.viso.pay.activity.PayDialogActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏中心全屏活动
 * 整合了游戏列表和全屏游戏页，通过切换可见性实现游戏全屏显示
 */
public class FullScreenGameListActivity extends BaseAppCompatActivity implements GameListAdapter.OnGameClickListener {
    /**
     * Package-visible so GameUrlCallback can log under the same tag.
     */
    static final String TAG = "FullScreenGameListActivity";

    /**
     * Package-visible and not final: GameWebViewClient swaps in a replacement view after the
     * renderer process dies, and onDestroy sets it to null, so always read the field fresh rather
     * than caching it.
     */
    WebView webView;
    View gameContainer;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private ImageView closeGameButton;
    private ImageView customerServiceButton;
    /**
     * Full-screen spinner over the game; GameWebViewClient also shows and hides it as pages start,
     * finish or fail.
     */
    View loadingView;
    private View listLoadingView;
    private GameListAdapter adapter;
    // 用户信息相关视图
    private ImageView userAvatar;
    private TextView userNickname;
    private TextView userCoins;
    private TextView userDiamonds;

    private ImageView addCoinsButton;
    private TextView rankButton;

    /**
     * Raw list mixing GameListAdapter.SectionHeader, GameListAdapter.CarouselItem and GameInfo
     * objects, rebuilt from scratch on every showGameCenter call.
     */
    private List listItems;

    /**
     * Set as soon as showGame runs, even while a dynamic URL is still being fetched, so back and
     * the close button already close the game rather than the page; restoreOrientationPending, by
     * contrast, only turns true once a URL is actually loaded.
     */
    private boolean gameShowing = false;
    // 已上报进入游戏状态，关闭游戏时需要恢复
    private boolean restoreOrientationPending = false;
    // "查看全部"的滚动目标：全部游戏分组标题所在位置
    private int allGamesPosition = -1;
    // 客服链接：优先接口返回的 helpUrl，缺失时兜底用登录信息中的跳转地址
    private String helpUrl;
    /**
     * Package-visible so GameUrlCallback and GameWebViewClient can drop callbacks that arrive
     * after onDestroy.
     */
    boolean activityDestroyed = false;
    // 游戏容器原始尺寸，用于横屏旋转后恢复
    private int originalWidth = -1;
    /**
     * Both start at -1 and are only meaningful once orientationApplied is true.
     */
    private int originalHeight = -1;
    /**
     * Makes the original size be captured only once, before any rotation; capturing again after a
     * landscape game would record the swapped, rotated size as the "original".
     */
    private boolean orientationApplied = false;
    /**
     * Taken from the launching intent; when true the first game chosen by pickInitialGame opens as
     * soon as the list is shown.
     */
    private boolean autoOpenFirstGame = false;
    /**
     * Guards against opening automatically a second time when the game center data is loaded
     * again.
     */
    private boolean autoOpened = false;
    /**
     * Both are read once in initViews and are used as the rotated container's size and offset.
     */
    private int screenWidth;
    private int screenHeight;
    // 根内容区首个子视图的原始内边距（左、右、下），insets 计算以此为基准
    private int[] basePadding;

    /**
     * The order matters: initViews must create the adapter before loadInitialData, because the
     * network callback hands the list to that adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenGameListActivity.this.setContentView(R.layout.activity_fullscreen_game_list);
        // Defaults to false, so a plain launch only shows the list.
        autoOpenFirstGame = FullScreenGameListActivity.this.getIntent().getBooleanExtra("extra_auto_open_first_game", false);

        // 设置窗口insets处理
        FullScreenGameListActivity.this.applyWindowInsets();

        // 初始化视图
        FullScreenGameListActivity.this.initViews();

        // 加载初始数据
        FullScreenGameListActivity.this.loadInitialData();
    }

    /**
     * 横屏游戏时把游戏容器旋转 90° 铺满屏幕，否则恢复原始尺寸
     */
    private void rotateGameContainer(boolean landscape) {
        // Landscape example on a 1080×2340 portrait screen: the container becomes 2340 wide and
        // 1080 tall; rotating 90° clockwise about its top-left corner swings it into x −1080..0, y
        // 0..2340, and translating it by screenWidth (1080) moves it to exactly cover 0..1080 ×
        // 0..2340. The non-landscape branch puts back the recorded size and clears every
        // transform.
        ViewGroup.LayoutParams layoutParams = gameContainer.getLayoutParams();
        if (landscape) {
            layoutParams.width = screenHeight;
            layoutParams.height = screenWidth;
            gameContainer.setLayoutParams(layoutParams);
            gameContainer.setPivotX(0.0F);
            gameContainer.setPivotY(0.0F);
            gameContainer.setTranslationX(screenWidth);
            gameContainer.setTranslationY(0.0F);
            gameContainer.setRotation(90.0F);
            return;
        }
        layoutParams.width = originalWidth;
        layoutParams.height = originalHeight;
        gameContainer.setLayoutParams(layoutParams);
        gameContainer.setPivotX(0.0F);
        gameContainer.setPivotY(0.0F);
        gameContainer.setTranslationX(0.0F);
        gameContainer.setTranslationY(0.0F);
        gameContainer.setRotation(0.0F);
    }

    /**
     * 按游戏方向调整游戏容器，首次调用时记录容器原始尺寸
     */
    private void applyGameLayout(GameInfo gameInfo) {
        // Returns early when the game info or container is null, so nothing is recorded or
        // rotated.
        if (gameInfo == null || gameContainer == null) {
            return;
        }
        if (!orientationApplied) {
            ViewGroup.LayoutParams layoutParams = gameContainer.getLayoutParams();
            originalWidth = layoutParams.width;
            originalHeight = layoutParams.height;
            orientationApplied = true;
        }
        // Only isLandscape == 1 counts as landscape; any other value keeps or restores the
        // portrait layout, which also undoes the previous game's rotation.
        rotateGameContainer(gameInfo.isLandscape == 1);
    }

    /**
     * 恢复游戏容器的原始布局
     */
    private void restoreLayout() {
        // Skipped until applyGameLayout has recorded the original size; otherwise
        // rotateGameContainer(false) would write the initial -1 values into the layout params.
        if (orientationApplied && gameContainer != null) {
            rotateGameContainer(false);
        }
    }

    /**
     * 处理窗口insets以适配键盘和导航栏
     */
    private void applyWindowInsets() {
        // Each call installs a new listener that replaces the previous one on the content root,
        // then asks for insets again; onConfigurationChanged relies on this to re-run the
        // calculation.
        View rootView = FullScreenGameListActivity.this.findViewById(android.R.id.content);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                // 获取系统栏、键盘和导航栏的insets
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
                Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                // 检查键盘是否显示
                boolean isKeyboardShown = ime.bottom > 0;

                // 应用到根布局的第一个子视图
                ViewGroup vg = (ViewGroup) rootView;
                if (vg.getChildCount() > 0) {
                    View firstChild = vg.getChildAt(0);
                    if (firstChild != null) {
                        // The padding from XML is captured on the first pass only, so padding
                        // applied on earlier passes never accumulates into the base.
                        if (basePadding == null) {
                            basePadding = new int[]{firstChild.getPaddingLeft(), firstChild.getPaddingRight(), firstChild.getPaddingBottom()};
                        }
                        int paddingBottom = basePadding[2];
                        // Example: base bottom padding 24 px with a 900 px keyboard gives 900;
                        // once the keyboard hides, ime.bottom is 0 and the padding goes back to
                        // 24.
                        int bottomInset = isKeyboardShown ? Math.max(paddingBottom, ime.bottom) : paddingBottom;
                        // 左右避开导航栏，顶部不留白，键盘弹出时底部让出键盘高度
                        firstChild.setPadding(
                                Math.max(basePadding[0], navigationBars.left),
                                0,
                                Math.max(basePadding[1], navigationBars.right),
                                bottomInset
                        );
                    }
                }

                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });

            // 请求insets应用
            ViewCompat.requestApplyInsets(rootView);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Every later method assumes these views exist; the add-coins and rank buttons are the
        // only ones checked for null before use.
        FullScreenGameListActivity.this.recyclerView = FullScreenGameListActivity.this.findViewById(R.id.game_recycler_view);
        FullScreenGameListActivity.this.webView = FullScreenGameListActivity.this.findViewById(R.id.game_webview);
        FullScreenGameListActivity.this.gameContainer = FullScreenGameListActivity.this.findViewById(R.id.game_container);
        FullScreenGameListActivity.this.backButton = FullScreenGameListActivity.this.findViewById(R.id.btn_back);
        FullScreenGameListActivity.this.closeGameButton = FullScreenGameListActivity.this.findViewById(R.id.btn_close_game);
        FullScreenGameListActivity.this.customerServiceButton = FullScreenGameListActivity.this.findViewById(R.id.btn_customer_service);
        FullScreenGameListActivity.this.loadingView = FullScreenGameListActivity.this.findViewById(R.id.loading_view);
        FullScreenGameListActivity.this.listLoadingView = FullScreenGameListActivity.this.findViewById(R.id.list_loading_view);

        // 初始化用户信息视图
        FullScreenGameListActivity.this.userAvatar = FullScreenGameListActivity.this.findViewById(R.id.user_avatar);
        FullScreenGameListActivity.this.userNickname = FullScreenGameListActivity.this.findViewById(R.id.user_nickname);
        FullScreenGameListActivity.this.userCoins = FullScreenGameListActivity.this.findViewById(R.id.user_coins);
        FullScreenGameListActivity.this.userDiamonds = FullScreenGameListActivity.this.findViewById(R.id.user_diamonds);
        FullScreenGameListActivity.this.addCoinsButton = FullScreenGameListActivity.this.findViewById(R.id.btn_add_coins);
        FullScreenGameListActivity.this.rankButton = FullScreenGameListActivity.this.findViewById(R.id.btn_rank);

        // 设置点击事件
        FullScreenGameListActivity.this.backButton.setOnClickListener(v -> {
            // gameShowing is already true while a dynamic URL is still loading, so back during
            // that wait also returns to the list.
            if (gameShowing) {
                // 如果游戏显示中，返回按钮应该关闭游戏而不是退出页面
                closeGameView();
            } else {
                // 否则直接退出页面
                finish();
            }
        });
        FullScreenGameListActivity.this.closeGameButton.setOnClickListener(v -> closeGameView());

        // 客服：点击后优先用接口返回的 helpUrl 跳转 WebView，缺失时兜底用登录信息中的跳转地址
        FullScreenGameListActivity.this.customerServiceButton.setOnClickListener(v -> {
            // If both the helpUrl and the stored "Jump_url" value are empty, a tap does nothing.
            if (!TextUtils.isEmpty(helpUrl)) {
                PageJumper.jumpByKey(new WeakReference<>(FullScreenGameListActivity.this), "webview", helpUrl);
            } else {
                String fallback = (String) UserLoginInfo.getInstance().getSpUtils().get(
                        "Jump_url", "");
                if (!TextUtils.isEmpty(fallback)) {
                    PageJumper.jumpByKey(new WeakReference<>(FullScreenGameListActivity.this), "webview", fallback);
                }
            }
        });

        // 设置加币按钮点击事件（触发购买流程）
        if (FullScreenGameListActivity.this.addCoinsButton != null) {
            FullScreenGameListActivity.this.addCoinsButton.setOnClickListener(v -> {
                Intent intent = new Intent(FullScreenGameListActivity.this, PayActivity.class);
                FullScreenGameListActivity.this.startActivity(intent);
            });
        }

        // 设置排名按钮点击事件（跳转到排行榜页面）
        if (FullScreenGameListActivity.this.rankButton != null) {
            FullScreenGameListActivity.this.rankButton.setOnClickListener(v -> {
                PageJumper.jumpByKey(new WeakReference<>(FullScreenGameListActivity.this), "rank", "");
            });
        }

        // 设置RecyclerView。总跨度 12：类型 3 的条目占 4 列（一行 3 个），其余条目占满一行
        GridLayoutManager layoutManager = new GridLayoutManager(FullScreenGameListActivity.this, 12);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter, which is assigned just below; span sizes are only looked up
                // during layout, after the adapter is set. Types 0–2 and any unknown type fill the
                // whole row.
                switch (FullScreenGameListActivity.this.adapter.getItemViewType(position)) {
                    case 0:
                    case 1:
                    case 2:
                        return 12;
                    case 3:
                        return 4;
                    default:
                        return 12;
                }
            }
        });
        FullScreenGameListActivity.this.recyclerView.setLayoutManager(layoutManager);

        // 设置适配器
        FullScreenGameListActivity.this.adapter = new GameListAdapter(FullScreenGameListActivity.this);
        FullScreenGameListActivity.this.recyclerView.setAdapter(FullScreenGameListActivity.this.adapter);

        // 设置WebView
        FullScreenGameListActivity.this.setupWebView();

        // 获取屏幕尺寸
        FullScreenGameListActivity.this.screenWidth = FullScreenGameListActivity.this.getResources().getDisplayMetrics().widthPixels;
        FullScreenGameListActivity.this.screenHeight = FullScreenGameListActivity.this.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 加载初始数据。
     */
    private void loadInitialData() {
        // The list spinner stays visible until showGameCenter's UI task or a failure path in
        // loadGameCenter hides it.
        FullScreenGameListActivity.this.setListLoading(true);
        FullScreenGameListActivity.this.loadGameCenter();
        // 用户信息在 onResume 里统一加载，这里不重复发起
    }

    /**
     * 刷新用户昵称/头像并重新拉取金币/钻石余额。
     */
    private void refreshUserInfo() {
        // The nickname and avatar come from the cached login state; the coin and diamond balances
        // need the network request in loadUserInfo.
        UserLoginInfo userInfo = UserLoginInfo.getInstance();
        if (userInfo != null) {
            if (FullScreenGameListActivity.this.userNickname != null && userInfo.getNickname() != null) {
                FullScreenGameListActivity.this.userNickname.setText(userInfo.getNickname());
            }
            if (FullScreenGameListActivity.this.userAvatar != null && userInfo.getTalnevia() != null) {
                // The value returned by getTalnevia is loaded as the avatar, cropped to a circle,
                // with the same drawable used as placeholder and on error.
                Glide.with(this)
                        .load(userInfo.getTalnevia())
                        .placeholder(R.drawable.default_circle_bg)
                        .error(R.drawable.default_circle_bg)
                        .circleCrop()
                        .into(FullScreenGameListActivity.this.userAvatar);
            }
        }
        FullScreenGameListActivity.this.loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // The auth params plus the user's uid are posted; only result == 1 with non-null data
        // updates the balances, and every other outcome leaves the old text shown.
        String url = ApiDomains.getApiUrl("/account/userinfo");
        HashMap<String, String> authParams = AppUtils.buildAuthParams();
        authParams.put("uid", String.valueOf(UserLoginInfo.getInstance().getUid()));
        RequestParams params = new RequestParams(authParams);

        HttpRestClient.post(url, params, new TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ToUserRoomInfoResponse userInfoResponse = (ToUserRoomInfoResponse) response;
                    if (userInfoResponse.getData() != null) {
                        FullScreenGameListActivity.this.updateUserBalance(userInfoResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e(FullScreenGameListActivity.TAG, "获取用户信息失败: " + error.getMessage());
            }
        });
    }

    /**
     * 加载游戏中心数据（游戏中心接口 gameCenterV2：最近玩过 + 新游 + 全部游戏）
     */
    private void loadGameCenter() {
        // Every path except a successful, non-null response hides the list spinner here; the
        // successful path leaves that to showGameCenter's UI task.
        String url = ApiDomains.getApiUrl("/live/party/gameCenterV2");
        HashMap<String, String> paramMap = AppUtils.buildAuthParams();
        RequestParams params = new RequestParams(paramMap);

        HttpRestClient.post(url, params, new TypedJsonResponseHandler(GameCenterResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    GameCenterResponse gameCenterResponse = (GameCenterResponse) response;
                    if (gameCenterResponse.getData() != null) {
                        FullScreenGameListActivity.this.showGameCenter(gameCenterResponse.getData());
                        return;
                    }
                }
                FullScreenGameListActivity.this.setListLoading(false);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e(FullScreenGameListActivity.TAG, "获取游戏中心数据失败: " + error.getMessage());
                FullScreenGameListActivity.this.setListLoading(false);
            }
        });
    }

    /**
     * 展示游戏中心列表（分组布局：最近玩过 / 新游 / 全部游戏）。
     * 构建顺序：最近玩过 -> 新游 -> 全部游戏。
     */
    private void showGameCenter(GameCenterResponse.GameCenterData data) {
        // 客服链接随每次游戏中心接口刷新
        FullScreenGameListActivity.this.helpUrl = data.getHelpUrl();

        // A fresh list each time, and allGamesPosition is reset so "see all" does nothing when the
        // all-games section is missing from this response.
        FullScreenGameListActivity.this.listItems = new ArrayList<>();
        FullScreenGameListActivity.this.allGamesPosition = -1;

        // 最近玩过：用户有记录时置顶展示
        List<GameListResponse.Game> recentGames = data.getRecentGameList();
        if (recentGames != null && !recentGames.isEmpty()) {
            // A null second argument gives a header with no trailing text or action.
            FullScreenGameListActivity.this.listItems.add(new GameListAdapter.SectionHeader(FullScreenGameListActivity.this.getString(R.string.recent_games), null));
            FullScreenGameListActivity.this.listItems.add(new GameListAdapter.CarouselItem(0, FullScreenGameListActivity.this.toGameInfos(recentGames)));
        }

        // 新游，分组头带"查看全部"入口
        List<GameListResponse.Game> hotGames = data.getNewList();
        if (hotGames != null && !hotGames.isEmpty()) {
            FullScreenGameListActivity.this.listItems.add(new GameListAdapter.SectionHeader(
                    FullScreenGameListActivity.this.getString(R.string.new_games),
                    FullScreenGameListActivity.this.getString(R.string.see_all),
                    () -> FullScreenGameListActivity.this.scrollToAllGames()));
            FullScreenGameListActivity.this.listItems.add(new GameListAdapter.CarouselItem(1, FullScreenGameListActivity.this.toGameInfos(hotGames)));
        }

        // 全部游戏（分组头展示标题与数量）。记录标题位置作为"查看全部"滚动目标
        List<GameListResponse.Game> gameList = data.getGameList();
        if (gameList != null && !gameList.isEmpty()) {
            // Recorded before the header is added, so it is that header's index. Example: with
            // recent and new games present, the list is header, carousel, header, carousel, so the
            // all-games header lands at 4; with only all-games data it is 0.
            FullScreenGameListActivity.this.allGamesPosition = FullScreenGameListActivity.this.listItems.size();
            FullScreenGameListActivity.this.listItems.add(new GameListAdapter.SectionHeader(
                    FullScreenGameListActivity.this.getString(R.string.all_games),
                    FullScreenGameListActivity.this.getString(R.string.game_count_format, gameList.size())));
            // Each game is added as its own list item rather than inside a carousel.
            FullScreenGameListActivity.this.listItems.addAll(FullScreenGameListActivity.this.toGameInfos(gameList));
        }

        // 不在此处直接调用 showGame：自动打开首个游戏放到 runOnUiThread 内、列表就绪后再触发。
        final com.qy.viso.common.bean.GameInfo autoOpenGame = FullScreenGameListActivity.this.autoOpenFirstGame
                ? FullScreenGameListActivity.this.pickInitialGame(data) : null;

        // The list is built on the response thread, but the adapter and views are only touched
        // here, on the UI thread.
        FullScreenGameListActivity.this.runOnUiThread(() -> {
            // The highlight index is set before the items so the first bind after setItems already
            // sees it.
            FullScreenGameListActivity.this.adapter.setHighlightIndex(FullScreenGameListActivity.this.allGamesPosition);
            FullScreenGameListActivity.this.adapter.setItems(FullScreenGameListActivity.this.listItems);
            FullScreenGameListActivity.this.setListLoading(false);
            // 界面已就绪，再按需自动打开首个游戏（同一页面最多一次）
            FullScreenGameListActivity.this.autoOpenGame(autoOpenGame);
        });
    }

    /**
     * 把接口游戏列表转换为 GameInfo 列表，供轮播项和列表使用。
     */
    private List toGameInfos(List games) {
        // Raw types: every element must be a GameListResponse.Game, or the cast throws
        // ClassCastException.
        List result = new ArrayList();
        for (Object obj : games) {
            result.add(com.qy.viso.common.bean.GameInfo.fromGameListResponse((GameListResponse.Game) obj));
        }
        return result;
    }

    /**
     * "查看全部"：把列表滚动到"全部游戏"分组位置。
     */
    private void scrollToAllGames() {
        // Returns early when the view is missing or no all-games header was added on the last
        // load.
        if (FullScreenGameListActivity.this.recyclerView == null || FullScreenGameListActivity.this.allGamesPosition < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = FullScreenGameListActivity.this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // SNAP_TO_START puts the header at the top of the list instead of scrolling only far
            // enough to bring it into view.
            RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(FullScreenGameListActivity.this.recyclerView.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(FullScreenGameListActivity.this.allGamesPosition);
            layoutManager.startSmoothScroll(scroller);
        }
    }

    /**
     * 从游戏中心数据里按优先级选一个首开游戏：最近游玩 > 新游 > 全部。
     * 不读写 UI。
     */
    private com.qy.viso.common.bean.GameInfo pickInitialGame(GameCenterResponse.GameCenterData data) {
        // Example: an empty recent list and a new list of [A, B] give A; the full game list is
        // used only when both earlier lists are null or empty, and null comes back if all three
        // are.
        GameListResponse.Game game = FullScreenGameListActivity.this.firstGameIn(data.getRecentGameList());
        if (game == null) game = FullScreenGameListActivity.this.firstGameIn(data.getNewList());
        if (game == null) game = FullScreenGameListActivity.this.firstGameIn(data.getGameList());
        if (game == null) return null;
        return com.qy.viso.common.bean.GameInfo.fromGameListResponse(game);
    }

    /**
     * Null and empty both count as no game; the first element is cast without checking its type.
     */
    private GameListResponse.Game firstGameIn(List games) {
        return (games == null || games.isEmpty()) ? null : (GameListResponse.Game) games.get(0);
    }

    /**
     * 在游戏中心界面就绪后，触发自动打开首个游戏。
     * 必须运行在 UI 线程；用 autoOpened 保证同一页面仅触发一次。
     */
    private void autoOpenGame(com.qy.viso.common.bean.GameInfo firstOfferGame) {
        // autoOpened is set even when no game was found, so a later reload will not try again on
        // this screen.
        if (!FullScreenGameListActivity.this.autoOpenFirstGame || FullScreenGameListActivity.this.autoOpened) return;
        FullScreenGameListActivity.this.autoOpened = true;
        if (firstOfferGame != null) {
            FullScreenGameListActivity.this.showGame(firstOfferGame);
        }
    }

    /**
     * 列表加载中视图的显示/隐藏，可在任意线程调用
     */
    private void setListLoading(boolean loading) {
        // Does nothing if the view is missing from the layout.
        if (listLoadingView == null) {
            return;
        }
        // On the main thread it applies at once; from any other thread it is posted, so it takes
        // effect later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            return;
        }
        runOnUiThread(() -> listLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE));
    }

    /**
     * 设置WebView
     */
    final void setupWebView() {
        // Also called by GameWebViewClient on a replacement view, so it always configures whatever
        // webView holds at the time of the call.
        WebSettings webSettings = FullScreenGameListActivity.this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // 设置WebViewClient
        FullScreenGameListActivity.this.webView.setWebViewClient(new GameWebViewClient(this));

        // 添加JavaScript接口，与H5游戏通信
        FullScreenGameListActivity.this.webView.addJavascriptInterface(this, "appJS");

        // 设置背景色
        FullScreenGameListActivity.this.webView.setBackgroundColor(FullScreenGameListActivity.this.getResources().getColor(android.R.color.black));
    }

    /**
     * 客户端获取动态游戏 URL
     */
    private void fetchGameUrl(com.qy.viso.common.bean.GameInfo game) {
        // The game id is posted with the auth params; GameUrlCallback then calls either
        // loadGameUrl or closeGameAsync.
        HashMap<String, String> paramMap = AppUtils.buildAuthParams();
        paramMap.put("gameId", String.valueOf(game.id));
        String url = ApiDomains.getApiUrl("/live/party/getGameUrl");
        RequestParams params = new RequestParams(paramMap);

        HttpRestClient.post(url, params, new GameUrlCallback(this, GameUrlResponse.class));
    }

    /**
     * 加载游戏URL。
     */
    final void loadGameUrl(String gameUrl) {
        // Skipped after onDestroy or once webView has been set to null, so a late response cannot
        // load into a destroyed view.
        if (activityDestroyed || FullScreenGameListActivity.this.webView == null) {
            return;
        }
        // An empty or null URL, for example when the response has no data, turns back into closing
        // the game.
        if (TextUtils.isEmpty(gameUrl)) {
            closeGameAsync();
            return;
        }
        FullScreenGameListActivity.this.webView.loadUrl(gameUrl);
        // restoreOrientationPending becomes true only here, once a URL is really loaded and entry
        // has been reported, so closeGameView reports exit and refreshes balances only for games
        // that actually started.
        gameShowing = true;
        GameUtil.reportGameState(this, true, null);
        FullScreenGameListActivity.this.restoreOrientationPending = true;
    }

    /**
     * 在 UI 线程收起全屏游戏。
     */
    final void closeGameAsync() {
        // Wraps closeGameView so network and JS threads can request a close; it hides the spinner
        // first as well.
        FullScreenGameListActivity.this.runOnUiThread(() -> {
            if (FullScreenGameListActivity.this.loadingView != null) {
                FullScreenGameListActivity.this.loadingView.setVisibility(View.GONE);
            }
            FullScreenGameListActivity.this.closeGameView();
        });
    }

    /**
     * 关闭游戏视图。
     */
    final void closeGameView() {
        // Touches views and the WebView, so it must run on the UI thread; callers from other
        // threads go through closeGameAsync, closeGameIfVisible or runOnUiThread.
        if (FullScreenGameListActivity.this.loadingView != null) {
            FullScreenGameListActivity.this.loadingView.setVisibility(View.GONE);
        }
        // The original size is restored before the container is hidden, so the next portrait game
        // starts unrotated.
        FullScreenGameListActivity.this.restoreLayout();
        FullScreenGameListActivity.this.gameContainer.setVisibility(View.GONE);
        FullScreenGameListActivity.this.recyclerView.setVisibility(View.VISIBLE);
        FullScreenGameListActivity.this.closeGameButton.setVisibility(View.GONE);

        // 清除WebView内容
        FullScreenGameListActivity.this.webView.loadUrl("about:blank");

        // The flag is read before it is reset. Example: closing while fetchGameUrl is still
        // pending finds it false, so no exit is reported and the balance is not refetched.
        boolean wasShowing = restoreOrientationPending;
        gameShowing = false;
        FullScreenGameListActivity.this.restoreOrientationPending = false;
        if (wasShowing) {
            GameUtil.reportGameState(this, false, null);
            // 关闭游戏回到列表后刷新余额，余额随游戏内消费同步
            FullScreenGameListActivity.this.refreshUserInfo();
        }
    }

    /**
     * 页面回到前台（如充值页返回）时拉取用户信息，用以刷新钻石/金币。
     */
    @Override
    protected void onResume() {
        // Also runs right after onCreate, which is why loadInitialData does not fetch user info
        // itself.
        super.onResume();

        // 充值页返回后刷新钻石/金币
        FullScreenGameListActivity.this.refreshUserInfo();
    }

    /**
     * 更新用户余额显示
     */
    private void updateUserBalance(ToUserRoomInfoResponse.ToUserRoom userRoom) {
        // Called from the HTTP callback, so the views are updated in a UI-thread task.
        FullScreenGameListActivity.this.runOnUiThread(() -> {
            // 更新金币
            if (FullScreenGameListActivity.this.userCoins != null) {
                int coin = userRoom.getCoin();
                FullScreenGameListActivity.this.userCoins.setText(String.valueOf(coin));
            }

            // 更新钻石
            if (FullScreenGameListActivity.this.userDiamonds != null) {
                // Diamonds arrive as a string; null or empty is shown as "0", while coins come as
                // an int.
                String diamond = userRoom.getDiamond();
                if (diamond != null && !diamond.isEmpty()) {
                    FullScreenGameListActivity.this.userDiamonds.setText(diamond);
                } else {
                    FullScreenGameListActivity.this.userDiamonds.setText("0");
                }
            }
        });
    }

    /**
     * Callback from GameListAdapter for any game item or carousel entry.
     */
    @Override
    public void onGameClick(com.qy.viso.common.bean.GameInfo gameInfo) {
        FullScreenGameListActivity.this.showGame(gameInfo);
    }

    /**
     * 显示游戏。横屏游戏会把游戏容器旋转 90° 铺满屏幕；
     * 退出游戏回到游戏中心时由 closeGameView->restoreLayout 恢复。
     */
    private void showGame(com.qy.viso.common.bean.GameInfo gameInfo) {
        // A null game does nothing, so the list stays visible.
        if (gameInfo == null) {
            return;
        }

        // 按游戏方向调整游戏容器
        FullScreenGameListActivity.this.applyGameLayout(gameInfo);

        if (FullScreenGameListActivity.this.loadingView != null) {
            FullScreenGameListActivity.this.loadingView.setVisibility(View.VISIBLE);
        }
        FullScreenGameListActivity.this.gameContainer.setVisibility(View.VISIBLE);
        FullScreenGameListActivity.this.recyclerView.setVisibility(View.GONE);
        FullScreenGameListActivity.this.closeGameButton.setVisibility(View.VISIBLE);
        // Set here, before any URL is known, so back and close work during the loading phase.
        gameShowing = true;

        // 根据isGetUrl决定加载方式
        if (gameInfo.isGetUrl == 1) {
            // 需要客户端获取动态URL
            FullScreenGameListActivity.this.fetchGameUrl(gameInfo);
        } else {
            // 直接使用配置的URL
            FullScreenGameListActivity.this.loadGameUrl(gameInfo.url);
        }
    }

    /**
     * 游戏正在显示时关闭游戏，可在任意线程调用。
     */
    public void closeGameIfVisible() {
        // Checks and closes directly on the main thread; from other threads the check is made
        // inside the posted task, so it sees the state at the moment the task runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isGameVisible()) {
                FullScreenGameListActivity.this.closeGameView();
            }
            return;
        }
        FullScreenGameListActivity.this.runOnUiThread(() -> {
            if (isGameVisible()) {
                FullScreenGameListActivity.this.closeGameView();
            }
        });
    }

    /**
     * 检查游戏是否正在显示
     */
    public boolean isGameVisible() {
        // Both the flag and the container's actual visibility must agree, and a null container
        // counts as not visible.
        return gameShowing && FullScreenGameListActivity.this.gameContainer != null && FullScreenGameListActivity.this.gameContainer.getVisibility() == View.VISIBLE;
    }

    // JavaScript接口方法，与H5游戏通信
    @JavascriptInterface
    public void closeGame() {
        // JavaScript interface methods are called on a WebView background thread, so the close is
        // posted to the UI thread.
        Log.i(FullScreenGameListActivity.TAG, "game callback onClose");
        FullScreenGameListActivity.this.runOnUiThread(() -> {
            FullScreenGameListActivity.this.closeGameView();
        });
    }

    @JavascriptInterface
    public void gameLoaded() {
        // Hides the spinner when the game says it has finished loading, which can be earlier or
        // later than GameWebViewClient's onPageFinished.
        Log.i(FullScreenGameListActivity.TAG, "game callback onLoaded");
        FullScreenGameListActivity.this.runOnUiThread(() -> {
            if (FullScreenGameListActivity.this.loadingView != null) {
                FullScreenGameListActivity.this.loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 提供给 H5 游戏的用户信息（JSON），出错时返回空对象
     */
    @JavascriptInterface
    public String getGameNeedInfo() {
        // Runs on the JavaScript thread and returns the JSON string to the page synchronously;
        // anchorId and roomId are always empty strings on this screen.
        Log.i(FullScreenGameListActivity.TAG, "game callback getGameNeedInfo");
        try {
            UserLoginInfo userInfo = UserLoginInfo.getInstance();
            JSONObject json = new JSONObject();
            json.put("userId", userInfo.getUid());
            json.put("token", userInfo.getToken());
            json.put("platform", "android");
            json.put("anchorId", "");
            json.put("roomId", "");
            json.put("language", userInfo.getLang());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    @JavascriptInterface
    public void hideCloseIcon() {
        Log.i(FullScreenGameListActivity.TAG, "game callback hideCloseIcon");
        FullScreenGameListActivity.this.runOnUiThread(() -> {});
    }

    /**
     * 游戏内余额不足时回调：弹出充值引导页
     */
    @JavascriptInterface
    public void notEnough() {
        // Called from the page when the in-game balance runs out; it opens the pay dialog screen
        // over the game without closing it.
        FullScreenGameListActivity.this.startActivity(new Intent(FullScreenGameListActivity.this, PayDialogActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The same rule as the on-screen back button: close the game first, leave the page only
        // when no game is showing.
        if (gameShowing) {
            FullScreenGameListActivity.this.closeGameView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // basePadding keeps its first capture, so the new insets are measured from the original
        // XML padding.
        super.onConfigurationChanged(newConfig);
        // 配置变化后重新应用一次 insets 到根内容区
        FullScreenGameListActivity.this.applyWindowInsets();
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so any network or WebView callback that arrives during teardown
        // sees it and returns early.
        activityDestroyed = true;
        super.onDestroy();

        // The layout is restored only when the activity is really finishing.
        if (isFinishing()) {
            // 正常结束时恢复游戏容器布局
            FullScreenGameListActivity.this.restoreLayout();
        }

        // Destroyed and set to null so the null check in loadGameUrl stops later loads.
        if (FullScreenGameListActivity.this.webView != null) {
            FullScreenGameListActivity.this.webView.destroy();
            FullScreenGameListActivity.this.webView = null;
        }
    }
}
