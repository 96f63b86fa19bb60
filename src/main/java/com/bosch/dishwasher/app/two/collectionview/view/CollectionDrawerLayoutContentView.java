package com.bosch.dishwasher.app.two.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class CollectionDrawerLayoutContentView extends FrameLayout {

	public CollectionDrawerLayoutContentView(Context context) {
		super(context);
	}
	
	public CollectionDrawerLayoutContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollectionDrawerLayoutContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {
		final int childCount = getChildCount();
		// Walks children from last to first, so the child drawn on top comes first for
		// accessibility; INVISIBLE and GONE children are skipped. A child important for
		// accessibility is listed itself, any other stands in for its own children.
		for(int i = childCount - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if(child.getVisibility() ==  VISIBLE) {
				if(child.isImportantForAccessibility())
					childrenForAccessibility.add(child);
				else
					child.addChildrenForAccessibility(childrenForAccessibility);
			}
		}
	}
	
}
