/*
 * Represents one skill with a name, an integer sid and a separate girl_name, and adapts it to two
 * adapter interfaces: getKey exposes sid as a string, getContent and getValue both return name,
 * and isSelect and setSelect hold a mutable selection flag.
 */
package com.qy.viso.common.bean;

import com.qy.viso.me.adapter.ChoiceAdapter.SelectableItem;
import com.qy.viso.me.adapter.FeaturesAdapter.FeatureItem;

import java.io.Serializable;

public class Skill implements Serializable, FeatureItem, SelectableItem {

    private String name;
    private int sid;
    private String girl_name;

    private boolean isSelect;

    @Override
    public String getContent() {
        return name;
    }

    public String getGirl_name() {
        return girl_name;
    }

    @Override
    public String getKey() {
        // Example: sid 7 gives the key "7"; an unset sid gives "0".
        return sid+"";
    }

    public String getName() {
        return name;
    }

    public int getSid() {
        return sid;
    }

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public boolean isSelect() {
        return isSelect;
    }

    public void setGirl_name(String girl_name) {
        this.girl_name = girl_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
