package it.belneza.generic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out visible children as equal tiles in a grid. The column count is chosen to balance
 * horizontal and vertical gaps.
 */
public class DashboardLayout extends ViewGroup {

	private int maxChildWidth = 0;
	private int maxChildHeight = 0;

	public DashboardLayout(Context context) {
		super(context, null);
	}

	public DashboardLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		maxChildWidth = 0;
		maxChildHeight = 0;

		// Measure once to find the maximum child size.
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		// Measure again for each child to be exactly the same size.
		childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
		childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}

		setMeasuredDimension(
				resolveSize(maxChildWidth, widthMeasureSpec), 
				resolveSize(maxChildHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;

		final int count = getChildCount();

		int childrenToLayout = 0;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				childrenToLayout++;
			}
		}

		if (childrenToLayout == 0) {
			return;
		}

		int cols = 1;

		// Values to keep track of the optimum size search.
		int colsBestCount = 0;

		int gridWidthBest = 0;
		int gridHeightBest = 0;

		// Find optimum number of columns.
		int minWidthDiff = Integer.MAX_VALUE;
		// Tries 1, 2, ... columns and stops when the score stops improving or everything fits in
		// one row. For 4 children of 100x100 in 300x400: 1 column scores |0-100|=100, 2 columns
		// score |66-33|=33, and 3 columns score 66*10=660, so 2 columns win.
		while (true) {
			// Ceiling division, e.g. 7 children in 3 columns need 3 rows.
			int rows = ((childrenToLayout - 1) / cols) + 1;

			int hSpaceTotal = width - (maxChildWidth * cols);
			int hSpaceChild = hSpaceTotal / (cols + 1);
			int vSpaceTotal = height - (maxChildHeight * rows);
			int vSpaceChild = vSpaceTotal / (rows + 1);

			int widthDiff = Math.abs(vSpaceChild - hSpaceChild);
			if (rows * cols != childrenToLayout) {
				// This is not a filled matrix, let's give it lower priority
				// by multiplying it by a big number for comparison.
				widthDiff = widthDiff * 10;
			}

			// Find optimum width balance
			if (widthDiff < minWidthDiff)
			{
				// Remember the best column count found so far.
				minWidthDiff = widthDiff;

				colsBestCount = cols;
			} else {
				break;
			}

			if (rows == 1) {
				break;
			}

			cols++;
		}

		cols = colsBestCount;
		int rows = ((childrenToLayout - 1) / cols) + 1;

		gridWidthBest = maxChildWidth * cols;
		gridHeightBest = maxChildHeight * rows;

		// Clamped at 0 so an oversized grid squeezes the tiles instead of using negative gaps.
		int hSpaceChild = Math.max(0, (width - gridWidthBest) / (cols + 1));
		int vSpaceChild = Math.max(0, (height - gridHeightBest) / (rows + 1));

		// Tiles share the space left over by the spacing.
		int childWidth = (width - (cols + 1) * hSpaceChild) / cols;
		int childHeight = (height - (rows + 1) * vSpaceChild) / rows;

		// Each iteration assigns one tile (one child).
		int layoutIndex = 0;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			int row = layoutIndex / cols;
			int col = layoutIndex % cols;

			int spacingLeft = hSpaceChild * (col + 1);
			int spacingTop = vSpaceChild * (row + 1);

			int childLeft = spacingLeft + (childWidth * col);
			int childTop = spacingTop + (childHeight * row);

			// With no gap, the last column and row stretch to the layout's width and height to
			// absorb the integer-division remainder.
			child.layout(
					childLeft, 
					childTop, 
					(hSpaceChild == 0 && col == cols - 1) ? width : childLeft + childWidth, 
							(vSpaceChild == 0 && row == rows - 1) ? height : childTop + childHeight);

			layoutIndex++;
		}
	}
}
