/*
 * Shows an upgrade notice whose top image, title, tips and visible section depend on which of two
 * show methods the caller invokes after construction. The constructor inflates the layout and
 * looks up all views. showBoyUpgrade and showGirlUpgrade each format the level into resource
 * strings, show one section and hide the other, and bind the help area. The help area dismisses
 * the dialog and opens H5WebViewActivity with the guide data. Both show methods rely on the views
 * found in initViews, which are looked up only when getWindow returned a window.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.common.bean.UpgradeGirlFunction;
import com.qy.viso.h5.activity.H5WebViewActivity;

import app.util.AppUtils;

public class UpgradeTipsDialog  extends Dialog {

    private Context context;
    private Window window;
    private ImageView topImage;
    private TextView titleText;
    private TextView tipsText;
    private LinearLayout girlLayout;
    private LinearLayout boyLayout;
    private TextView girlBtnTitle;
    private TextView girlBtnTips;
    private TextView boyBtn1Tips;
    private TextView boyBtn2Tips;
    private LinearLayout helpLayout;
    private TextView girlTips;


    public UpgradeTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
    }

    /**
     * The guide payload goes under the "hall_master_data" extra, and the page title comes from the
     * how_to_upgrade_quickly string resource.
     */
    private void openGuide(String guideData) {
        Intent intent = new Intent(context, H5WebViewActivity.class);
        intent.putExtra("hall_master_data", guideData);
        intent.putExtra("title", AppUtils.getStringRes(R.string.how_to_upgrade_quickly));
        context.startActivity(intent);
    }


    /**
     * Views are looked up only inside the window check, so without a window every view field stays
     * null.
     */
    private void initViews() {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_user_upgrade_tips);


            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(attr);


            topImage = (ImageView) findViewById(R.id.dialog_user_upgrade_top_img);
            titleText = (TextView) findViewById(R.id.dialog_user_upgrade_title);
            tipsText = (TextView) findViewById(R.id.dialog_user_upgrade_tips);
            girlLayout = (LinearLayout) findViewById(R.id.dialog_user_upgrade_girl_layout);
            boyLayout = (LinearLayout) findViewById(R.id.dialog_user_upgrade_boy_layout);
            girlBtnTitle = (TextView) findViewById(R.id.dialog_user_upgrade_girl_btn1_title);
            girlBtnTips = (TextView) findViewById(R.id.dialog_user_upgrade_girl_btn1_tips);
            boyBtn1Tips = (TextView) findViewById(R.id.dialog_user_upgrade_boy_btn1_tips);
            boyBtn2Tips = (TextView) findViewById(R.id.dialog_user_upgrade_boy_btn2_tips);
            helpLayout = (LinearLayout) findViewById(R.id.dialog_user_upgrade_help);
            girlTips=(TextView) findViewById(R.id.dialog_user_upgrade_girl_tips);
            // The close button only dismisses; the help area is bound later by the show methods.
            findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }


    /**
     * Meant to be called after construction and before or while showing; it switches the dialog to
     * the boy section.
     */
    public  void  showBoyUpgrade(int level, String btn1text, String btn2text, String guideData) {
        topImage.setImageResource(R.drawable.dialog_upgrade_boy_top);
        // The level is formatted into both the title and tips resource strings, so each string's
        // format must accept an int.
        titleText.setText(String.format(AppUtils.getStringRes(R.string.boy_upgrade_title), level));
        tipsText.setText(String.format(AppUtils.getStringRes(R.string.boy_upgrade_tips), level));
        girlLayout.setVisibility(View.GONE);
        boyLayout.setVisibility(View.VISIBLE);

        // Each button text gets an up arrow appended, so "10%" is shown as "10%↑".
        boyBtn1Tips.setText(btn1text + "↑");
        boyBtn2Tips.setText(btn2text + "↑");

        // Replaces any help listener set by an earlier show call, so the last call decides which
        // guide opens.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openGuide(guideData);
            }
        });

    }


    /**
     * The girl section's button title and tips come from the content and tips of the
     * UpgradeGirlFunction, so that argument must be non-null.
     */
    public void showGirlUpgrade(int level, UpgradeGirlFunction grilUpgradeFunction, final String guideData) {

        topImage.setImageResource(R.drawable.dialog_upgrade_girl_top);
        titleText.setText(String.format(AppUtils.getStringRes(R.string.girl_upgrade_title), level));
        tipsText.setText(String.format(AppUtils.getStringRes(R.string.girl_upgrade_tips), level));
        // The mirror of showBoyUpgrade: the girl section is shown and the boy section hidden.
        girlLayout.setVisibility(View.VISIBLE);
        boyLayout.setVisibility(View.GONE);
        girlBtnTitle.setText(grilUpgradeFunction.getContent());
        girlBtnTips.setText(grilUpgradeFunction.getTips());

        // Binds the same help behaviour as the boy version, using this call's guide data.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openGuide(guideData);
            }
        });


    }


}
