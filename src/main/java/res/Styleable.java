package res;

import com.qy.viso.R;

/**
 * The app's declare-styleable attribute arrays, read by index by the custom views:
 * BidirectionalSeekBar (0 left thumb image, 1 left inner colour, 2 left outer colour, 3 thumb
 * radius, 4 right thumb image, 5 right inner colour, 6 right outer colour, 7 thumb border width,
 * 8 track height, 9 track colour, 10 selected track colour, 11 min, 12 step, 13 max),
 * ExpandTextView (0 line spacing extra, 1 collapsed max lines) and UserInfoRecyclerView
 * (0 placeholder text, 1 divider line visible, 2 key icon).
 */
public final class Styleable {

    private Styleable() {
    }

    public static final int[] BidirectionalSeekBar = R.styleable.BidirectionalSeekBar;

    public static final int[] ExpandTextView = R.styleable.ExpandTextView;

    public static final int[] UserInfoRecyclerView = R.styleable.UserInfoRecyclerView;
}
