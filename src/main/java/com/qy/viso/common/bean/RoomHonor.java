/*
 * Serializable container for honor display data: a color string, a Head, a HonorRoom, lists of
 * HonorTag medals and integer tags, an int array named user and a list of HonorRoom named u.
 * Because of Java serialization, every non-null object stored here must itself be serializable or
 * writing the whole object fails.
 */
package com.qy.viso.common.bean;

import java.io.Serializable;
import java.util.List;

public class RoomHonor implements Serializable {

    private String color;
    private Head head;
    private HonorRoom room;
    private List<HonorTag> medal;
    private List<Integer> tags;
    /**
     * Plain array; the getter returns this same array, so writes through it change this object.
     */
    private int[] user;
    private List<HonorRoom> u;

    public String getColor() {
        return color;
    }

    public Head getHead() {
        return head;
    }

    public List<HonorTag> getMedal() {
        return medal;
    }

    public HonorRoom getRoom() {
        return room;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public List<HonorRoom> getU() {
        return u;
    }

    public int[] getUser() {
        return user;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public void setMedal(List<HonorTag> medal) {
        this.medal = medal;
    }

    public void setRoom(HonorRoom room) {
        this.room = room;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    public void setU(List<HonorRoom> u) {
        this.u = u;
    }

    public void setUser(int[] user) {
        this.user = user;
    }
}
