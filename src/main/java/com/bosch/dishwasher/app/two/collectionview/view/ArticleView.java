/*
 * Forwards gesture callbacks to the first ScrollView2D added as a child. onDown decides for each
 * gesture whether that scroll view takes part and records the answer in _scrollViewReceivedOnDown.
 * onUp, canScroll, onFling, allowScroll, doScroll and onCancel forward only while that flag is set
 * and the reference is held; otherwise they return false, null or the unchanged vector. addView,
 * removeView and removeAllViews keep the reference and a count of ScrollView2D children in step.
 */
package com.bosch.dishwasher.app.two.collectionview.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;
import com.bosch.dishwasher.app.two.content.ScrollView2D;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.utils.UiUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * EntityView that supports scroll gestures on the ScrollView2D it is holding.
 * 
 * If the ScrollView2D returns an unchanged delta or scroll vector from the
 * allowScroll method, the scroll vector is left to be handled further up.
 * 
 */
public class ArticleView extends EntityView implements OnGestureListener {

	/**
	 * Counts the ScrollView2D children currently added; only the one added when the count reaches
	 * 1 is kept in _scrollView.
	 */
	private AtomicInteger _scrollViewCounter = new AtomicInteger(0);
	private ScrollView2D _scrollView = null;
	/**
	 * Set by onDown for each gesture and cleared by onUp; every other callback forwards only while
	 * it is true.
	 */
	private boolean _scrollViewReceivedOnDown = false;

	/**
	 * Initialisation with activity as context
	 * 
	 * @param context
	 *            the hosting activity
	 */
	public ArticleView(Activity context) {
		super(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if(child instanceof ScrollView2D) {
			// Adding a second ScrollView2D raises the count to 2, so the first one stays the
			// target and a warning is logged.
			int currScrollViewCount = _scrollViewCounter.incrementAndGet();
			if(currScrollViewCount == 1)
				_scrollView = (ScrollView2D)child;
			else
				DpsLog.w(DpsLogCategory.ARTICLE_VIEW, "ArticleView contains more than one ScrollView");
		}
	}
	
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		_scrollView = null;
		_scrollViewCounter.set(0);
	}
	
	@Override
	public void removeView(View view) {
		super.removeView(view);
		if(view instanceof ScrollView2D) {
			// Only the held reference is cleared and no remaining ScrollView2D takes its place; a
			// later addView makes the count 2, not 1, so _scrollView stays null until
			// removeAllViews resets the count.
			if(view == _scrollView)
				_scrollView = null;
			int currScrollViewCount = _scrollViewCounter.decrementAndGet();
			if(currScrollViewCount != 0)
				DpsLog.w(DpsLogCategory.ARTICLE_VIEW, "ArticleView contains more than one ScrollView");
		}
	}
	
	@Override
	public boolean onUp(MotionEvent ev) {
		boolean retVal = false;
		if(_scrollViewReceivedOnDown) {
			// Clearing the flag here ends the gesture, so later callbacks stop forwarding until
			// the next onDown.
			_scrollViewReceivedOnDown = false;
			if(_scrollView != null)
				retVal = _scrollView.onUp(ev);
		}
		return retVal;
	}
	
	@Override
	public ScrollDescriptor canScroll(Vector2D scrollVector) {
		ScrollDescriptor retVal = null;
		if(_scrollViewReceivedOnDown && _scrollView != null) {
			retVal = _scrollView.canScroll(scrollVector);
		}
		return retVal;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean retVal = false;
		if(_scrollViewReceivedOnDown && _scrollView != null) {
			retVal = _scrollView.onFling(e1, e2, velocityX, velocityY);
		}
		return retVal;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		if(_scrollView != null) {
			// The scroll view gets onDown only when childViewHitTest returns false for the raw
			// screen coordinates; otherwise the flag stays false for the whole gesture.
			if(!UiUtils.childViewHitTest(_scrollView, e.getRawX(), e.getRawY())) {
				_scrollViewReceivedOnDown = true;
				_scrollView.onDown(e);
			} else {
				_scrollViewReceivedOnDown = false;
			}
		} else {
			_scrollViewReceivedOnDown = false;
		}
		// Claims the down whether or not the scroll view takes part.
		return true;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public Vector2D allowScroll(Vector2D vector) {
		// Defaults to the given vector, which leaves the scroll to be handled further up, while
		// canScroll and doScroll default to null.
		Vector2D retVal = vector;
		if(_scrollViewReceivedOnDown && _scrollView != null) {
			retVal = _scrollView.allowScroll(vector);
		}
		return retVal;
	}

	@Override
	public Vector2D doScroll(Vector2D delta, Vector2D scroll,
			ScrollDescriptor scrollDescriptor) {
		Vector2D retVal = null;
		if(_scrollViewReceivedOnDown && _scrollView != null) {
			retVal = _scrollView.doScroll(delta, scroll, scrollDescriptor);
		}
		return retVal;
	}

	@Override
	public void onCancel() {
		if(_scrollViewReceivedOnDown && _scrollView != null) {
			_scrollView.onCancel();
		}
	}

}
