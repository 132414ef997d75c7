/*
 * Maps numeric error codes to localized messages: codes 1 and 2 each resolve to a string resource,
 * and any other code yields null.
 */
package app.util;

import com.qy.viso.R;

public abstract class ErrorMessages {
   public static String getErrorMessage(int errorCode) {
      String errMsg = null;
      if (errorCode == 1) {
         // 余额不足
         errMsg = AppUtils.getStringRes(
               R.string.coin_not_enough);
      } else if (errorCode == 2) {
         // 网络出错
         errMsg = AppUtils.getStringRes(
               R.string.fail_to_net2);
      }
      return errMsg;
   }
}
