/*
 * Carries one MyCash object as the data of an HttpBaseResponse. MyCash mixes int balances (bean,
 * gold, yuan), string values for today, yesterday and the month, two URL strings and a list of
 * Queue records, each holding a datetime and a msg string. Setters assign and getters return
 * values as they are. MyCash and Queue are inner classes, so their instances need an enclosing
 * MyCashResponse.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class MyCashResponse extends HttpBaseResponse {

    private MyCash data;

    public MyCash getData() {
        return data;
    }

    public void setData(MyCash data) {
        this.data = data;
    }


    /**
     * The per-period bean and gold values are Strings while the running bean and gold totals are
     * ints, so any arithmetic on the period values needs parsing first. For example,
     * Integer.parseInt throws NumberFormatException on a String that is not a number.
     */
    public class MyCash {
        private int bean;
        private String daily_task;
        private String daily_task_url;
        private int gold;
        private String invite_url;
        private String month;
        private String month_bean;
        private String month_gold;
        /**
         * Queue resolves to the member class declared in this file, not to java.util.Queue,
         * because only java.util.List is imported.
         */
        private List<Queue> queue;
        private String today;
        private String today_bean;
        private String today_gold;
        private String unit;
        private String yesterday;
        private String yesterday_bean;
        private String yesterday_gold;
        /**
         * Unset ints read as 0, so a zero yuan value cannot be told apart from a missing one.
         */
        private int yuan;

        public int getBean() {
            return bean;
        }

        public String getDaily_task() {
            return daily_task;
        }

        public String getDaily_task_url() {
            return daily_task_url;
        }

        public int getGold() {
            return gold;
        }

        public String getInvite_url() {
            return invite_url;
        }

        public String getMonth() {
            return month;
        }

        public String getMonth_bean() {
            return month_bean;
        }

        public String getMonth_gold() {
            return month_gold;
        }

        /**
         * Returns the stored list itself, or null if setQueue was never called.
         */
        public List<Queue> getQueue() {
            return queue;
        }

        public String getToday() {
            return today;
        }

        public String getToday_bean() {
            return today_bean;
        }

        public String getToday_gold() {
            return today_gold;
        }

        public String getUnit() {
            return unit;
        }

        public String getYesterday() {
            return yesterday;
        }

        public String getYesterday_bean() {
            return yesterday_bean;
        }

        public String getYesterday_gold() {
            return yesterday_gold;
        }

        public int getYuan() {
            return yuan;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public void setDaily_task(String daily_task) {
            this.daily_task = daily_task;
        }

        public void setDaily_task_url(String daily_task_url) {
            this.daily_task_url = daily_task_url;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public void setInvite_url(String invite_url) {
            this.invite_url = invite_url;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setMonth_bean(String month_bean) {
            this.month_bean = month_bean;
        }

        public void setMonth_gold(String month_gold) {
            this.month_gold = month_gold;
        }

        public void setQueue(List<Queue> queue) {
            this.queue = queue;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public void setToday_bean(String today_bean) {
            this.today_bean = today_bean;
        }

        public void setToday_gold(String today_gold) {
            this.today_gold = today_gold;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setYesterday(String yesterday) {
            this.yesterday = yesterday;
        }

        public void setYesterday_bean(String yesterday_bean) {
            this.yesterday_bean = yesterday_bean;
        }

        public void setYesterday_gold(String yesterday_gold) {
            this.yesterday_gold = yesterday_gold;
        }

        public void setYuan(int yuan) {
            this.yuan = yuan;
        }
    }

    /**
     * Record type of the queue list. Both fields are kept as Strings, so datetime is not parsed or
     * checked here.
     */
    public class Queue {

        private String datetime;
        private String msg;

        public String getDatetime() {
            return datetime;
        }

        public String getMsg() {
            return msg;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

}
