/*
 * Holds per-user lookup data for messaging and answers membership questions by uid. The three
 * string lists are checked with contains, and remarkname pairs a uid with a display name. setData
 * swaps in a whole new snapshot from another cache unless the md5 check shows nothing changed, and
 * clear nulls every field.
 */
package com.qy.viso.common.bean.cache;

import com.qy.viso.common.bean.http.MyMatchFriendsResponse;

import java.util.ArrayList;
import java.util.List;

public class MsgUserCache {
    private List<String> list;
    private List<String> nopush;
    List<MyMatchFriendsResponse.RemarkNameBean> remarkname;
    private List<String> up;
    private String md5;

    public void clear(){
        setList(null);
        setNopush(null);
        setRemarkname(null);
        setUp(null);
        setMd5(null);
    }

    public List<String> getList() {
        return list;
    }

    public String getMd5() {
        return md5;
    }

    public List<String> getNopush() {
        return nopush;
    }

    /**
     * Returns null when uid is null, no remark list is set, or no entry matches.
     */
    public String getRemarkName(String uid) {
        if (uid != null && getRemarkname() != null) {
            for (MyMatchFriendsResponse.RemarkNameBean name : getRemarkname()) {
                // Matches when the stored uid equals the given uid; the first match in list
                // order wins.
                if (uid.equals(name.getUid())) {
                    return name.getName();
                }
            }
        }
        return null;
    }

    public List<MyMatchFriendsResponse.RemarkNameBean> getRemarkname() {
        return remarkname;
    }

    public List<String> getUp() {
        // Lazily creates an empty list so callers can add to the result; after clear or
        // setUp(null) the next call makes a fresh one.
        if(up == null){
            up = new ArrayList<>();
        }
        return up;
    }

    public boolean isFriend(String uid) {
        if (uid != null && getList() != null && getList().size() > 0 && getList().contains(uid)) {
            return true;
        }
        return false;
    }

    public boolean isNoPush(String uid) {
        if (uid != null && getNopush() != null && getNopush().size()>0 && getNopush().contains(uid)) {
            return true;
        }
        return false;
    }

    public boolean isUp(String uid) {
        // Reads the field directly rather than through getUp, so a query never creates the list.
        if (uid != null && up != null && up.size() > 0 && up.contains(uid)) {
            return true;
        }
        return false;
    }

    public void setData(MsgUserCache msgUserCache) {
        // Skips the update only when both md5 values are non-null and the current one ends with
        // the incoming one, e.g. current "ab12" against incoming "12".
        if (getMd5() != null && msgUserCache.getMd5() != null && getMd5().endsWith(msgUserCache.getMd5())) {
            return;//已经是最新数据，无须更新。
        }
        // Stores the other cache's list references, not copies, so later changes to those lists
        // show up here too.
        setList(msgUserCache.getList());
        setNopush(msgUserCache.getNopush());
        setRemarkname(msgUserCache.getRemarkname());
        setUp(msgUserCache.getUp());
        setMd5(msgUserCache.getMd5());
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNopush(List<String> nopush) {
        this.nopush = nopush;
    }

    public void setRemarkname(List<MyMatchFriendsResponse.RemarkNameBean> remarkname) {
        this.remarkname = remarkname;
    }

    public void setUp(List<String> up) {
        this.up = up;
    }
}
