/*
 * Tells a tap apart from a drag or long press, using the touch events of a view. ACTION_DOWN
 * records the time and position. Moving or releasing beyond the touch slop on either axis cancels
 * the tap. A release within the long-press timeout then calls the listener's onClick. reset drops
 * both the listener and the press state.
 */
package ui.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 区分手指滑动和点击事件
 */
public class TapDetector {

	final float touchSlop;

	long downTime;
	float downX;
	float downY;
	boolean pressed;
	boolean tapPending;
	OnTapListener listener;


	public static TapDetector create(Context context) {
		return new TapDetector(context);
	}

	public TapDetector(Context context) {
		// The slop is a pixel distance scaled for the display.
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		reset();
	}

	public void reset() {
		listener = null;
		clearPress();
	}
	
	public boolean isPressed() {
		return pressed;
	}

	/**
	 * 对MotionEvent进行处理
	 */
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			pressed = true;
			tapPending = true;

			downTime = event.getEventTime();
			downX = event.getX();
			downY = event.getY();

			break;

		case MotionEvent.ACTION_UP:

			pressed = false;

			// Each axis is checked on its own. For example, with a slop of 8, going down at x 100
			// and up at x 109 gives 9 > 8, so no tap fires.
			if (Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop) {
				// 在视图上移动了，就不再尝试click事件
				tapPending = false;
			}

			if (tapPending) {
				// 抬起时已超过长按，则不再去尝试点击事件
				final boolean noLongPressYet = event.getEventTime() - downTime <= ViewConfiguration
						.getLongPressTimeout();
				if (noLongPressYet) {
					if(listener != null){
						listener.onClick();
					}
				}
			}
			tapPending = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop) {
				// 在视图上移动了，就不再尝试click事件
				tapPending = false;
			}
			break;

		case MotionEvent.ACTION_CANCEL:

			pressed = false;
			tapPending = false;

			break;

		}

		// Returns true for every action, and the boolean from onClick is ignored.
		return true;
	}

	public void clearPress(){
		pressed = false;
		tapPending = false;
	}
	
	public void setOnTapListener(OnTapListener listener){
		this.listener = listener;
	}
	
	public interface OnTapListener {
		boolean onClick();
	}
}
