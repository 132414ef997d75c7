/*
 * Composes and publishes a post made of text plus either a set of images or one video, with an
 * optional reward amount for images and a chosen visibility. The selection lives in mediaList,
 * which the grid adapter is built over. Picker results and incoming intents go through
 * setMediaList, which refreshes the bottom buttons, the trailing "add" placeholder and the finish
 * button in that order. Publishing adds up the file sizes, then either uploads a single video
 * directly or compresses the images on an IO scheduler before uploading them. When all uploads
 * finish, the returned URLs are posted with the form fields, and on success the created post is
 * handed back as the activity result.
 */
package com.qy.viso.dynamic.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.CircleProgressDialog;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.dynamic.DynamicDetailResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.location.PageJumper;
import app.location.PageTransition;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.ImageLoader;
import app.util.ScreenInfo;
import talnevia.FileUploader;
import talnevia.UploadCallbackAdapter;

import stream.ObservableSource;
import looper.MainScheduler;
import functions.ConsumerCallback;
import functions.MapFunction;
import logging.Logger;
import immersion.ImmersionBarHelper;
import schedulers.SchedulerProvider;
import mb.RecommendDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicPublicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also -1 while nothing is chosen; only updateBottomButtons assigns it, and updateAddButton
     * and the item click handler branch on it, so it must be refreshed before they run.
     */
    private int mediaType = -1; //文件类型  1表示图片 2表示视频

    /**
     * Given to PublicImageAdapter as its data, so adapter calls such as remove, addData and
     * replaceData change this same list, and the helpers read the result from here.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();

    /**
     * A third of the screen width left after 60dp of spacing; e.g. 1080px wide at 3x density gives
     * (1080 - 180) / 3 = 300px.
     */
    private final static int imageSize = (int) ((ScreenInfo.screenWidth - ScreenUtil
            .dip2px(60)) / 3f);

    private EditText contentEdit;
    private TextView tipsView;
    private TextView privacyView;
    private RecyclerView imageRecycler;

    private ImageView pictureButton;
    private ImageView cameraButton;
    private ImageView videoButton;

    private LinearLayout rewardLayout;
    private ImageView rewardToggle;
    private EditText rewardEdit;
    /**
     * Flipped by the reward icon in the footer; when set, submitDynamic requires a non-empty
     * reward amount for image posts.
     */
    private boolean rewardChecked;

    private PublicImageAdapter imageAdapter;

    /**
     * Created lazily on the first publish and then reused; its file type also decides whether
     * submitDynamic sends image URLs or a video URL.
     */
    private FileUploader uploader;
    private CircleProgressDialog loadingDialog;
    private TextView topRightButton;

    /**
     * Visibility code sent as "visible" when posting; it is passed to the options screen and
     * replaced by that screen's result.
     */
    private int visibility = 2;

    /**
     * Must run after initViews, because these view fields are only assigned there and would still
     * be null before.
     */
    private void setClickListeners() {
        tipsView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        pictureButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    /**
     * Builds the title bar and the media grid, with the text box in the grid's header and tips and
     * reward controls in its footer, and sets up click, drag and text-limit handling.
     */
    private void initViews() {
        //设置标题
        TextView titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(AppUtils.getString(R.string.new_moment));

        findViewById(R.id.top_back).setOnClickListener(this);

        topRightButton = (TextView) findViewById(R.id.top_right_text_btn);
        topRightButton.setVisibility(View.VISIBLE);
        topRightButton.setText(AppUtils.getString(R.string.finish));
        topRightButton.setOnClickListener(this);

        //选择的媒体文件列表
        imageRecycler = findViewById(R.id.dynamic_public_imgs_recyclerview);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imageRecycler.setLayoutManager(layoutManager);

        imageAdapter = new PublicImageAdapter(R.layout.dynamic_public_img_item, mediaList);
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Placeholder check goes first, so that a lone placeholder left after deleting the
                // last image is dropped before updateBottomButtons reads item 0's picture type.
                if (view.getId() == R.id.dynamic_public_img_item_del) {
                    imageAdapter.remove(position);
                    updateAddButton();
                    updateBottomButtons();
                    updateTopButton();
                }
            }
        });

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In image mode, tapping the "add" placeholder opens the gallery picker. A real
                // image opens the preview at its index, and in video mode the tapped file is
                // played.
                if (mediaList.size() > 0) {
                    // 预览图片
                    if (mediaType == 1) {

                        if (TextUtils.isEmpty(mediaList.get(position).getPath())) {
                            openPicker(2);
                            return;
                        }

                        // The preview gets the selection without the trailing placeholder; the
                        // placeholder is always last, so positions of real images still match.
                        PictureSelectHelper.previewExternalImages(DynamicPublicActivity.this, position, getSelectedMedia());
                    } else if (mediaType == 2) {
                        // 预览视频
                        PictureSelectHelper.startVideoPlay(DynamicPublicActivity.this, mediaList.get(position).getPath());
                    }
                }
            }
        });

        // Inflated against the grid's parent for layout params but not attached; the adapter adds
        // them as header and footer.
        View topView = getLayoutInflater().inflate(R.layout.activity_dynamic_public_top, (ViewGroup) imageRecycler.getParent(), false);
        View bottomView = getLayoutInflater().inflate(R.layout.activity_dynamic_public_bottom, (ViewGroup) imageRecycler.getParent(), false);
        rewardLayout = bottomView.findViewById(R.id.linear_rewark);
        rewardToggle = bottomView.findViewById(R.id.options_item_icon);
        rewardEdit = bottomView.findViewById(R.id.ed_rewark);

        // With one header, data index 0 sits at layout position 1, which is why getItemPosition
        // subtracts the header count.
        imageAdapter.addHeaderView(topView);
        imageAdapter.addFooterView(bottomView);

        rewardToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardChecked = !rewardChecked;
                if (rewardChecked) {
                    rewardToggle.setImageResource(R.drawable.choice_icon);
                } else {
                    rewardToggle.setImageResource(R.drawable.shape_oval_1_d8d8d8);
                }
            }
        });


        // The trailing "add" placeholder (empty path) neither moves nor takes an image's place, so
        // it stays last.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(imageAdapter) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return isAddPlaceholder(viewHolder) ? 0 : super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return !isAddPlaceholder(target) && super.canDropOver(recyclerView, current, target);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(imageRecycler);

        // Drag in all four directions because items sit in a three-column grid, not a single
        // column.
        itemDragAndSwipeCallback.setDragMoveFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);

        imageAdapter.enableDragItem(itemTouchHelper);

        // Shrinks a dragged cell to 85% over 200 ms and grows it back when dropped; the logs print
        // the list order before and after the move.
        imageAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                Logger.getInstance().log("drag start" + String.valueOf(mediaList));
                PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1F, 0.85F);
                PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1F, 0.85F);
                //包含了X轴和Y轴的缩放
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewHolder.itemView,
                        propertyValuesHolderX, propertyValuesHolderY);
                objectAnimator.setDuration(200);
                objectAnimator.start();
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                Logger.getInstance().log("move from: " + source.getAdapterPosition() + " to: " + target.getAdapterPosition());
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                Logger.getInstance().log("drag end:" + String.valueOf(mediaList));

                PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 0.85F, 1F);
                PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 0.85F, 1F);
                //包含了X轴和Y轴的缩放
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(viewHolder.itemView,
                        propertyValuesHolderX, propertyValuesHolderY);
                objectAnimator.setDuration(200);
                objectAnimator.start();
            }
        });

        contentEdit = topView.findViewById(R.id.dynamic_public_content);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Detached while editing, because setText and editable.delete below would
                // otherwise call this watcher again recursively; it is reattached at the end.
                contentEdit.removeTextChangedListener(this);

                int lineCount = contentEdit.getLineCount();
                // More than ten lines: one character is removed and the cursor moves to the end.
                // E.g. text "abcd" with the cursor at 2 becomes "acd"; with the cursor at the end
                // or a range selected, the last character goes.
                if (lineCount > 10) {
                    String text = editable.toString();
                    int start = contentEdit.getSelectionStart();
                    int end = contentEdit.getSelectionEnd();
                    String newString;
                    // start >= 1 keeps start - 1 non-negative, and start < length means the cursor
                    // is inside the text, not after it.
                    if (start == end && start < text.length() && start >= 1) {
                        newString = text.substring(0, start - 1) + text.substring(start);
                    } else {
                        newString = text.substring(0, editable.length() - 1);
                    }
                    contentEdit.setText(newString);
                    contentEdit.setSelection(contentEdit.getText().length());
                    AppUtils.showToast(AppUtils.getString(R.string.word_limit_reached));
                } else {
                    boolean needTips = false;

                    int selectionEnd = contentEdit.getSelectionEnd();

                    // Deletes the character before the cursor, one at a time, until
                    // StringUtil.counterChars reports 280 or fewer or the cursor reaches 0; the
                    // toast is shown at most once per edit.
                    while (StringUtil.counterChars(editable.toString()) > 280 && selectionEnd > 0) {
                        if (!needTips) {
                            needTips = true;
                            AppUtils.showToast(AppUtils.getString(R.string.word_limit_reached));
                        }
                        editable.delete(selectionEnd - 1, selectionEnd);
                        selectionEnd--;
                    }
                    // Moves the cursor back to where the deletions stopped, so it stays at the
                    // edit point.
                    contentEdit.setSelection(selectionEnd);
                }
                contentEdit.addTextChangedListener(this);
            }
        });

        // tipsView comes from the footer, while privacyView and the three bottom buttons belong to
        // the activity layout, not the grid.
        tipsView = bottomView.findViewById(R.id.dynamic_public_tips);

        imageAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

        imageRecycler.setAdapter(imageAdapter);

        privacyView = findViewById(R.id.dynamic_public_private);

        pictureButton = findViewById(R.id.dynamic_public_bottom_picture);
        cameraButton = findViewById(R.id.dynamic_public_bottom_camera);
        videoButton = findViewById(R.id.dynamic_public_bottom_video);
    }

    /**
     * Keeps a trailing empty LocalMedia as an "add" cell. One is added only in image mode, when
     * the list holds 1 to 8 entries and the last entry is a real file, so the grid never exceeds
     * nine cells.
     */
    private void updateAddButton() {
        boolean needAdd = false;
        if (mediaType == 1) {
            // With 9 entries, or an empty list, nothing is added or removed here.
            if (mediaList == null || mediaList.size() <= 0 || mediaList.size() > 8) {
                //添加隐藏
            } else {
                //添加显示
                String reqPath = mediaList.get(mediaList.size() - 1).getPath();
                if (!TextUtils.isEmpty(reqPath)) {
                    //最后一项不是
                    needAdd = true;
                } else {
                    //如果只有一项但是没有就移除那个
                    if (mediaList.size() == 1) {
                        imageAdapter.remove(0);
                    }
                }
            }
        }

        if (needAdd) {
            //加一项
            imageAdapter.addData(new LocalMedia());
        }
    }

    /**
     * updateBottomButtons runs before updateAddButton, because it sets mediaType, which decides
     * whether a placeholder is added to a new image selection.
     */
    private void setMediaList(List<LocalMedia> list) {
        imageAdapter.replaceData(list);
        updateBottomButtons();
        updateAddButton();
        updateTopButton();
    }

    /**
     * Enabled only while the list has entries; a placeholder counts, but it only exists next to at
     * least one image.
     */
    private void updateTopButton() {
        boolean hasToggled = (mediaList != null && mediaList.size() > 0);

        if (hasToggled) {
            topRightButton.setBackgroundResource(R.drawable.btn_circle_bg_selector);
            topRightButton.setTextColor(getResources().getColor(R.color.main_btn_text_color));
            topRightButton.setEnabled(true);
        } else {
            topRightButton.setBackgroundResource(R.drawable.shape_rect_corners_50_eeeeee);
            topRightButton.setTextColor(getResources().getColor(R.color.black_light_333333));
            topRightButton.setEnabled(false);
        }
    }

    /**
     * Picks the mode from the first item's picture type: -1 when empty, 1 for image types, 2 for
     * anything else. It enables the matching source buttons and shows the reward row only for
     * images when the user's sex value is 2.
     */
    private void updateBottomButtons() {
        rewardLayout.setVisibility(View.GONE);

        int selectMode;
        if (mediaList == null || mediaList.size() == 0) {
            selectMode = -1;
        } else {
            boolean isImageSelection = mediaList.get(0).getPictureType().startsWith("image");

            if (isImageSelection) {
                selectMode = 1;
                if (UserLoginInfo.getInstance().getSex() == 2) {
                    rewardLayout.setVisibility(View.VISIBLE);
                }
            } else {
                selectMode = 2;
            }
        }

        if (selectMode == 1) {
            mediaType = selectMode;

            // Picture and camera stay enabled unless there are nine real images; e.g. eight images
            // plus a placeholder make nine entries, but the last path is empty, so adding is still
            // allowed.
            if (mediaList.size() != 9 || TextUtils.isEmpty(mediaList.get(mediaList.size() - 1).getPath())) {
                pictureButton.setImageResource(R.drawable.dynamic_public_picture);
                pictureButton.setEnabled(true);
                cameraButton.setImageResource(R.drawable.dynamic_public_camera);
                cameraButton.setEnabled(true);
            } else {
                pictureButton.setImageResource(R.drawable.dynamic_public_picture_gray);
                pictureButton.setEnabled(false);
                cameraButton.setImageResource(R.drawable.dynamic_public_camera_gray);
                cameraButton.setEnabled(false);
            }

            videoButton.setImageResource(R.drawable.dynamic_public_video_gray);
            videoButton.setEnabled(false);
        } else if (selectMode != mediaType) {
            if (selectMode == -1) {
                pictureButton.setImageResource(R.drawable.dynamic_public_picture);
                pictureButton.setEnabled(true);
                cameraButton.setImageResource(R.drawable.dynamic_public_camera);
                cameraButton.setEnabled(true);
                videoButton.setImageResource(R.drawable.dynamic_public_video);
                videoButton.setEnabled(true);
            } else {
                pictureButton.setImageResource(R.drawable.dynamic_public_picture_gray);
                pictureButton.setEnabled(false);
                cameraButton.setImageResource(R.drawable.dynamic_public_camera_gray);
                cameraButton.setEnabled(false);
                videoButton.setImageResource(R.drawable.dynamic_public_video);
                videoButton.setEnabled(true);
            }

            mediaType = selectMode;
        }
    }

    /**
     * Converts a holder's layout position into a data index; e.g. with one header, layout position
     * 3 is mediaList index 2.
     */
    private int getItemPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition() - imageAdapter.getHeaderLayoutCount();
    }

    /**
     * Draggable grid adapter over mediaList that draws either the "add" cell or a thumbnail with a
     * delete button.
     */
    private class PublicImageAdapter extends BaseItemDraggableAdapter<LocalMedia, BaseViewHolder> {

        PublicImageAdapter(int layoutResId, List<LocalMedia> data) {
            super(layoutResId, data);
        }

        @Override
        protected int getDefItemViewType(int position) {
            if (TextUtils.isEmpty(mediaList.get(position).getPath())) {
                return 1638;
            } else {
                return 0;
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, final LocalMedia item) {
            // The bound item is used directly, since the holder position can be stale during
            // pre-layout.
            LocalMedia media = item;
            SimpleDraweeView draweeView = holder.getView(R.id.dynamic_public_img_item_icon);
            View deleteButton = holder.getView(R.id.dynamic_public_img_item_del);

            if (TextUtils.isEmpty(media.getPath())) {
                ImageLoader.loadResourceImage(draweeView, R.drawable.add, false);

                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                // Registers the delete icon as a child click, which triggers the delete handler in
                // initViews; the placeholder never registers it.
                holder.addOnClickListener(R.id.dynamic_public_img_item_del);

                int mimeType = media.getMimeType();
                String path;
                // A cropped file is shown until a compressed file exists; after compression the
                // compressed file is shown, whether or not it was cropped.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    // 原图
                    path = media.getPath();
                }

                if (media.isCompressed()) {
                    Logger.getInstance().logValue("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                    Logger.getInstance().logValue("压缩地址::", media.getCompressPath());
                }

                Logger.getInstance().logValue("原图地址::", media.getPath());

                int pictureType = PictureMimeType.isPictureType(media.getPictureType());
                if (media.isCut()) {
                    Logger.getInstance().logValue("裁剪地址::", media.getCutPath());
                }

                // setGone shows the video badge only when isPictureType returns 2 and hides it
                // otherwise.
                holder.setGone(R.id.dynamic_public_img_item_video_icon, pictureType == 2);

                // Audio items show a fixed placeholder drawable instead of loading the file.
                if (mimeType == PictureMimeType.ofAudio()) {
                    ImageLoader.loadResourceImage(draweeView, R.drawable.audio_placeholder, false);
                } else {
                    ImageLoader.loadLocalImage(draweeView, path, false);
                }
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            List<LocalMedia> sList = (List<LocalMedia>) intent.getSerializableExtra("media_list");
            // Any non-null list is applied, including an empty one, which clears the current
            // selection.
            if (sList != null && sList.size() >= 0) {
                setMediaList(sList);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_public);
        initViews();
        setClickListeners();
        // Shows the recommendation dialog on the first two visits, keeping the count in shared
        // preferences under "dynamic_recommend_tips".
        int showTimes = (Integer) UserLoginInfo.getInstance().getSpUtils().get("dynamic_recommend_tips", 0);
        if (showTimes < 2) {
            UserLoginInfo.getInstance().getSpUtils().put("dynamic_recommend_tips", showTimes + 1);

            RecommendDialog recommendDialog = new RecommendDialog(this);
            recommendDialog.show();
        }

        // Runs after the views exist, because setMediaList updates the adapter and buttons.
        handleIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    private void showExitConfirm() {
        // With no text and no media, the screen closes at once after hiding the keyboard;
        // otherwise the user must confirm abandoning the draft.
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && mediaList.size() <= 0) {
            AppUtils.setSoftInputVisible(false, this, contentEdit);
            finish();
            return;
        }

        DefaultDialog dialog = new DefaultDialog(this);

        dialog.addTextContent(AppUtils.getString(R.string.sure_to_anandon_publishing));
        dialog.setNegativeButtonText(AppUtils.getString(R.string.continue_editing), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButtonText(AppUtils.getString(R.string.give_up), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.setSoftInputVisible(false, DynamicPublicActivity.this, contentEdit);
                finish();
            }
        });

        dialog.show();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBarHelper.with(this).fitsSystemWindows(true).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out transition to every close, including the one after a successful
        // publish.
        PageTransition.slideOutToBottom(this);
    }

    @Override
    public void onClick(View view) {
        // Camera, gallery and video map to picker source types 1, 2 and 3; the privacy row opens
        // the options screen with request code 100.
        switch (view.getId()) {
            case R.id.dynamic_public_bottom_camera:
                openPicker(1);
                break;

            case R.id.dynamic_public_bottom_picture:
                openPicker(2);
                break;

            case R.id.dynamic_public_bottom_video:
                openPicker(3);
                break;

            case R.id.dynamic_public_private:
                Intent intent = new Intent(this, DynamicOptionsActivity.class);
                intent.putExtra("value", visibility);
                startActivityForResult(intent, 100);
                break;

            case R.id.dynamic_public_tips:
                RecommendDialog recommendDialog = new RecommendDialog(this);
                recommendDialog.show();
                break;

            case R.id.top_back:
                showExitConfirm();
                break;
            case R.id.top_right_text_btn: {
                // DoubleUtils debounces rapid taps, so a double tap cannot start two uploads.
                if (!DoubleUtils.isFastDoubleClick()) {
                    if (mediaList == null || mediaList.size() == 0) {
                        AppUtils.showToast(AppUtils.getString(R.string.new_moment_not_select));
                    } else {
                        publish();
                    }
                }
                break;
            }
        }
    }

    /**
     * The null check lets rows without a data item, such as the header and footer, fall back to
     * the default drag behaviour.
     */
    private boolean isAddPlaceholder(RecyclerView.ViewHolder holder) {
        LocalMedia media = imageAdapter.getItem(imageAdapter.getViewHolderPosition(holder));
        return media != null && TextUtils.isEmpty(media.getPath());
    }

    private List<LocalMedia> getSelectedMedia() {
        // Copies the list, so dropping the trailing placeholder does not change the adapter's
        // data.
        ArrayList<LocalMedia> list = new ArrayList<>(mediaList);
        int count = list.size();

        if (count > 0) {
            if (TextUtils.isEmpty(list.get(count - 1).getPath())) {
                list.remove(count - 1);
            }
        }

        return list;
    }

    private void openPicker(int sourceType) {
        // Passes the current real selection to the picker, without the placeholder.
        PageJumper.openPictureSelect(true, sourceType, getSelectedMedia());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Visibility defaults to 0 if the options screen returned no value; its
                    // display name replaces the privacy label.
                    visibility = data.getIntExtra("value", 0);
                    String visibilityName = data.getStringExtra("value_name");
                    privacyView.setText(visibilityName);
                    break;

                case 101:
                    // 图片、视频、音频选择结果回调
                    if (data != null) {
                        // Reads the same media_list extra as handleIntent; a missing list becomes
                        // empty, which clears the selection through setMediaList.
                        List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra("media_list");
                        if (selectList == null) {
                            selectList = new ArrayList<>();
                        }
                        setMediaList(selectList);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's media list is applied the same way as in onCreate.
        handleIntent(intent);
    }

    private void publish() {
        if (mediaList != null && mediaList.size() > 0) {
            showUploadingDialog();

            // The callbacks are bound once: progress updates the dialog, success closes it and
            // submits the post, and failure closes it and shows a toast.
            if (uploader == null) {
                uploader = new FileUploader(new UploadCallbackAdapter() {
                    @Override
                    public void onAllUploaded(List fileUrls) {
                        dismissLoading();
                        submitDynamic(fileUrls);
                    }

                    @Override
                    public void onProgress(int progress) {
                        loadingDialog.updateProgress(progress);
                    }

                    @Override
                    public void onUploadFailed() {
                        dismissLoading();
                        AppUtils.showToastRes(R.string.commit_fail);
                    }
                });
            }

            int totalSize = 0;

            for (int i = 0; i < mediaList.size(); i++) {
                try {
                    LocalMedia media = mediaList.get(i);

                    // The first item's type decides the upload type for the whole batch, since
                    // images and a video are never mixed.
                    if (i == 0) {
                        if (media.getPictureType().startsWith("video")) {
                            uploader.setTypeVideo();
                        } else {
                            uploader.setTypePic();
                        }
                    }

                    String path = media.getPath();

                    // Reads each file fully to add its length to totalSize; the placeholder has no
                    // path and is skipped. Any read error aborts the publish and closes the
                    // dialog.
                    if (!TextUtils.isEmpty(path)) {
                        byte[] data = FileUtil.readFileBytes(path);
                        if (data != null) {
                            totalSize += data.length;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.showToastRes(R.string.file_read_fail);
                    Logger.getInstance().logError(e);

                    dismissLoading();
                    return;
                }
            }

            uploadMedia(totalSize);
        } else {
            AppUtils.showToastRes(R.string.please_select);
        }
    }

    private void showUploadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CircleProgressDialog(this);
        }

        loadingDialog.showWithMessage(AppUtils.getString(R.string.uploading));
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A single video is uploaded from its original path. With more than one entry, the real images
     * are compressed first.
     */
    private void uploadMedia(final int totalSize) {
        if (mediaList != null && mediaList.size() > 0) {
            if (mediaList.size() == 1) {
                if (mediaList.get(0).getPictureType().startsWith("video")) {
                    List<String> paths = new ArrayList<>();

                    for (LocalMedia media : mediaList) {
                        String path = media.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            paths.add(path);
                        }
                    }

                    uploader.uploadMultiple(paths, totalSize);
                }
            } else {
                // Keeps only images with a path, which drops the placeholder; e.g. two images plus
                // a placeholder give two files to compress.
                final List<LocalMedia> diff = new ArrayList<>();
                for (LocalMedia media : mediaList) {
                    if (media.getPictureType().startsWith("image") && !TextUtils.isEmpty(media.getPath())) {
                        diff.add(media);
                    }
                }

                compressAndUpload(diff, totalSize);
            }
        }
    }

    private void compressAndUpload(final List<LocalMedia> list, final int totalSize) {
        // A one-element array, because the anonymous callbacks may only capture final locals; it
        // is set on the IO thread and read on the main thread.
        final boolean[] failed = {false};
        ObservableSource.from(list).runOn(SchedulerProvider.io()).map(new MapFunction<List<LocalMedia>, List<File>>() {
            @Override
            public List<File> apply(List<LocalMedia> list) throws IOException {
                List<File> newList;
                try {
                    // ignoreBy(45) is Luban's size threshold in KB; smaller files are left
                    // uncompressed.
                    newList = Luban.with(DynamicPublicActivity.this)
                            .ignoreBy(45)
                            .loadLocalMedia(list)
                            .get();
                } catch (Exception e) {
                    Logger.getInstance().logError(e);
                    failed[0] = true;
                    newList = null;
                }

                // After a failure an empty list is passed on, and the subscriber checks the failed
                // flag before using it.
                if (newList == null) {
                    newList = new ArrayList<>();
                }

                return newList;
            }

        }).runOn(MainScheduler.mainThread()).subscribe(new ConsumerCallback<List<File>>() {
            @Override
            public void accept(List<File> files) {
                if (failed[0]) {
                    dismissLoading();
                    AppUtils.showToastRes(R.string.commit_fail);
                    return;
                }
                onCompressed(list, files, totalSize);
            }
        });
    }

    public void onCompressed(List<LocalMedia> list, List<File> files, int totalSize) {
        // Compressed files are matched to the media by index only when the counts are equal; a
        // result path that is an http URL clears that item's compressed flag and compress path.
        if (files.size() == list.size()) {
            for (int i = 0, size = list.size(); i < size; i++) {
                String path = files.get(i).getPath();
                LocalMedia media = list.get(i);

                boolean result = !TextUtils.isEmpty(path) && PictureMimeType.isHttp(path);
                media.setCompressed(!result);
                media.setCompressPath(result ? "" : path);
            }
        }

        // Only items with a compress path are uploaded, so an item whose compress path was cleared
        // above is left out.
        List<String> paths = new ArrayList<>();

        for (LocalMedia media : list) {
            String path = media.getCompressPath();
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }

        uploader.uploadMultiple(paths, totalSize);
    }

    private void submitDynamic(List<String> fileUrls) {
        loading();

        HashMap<String, String> params = AppUtils.newParamMap();

        // Defaults to "pic" unless the uploader reports its own file type.
        String type = "pic";
        if (uploader != null) {
            type = uploader.getFileType();
        }

        params.put("type", type);
        params.put("content", contentEdit.getText().toString());

        if (type.equals("pic")) {
            StringBuilder urls = new StringBuilder();
            for (String url : fileUrls) {
                urls.append(url);
                urls.append("|");
            }
            // Joins the URLs with "|" and drops the final separator; e.g. "a" and "b" build "a|b|"
            // and send "a|b".
            params.put("imgs", urls.substring(0, urls.length() - 1));

            if (rewardChecked) {
                // With the reward toggled on but no amount, the request stops here, after the
                // files were already uploaded.
                if (TextUtils.isEmpty(rewardEdit.getText().toString())) {
                    dismissProgressDialog();
                    AppUtils.showToast(getString(R.string.dynamic_public_species_hint));
                    return;
                } else {
                    params.put("gold", rewardEdit.getText().toString());
                }
            }
        } else {
            params.put("video", fileUrls.get(0));
        }

        params.put("visible", "" + visibility);

        HttpRestClient.post(ApiDomains.buildUrl("/feed/dynamic/add"), new RequestParams(params), new TypedJsonResponseHandler(DynamicDetailResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                DynamicPublicActivity.this.dismissProgressDialog();
                // Result 1 means success: the created post is returned to the caller under
                // "dynamic" and the screen closes. Any other result shows the server's message and
                // keeps the draft.
                if (response.getResult() == 1) {
                    AppUtils.showToast(AppUtils.getString(R.string.published));

                    DynamicDetailResponse detailResponse = (DynamicDetailResponse) response;

                    Intent intent = new Intent();
                    intent.putExtra("dynamic", detailResponse.getData());
                    DynamicPublicActivity.this.setResult(RESULT_OK, intent);
                    DynamicPublicActivity.this.finish();
                } else {
                    AppUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Network failure keeps the screen open, so the user can retry publishing.
                DynamicPublicActivity.this.dismissProgressDialog();
                AppUtils.showToast(DynamicPublicActivity.this.getString(R.string.fail_to_net));
            }
        });
    }
}
