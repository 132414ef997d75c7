/*
 * Holds a list of goldAgent entries plus a vipBanner string, and both are exposed only through
 * getters.
 */
package com.qy.viso.common.bean.http.pay;

import java.io.Serializable;
import java.util.List;

public final class VipBanearBeanData implements Serializable {
   private List<VipBanearBeanGoldAgentData> goldAgent;
   private final String vipBanner;

   public VipBanearBeanData() {
      // Sets vipBanner to an empty string rather than null; goldAgent has no initializer, so it
      // starts null.
      this.vipBanner = "";
   }

   public final List<VipBanearBeanGoldAgentData> getGoldAgent() {
      return this.goldAgent;
   }

   public final String getVipBanner() {
      return this.vipBanner;
   }
}
