package gift;

/**
 * One gift shown in the room's gift bar: what was sent, how many, its picture, and who sent it
 * when.
 */
public class GiftEffect {
    public final String giftId;
    public final String content;
    public final int giftNum;
    /**
     * The room passes 0 for gifts sent in the room.
     */
    public final int type;
    public final String giftPic;
    public final String userId;
    public final String nickname;
    public final String avatar;
    public final long time;

    public GiftEffect(String giftId, String content, int giftNum, int type, String giftPic,
                      String userId, String nickname, String avatar, long time) {
        this.giftId = giftId;
        this.content = content;
        this.giftNum = giftNum;
        this.type = type;
        this.giftPic = giftPic;
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.time = time;
    }
}
