package com.netease.nim.uikit;

/**
 * Custom IM notification codes. They are compared as plain ints, so every value must stay
 * distinct; 151, 251 and 252 are separate codes, not variants of 15 or 25.
 */
public class NIMConstants {
    /**
     * IM 1v1接通
     */
    public static final int CODE11 = 11;
    /**
     * IM 1v1 余额不足
     */
    public static final int CODE12 = 12;
    /**
     * IM 1v1  对方余额不足
     */
    public static final int CODE14 = 14;
    /**
     * IM 1v1  已结束通话页
     */
    public static final int CODE15 = 15;
    /**
     * IM 1v1  拉黑消息
     */
    public static final int CODE151 = 151;
    /**
     * IM 1v1  更新微币、星币余额
     */
    public static final int CODE16 = 16;
    /**
     * IM 1v1  视频对方余额不足
     */
    public static final int CODE110 = 110;
    /**
     * IM 1v1  音频对方余额不足
     */
    public static final int CODE112 = 112;
    /**
     * IM 1v1  视频 红色箭头 谈价
     */
    public static final int CODE120 = 120;
    /**
     * IM 1v1  音频 红色箭头 谈价
     */
    public static final int CODE122 = 122;
    /**
     * IM 1v1  数据库插入一条欢迎提示消息
     */
    public static final int CODE17 = 17;
    /**
     * IM 1v1  其他端接听了电话
     */
    public static final int CODE18 = 18;
    /**
     * IM 技能测试  复核邀请
     */
    public static final int CODE21 = 21;
    /**
     * IM 技能测试  未接听或无应答, 对方挂断  取消复核邀请
     */
    public static final int CODE22 = 22;
    /**
     * IM 技能测试  技能测完成后台结算成功
     */
    public static final int CODE23 = 23;
    /**
     * IM 技能测试 复核邀请
     */
    public static final int CODE24 = 24;
    /**
     * IM 收到赠送的礼物 请刷新首页充值和我的资料
     */
    public static final int CODE25 = 25;
    /**
     * IM 谈话计费  收到价格
     */
    public static final int CODE251 = 251;
    /**
     * IM 谈话计费  收到挂断
     */
    public static final int CODE252 = 252;
    /**
     * IM 连接陪伴的教程
     */
    public static final int CODE27 = 27;
    /**
     * IM 用于刷新主页的人工客服未读数(新添加好友)
     */
    public static final int CODE28 = 28;
    /**
     * IM 用于刷新主页的人工客服未读数(删除好友)
     */
    public static final int CODE29 = 29;
    /**
     * CODE_EXIT1 has no description. Its value 1 does not clash with any other code here.
     */
    public final static int CODE_EXIT1 = 1;

}
