package layout.widget;

import androidx.constraintlayout.core.c_2;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * @Desc container widget
 */
public abstract class ContainerWidget extends ConstraintWidget {

    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public void addChild(ConstraintWidget widget) {
        // The previous parent must be a ContainerWidget. Its removeChild also calls v0 on the
        // widget, before f1 attaches it here.
        children.add(widget);
        if (widget.M() != null) {
            ContainerWidget parent = (ContainerWidget) widget.M();
            parent.removeChild(widget);
        }
        widget.f1(this);
    }

    public abstract void layoutChildren();

    public ArrayList getChildren() {
        return children;
    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        widget.v0();
    }

    public void clearChildren() {
        children.clear();
    }

    @Override
    public void v0() {
        // The list is cleared without calling v0 on the children.
        children.clear();
        super.v0();
    }

    @Override
    public void z0(c_2 system) {
        super.z0(system);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            // Every child receives the same system after this widget.
            children.get(i).z0(system);
        }
    }

}
