package layout.widget;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

/**
 * A widget that holds child widgets: children are added one at a time, cleared together, and the
 * holder may adjust its constraints against the container it sits in.
 */
public interface ChildContainer {

    void addChild(ConstraintWidget widget);

    void removeAllChildren();

    void updateConstraints(ConstraintWidgetContainer container);
}
