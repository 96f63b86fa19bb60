package com.bosch.dishwasher.app.two.collectionview.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;

public class DpsSwipeRefreshView extends SwipeRefreshLayout implements HasOnGestureListener {

	public DpsSwipeRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Make sure clickable is true otherwise collectionview will pass on to cell behind
		this.setClickable(true);
	}

	@Override
	public boolean canChildScrollUp() {
		//DPS doesn't support the classic 'pull to refresh'
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//DPS doesn't support this
		return false;
	}

	/**
	 * Real touch dispatch never drives this layout; all its events are built by the gesture
	 * listener below and fed to the super methods in processMotionEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public OnGestureListener getOnGestureListener() {
		return _gestureListener;
	}

	private OnDpsRefreshListener _listener;

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		super.setOnRefreshListener(listener);

		if(listener instanceof OnDpsRefreshListener)
		    _listener = (OnDpsRefreshListener) listener;
	}

	public interface OnDpsRefreshListener extends
			SwipeRefreshLayout.OnRefreshListener {
		/**
		 * Called once the refresh handle is revealed
		 */
		public void refreshUiShown();

		/**
		 * Called once the refresh handle is hidden again
		 */
		public void refreshUiHidden();
	}

	private boolean _scrollEnabled = true;

    public void setScrollEnabled(boolean value){
        _scrollEnabled = value;
    }

	/**
	 * The {@link OnGestureListener} interface support to pass in to the view
	 */
	private final OnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
		private boolean inScrollVerticalState = false;
		private boolean inScrollHorizontalState = false;
		private long _downTime = 0;
		/** The last x,y coordinate of the motion on the actual swipe view (but the vector2D is relative to it's parent the SwipeRefreshLayout */
		private Vector2D _latestPosition = new Vector2D(0, 0);
		/** Is the internal swipe refresh view scrolling (intercept mode) */
        private boolean _isIntercepted = false;
        /** The delta that was last suggested to the canScroll method */
		private Vector2D _suggestedDelta = null;
		/**
		 * Since a swipeView does not ignore up events in favor of down events
		 * we have to track down and ups at the same time assuming always up we
		 * clean up this last up on down
		 */
		private boolean _upSent = true;

		@Override
		public boolean onDown(MotionEvent e){
            inScrollVerticalState = false;
            inScrollHorizontalState = false;

            _upSent = false;
            _downTime = e.getDownTime();
            // The synthetic down keeps the gesture's own down time, so every later synthetic event
            // belongs to the same sequence.
            processMotionEvent(MotionEvent.obtain(_downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, e.getX(), e.getY(), 0));
            return true;
        }

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onUp(MotionEvent ev) {
			// Skipped when doScroll already sent an UP for an interception, so the layout never
			// sees two UPs in one sequence.
			if(!_upSent){
				_upSent = true;
				processMotionEvent(MotionEvent.obtain(_downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, ev.getX(), ev.getY(), 0));
			}

			//if we're not still refreshing then just tell the listener we're done
			if (!isRefreshing() && _listener != null)
			    _listener.refreshUiHidden();

			// Reset so the next gesture starts fresh; synthetic positions build from (0, 0) until
			// an event updates them.
			_downTime = 0;
			_latestPosition.set(0, 0);
			_isIntercepted = false;
			return true;
		}

		@Override
		public ScrollDescriptor canScroll(Vector2D scrollDelta) {
			ScrollDescriptor retVal = null;
			
			// With scrolling disabled, or for a horizontal gesture, null is returned and the delta
			// is left to other views.
			if(_scrollEnabled) {
				if(!inScrollHorizontalState && !inScrollVerticalState) {
					if (Math.abs(scrollDelta.x) > Math.abs(scrollDelta.y)) {
						inScrollHorizontalState = true;
					} else {
						inScrollVerticalState = true;
					}
				}
				
				if(!inScrollHorizontalState) {
					retVal = new ScrollDescriptor();
					retVal.delta.x = scrollDelta.x;
					retVal.delta.y = scrollDelta.y;
	
					retVal.consumed.x = scrollDelta.x;
					retVal.consumed.y = scrollDelta.y;
	
					// A copy of the full delta is kept so doScroll can tell when another view
					// changed what this one offered.
					_suggestedDelta = new Vector2D(retVal.delta);
				}
			}
			
			return retVal;
		}

		@Override
		public Vector2D allowScroll(Vector2D scrollDelta) {
			return scrollDelta;
		}

		@Override
		public Vector2D doScroll(Vector2D delta, Vector2D scroll, ScrollDescriptor descriptor) {
			boolean isBeingIntercepted = false;
			
			// Requires canScroll to have stored a delta first. Any difference, even in x only, is
			// treated as another view taking over.
			if (!_suggestedDelta.equals(delta))
			    isBeingIntercepted = true;

			//Time of motion
			long time = SystemClock.uptimeMillis();
			// The move position steps back from the last one by the delta; last (100, 50) with
			// delta (0, -20) gives (100, 70).
			float previousX = _latestPosition.x - delta.x;
			float previousY = _latestPosition.y - delta.y;
			//Handle intercepted mode
			if (isBeingIntercepted) {
                //Send UP (only needs to happen once)
                if (!_upSent) {
                    processMotionEvent(MotionEvent.obtain(_downTime, time, MotionEvent.ACTION_UP, previousX, previousY, 0));

                    //Tell the view is done
                    if (_listener != null)
                        _listener.refreshUiHidden();
                }

				// After an interception, the next unchanged doScroll first sends a new DOWN at the
				// last position, so the layout again sees a complete down-move sequence.
				_upSent = true;
                _isIntercepted = false;
            } else {
				// Send down if needed (super does down up for each cycle)
				if (_upSent) {
					// Track down if needed
					_upSent = false;
					processMotionEvent(MotionEvent.obtain(_downTime, time, MotionEvent.ACTION_DOWN, _latestPosition.x, _latestPosition.y, 0));
				}

				//Simple move (doesnt trigger internal gestures
                processMotionEvent(MotionEvent.obtain(_downTime, time, MotionEvent.ACTION_MOVE, previousX, previousY, 0));
			}
			
			//Doesn't matter as lists don't care
			return scroll;
		}

		/**
		 * Since we have a deep heirarchy we need to be intercepting so that
		 * letting go at the right point calls the onRefresh call
		 * 
		 * @param e
		 *            Mapped from the original points into the appropriate
		 *            coordinates in this swipe refresh view
		 */
		private void processMotionEvent(MotionEvent e) {
			//Keep the latest position to pass to mapped coordinates into the correct X, Y locatin for up processing
			_latestPosition.set(Math.round(e.getX()), Math.round(e.getY()));
			
			//If were already intercepted we dont need to check -- just pass it along
			if (_isIntercepted) {
                DpsSwipeRefreshView.super.onTouchEvent(e);
			} else {
				//Otherwise lets see if the view wants to intercept
				boolean intercepted = DpsSwipeRefreshView.super.onInterceptTouchEvent(e);
				
				// refreshUiShown fires once per interception; _isIntercepted stays true until onUp
				// or a changed delta in doScroll.
				if (intercepted) {
					_isIntercepted = true;

					if (_listener != null)
						_listener.refreshUiShown();
				}
			}
		}
	};
}
