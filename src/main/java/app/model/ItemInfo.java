/*
 * Mutable data holder for an item's name, images, description, remark, status, creation time and
 * an untyped list of items, filled by a constructor that calls each setter.
 */
package app.model;

import java.util.List;

public class ItemInfo {
    private String name;
    private String avatarUrl;
    private String coverUrl;
    private String description;
    private String remark;
    /**
     * Raw List: no element type is fixed here, so callers cast elements themselves.
     */
    private List items;
    private int status;
    /**
     * Boxed Long, so the creation time may be null, unlike the int status.
     */
    private Long createTime;

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public List getItems() {
        return items;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Parameter order differs from field order: status comes first and remark follows createTime;
     * values are stored as given, without checks.
     */
    public ItemInfo(int status, String name, String avatarUrl, String coverUrl, String description, Long createTime, String remark, List items) {
        setStatus(status);
        setName(name);
        setAvatarUrl(avatarUrl);
        setCoverUrl(coverUrl);
        setDescription(description);
        setCreateTime(createTime);
        setItems(items);
        setRemark(remark);
    }


}
