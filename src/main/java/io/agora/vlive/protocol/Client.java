/*
 * Declares the calls a client makes for users, rooms, seats, audience, gifts and music, plus
 * adding and removing ClientProxyListener objects. Every method returns void, so no call hands a
 * result back to its caller directly. Most calls identify the caller by a long uid, but the seat
 * and user-state calls take a channel name with a string account or user id instead.
 */
package io.agora.vlive.protocol;

public interface Client {
    void createUser(long uid, String data);

    void login(long uid, String token);

    void refreshToken(long uid, String token, String data);

    /**
     * 创建房间
     *
     * @param uid         用户id
     * @param title       房间名称
     * @param audio       房间类型
     */
    void createRoom(long uid, String title, String attachValue, int audio, String imageUrl);

    /**
     * 获取房间列表
     *
     * @param audio          房间类型
     */
    void requestRoomList(long uid, String nextKey, String data, int limit, int queryDirection, Integer audio);

    /**
     * 获取礼物列表
     */
    void requestGiftList(long uid);

    /**
     * 加入房间
     */
    void enterRoom(long uid, String channelId, String password);

    void leaveRoom(long uid, String channelName, String data);

    void modifySeatState(String channelName, String account, int operation, int data);

    /**
     * 更新用户信息（麦克风，摄像头，禁言等操作）
     */
    void modifyUserState(String channelName, String userId, String token, int audio, int video, int chat);

    /**
     * 观众上麦请求
     */
    void requestSeatInteraction(String channelName, String account, String token, int operation, int data);

    /**
     * 获取房间座位信息
     */
    void requestSeatState(long uid, String channelId, String data);

    /**
     * @param queryDirection 方向
     * @param limit          查询数量
     */
    void requestAudienceList(long uid, String channelName, String password, String nextKey, int queryDirection, int limit);

    void giftRank(long uid, String roomId);

    void requestMusicList(long uid);

    void sendGift(long uid, String channelName, String giftId, int num, int type);

    /**
     * Listeners are added and removed through this pair; the interface sets no rule on duplicates
     * or on the order listeners are added.
     */
    void registerProxyListener(ClientProxyListener listener);

    void removeProxyListener(ClientProxyListener listener);
}
