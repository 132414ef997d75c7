/*
 * Response payload holding a TaskLightData object. That object groups nine named slots: eight are
 * TaskLight entries, each with a message string and an int type, and one is a list of integers
 * under icon. Everything is plain mutable state reached through getters and setters, and nothing
 * is computed or checked. A slot that is never filled stays null, and a type that is never filled
 * reads 0. TaskLightData and TaskLight are non-static inner classes, so creating one in code needs
 * an enclosing TaskGetAllResponse instance.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class TaskGetAllResponse extends HttpBaseResponse {
    /**
     * Null until setData is called or the field is filled, so callers should check it before
     * reaching into the slots.
     */
    private TaskLightData data;

    public TaskLightData getData() {
        return data;
    }

    public void setData(TaskLightData data) {
        this.data = data;
    }

    /**
     * Each TaskLight slot is independent, and several may be null at once. The field names are
     * kept exactly as they stand, underscores included.
     */
    public class TaskLightData {
        private TaskLight autosayhi;
        private TaskLight boy_make;
        /**
         * The only member not of type TaskLight. It is a list of Integer, so elements may be null,
         * and unboxing a null element to int would throw.
         */
        private List<Integer> icon;
        private TaskLight invite;
        private TaskLight make;
        private TaskLight signgirl;
        private TaskLight task;
        private TaskLight wallet;
        private TaskLight week_top1;

        public TaskLight getAutosayhi() {
            return autosayhi;
        }

        public TaskLight getBoy_make() {
            return boy_make;
        }

        public List<Integer> getIcon() {
            return icon;
        }

        public TaskLight getInvite() {
            return invite;
        }

        public TaskLight getMake() {
            return make;
        }

        public TaskLight getSigngirl() {
            return signgirl;
        }

        public TaskLight getTask() {
            return task;
        }

        public TaskLight getWallet() {
            return wallet;
        }

        public TaskLight getWeek_top1() {
            return week_top1;
        }

        public void setAutosayhi(TaskLight autosayhi) {
            this.autosayhi = autosayhi;
        }

        public void setBoy_make(TaskLight boy_make) {
            this.boy_make = boy_make;
        }

        public void setIcon(List<Integer> icon) {
            this.icon = icon;
        }

        public void setInvite(TaskLight invite) {
            this.invite = invite;
        }

        public void setMake(TaskLight make) {
            this.make = make;
        }

        public void setSigngirl(TaskLight signgirl) {
            this.signgirl = signgirl;
        }

        public void setTask(TaskLight task) {
            this.task = task;
        }

        public void setWallet(TaskLight wallet) {
            this.wallet = wallet;
        }

        public void setWeek_top1(TaskLight week_top1) {
            this.week_top1 = week_top1;
        }
    }

    public class TaskLight {
        private String msg;
        /**
         * Plain int with the default 0 when never set; the code attaches no meaning to particular
         * values.
         */
        private int type;

        public String getMsg() {
            return msg;
        }

        public int getType() {
            return type;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
