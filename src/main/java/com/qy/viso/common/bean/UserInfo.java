/*
 * Holds one user's profile, ranking and account figures as a plain mutable bean with no logic.
 * Every private field has a get/set pair whose name keeps the field's spelling and underscores,
 * and nothing is validated or derived. Two nested types carry sub-records: the static,
 * serializable AboutMenu holds three text entries, and the inner RankUserInfo holds a rank with a
 * talnevia string. tags_cfg holds an array of InterestInfo.
 */
package com.qy.viso.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no constructor, so the implicit no-argument one is the only way to build it; int fields
 * then read 0 and object fields null until a setter assigns them.
 */
public class UserInfo {

	private String token;
	private String key;
	private int uid; // 用户id
	private int pid; // 上级id
	private int level; // 用户等级
	private int state; // 用户状态
	private String nickname; // 昵称
	/**
	 * Uses the same coding as UserLoginInfo.SEX_MALE (1) and SEX_FEMALE (2); an object whose sex
	 * was never set reads 0, which matches neither.
	 */
	private int sex; // 性别 1男 2女
	private int age; // 年龄
	private String plat;
	private int rcostcoin; // 对方收到的金币
	private int vip; // vip
	private int patrol; // 是否是巡管
	private int vip1; // vip1
	private int coin; // 金币数
	private String talnevia; // 头像
	private int isfans; // 是否粉丝
	private int isfollow; // 是否关注
	private String intro; // 个人简介
	private int praise;// 点赞数
	private int roomid; // 所在房间号
	private String tag; // 标签
	/**
	 * Independent of the cach field, which carries the same note; setCash never touches cach and
	 * setCach never touches cash.
	 */
	private int cash; // 可提现
	private int fans_num; // 粉丝数
	private int follow_num;// 关注数
	private int video_num; // 录制视频数
	private int charm_num;// 魅力值
	private int phone_stats; // 是否验证绑定手机
	private String vip2timeline; // vip2截至时间
	private int master_level;
	private int index; // 排序字段
	private int numid; // 靓号id
	private int isgoodid; // 是否为靓号
	private int is_master; // 是否是主播
	private int jiazu_master; // 是否是家族长
	private int giftvalue; // 礼物价值多少金币
	private int is_robot; // 是否是机器人
	private String phone; // 手机号
	/**
	 * Kept as a String, unlike the int counters around it, so an unset rank reads null rather than
	 * 0.
	 */
	private String rank_num;// 排名
	private int share_position;
	private int next_level_coin;// 下一个等级所需要的金币
	private int cach; // 可提现
	/**
	 * Upper-case name, reached from other classes only through getSORTKEY and setSORTKEY because
	 * the field is private.
	 */
	private int SORTKEY;
	/**
	 * Public unlike every other field, so callers can assign it directly as well as through
	 * setAbout_menu; both routes write the same reference.
	 */
	public AboutMenu about_menu;

	/**
	 * Elements are the inner RankUserInfo type, so each element needs an enclosing UserInfo to be
	 * created; null until setRank_userinfo is called.
	 */
	private List<RankUserInfo> rank_userinfo;

	/**
	 * Array of InterestInfo, stored and returned by reference through setTags_cfg and getTags_cfg;
	 * null until set.
	 */
	private InterestInfo[] tags_cfg;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getGiftvalue() {
		return giftvalue;
	}

	public void setGiftvalue(int giftvalue) {
		this.giftvalue = giftvalue;
	}

	public int getIsgoodid() {
		return isgoodid;
	}

	public void setIsgoodid(int isgoodid) {
		this.isgoodid = isgoodid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getSORTKEY() {
		return SORTKEY;
	}

	/**
	 * The parameter differs from the field only in letter case, so the bare assignment reaches the
	 * field without needing this.
	 */
	public void setSORTKEY(int sORTKEY) {
		SORTKEY = sORTKEY;
	}

	public int getNumid() {
		return numid;
	}

	public void setNumid(int numid) {
		this.numid = numid;
	}

	public int getMaster_level() {
		return master_level;
	}

	public void setMaster_level(int master_level) {
		this.master_level = master_level;
	}

	public int getJiazu_master() {
		return jiazu_master;
	}

	public void setJiazu_master(int jiazu_master) {
		this.jiazu_master = jiazu_master;
	}

	public int getIs_robot() {
		return is_robot;
	}

	public void setIs_robot(int is_robot) {
		this.is_robot = is_robot;
	}

	public int getRcostcoin() {
		return rcostcoin;
	}

	public void setRcostcoin(int rcostcoin) {
		this.rcostcoin = rcostcoin;
	}

	public int getIs_master() {
		return is_master;
	}

	public void setIs_master(int is_master) {
		this.is_master = is_master;
	}

	public int getCach() {
		return cach;
	}

	public void setCach(int cach) {
		this.cach = cach;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getPlat() {
		return plat;
	}

	public void setPlat(String plat) {
		this.plat = plat;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getPatrol() {
		return patrol;
	}

	public void setPatrol(int patrol) {
		this.patrol = patrol;
	}

	public int getVip1() {
		return vip1;
	}

	public void setVip1(int vip1) {
		this.vip1 = vip1;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public int getFans_num() {
		return fans_num;
	}

	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	public int getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(int follow_num) {
		this.follow_num = follow_num;
	}

	public int getVideo_num() {
		return video_num;
	}

	public void setVideo_num(int video_num) {
		this.video_num = video_num;
	}

	public int getCharm_num() {
		return charm_num;
	}

	public void setCharm_num(int charm_num) {
		this.charm_num = charm_num;
	}

	public int getPhone_stats() {
		return phone_stats;
	}

	public void setPhone_stats(int phone_stats) {
		this.phone_stats = phone_stats;
	}

	public String getVip2timeline() {
		return vip2timeline;
	}

	public void setVip2timeline(String vip2timeline) {
		this.vip2timeline = vip2timeline;
	}

	public String getRank_num() {
		return rank_num;
	}

	public void setRank_num(String rank_num) {
		this.rank_num = rank_num;
	}

	public AboutMenu getAbout_menu() {
		return about_menu;
	}

	public List<RankUserInfo> getRank_userinfo() {
		return rank_userinfo;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list are visible
	 * through getRank_userinfo.
	 */
	public void setRank_userinfo(List<RankUserInfo> rank_userinfo) {
		this.rank_userinfo = rank_userinfo;
	}

	public int getLike_num() {
		return like_num;
	}

	public void setLike_num(int like_num) {
		this.like_num = like_num;
	}

	public int getShare_position() {
		return share_position;
	}

	public void setShare_position(int share_position) {
		this.share_position = share_position;
	}

	/**
	 * Declared between the accessors but still an ordinary instance field; it is separate from
	 * praise, which carries the same note, and defaults to 0.
	 */
	private int like_num;// 点赞数

	public int getNext_level_coin() {
		return next_level_coin;
	}

	public void setNext_level_coin(int next_level_coin) {
		this.next_level_coin = next_level_coin;
	}

	public void setAbout_menu(AboutMenu about_menu) {
		this.about_menu = about_menu;
	}

	public String getTalnevia() {
		return talnevia;
	}

	public void setTalnevia(String talnevia) {
		this.talnevia = talnevia;
	}

	public int getIsfans() {
		return isfans;
	}

	public void setIsfans(int isfans) {
		this.isfans = isfans;
	}

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	/**
	 * Static nested class. An AboutMenu needs no enclosing UserInfo, e.g.
	 * new UserInfo.AboutMenu().
	 */
	public static class AboutMenu implements Serializable {

		/**
		 * Fixed stream version for Java serialization, so adding fields does not by itself make
		 * earlier serialized AboutMenu data fail the version check.
		 */
		private static final long serialVersionUID = 1L;

		private String about_level;
		private String about_live;
		private String about_other;

		public String getAbout_level() {
			return about_level;
		}

		public void setAbout_level(String about_level) {
			this.about_level = about_level;
		}

		public String getAbout_live() {
			return about_live;
		}

		public void setAbout_live(String about_live) {
			this.about_live = about_live;
		}

		public String getAbout_other() {
			return about_other;
		}

		public void setAbout_other(String about_other) {
			this.about_other = about_other;
		}

	}

	/**
	 * Inner, not static, so an instance needs an enclosing UserInfo, e.g. info.new RankUserInfo();
	 * rank defaults to 0 and talnevia to null.
	 */
	public class RankUserInfo {
		private int rank;
		private String talnevia;

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public String getTalnevia() {
			return talnevia;
		}

		public void setTalnevia(String talnevia) {
			this.talnevia = talnevia;
		}
	}

	/**
	 * Returns the stored array itself, so writes to its elements change this object's tags too.
	 */
	public InterestInfo[] getTags_cfg() {
		return tags_cfg;
	}

	public void setTags_cfg(InterestInfo[] tags_cfg) {
		this.tags_cfg = tags_cfg;
	}
}
