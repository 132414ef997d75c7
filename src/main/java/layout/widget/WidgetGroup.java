package layout.widget;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.Grouping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * @Desc group
 */
public class WidgetGroup extends ConstraintWidget implements ChildContainer {

    /**
     * Only the first widgetCount entries are valid. The array grows by doubling.
     */
    public ConstraintWidget[] widgets = new ConstraintWidget[4];
    public int widgetCount = 0;

    @Override
    public void addChild(ConstraintWidget widget) {
        // Null and self are skipped, so widgetCount can end up lower than the number of calls.
        if (widget == this || widget == null) return;
        if (widgetCount + 1 > widgets.length) {
            // For example, 4 slots grow to 8, then 16.
            widgets = Arrays.copyOf(widgets, widgets.length * 2);
        }
        widgets[widgetCount] = widget;
        widgetCount++;
    }

    @Override
    public void removeAllChildren() {
        widgetCount = 0;
        // Nulling the slots drops the references to the removed widgets.
        Arrays.fill(widgets, null);
    }

    @Override
    public void updateConstraints(ConstraintWidgetContainer container) {

    }

    @Override
    public void copy(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
        super.copy(src, map);
        // src must be a WidgetGroup. Each child is replaced by its mapping, and unmapped children
        // become null and are skipped.
        WidgetGroup group = (WidgetGroup) src;
        widgetCount = 0;
        int count = group.widgetCount;
        for (int i = 0; i < count; i++) {
            addChild(map.get(group.widgets[i]));
        }
    }

    /**
     * Adds every child to the given group, then passes each child to Grouping.findDependents.
     *
     * @param optimizationLevel level
     * @param arrayList         list
     */
    public void runAnalyzers(ArrayList arrayList, int optimizationLevel, androidx.constraintlayout.core.widgets.analyzer.WidgetGroup group) {
        // Every widget is added to group before the first Grouping.findDependents call.
        for (int i = 0; i < widgetCount; i++) {
            group.add(widgets[i]);
        }

        for (int i = 0; i < widgetCount; i++) {
            Grouping.findDependents(widgets[i], optimizationLevel, arrayList, group);
        }
    }

    /**
     * Returns horizontalGroup for orientation 0 and verticalGroup for orientation 1 from the first
     * widget where it is not -1. Otherwise returns -1, including when the group is empty.
     */
    public int getFirstMargin(int orientation) {
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (orientation == 0) {
                if (widget.horizontalGroup != -1) return widget.horizontalGroup;
            }
            if (orientation == 1) {
                if (widget.verticalGroup != -1) return widget.verticalGroup;
            }
        }
        return -1;
    }

}
