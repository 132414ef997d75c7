package layout.widget;

import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * @Desc container widget
 */
public abstract class ContainerWidget extends ConstraintWidget {

    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public void addChild(ConstraintWidget widget) {
        // The previous parent must be a ContainerWidget. Its removeChild also calls reset on the
        // widget, before setParent attaches it here.
        children.add(widget);
        if (widget.getParent() != null) {
            ContainerWidget parent = (ContainerWidget) widget.getParent();
            parent.removeChild(widget);
        }
        widget.setParent(this);
    }

    public abstract void layoutChildren();

    public ArrayList getChildren() {
        return children;
    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.reset();
    }

    public void clearChildren() {
        children.clear();
    }

    @Override
    public void reset() {
        // The list is cleared without calling reset on the children.
        children.clear();
        super.reset();
    }

    @Override
    public void resetSolverVariables(Cache system) {
        super.resetSolverVariables(system);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            // Every child receives the same system after this widget.
            children.get(i).resetSolverVariables(system);
        }
    }

}
