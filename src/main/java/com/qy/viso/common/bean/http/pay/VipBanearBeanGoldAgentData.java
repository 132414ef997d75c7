/*
 * Read-only record for one goldAgent entry in VipBanearBeanData: five string fields and an int
 * online value, exposed through getters only.
 */
package com.qy.viso.common.bean.http.pay;

public final class VipBanearBeanGoldAgentData {
   private int online;
   private final String uid;
   private final String talnevia;
   private final String nickname;
   private final String location;
   private final String intro;

   /**
    * Each string field starts as an empty string rather than null, and online starts at 0 by
    * default. No setters exist, and the string fields are final, so no method in this class
    * changes these values after construction.
    */
   public VipBanearBeanGoldAgentData() {
      this.uid = "";
      this.talnevia = "";
      this.nickname = "";
      this.location = "";
      this.intro = "";
   }

   public final String getTalnevia() {
      return this.talnevia;
   }

   public final String getIntro() {
      return this.intro;
   }

   public final String getLocation() {
      return this.location;
   }

   public final String getNickname() {
      return this.nickname;
   }

   public final int getOnline() {
      return this.online;
   }

   public final String getUid() {
      return this.uid;
   }
}
