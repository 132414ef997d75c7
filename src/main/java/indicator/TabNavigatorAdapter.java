package indicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * Navigator adapter type of the home find tabs (HomeFindFragment keeps a slot for one; its tabs are
 * currently built by a SlidingTabLayout instead).
 */
public abstract class TabNavigatorAdapter extends CommonNavigatorAdapter {
}
