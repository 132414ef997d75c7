/*
 * Static helpers shared by screens: they turn a ToUserRoom profile into display text or key lists,
 * put user badges and counts on views, load images through Glide or Fresco, show toasts, and build
 * hashes, query strings and request parameter maps. All localized text goes through getStringRes.
 * It reads the shared appContext and creates it lazily from the application through
 * LanguageManager, so setAppContext must be called again to pick up a new language. Toasts first
 * pass a silent-mode check that drops network-failure messages while HttpFailureContext reports a
 * silent type. Several public methods are plain aliases that forward to one implementation.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.luck.picture.lib.widget.toast.ToastDialog;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.common.bean.Skill;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.UserChoiceResponse;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.bean.http.my.TagResponse;
import com.qy.viso.common.net.HttpFailureContext;
import locale.LanguageManager;
import prefs.SessionPrefs;
import cache.UserInfoCache;
import app.AppContext;
import image.FrescoLoader;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public abstract class AppUtils {

    /**
     * Context used for every string lookup; it is set by setAppContext or on the first
     * getStringRes call, and getStringRes never replaces it once it is non-null.
     */
    private static Context appContext;

    /**
     * Returns at most one element, the trade id as a string, or an empty list when the profile has
     * no trade.
     */
    public static ArrayList tradeIdList(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        ArrayList ids = new ArrayList();
        ToUserRoomInfoResponse.Trade trade = toUserRoom.getTrade();
        if (trade != null) {
            ids.add(trade.getTrade_id()+"");
        }
        return ids;
    }

    /**
     * Collects each skill's key in list order; a null skill list yields an empty list, the same as
     * an empty one.
     */
    public static ArrayList skillKeys(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        ArrayList retules = new ArrayList();
        List<Skill> list = toUserRoom.getSkills();
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Skill skill = (Skill) iterator.next();
                retules.add(skill.getKey());
            }
        }
        return retules;
    }

    /**
     * Joins the spoken-language values with a bare comma, so values A and B give "A,B"; a null or
     * empty list gives the localized to_be_perfected text instead.
     */
    public static String speakLangText(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        StringBuilder builder = new StringBuilder();
        List<UserChoiceResponse.ChoiceItem> list = toUserRoom.getSpeak_lang();
        if (list == null || list.size() == 0) {
            builder.append(getStringRes(R.string.to_be_perfected));
        } else {
            for (int i = 0; i < toUserRoom.getSpeak_lang().size(); i++) {
                builder.append(toUserRoom.getSpeak_lang().get(i).getValue());
                if (i != toUserRoom.getSpeak_lang().size() - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Glide load with 40-pixel rounded corners, where errorRes serves as both placeholder and
     * error image. DiskCacheStrategy.RESOURCE stores only the transformed result on disk.
     */
    public static void loadRoundedImage(Context mContext, String url, int errorRes, ImageView imageView) {
        RequestOptions mRequestOptions = new RequestOptions()
                .transform(new RoundedCorners(40))
                .error(errorRes)
                .placeholder(errorRes)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext)
                .load(url)
                .apply(mRequestOptions)
                .into(imageView);
    }

    /**
     * Same pipeline as loadRoundedImage, but the image is cropped to a circle.
     */
    public static void loadCircleImage(Context mContext, String url, int errorRes, ImageView imageView) {
        RequestOptions mRequestOptions = new RequestOptions()
                .transform(new CircleCrop())
                .error(errorRes)
                .placeholder(errorRes)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext)
                .load(url)
                .apply(mRequestOptions)
                .into(imageView);
    }

    /**
     * Here errorRes is used only as the placeholder; no error drawable and no transform are set.
     */
    public static void loadPlaceholderImage(Context mContext, String url, int errorRes, ImageView imageView) {
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(errorRes)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext)
                .load(url)
                .apply(mRequestOptions)
                .into(imageView);
    }


    /**
     * Center-crops into the view; as in loadPlaceholderImage, errorRes is only the placeholder.
     */
    public static void loadCenterCropImage(Context mContext, String url, int errorRes, ImageView imageView) {
        RequestOptions mRequestOptions = RequestOptions.centerCropTransform()
                .placeholder(errorRes)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext)
                .load(url)
                .apply(mRequestOptions)
                .into(imageView);
    }


    /**
     * Matches by resource id, so it recognizes only the fail_to_net resource itself.
     */
    private static boolean isNetFailureRes(int resId) {
        return resId == R.string.fail_to_net;
    }

    /**
     * Matches the text against the localized fail_to_net string and two fixed literal strings, so
     * text already resolved from any of those forms is recognized.
     */
    private static boolean isNetFailureText(String str) {
        return TextUtils.equals(str, getStringRes(R.string.fail_to_net)) ||
                TextUtils.equals(str,"您的网络不稳定哟") ||
                TextUtils.equals(str,"您的網絡不穩定喲");
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters; each byte is masked with
     * 0xFF and zero-padded, so 0x0A becomes "0a" rather than "a". Both checked exceptions are
     * rethrown as RuntimeException.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        byte[] bytes;
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            bytes = digest.digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hexString = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Sex 2 selects the girl background; any other value, including 0, selects the boy one. The
     * age is shown as plain text.
     */
    public static void bindSexAge(TextView tv, int sex, int age) {
        if (sex == 2) {
            tv.setBackgroundResource(R.drawable.user_sex_girl);
        } else {
            tv.setBackgroundResource(R.drawable.user_sex_boy);
        }
        tv.setText(String.valueOf(age));
    }

    /**
     * Counts above 1000 show whole thousands by integer division: 1500 and 1999 both give "1k",
     * while exactly 1000 stays "1000".
     */
    public static void setFormattedCount(TextView tv, int iCount) {
        tv.setText(iCount > 1000 ? String.valueOf(iCount / 1000 + "k") : String.valueOf(iCount));
    }

    /**
     * Replaces the context used for all string lookups, e.g. after the app language changes.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Showing requests focus first so the input method has a focused target view, while hiding
     * needs only the view's window token. A null InputMethodManager makes either branch a no-op.
     */
    public static void toggleSoftInput(boolean show, Context context, View editText) {
        if (show) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Picks a badge from the tens of the level. For sex 2, 0–9 maps to girl_0 and 40 or more maps
     * to girl_4; otherwise 0–9 maps to boy_1, each further ten moves up one badge, and 290 or more
     * maps to boy_30. For example, level 57 gives boy_6, or girl_4 for sex 2. Negative levels get
     * the lowest badge because level / 10 is then zero or less.
     */
    public static void bindUserLevel(TextView tv, int sex, int level) {
        int resId;
        if (sex == 2) {
            if (level / 10 <= 0) {
                resId = R.drawable.user_level_girl_0;
            } else if (level / 10 <= 1) {
                resId = R.drawable.user_level_girl_1;
            } else if (level / 10 <= 2) {
                resId = R.drawable.user_level_girl_2;
            } else if (level / 10 <= 3) {
                resId = R.drawable.user_level_girl_3;
            } else {
                resId = R.drawable.user_level_girl_4;
            }
        } else {
            if (level / 10 <= 0) {
                resId = R.drawable.user_level_boy_1;
            } else if (level / 10 <= 1) {
                resId = R.drawable.user_level_boy_2;
            } else if (level / 10 <= 2) {
                resId = R.drawable.user_level_boy_3;
            } else if (level / 10 <= 3) {
                resId = R.drawable.user_level_boy_4;
            } else if (level / 10 <= 4) {
                resId = R.drawable.user_level_boy_5;
            } else if (level / 10 <= 5) {
                resId = R.drawable.user_level_boy_6;
            } else if (level / 10 <= 6) {
                resId = R.drawable.user_level_boy_7;
            } else if (level / 10 <= 7) {
                resId = R.drawable.user_level_boy_8;
            } else if (level / 10 <= 8) {
                resId = R.drawable.user_level_boy_9;
            } else if (level / 10 <= 9) {
                resId = R.drawable.user_level_boy_10;
            } else if (level / 10 <= 10) {
                resId = R.drawable.user_level_boy_11;
            } else if (level / 10 <= 11) {
                resId = R.drawable.user_level_boy_12;
            } else if (level / 10 <= 12) {
                resId = R.drawable.user_level_boy_13;
            } else if (level / 10 <= 13) {
                resId = R.drawable.user_level_boy_14;
            } else if (level / 10 <= 14) {
                resId = R.drawable.user_level_boy_15;
            } else if (level / 10 <= 15) {
                resId = R.drawable.user_level_boy_16;
            } else if (level / 10 <= 16) {
                resId = R.drawable.user_level_boy_17;
            } else if (level / 10 <= 17) {
                resId = R.drawable.user_level_boy_18;
            } else if (level / 10 <= 18) {
                resId = R.drawable.user_level_boy_19;
            } else if (level / 10 <= 19) {
                resId = R.drawable.user_level_boy_20;
            } else if (level / 10 <= 20) {
                resId = R.drawable.user_level_boy_21;
            } else if (level / 10 <= 21) {
                resId = R.drawable.user_level_boy_22;
            } else if (level / 10 <= 22) {
                resId = R.drawable.user_level_boy_23;
            } else if (level / 10 <= 23) {
                resId = R.drawable.user_level_boy_24;
            } else if (level / 10 <= 24) {
                resId = R.drawable.user_level_boy_25;
            } else if (level / 10 <= 25) {
                resId = R.drawable.user_level_boy_26;
            } else if (level / 10 <= 26) {
                resId = R.drawable.user_level_boy_27;
            } else if (level / 10 <= 27) {
                resId = R.drawable.user_level_boy_28;
            } else if (level / 10 <= 28) {
                resId = R.drawable.user_level_boy_29;
            } else {
                resId = R.drawable.user_level_boy_30;
            }
        }
        // The level number is drawn as text over the chosen background.
        tv.setBackgroundResource(resId);
        tv.setText(String.valueOf(level));
    }

    /**
     * For sex 2, the female_meili value rather than level is passed on as the level to show.
     */
    public static void bindLevelBySex(TextView tv, int sex, int level, int female_meili) {
        if (sex == 2) {
            bindUserLevel(tv, sex, female_meili);
        } else {
            bindUserLevel(tv, sex, level);
        }
    }

    /**
     * A negative level leaves the current image untouched; 0–3 gets the first icon, 4–9 the
     * second, and 10 or more the third.
     */
    public static void setSweetLevelIcon(ImageView target, int sweetLevel) {
        if (sweetLevel < 0) {
            return;
        }
        int resId;
        switch (sweetLevel) {
            case 0:
            case 1:
            case 2:
            case 3:
                resId = R.drawable.im_sweet_level_1_icon;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                resId = R.drawable.im_sweet_level_2_icon;
                break;
            default:
                resId = R.drawable.im_sweet_level_3_icon;
                break;
        }
        target.setImageResource(resId);
    }
    /**
     * True while HttpFailureContext reports the silent type; both toast paths use it to drop
     * network-failure messages.
     */
    private static boolean isSilentMode() {
        return HttpFailureContext.isSilentType();
    }

    /**
     * Appends a random number from 0 to 99998 to the current epoch milliseconds with no padding,
     * so a draw of 42 adds "42", not "00042", and the result length varies.
     */
    private static String generateNonce() {
        Random ran = new Random();
        StringBuilder os = new StringBuilder();
        os.append(System.currentTimeMillis());
        os.append(ran.nextInt(99999));
        return os.toString();
    }

    /**
     * One-shot vibration at the default amplitude; VibrationEffect needs API level 26, and a
     * missing Vibrator service makes this a no-op.
     */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vib = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        if (vib != null) {
            vib.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /**
     * No encoding is applied to the key or the value.
     */
    private static String joinKeyValue(String key, String value) {
        return key + "=" + value;
    }

    /**
     * Hashes text.getBytes(), which uses the platform default charset, and renders the digest as
     * 40 lowercase hex characters through toHexString.
     */
    public static String sha1Hex(String text) {
        String sha1Hex = "";
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(text.getBytes());
            byte[] bytes = sha1.digest();
            sha1Hex = toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, SHA-1 should be supported?", e);
        }
        return sha1Hex;
    }

    /**
     * Resolves the resource first: empty text shows nothing, and the fail_to_net resource is
     * dropped while silent mode is on. The toast stays up for 1500 ms.
     */
    public static void showToast(int resId) {
        String content = getStringRes(resId);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (isNetFailureRes(resId) && isSilentMode()) {
            return;
        }
        ToastDialog.createToastConfig().ToastShow(content, 1500);

    }

    /**
     * Alias of showToast(int).
     */
    public static void showToastRes(int resId) {
        showToast(resId);
    }

    /**
     * Alias of showMessage.
     */
    public static void showToast(String str) {
        showMessage(str);
    }

    /**
     * Empty input is replaced by "No message" plus up to the first five frames of the current
     * stack trace, each on its own line as class.method:line, so an empty toast still shows where
     * it came from.
     */
    public static void showMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            StackTraceElement[] temp = Thread.currentThread().getStackTrace();
            String debugStr = "No message";
            if (temp != null) {
                int len = 5;
                if (temp.length <= 5) {
                    len = temp.length;
                }

                for (int i = 0; i < len; i++) {
                    StackTraceElement e = temp[i];
                    StringBuilder os = new StringBuilder();
                    os.append(debugStr);
                    os.append("\n");
                    os.append(e.getClassName());
                    os.append(".");
                    os.append(e.getMethodName());
                    os.append(":");
                    os.append(e.getLineNumber());
                    debugStr = os.toString();
                }

            }
            str = debugStr;
        }
        // Text matching any of the network-failure forms is dropped while silent mode is on.
        if (isNetFailureText(str) && isSilentMode()) {
            return;
        }
        ToastDialog.createToastConfig().ToastShow(str, 1500);
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in the map's iteration order and with
     * no URL encoding; keys and values must be Strings or the casts fail. The last pair is
     * appended outside the loop so no trailing "&" appears, which means the map must hold at least
     * one entry, or keyList.get(-1) throws IndexOutOfBoundsException.
     */
    public static String buildQueryString(Map params) {
        List keyList = new ArrayList(params.keySet());
        StringBuilder os = new StringBuilder();

        for (int i = 0; i < keyList.size() - 1; ++i) {
            String key = (String) keyList.get(i);
            os.append(joinKeyValue(key, (String) params.get(key)));
            os.append("&");
        }
        String lastKey = (String) keyList.get(keyList.size() - 1);
        return (os.append(joinKeyValue(lastKey, (String) params.get(lastKey)))).toString();
    }

    /**
     * Lowercase hex, with each byte masked to 0–255 and zero-padded to two characters.
     */
    private static String toHexString(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                result = result + ("0" + hex);
            } else {
                result = result + (hex);
            }
        }
        return result;
    }

    /**
     * Divides in double, then rounds half-even through a BigDecimal built from Double.toString, so
     * the decimal text is rounded rather than the binary value. Whole results drop the fraction:
     * (10, 5, 2) gives "2", (10, 4, 1) gives "2.5", and (9, 4, 1) rounds 2.25 to "2.2". An f2 of
     * zero yields Infinity or NaN, which the BigDecimal constructor rejects with
     * NumberFormatException.
     */
    public static String divideToString(double f1, double f2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        double result = f1 / f2;
        BigDecimal b1 = new BigDecimal(Double.toString(result));
        Double douobleResult = b1.setScale(scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        // Results outside int range saturate intValue, so they fall through to toString, e.g.
        // "3.0E9".
        if (douobleResult - douobleResult.intValue() == 0) {
            return String.valueOf(douobleResult.intValue());
        } else {
            return douobleResult.toString();
        }
    }

    /**
     * Percent-encodes with Uri.encode, then applies the extra replacements in encodeSpecialChars.
     */
    public static String encodeUri(String value) {
        return encodeSpecialChars(Uri.encode(value));
    }

    /**
     * Uri.encode leaves ! ' ( ) * unescaped; these replacements percent-encode them.
     */
    private static String encodeSpecialChars(String s) {
        return s.replace("+", "%20")
                .replace("*", "%2A")
                .replace("%7E", "~")
                .replace("!", "%21")
                .replace("(", "%28")
                .replace(")", "%29")
                .replace("'", "%27")
                .replace("[", "%5B")
                .replace("]", "%5D");
    }

    /**
     * Groups with the device default locale, so the separator varies, e.g. "1.234.567" under a
     * German locale.
     */
    public static String formatGrouped(int number) {
        //here we formatted the number like #,###
        return String.format(Locale.getDefault(), "%,d", number);
    }

    /**
     * Always uses US grouping: 1234567 gives "1,234,567" whatever the device locale.
     */
    public static String formatThousands(int number) {
        return NumberFormat.getInstance(Locale.US).format(number);
    }

    /**
     * Loads a drawable resource through FrescoLoader with its default options, using the
     * application context from AppContext.
     */
    public static void loadLocalImage(SimpleDraweeView draweeView, int resId) {
        FrescoLoader.fromResource(AppContext.get(), resId)
                .withDefaults()
                .build()
                .into(draweeView);
    }

    /**
     * Requests the URL through FrescoLoader with resize(150) applied before display.
     */
    public static void loadThumbnail(SimpleDraweeView draweeView, String url) {
        FrescoLoader.fromUrl(url)
                .withDefaults()
                .resize(150)
                .build()
                .into(draweeView);
    }

    /**
     * The preview URI is shown until the full-resolution request completes.
     */
    public static void loadImageWithPreview(SimpleDraweeView draweeView, String url, String previewUrl) {
        Uri imageUri = Uri.parse(url);
        Uri previewImageUri = Uri.parse(previewUrl);

        // 组装请求：真实图请求和预览图请求
        DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                // 设置真实图的请求
                .setImageRequest(ImageRequest.fromUri(imageUri))
                // 设置预览图的请求
                .setLowResImageRequest(ImageRequest.fromUri(previewImageUri))
                // 复用旧的Controller
                .setOldController(draweeView.getController())
                .build();

        // 把最终的“控制器”配置给View
        draweeView.setController(controller);
    }

    /**
     * setImageURI installs one controller, and the builder below replaces it at once with one that
     * autoplays animations. The 10-pixel corner rounding is then set on the view's hierarchy,
     * which is separate from the controller.
     */
    public static void loadRoundedUrl(SimpleDraweeView draweeView, String url) {
        draweeView.setImageURI(url);

        DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);

        // 设置一个10像素的圆角
        float radius = 10f;
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
        roundingParams.setCornersRadius(radius);

        draweeView.getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Scales value by toWH/oldWH, computing the product in long so large sizes don't overflow int.
     * The result is truncated: (1080, 720, 300) gives 200 and (3, 2, 5) gives 3. An oldWH of zero
     * throws ArithmeticException.
     */
    public static int proportionalValue(int oldWH, int toWH, int value) {
        return (int) ((long) value * toWH / oldWH);
    }

    /**
     * Builds a fresh, mutable map of login parameters. uid and token are added only for a non-zero
     * uid with a non-empty token, and _imtoken only if it is also non-empty. A logged-out user
     * gets an empty map, to which callers can still add entries.
     */
    public static HashMap buildAuthParams() {
        HashMap hashMap = new HashMap();
        UserLoginInfo userInfo = UserLoginInfo.getInstance();
        int uid = userInfo.getUid();
        String token = userInfo.getToken();
        String imtoken = SessionPrefs.getImToken();
        if (uid != 0 && !TextUtils.isEmpty(token)) {
            hashMap.put("uid", uid + "");
            hashMap.put("token", token);
            if (!TextUtils.isEmpty(imtoken)) {
                hashMap.put("_imtoken", imtoken);
            }
        }
        return hashMap;
    }

    /**
     * Alias of getStringRes.
     */
    public static String getString(int textRes) {
        return getStringRes(textRes);
    }

    /**
     * Alias of getStringRes.
     */
    public static String getResString(int textRes) {
        return getStringRes(textRes);
    }

    /** The map's entries as request text (numbers and booleans as their text), for RequestParams' map constructor. */
    public static HashMap<String, String> textParams(Map<?, ?> map) {
        HashMap<String, String> text = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Entries with null values are dropped rather than sent as "null".
            if (entry.getValue() != null) text.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return text;
    }

    /**
     * Alias of buildAuthParams; each call returns a new map.
     */
    public static HashMap<String, String> newParamMap() {
        return buildAuthParams();
    }

    /**
     * Alias of buildAuthParams; each call returns a new map.
     */
    public static HashMap<String, String> getPublicParams() {
        return buildAuthParams();
    }

    /**
     * Alias of toggleSoftInput.
     */
    public static void setKeyboardVisible(boolean show, Context context, View editText) {
        toggleSoftInput(show, context, editText);
    }

    /**
     * Alias of toggleSoftInput.
     */
    public static void setSoftInputVisible(boolean show, Context context, View editText) {
        toggleSoftInput(show, context, editText);
    }

    /**
     * Lazily builds appContext from the application through LanguageManager.updateContext so
     * strings follow the app's language setting. It returns "" if that still yields null, and
     * showToast treats empty text as nothing to show.
     */
    public static String getStringRes(int textRes) {
        if (appContext == null) {
            LanguageManager mLanguageManager = LanguageManager.getInstance();
            appContext = mLanguageManager.updateContext(VISOApplication.getInstance());
        }
        if (appContext == null) {
            return "";
        }
        return appContext.getString(textRes);
    }

    /**
     * Writes the child tag ids of groups 1, 2 and 3, as strings, into the matching UserInfoCache
     * slot; other group ids are ignored. A group with a null child list leaves its slot unchanged,
     * an empty child list stores an empty list, and a repeated group id lets the later group win.
     */
    public static void syncTags(ToUserRoomInfoResponse.ToUserRoom mToUserRoom) {
        List<TagResponse.Tags> list = mToUserRoom.getTag();
        if (list != null) {
            for (TagResponse.Tags tags : list) {
                if (tags != null) {
                    List<TagResponse.ChildTag> childTags = tags.getTags();
                    if (childTags != null) {
                        List<String> ids = new ArrayList<String>();
                        for (TagResponse.ChildTag childTag : childTags) {
                            ids.add(childTag.getId() + "");
                        }
                        if (tags.getId() == 1) {
                            UserInfoCache.getInstance().setFirstTagGroup(ids);
                        } else if (tags.getId() == 2) {
                            UserInfoCache.getInstance().setSecondTagGroup(ids);
                        } else if (tags.getId() == 3) {
                            UserInfoCache.getInstance().setThirdTagGroup(ids);
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores the context and returns generateNonce's time-plus-random value, so the value is not
     * stable across calls.
     */
    public static String getUniqueId(Context context) {
        return generateNonce();
    }

    /**
     * Falls back to default_user_intro when the intro is null or empty.
     */
    public static String getIntroOrDefault(ToUserRoomInfoResponse.ToUserRoom mUser) {
        return TextUtils.isEmpty(mUser.getIntro()) ? getStringRes(R.string.default_user_intro) : mUser.getIntro();
    }



    /**
     * Speak-language keys in list order; a null list gives an empty list.
     */
    public static ArrayList speakLangKeys(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        ArrayList ids = new ArrayList();
        List<UserChoiceResponse.ChoiceItem> list = toUserRoom.getSpeak_lang();
        if (list != null) {
            for (UserChoiceResponse.ChoiceItem cl : list) {
                ids.add(cl.getKey());
            }
        }
        return ids;
    }

    /**
     * A country is needed to show anything. The city is appended after a comma only when its value
     * is non-empty, giving e.g. "CountryValue,CityValue"; with no location or no country, the
     * to_be_perfected text is returned.
     */
    public static String liveLocationText(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        if (toUserRoom.getLive_location() != null && toUserRoom.getLive_location().country != null) {
            if (toUserRoom.getLive_location().city != null && !TextUtils.isEmpty(toUserRoom.getLive_location().city.getValue())) {
               return toUserRoom.getLive_location().country.getValue() + "," + toUserRoom.getLive_location().city.getValue();
            } else {
                return toUserRoom.getLive_location().country.getValue();
            }
        } else {
            return getStringRes(R.string.to_be_perfected);
        }
    }

    /**
     * Adds the country key first and then the city key, each only when present, so index 0 holds
     * the city key when only a city is set.
     */
    public static ArrayList liveLocationKeys(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        ArrayList ids = new ArrayList();
        ToUserRoomInfoResponse.LiveLocation liveLocation = toUserRoom.getLive_location();
        if (liveLocation != null) {
            if (liveLocation.country != null) {
                ids.add(liveLocation.country.getKey());
            }
            if (liveLocation.city != null) {
                ids.add(liveLocation.city.getKey());
            }

        }
        return ids;
    }

    /**
     * A null marriage gives the to_be_perfected text; otherwise its display value is returned.
     */
    public static String marriageText(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        return toUserRoom.getMarriage() == null ? getStringRes(R.string.to_be_perfected) : toUserRoom.getMarriage().getValue();
    }

    /**
     * Same fallback as marriageText, but returns the trade's name.
     */
    public static String tradeName(ToUserRoomInfoResponse.ToUserRoom toUserRoom) {
        return toUserRoom.getTrade() == null ? getStringRes(R.string.to_be_perfected) : toUserRoom.getTrade().getName();
    }

}
