/*
 * Keeps a small set of session values (IM credentials, VIP and video or coupon state, a
 * scroll-guide flag) in one private SharedPreferences file named "loveClub". Each public setter or
 * getter pairs one constant key with a typed read or write helper. Each helper fetches the store
 * through getPrefs and commits at once. Reads give null, 0 or false for keys never written.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import app.AppContext;

public abstract class SessionPrefs {

	private static final String KEY_IM_TOKEN = "love_club_im_token";
	private static final String KEY_IM_ACCOUNT = "love_club_im_account";
	private static final String KEY_ROOM_SCROLL_GUIDE_SHOW = "room_scroll_guide_shown";
	private static final String KEY_VIP_TYPE = "KEY_VIP_TYPE";

    private static  final String KEY_OTHER_USER_VIDEO_AUTH="KEY_OTHER_USER_VIDEO_AUTH";
    private static final String KEY_USER_USE_VIDEO  = "KEY_USER_USE_VIDEO";

	private static final String CouponDesc = "CouponDesc";

	private static final String isVideoCouponNUM = "isVideoCouponNUM";
	private static final String isVideoCouponDesc = "isVideoCouponDesc";

	private static final String KEY_USER_ISUSERCOUPONDBTNESC = "KEY_USER_ISUSERCOUPONDBTNESC";

	private static final String saveVideoSecond = "saveVideoSecond";
	private static final String KEY_TV_VIP = "KEY_TV_VIP";

	/**
	 * Looks the store up again on every call rather than caching it, so it relies on
	 * AppContext.getContext() returning a usable Context whenever any accessor runs.
	 */
	static SharedPreferences getPrefs() {
		return AppContext.getContext().getSharedPreferences("loveClub", Context.MODE_PRIVATE);
	}

	private static String readString(String key) {
		// A key that was never written, or that was removed by clear, reads as null, so callers of
		// the String getters must handle null.
		return getPrefs().getString(key, null);
	}

	private static void writeString(String key, String value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is on disk before the setter returns, at the
		// cost of blocking the calling thread.
		editor.commit();
	}

	private static int readInt(String key) {
		// The 0 default means an unset value cannot be told apart from a stored 0.
		return getPrefs().getInt(key, 0);
	}

	private static void writeInt(String key, int value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private static boolean readBoolean(String key) {
		// On a fresh install isRoomScrollGuideShown returns false until
		// setRoomScrollGuideShown(true) has been called.
		return getPrefs().getBoolean(key, false);
	}

	private static void writeBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void clear() {
		SharedPreferences.Editor editor = getPrefs().edit();
		// Removes every key in the "loveClub" file, including the guide flag and the video
		// seconds, not only the IM token and account.
		editor.clear();
		editor.commit();
	}

	public static void setImToken(String value) {
		writeString(KEY_IM_TOKEN, value);
	}

	public static String getImToken() {
		return readString(KEY_IM_TOKEN);
	}

	public static void setImAccount(String value) {
		writeString(KEY_IM_ACCOUNT, value);
	}

	public static String getImAccount() {
		return readString(KEY_IM_ACCOUNT);
	}

	public static void setRoomScrollGuideShown(boolean value) {
		writeBoolean(KEY_ROOM_SCROLL_GUIDE_SHOW, value);
	}

	public static boolean isRoomScrollGuideShown() {
		return readBoolean(KEY_ROOM_SCROLL_GUIDE_SHOW);
	}

	public static void setVipType(String value) {
		writeString(KEY_VIP_TYPE, value);
	}

	public static String getVipType() {
		return readString(KEY_VIP_TYPE);
	}
	public static void setOtherUserVideoAuth(boolean value) {
		writeBoolean(KEY_OTHER_USER_VIDEO_AUTH, value);
	}

	/**
	 * Stored as a String, not a boolean, so callers compare the exact text they wrote.
	 */
	public static void setUseVideo(String value){
		writeString(KEY_USER_USE_VIDEO,value);
	}

	public static void setUserCouponBtnState(String value){
		writeString(KEY_USER_ISUSERCOUPONDBTNESC,value);
	}

	public static void setCouponDesc(String value){
		writeString(CouponDesc,value);
	}

	public static boolean isOtherUserVideoAuth() {
		return readBoolean(KEY_OTHER_USER_VIDEO_AUTH);
	}
	public static String getUseVideo(){
		return readString(KEY_USER_USE_VIDEO);
	}

	public static String getUserCouponBtnState(){
		return readString(KEY_USER_ISUSERCOUPONDBTNESC);
	}


	public static void setVideoCouponNum(String value){
		writeString(isVideoCouponNUM,value);
	}

	public static String getVideoCouponNum(){
		return readString(isVideoCouponNUM);
	}

	public static void setVideoCouponDesc(String value){
		writeString(isVideoCouponDesc,value);
	}


	public static void setVideoSecond(int value){
		writeInt(saveVideoSecond,value);
	}

	public static int getVideoSecond(){
		// Returns 0 until setVideoSecond has stored a value.
		return readInt(saveVideoSecond);
	}

	public static void setTvVip(String value){
		writeString(KEY_TV_VIP,value);
	}




}
