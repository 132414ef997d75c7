/*
 * Serializable record exposing girl_name, name and sid through final getters; the class has no
 * setters, so no code in it changes these values.
 */
package com.qy.viso.common.bean;

import java.io.Serializable;

public final class SkillBean implements Serializable {
    private String girl_name;
    private String name;
    private int sid;


    public final String getGirl_name() {
        return girl_name;
    }

    public final String getName() {
        return name;
    }

    public final int getSid() {
        return sid;
    }

}
