/*
 * Shows a user's profile fields and tag lists in a header scroll pager page. The profile comes
 * either from setUserRoom or from the serialized "toUserInfo" argument, which is read in
 * onViewCreated only when none is held yet. bindUserRoom fills key-value rows and hides any row
 * without a value. It then sorts the tag groups by id into motion, food and music lists and hides
 * the hobby title when all three are empty.
 */
package com.qy.viso.me.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.base.view.viewpager.headerviewpager.HeaderScrollFragment;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.bean.http.my.TagResponse;
import com.qy.viso.me.view.UserInfoKVView;
import com.qy.viso.me.view.UserInfoRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class UserInfoDataFragment extends HeaderScrollFragment {
    private UserInfoKVView idView;
    private UserInfoKVView occupationView;
    private UserInfoKVView residentView;
    private UserInfoKVView emotionView;
    private UserInfoKVView languageView;
    private UserInfoKVView signView;

    private UserInfoRecyclerView featuresList;
    private UserInfoRecyclerView hobbyMotionList;
    private UserInfoRecyclerView hobbyFoodList;
    private UserInfoRecyclerView hobbyMusicList;
    private TextView hobbyText;
    private WeakReference activityRef;
    /**
     * Profile being shown. It may be set by setUserRoom before the view exists, and the argument
     * copy does not overwrite it.
     */
    private ToUserRoomInfoResponse.ToUserRoom toUserRoom;
    private View scrollView;
    private String toUid;

    private void bindHobbyViews(View rootView) {
        this.hobbyText = rootView.findViewById(R.id.fragment_userinfo_data_tv_hobby);
        this.featuresList = rootView.findViewById(R.id.fragment_userinfo_data_recycler_features);
        this.hobbyMotionList = rootView.findViewById(R.id.fragment_userinfo_data_recycler_hobby_motion);
        this.hobbyFoodList = rootView.findViewById(R.id.fragment_userinfo_data_recycler_hobby_food);
        this.hobbyMusicList = rootView.findViewById(R.id.fragment_userinfo_data_recycler_hobby_music);
    }

    private void bindBasicViews(View rootView) {
        scrollView = rootView.findViewById(R.id.userinfo_scrollview);
        idView = rootView.findViewById(R.id.fragment_userinfo_data_tv_id);
        signView = rootView.findViewById(R.id.fragment_userinfo_data_tv_sign);
        emotionView = rootView.findViewById(R.id.fragment_userinfo_data_tv_emotion);
        languageView = rootView.findViewById(R.id.fragment_userinfo_data_tv_language);
        residentView = rootView.findViewById(R.id.fragment_userinfo_data_tv_resident);
        occupationView = rootView.findViewById(R.id.fragment_userinfo_data_tv_occupation);
        // Marks the id row for its special style; this has to happen after the row is looked up.
        idView.setIdStyle(true);
        bindHobbyViews(rootView);
    }

    /**
     * The profile is serialized into the arguments only when non-null; toUid is always stored.
     */
    public static UserInfoDataFragment newInstance(String toUid, ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        Bundle args = new Bundle();
        UserInfoDataFragment fragment = new UserInfoDataFragment();
        args.putString("toUid", toUid);
        if (toUserRoom != null) {
            args.putSerializable("toUserInfo", toUserRoom);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null or empty list hides its view; a non-empty list only sets the items and does not make
     * a hidden view visible again.
     */
    private void showTagList(UserInfoRecyclerView featuresList, List list) {
        if (list == null || list.size() == 0) {
            featuresList.setVisibility(View.GONE);
            return;
        }
        featuresList.setItems(list);
    }

    /**
     * Needs the views bound by bindBasicViews; with no profile it does nothing.
     */
    private void bindUserRoom() {
        if (toUserRoom != null) {
            setKvValue(signView, toUserRoom.getIntro());
            setKvValue(idView, toUserRoom.getUid() + "");
            setKvValue(occupationView, toUserRoom.getTrade() == null ? null : AppUtils.tradeName(toUserRoom));
            setKvValue(emotionView, toUserRoom.getMarriage() == null ? null : AppUtils.marriageText(toUserRoom));
            setKvValue(occupationView, AppUtils.tradeName(toUserRoom));
            setKvValue(languageView, toUserRoom.getSpeak_lang() == null || toUserRoom.getSpeak_lang().size() == 0 ? null : AppUtils.speakLangText(toUserRoom));
            setKvValue(residentView, toUserRoom.getLive_location() == null ? null : AppUtils.liveLocationText(toUserRoom));
            showTagList(featuresList, toUserRoom.getSkills());
            List<TagResponse.Tags> tags = toUserRoom.getTag();
            List<TagResponse.ChildTag> motionTagList = new ArrayList<>();
            List<TagResponse.ChildTag> foodTagList = new ArrayList<>();
            List<TagResponse.ChildTag> musicTagList = new ArrayList<>();
            if (tags != null) {
                // Group ids 1, 2 and 3 feed the motion, food and music lists; other ids and groups
                // with null or empty tags are skipped, and groups sharing an id are concatenated.
                for (TagResponse.Tags group : tags) {
                    List<TagResponse.ChildTag> groupTags = group.getTags();
                    if (groupTags != null && groupTags.size() != 0) {
                        switch (group.getId()) {
                            case 1:
                                motionTagList.addAll(groupTags);
                                break;
                            case 2:
                                foodTagList.addAll(groupTags);
                                break;
                            case 3:
                                musicTagList.addAll(groupTags);
                                break;
                        }
                    }
                }
            }
            showTagList(hobbyMotionList, motionTagList);
            showTagList(hobbyFoodList, foodTagList);
            showTagList(hobbyMusicList, musicTagList);
            // The hobby title is hidden only when all three hobby lists ended up hidden.
            if (hobbyFoodList.getVisibility() == View.GONE && hobbyMotionList.getVisibility() == View.GONE && hobbyMusicList.getVisibility() == View.GONE) {
                this.hobbyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }

    /**
     * Stores the profile and binds it at once, so the fragment's views must already exist when
     * this is called.
     */
    public void setUserRoom(ToUserRoomInfoResponse.ToUserRoom userRoom) {
        this.toUserRoom = userRoom;
        bindUserRoom();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userinfo_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityRef = new WeakReference(getActivity());
        // Arguments are read here; the profile from them is used only when none is already held.
        this.toUid = getArguments().getString("toUid");
        if (toUserRoom == null) {
            toUserRoom = (ToUserRoomInfoResponse.ToUserRoom) getArguments().getSerializable("toUserInfo");
        }
        bindBasicViews(view);
        bindUserRoom();
    }

    /**
     * Null or "" hides the row; any other text sets its value without changing its visibility.
     */
    public void setKvValue(UserInfoKVView view, String value) {
        if (value != null && !TextUtils.isEmpty(value)) {
            view.setValueStr(value);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
