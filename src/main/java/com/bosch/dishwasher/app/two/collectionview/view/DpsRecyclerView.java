package com.bosch.dishwasher.app.two.collectionview.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;

/**
 * A DPS Specific {@link RecyclerView} which also exposes the
 * {@link OnGestureListener} interface which it supports for use with the
 * {@link CollectionView}
 */
public abstract class DpsRecyclerView extends RecyclerView implements HasOnGestureListener {
	private boolean _customGesturesEnabled = true;

	/**
	 * {@inheritDoc}
	 */
	public DpsRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * Called when a scroll has completed (Subclass should override)
	 */
	protected void trackScroll(){}

	/**
	 * Can the view scroll vertically
	 * 
	 * @return {@code true} if scrollable else {@code false}
	 */
    protected boolean canScrollVertically() {
		// Scrollable only when the content range differs from the visible extent, for example
		// range 2400 against extent 800.
		return computeVerticalScrollRange() != computeVerticalScrollExtent();
	}

	public void setCustomGesturesEnabled(boolean enabled) {
	    _customGesturesEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // With custom gestures enabled, RecyclerView's own touch handling is bypassed and
        // scrolling comes only through the gesture listener below.
        return _customGesturesEnabled ? false : super.onTouchEvent(event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OnGestureListener getOnGestureListener() {
		return _gestureListener;
	}

	/**
	 * The {@link OnGestureListener}
	 * interface support to pass in to the view
	 */
	private final OnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
		// Exactly one of these becomes true on the first canScroll of a gesture and stays so until
		// the next onDown.
		private boolean inScrollVerticalState = false;
		private boolean inScrollHorizontalState = false;

		/**
		 * If in a horizontal scroll state then the vertical scroll amount
		 * should be kept from handing off to the vertical scroll (default legs
		 * to absorb scroll) until the vertical scroll distance cummulatively
		 * exceed the height which it was bypassed during
		 */
		private int verticalHandoffDistance = 0;

		/** has the view handed off the scroll request via vertical controls */
		private boolean hasHandedOffScroll = false;

		/** If the scroll was handed off was it off the top */
		private boolean handoffUp = false;

		@Override
		public boolean onDown(MotionEvent e){
            inScrollVerticalState = false;
            inScrollHorizontalState = false;
            hasHandedOffScroll = false;
            verticalHandoffDistance = 0;
            return true;
        }

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings are ignored for horizontal gestures and when there is nothing to scroll.
			return DpsRecyclerView.this.canScrollVertically() && !inScrollHorizontalState ? DpsRecyclerView.this.fling(0, (int) -velocityY) : false;
		}

		@Override
		public boolean onUp(MotionEvent ev) {
		    // trackScroll is reported only for gestures classified as vertical.
		    if(inScrollVerticalState){
		        DpsRecyclerView.this.trackScroll();
		    }

			return true;
		}

		@Override
		public ScrollDescriptor canScroll(Vector2D scrollDelta) {
			// The first delta fixes the axis for the whole gesture; a tie such as (10, 10) counts
			// as vertical.
			if(!inScrollHorizontalState && !inScrollVerticalState){
				if (Math.abs(scrollDelta.x) > Math.abs(scrollDelta.y)){
					inScrollHorizontalState = true;
				} else {
					inScrollVerticalState = true;
				}
			}
			ScrollDescriptor sd;
			if(hasHandedOffScroll){
				sd = null;
			} else{
				sd = new ScrollDescriptor();
				if(!hasHandedOffScroll){
					//new scroll request

					if(inScrollHorizontalState){
						//horizontal scroll states want to handoff control immediately
						sd.delta.y = scrollDelta.y;
					} else {
						int currentPosition = computeVerticalScrollOffset();
						int maxPosition = computeVerticalScrollRange() - computeVerticalScrollExtent();
						sd.delta.x = scrollDelta.x;
						// Clamps to what remains of the range past the visible extent. With offset
						// 300, range 1000 and extent 200, a request of 900 becomes 500 and a request
						// of -500 becomes -300.
						if(scrollDelta.y > 0){
							//scrolling down
							//How much can we scroll (not all of the requested amount)
							sd.delta.y = Math.min(scrollDelta.y, maxPosition - currentPosition);
						} else {
							// How much can we scroll (not all of the
							// requested amount)
							sd.delta.y = Math.max(scrollDelta.y, currentPosition * -1);
						}
					}

					// Any clamp switches to handoff: later canScroll calls return null until
					// allowScroll has seen enough reverse movement.
					if(sd.delta.y != scrollDelta.y){
						//The view will not be able to scroll all the way
						//mark down that we have bypassed scroll hand control
						hasHandedOffScroll = true;

						if(scrollDelta.y > 0){
							//If we have a +delta then we can only handoff if scrolling down
							handoffUp = false;
						} else {
							//If we have a -delta then we can only handoff if scrolling up
							handoffUp = true;
						}
					}

					//consume all scroll requests
					sd.consumed = sd.delta;
				}

				// consumed is the same vector object as delta, so a zero delta returns null and
				// leaves the request to other views. One example is a horizontal gesture with no y
				// movement.
				if(sd.consumed.equals(0, 0)){
					// If nothing consumed we should handoff the request
					sd = null;
				}
			}

			return sd;
		}

		@Override
		public Vector2D allowScroll(Vector2D scrollDelta) {
			Vector2D result;
			// Example after hitting the bottom (handoffUp false): y deltas of 40 and 20 bring the
			// distance to 60. A following -90 makes it -30, which ends handoff, and -90 - (-30) =
			// -60 is returned.
			if (hasHandedOffScroll) {
				//Track the fact that the scroll delta was ignored
				verticalHandoffDistance += scrollDelta.y;

				//Allow fast swipes to reset the trackin state
				if ((handoffUp && verticalHandoffDistance > 0)
						|| (!handoffUp && verticalHandoffDistance < 0)) {
					// Return handoff mode
					hasHandedOffScroll = false;

					//Calculate the amount this view should be allowed to scroll 'recovery distance'
					result = new Vector2D(scrollDelta.x, scrollDelta.y - verticalHandoffDistance);

					// reset so we don't handoff distance
					verticalHandoffDistance = 0;
					return result;
				}
			}
			result = scrollDelta;

			return result;
		}

		@Override
		public Vector2D doScroll(Vector2D delta, Vector2D scroll, ScrollDescriptor descriptor) {
			// Only vertical gestures scroll the list, but the delta is returned unchanged either
			// way.
			if(inScrollVerticalState){
				//This scroll descriptor belongs to this view
				DpsRecyclerView.this.scrollBy(0, delta.y);
			}

			//Vertical scrolling only
			return delta;
		}
	};

}
