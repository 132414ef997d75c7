/*
 * Read-only response wrapper: data has a getter but no setter, so it is null on a fresh instance.
 */
package com.qy.viso.common.bean.http.pay;

import com.qy.viso.common.net.HttpBaseResponse;

public final class VipBanearBean extends HttpBaseResponse {
   private VipBanearBeanData data;

   public final VipBanearBeanData getData() {
      return this.data;
   }
}
