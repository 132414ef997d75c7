/*
 * Shows the beauty effects panel for a given beauty kit inside a bottom popup. The constructor
 * points the shared panel config at bundled beauty and LUT JSON files, then builds a panel view
 * bound to the kit. It registers a callback that saves the kit's in-use parameters to private
 * preferences on each effect update. It restores the last saved parameters before the panel is
 * shown.
 */
package beauty;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.qy.viso.R;
import com.tencent.effect.beautykit.TEBeautyKit;
import com.tencent.effect.beautykit.config.TEUIConfig;
import com.tencent.effect.beautykit.model.TEPanelViewResModel;
import com.tencent.effect.beautykit.model.TEUIProperty;
import com.tencent.effect.beautykit.view.panelview.TEPanelView;
import com.tencent.effect.beautykit.view.panelview.TEPanelViewCallback;

import java.util.List;

public class BeautyPanelPopup extends PopupWindow {
    TEPanelView panelView;

    public BeautyPanelPopup(Context context, TEBeautyKit mBeautyKit) {
        super(context);

        TEPanelViewResModel teDefaultResModel = new TEPanelViewResModel();
        // Both resource paths use the same "S1_00" folder under beauty_panel, so the beauty and
        // LUT lists come from one set.
        teDefaultResModel.beauty = "beauty_panel/"+"S1_00"+"/beauty.json";
        teDefaultResModel.lut = "beauty_panel/"+"S1_00"+"/lut.json";
        // The resource model is set on the shared config singleton before the panel view is
        // constructed and set up with the kit.
        TEUIConfig.getInstance().setTEPanelViewRes(teDefaultResModel);
        panelView = new TEPanelView(context);
        panelView.setupWithTEBeautyKit(mBeautyKit);
        panelView.setTEPanelViewCallback(new TEPanelViewCallback() {
            @Override
            public void onTitleClick(TEUIProperty teuiProperty) {

            }

            @Override
            public void onCameraClick() {

            }

            @Override
            public void onClickCustomSeg(TEUIProperty teuiProperty) {

            }

            @Override
            public void onEffectStateChange(TEBeautyKit.EffectState effectState) {
            }

            @Override
            public void onUpdateEffected(List<TEUIProperty> list) {
                // Exports whatever parameters the kit is applying right now, so the saved string
                // holds the whole current state rather than only the changed list passed in.
                String param = mBeautyKit.exportInUseSDKParam();
                Log.d("TEBeautyPopupWindow", "xdf beauty save params " + param);
                // On a null export only a warning is logged, so the value saved last time stays in
                // place.
                if (null != param) {
                    context.getSharedPreferences("tebeauty", Context.MODE_PRIVATE).edit()
                            .putString("current_beauty_params", param).apply();
                } else {
                    Log.w("TEBeautyPopupWindow", "xdf beauty params is null");
                }
            }
        });
        // The same preferences file and key as the save path are used, which is how a later popup
        // picks up what an earlier one saved; "" means nothing was saved yet.
        String lastString = context.getSharedPreferences("tebeauty", Context.MODE_PRIVATE).getString("current_beauty_params", "");
        if (!lastString.isEmpty()) {
            // This runs before showView, so the panel starts from the restored parameters.
            panelView.setLastParamList(lastString);
        }
        panelView.showView(new TEPanelViewCallback() {
            @Override
            public void onTitleClick(TEUIProperty teuiProperty) {

            }

            @Override
            public void onCameraClick() {

            }

            @Override
            public void onClickCustomSeg(TEUIProperty teuiProperty) {

            }

            @Override
            public void onEffectStateChange(TEBeautyKit.EffectState effectState) {

            }

            @Override
            public void onUpdateEffected(List<TEUIProperty> list) {

            }
        });
        setContentView(panelView);
        // The popup spans the full width and is only as tall as the panel needs.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup receive key events such as Back.
        setFocusable(true);
        // ARGB value with alpha 0xb0 (176 of 255), a mostly opaque black behind the panel.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 设置动画
        setAnimationStyle(R.style.FlowerAnimBottom);
    }
}
