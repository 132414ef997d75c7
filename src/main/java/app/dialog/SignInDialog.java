/*
 * Renders a seven-day check-in calendar and reports a tap on its sign button through
 * SignInListener. The VIP flag is read once from user preferences at construction and decides both
 * the reward art and the VIP styling. Views are looked up in initViews. A caller then passes the
 * server config to showCfg, which stores it, fills the header and hands the per-day reward list to
 * bindRewards. The stored config must be set before bindRewards runs, because bindRewards reads
 * the signed-day count from it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qy.viso.R;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.GetSignedCfgResponse;

import java.util.List;

import app.util.AppUtils;
import locale.LanguageManager;

public class SignInDialog extends Dialog implements View.OnClickListener {
    private Window window;
    private Context context;
    /**
     * Non-empty means VIP. It is captured at construction, so a later change to the preference is
     * not seen by an already built dialog.
     */
    private String vipShow;
    private TextView dayText;
    private TextView checkInText;
    private TextView awardDesc;
    private View signButton;
    private LinearLayout bgLayout;
    private ImageView vipFlag;
    /**
     * Four parallel arrays with one slot per day; index i in each belongs to day i+1 and is filled
     * by initViews.
     */
    private ImageView[] icons = new ImageView[7];
    private TextView[] goldNums = new TextView[7];
    private View[] okBgs = new View[7];
    private ImageView[] okIcons = new ImageView[7];
    private GetSignedCfgResponse.GetSignedCfg signedCfg;
   private SignInListener listener;

    public SignInDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        vipShow = (String)UserLoginInfo.getInstance().getSpUtils().get("vip_show","");
        initViews();
    }

    private void initViews() {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_signin);
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.WRAP_CONTENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
        checkInText = (TextView) findViewById(R.id.tv_daily_check_in);
        dayText = (TextView) findViewById(R.id.dialog_signin_day);
        awardDesc = (TextView) findViewById(R.id.dialog_open_box_award_dec);
        bgLayout = (LinearLayout) findViewById(R.id.ll_check_in_dialog_bg);
        vipFlag = (ImageView) findViewById(R.id.iv_vip_flag);

        signButton = findViewById(R.id.dialog_signin_btn);
        signButton.setOnClickListener(this);

        //1
        icons[0] = (ImageView) findViewById(R.id.dialog_signin_item_icon1);
        goldNums[0] = (TextView) findViewById(R.id.dialog_signin_item_gold_num1);
        okBgs[0] = findViewById(R.id.dialog_signin_item_ok_bg1);
        okIcons[0] = (ImageView) findViewById(R.id.dialog_signin_item_ok1);

        //2
        icons[1] = (ImageView) findViewById(R.id.dialog_signin_item_icon2);
        goldNums[1] = (TextView) findViewById(R.id.dialog_signin_item_gold_num2);
        okBgs[1] = findViewById(R.id.dialog_signin_item_ok_bg2);
        okIcons[1] = (ImageView) findViewById(R.id.dialog_signin_item_ok2);

        //3
        icons[2] = (ImageView) findViewById(R.id.dialog_signin_item_icon3);
        goldNums[2] = (TextView) findViewById(R.id.dialog_signin_item_gold_num3);
        okBgs[2] = findViewById(R.id.dialog_signin_item_ok_bg3);
        okIcons[2] = (ImageView) findViewById(R.id.dialog_signin_item_ok3);

        //4
        icons[3] = (ImageView) findViewById(R.id.dialog_signin_item_icon4);
        goldNums[3] = (TextView) findViewById(R.id.dialog_signin_item_gold_num4);
        okBgs[3] = findViewById(R.id.dialog_signin_item_ok_bg4);
        okIcons[3] = (ImageView) findViewById(R.id.dialog_signin_item_ok4);

        //5
        icons[4] = (ImageView) findViewById(R.id.dialog_signin_item_icon5);
        goldNums[4] = (TextView) findViewById(R.id.dialog_signin_item_gold_num5);
        okBgs[4] = findViewById(R.id.dialog_signin_item_ok_bg5);
        okIcons[4] = (ImageView) findViewById(R.id.dialog_signin_item_ok5);

        //6
        icons[5] = (ImageView) findViewById(R.id.dialog_signin_item_icon6);
        goldNums[5] = (TextView) findViewById(R.id.dialog_signin_item_gold_num6);
        okBgs[5] = findViewById(R.id.dialog_signin_item_ok_bg6);
        okIcons[5] = (ImageView) findViewById(R.id.dialog_signin_item_ok6);

        //7
        icons[6] = (ImageView) findViewById(R.id.dialog_signin_item_icon7);
        goldNums[6] = (TextView) findViewById(R.id.dialog_signin_item_gold_num7);
        okBgs[6] = findViewById(R.id.dialog_signin_item_ok_bg7);
        okIcons[6] = (ImageView) findViewById(R.id.dialog_signin_item_ok7);

    }

    /**
     * Walks the reward list by index, so the list must hold at most seven entries to fit the view
     * arrays; slots beyond its size keep their layout defaults. Day art is fixed by position: days
     * 3 and 5 are always boxes, day 7 is the big box, and days 1, 2, 4 and 6 show a box for VIP
     * users or the coin amount otherwise.
     */
    private void bindRewards(List<Integer> cfg) {
        for (int i = 0; i < cfg.size(); i++) {
            Integer item = cfg.get(i);
            if (i == 0 || i == 1 || i == 3 || i==5){
                if(!TextUtils.isEmpty(vipShow)){
                    icons[i].setImageResource(R.drawable.dialog_signin_gift);
                    goldNums[i].setText(AppUtils.getStringRes(R.string.daily_check_in_box));
                }else {
                    icons[i].setImageResource(R.drawable.dialog_signin_gold);
                    // Non-VIP coin days show the raw value with a plus sign, e.g. 20 becomes +20.
                    goldNums[i].setText(String.valueOf("+" + item));
                }
            } else if (i == 2 || i == 4) {
                icons[i].setImageResource(R.drawable.dialog_signin_gift);
                goldNums[i].setText(AppUtils.getStringRes(R.string.daily_check_in_box));
            }else if(i ==6){
                icons[i].setImageResource(R.drawable.dialog_signin_big_gift);
                goldNums[i].setText(AppUtils.getStringRes(R.string.daily_check_in_big_box));
            }
            // A day is marked done when its index is below the signed count: with 3 signed, days 1
            // to 3 show the check and days 4 to 7 hide it.
            if (i >= signedCfg.getMy_signed()) {
                okBgs[i].setVisibility(View.GONE);
                okIcons[i].setVisibility(View.GONE);
            } else {
                okBgs[i].setVisibility(View.VISIBLE);
                okIcons[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null config is still stored but leaves every view untouched; a missing day text view also
     * skips all updates.
     */
    public void showCfg(GetSignedCfgResponse.GetSignedCfg cfg) {
        signedCfg = cfg;
        if (dayText != null && cfg != null) {
            int mySigned = cfg.getMy_signed();

            String content = String.format(AppUtils.getStringRes(R.string.daily_check_in_tips), cfg.getMy_signed());

            // For English with zero or one signed day, the last character of the formatted tip is
            // cut off; other languages, and counts of two or more, keep the full text.
            if (LanguageManager.getInstance().isEnglish() && mySigned <= 1) {
                content = content.substring(0, content.length() - 1);
            }

            dayText.setText(content);

            bindRewards(cfg.getCfg());

            if (awardDesc != null) {
                awardDesc.setText(cfg.getDes());
            }
            // VIP users get a different button and background, the VIP badge, and the config title
            // shown in a fixed accent colour instead of the layout's default heading.
            if (!TextUtils.isEmpty(vipShow)) {
                signButton.setBackgroundResource(R.drawable.btn_vip_sign_bg_selector);
                bgLayout.setBackgroundResource(R.drawable.shape_rect_corners_10_black);
                vipFlag.setVisibility(View.VISIBLE);
                if (checkInText != null) {
                    checkInText.setText(cfg.getTitle());
                    checkInText.setTextColor(ContextCompat.getColor(context, R.color.color_DA9A55));
                }
            }
        }
    }

   public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_signin_btn:
                // The listener is optional; without one a tap only closes the dialog.
                if (listener != null) {
                    listener.onPay();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Single callback fired on the sign button, before the dialog dismisses itself.
     */
    public interface SignInListener {
        void onPay();
    }
}
