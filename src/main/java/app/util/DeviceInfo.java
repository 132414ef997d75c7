/*
 * Caches device identity values and display metrics in static fields, filling each on first read
 * and returning the cached value afterwards. getUniqueDeviceId concatenates the IMEI, a digit
 * string derived from build properties, the Android ID and the Wi-Fi MAC address. Density, screen
 * height and status bar height are computed once, so later calls ignore the context they receive.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.VISOApplication;

import java.lang.reflect.Field;

public abstract class DeviceInfo {
	public static int statusBarHeight;
	private static String imei;
	private static String macAddress;
	private static String androidId;
	private static String buildInfo;
	private static String uniqueId;
	private static float density;
	private static int screenHeight;
	/**
	 * Zero returns at once without reading density; otherwise the value is rounded like
	 * DensityUtils, using the application's density.
	 */
	public static int dpToPx(int dpValue) {
        if (dpValue == 0) {
            return 0;
        }
		return (int) (dpValue * getDensity(VISOApplication.getInstance()) + 0.5f);
	}
    public static int dpToPxWithContext(Context context, int dpValue) {
        if (dpValue == 0) {
            return 0;
        }
        return (int) (dpValue * getDensity(context) + 0.5f);
    }
	/**
	 * Built once from the four parts in a fixed order and then cached; a part that comes back
	 * empty adds nothing to the string.
	 */
	public static String getUniqueDeviceId(Context context) {
		if (StringUtil.isEmpty(uniqueId)){
			uniqueId = new StringBuffer().append(getImei(context)).append(getBuildInfo())
					.append(getAndroidId(context)).append(getMacAddress()).toString();
		}
		return uniqueId;
	}

	public static String getAndroidId(Context context) {
		try{
			// Cached once non-empty; any exception during the read yields "" and nothing is
			// cached.
			if (StringUtil.isEmpty(androidId)) {
				androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			return androidId;
		}catch(Exception e){
			return "";
		}
	}

	public static String getImei(Context context) {
		if (!StringUtil.isEmpty(imei)) {
			return imei;
		}
		// getDeviceId can throw, for example SecurityException without phone-state permission. Any
		// exception is swallowed and "" is returned, and because the field stays empty the lookup
		// is retried on the next call.
		try{
			imei = ((TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (!StringUtil.isEmpty(imei)) {
				return imei;
			}
		}catch(Exception e){
		}
		return "";
	}

	public static String getMacAddress() {
		if (!StringUtil.isEmpty(macAddress)) {
			return macAddress;
		}
		WifiManager wifi = (WifiManager) VISOApplication.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Stored even when empty, but an empty value fails the check above, so the lookup repeats
		// on later calls.
		macAddress = info.getMacAddress();
		if (!StringUtil.isEmpty(macAddress)) {
			return macAddress;
		}
		return "";
	}

	private static String getBuildInfo() {
		if (StringUtil.isEmpty(buildInfo)) {
			// "35" followed by 13 digits, each the length of one Build field modulo 10, giving 15
			// characters; a 7-character BRAND, for example, contributes the digit 7.
			buildInfo = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
					+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
					+ (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
					+ (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
					+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
					+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
					+ (Build.USER.length() % 10);
		}
		return buildInfo;
	}


	public static float getDensity(Context context) {
        if (null == context) {
            context = VISOApplication.getInstance();
        }
		// The first density read is kept for all later calls, whatever context is passed.
		if (density != 0)
			return density;
		return density = context.getApplicationContext().getResources()
				.getDisplayMetrics().density;
	}

	public static int getScreenHeightDefault() {
		return getScreenHeight(null);
	}

	public static int getScreenHeight(Context ctx) {
        if (screenHeight != 0) return screenHeight;
		if(ctx == null){
		    ctx = VISOApplication.getInstance();
        }
        // The local variable shadows the cached field; a height of zero or less falls back to 1920
        // before being cached.
        int screenHeight = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        screenHeight = screenHeight > 0 ? screenHeight : 1920;
        DeviceInfo.screenHeight = screenHeight;
        return screenHeight;
	}

	public static int getStatusBarHeight(Context context) {
		if(statusBarHeight == 0) {
			try {
				// Reads the framework's internal status_bar_height dimension id by reflection; any
				// failure is printed and leaves the height at 0.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.valueOf(field.get(obj).toString());
				statusBarHeight = context.getApplicationContext().getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Falls back to 25 dp when reflection failed or produced 0.
		if(statusBarHeight == 0){
		    statusBarHeight = dpToPxWithContext(context, 25);
		}
		return statusBarHeight;
	}

	/**
	 * Same as NetworkUtils.getNetworkType: -1 without a connected network.
	 */
	public static int getNetworkType(Context context) {
		return NetworkUtils.getNetworkType(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtils.isNetworkConnected(context);
	}
}
