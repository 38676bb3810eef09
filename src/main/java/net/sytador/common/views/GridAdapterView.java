/*
 * Lays out adapter-supplied child views as a grid of equal-width columns that can be collapsed to
 * a set number of rows or expanded to show every row. The constructor reads spacing, stretch mode,
 * column width, column count and collapsed row count from style attributes into requested values.
 * On each measure pass with an adapter, determineColumns turns those requested values and the
 * available width into the actual column count, width and spacing. Children are created from the
 * adapter only when none exist, then layoutItems positions them row by row, and its returned
 * bottom becomes the view's height. Setters and setExpanded only store values and request a new
 * layout, while notifyDataSetChanged drops all children so the next measure rebuilds them.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import net.sytador.common.R;

/**
 * 줄 수 조절이 적용된 Grid View
 */

public class GridAdapterView extends AdapterView {

	/**
	 * AUTO_FIT matches the -1 that determineColumns checks on the requested column count; the
	 * other constants are the stretch modes its switch handles.
	 */
	public static final int AUTO_FIT = -1;
	public static final int NO_STRETCH = 0;
	public static final int STRETCH_SPACING = 1;
	public static final int STRETCH_COLUMN_WIDTH = 2;
	public static final int STRETCH_SPACING_UNIFORM = 3;

	/**
	 * Actual column count, recomputed by determineColumns on every measure; the starting 3 is what
	 * isVisibleChild sees before the first measure pass.
	 */
	private int mNumColumns = 3;
	/**
	 * layoutItems stops after this many rows while collapsed; a value of 0 or less never matches
	 * its stop test, so every row is laid out.
	 */
	private int mClosedRowCount = 3;	// 접힌 상태의 줄수

    /**
     * mHorizontalSpacing and mColumnWidth are the effective values makeRow places with; the
     * mRequested fields hold what attributes asked for and become effective only through
     * determineColumns.
     */
    private int mHorizontalSpacing = 0;
    /**
     * Used as-is between rows, with no requested counterpart and no stretching.
     */
    private int mVerticalSpacing = 0;
    private int mStretchMode = STRETCH_COLUMN_WIDTH;
    private int mColumnWidth;
    private int mRequestedColumnWidth;
    private int mRequestedHorizontalSpacing;
    /**
     * AUTO_FIT derives the count from the width and any other value is used directly; 0, its value
     * when no attributes were read as with the one-argument constructor, ends up clamped to one
     * column.
     */
    private int mRequestedNumColumns;
	private boolean isExpanded = false;     // 펼침 상태 여부
    /**
     * When true, every child in a row is laid out at the height of that row's tallest child.
     */
    private boolean isAlignBaseLine = false;

    private Adapter mAdapter;

    /**
     * Reads no attributes, so every field keeps its initial value.
     */
    public GridAdapterView(Context context) {
		super(context, null);
	}

	public GridAdapterView(Context context, AttributeSet attrs) {
		// Uses the theme's gridViewStyle attribute as the default style.
		this(context, attrs, R.attr.gridViewStyle);
	}

	public GridAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );

        // The TypedArray must be recycled once read, which the end of this constructor does.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridAdapterView, defStyle, 0);

        int hs = a.getDimensionPixelOffset( R.styleable.GridAdapterView_horizontalSpacing, 0 );
        setHorizontalSpacing(hs);

        int vs = a.getDimensionPixelOffset( R.styleable.GridAdapterView_verticalSpacing, 0 );
        setVerticalSpacing(vs);

        // A negative stretch mode is ignored, keeping STRETCH_COLUMN_WIDTH.
        int index = a.getInt( R.styleable.GridAdapterView_stretchMode, STRETCH_COLUMN_WIDTH );
        if (index >= 0) setStretchMode(index);

        // Applied only when positive; otherwise mRequestedColumnWidth stays 0, and
        // STRETCH_COLUMN_WIDTH then gives every column an equal share of the width left after
        // spacing.
        int columnWidth = a.getDimensionPixelOffset( R.styleable.GridAdapterView_columnWidth, -1 );
        if (columnWidth > 0) setColumnWidth(columnWidth);

        // Without the attribute one column is requested.
        int numColumns = a.getInt( R.styleable.GridAdapterView_numColumns, 1);
        setNumColumns(numColumns);

        // 접힌 상태의 줄수 (styleable index 0)
        int numRow = a.getInt( R.styleable.GridAdapterView_closedRowCount, 2);
        // Two rows are shown collapsed when the attribute is absent.
        setClosedRowCount(numRow);

        a.recycle();
	}

	public boolean isExpanded() {
		return isExpanded;
	}

    public void setAlignBaseLine(boolean b) {
        this.isAlignBaseLine = b;
        requestLayout();
    }

	/**
	 * 펼침 상태 설정
	 */
	public void setExpanded(boolean expanded) {
		// Takes effect in the next measure pass, where layoutItems places either all rows or only
		// mClosedRowCount rows and the measured height follows.
		this.isExpanded = expanded;
		requestLayout();
	}

    public void setNumColumns(int numColumns) {
        // The equality check skips a layout pass when nothing changes; the count actually used is
        // derived later in determineColumns.
        if (numColumns != mRequestedNumColumns ) {
            mRequestedNumColumns = numColumns;
            requestLayout();
        }
    }

    private void setColumnWidth(int columnWidth) {
        if (columnWidth != mRequestedColumnWidth ) {
            mRequestedColumnWidth = columnWidth;
            requestLayout();
        }
    }

    private void setStretchMode(int stretchMode) {
        if (stretchMode != mStretchMode) {
            mStretchMode = stretchMode;
            requestLayout();
        }
    }

    private void setVerticalSpacing(int px) {
        if (px != mVerticalSpacing) {
            mVerticalSpacing = px;
            requestLayout();
        }
    }

    /**
     * Stores only the requested spacing; a stretch mode in determineColumns may widen the spacing
     * used for placement.
     */
    private void setHorizontalSpacing(int px) {
        if (px != mRequestedHorizontalSpacing) {
            mRequestedHorizontalSpacing = px;
            requestLayout();
        }
    }

	public void setClosedRowCount( int rowCount ) {
		if ( rowCount != mClosedRowCount ) {
			mClosedRowCount = rowCount;
            requestLayout();
		}
	}


	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}
	@Override
	public void setAdapter(Adapter adapter) {
		// Only stores the adapter; its views are built in onMeasure when there are no children, so
		// replacing an adapter while views exist needs notifyDataSetChanged to rebuild them.
		mAdapter = adapter;
	}
	@Override
	public void setSelection(int position) {
		// 선택 기능 없음
	}
	@Override
	public View getSelectedView() {
		// 선택 기능 없음
		return null;
	}

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A child with a drawing cache is drawn but reports false, so it does not ask for a
        // further redraw through this result; other children pass the parent's result through.
        if (child.getDrawingCache() == null) {
            return super.drawChild(canvas, child, drawingTime);
        } else{
            super.drawChild(canvas, child, drawingTime);
            return false;
        }
    }

    /**
     * Sets up a freshly inflated adapter view at the current column width and appends it as the
     * last child.
     */
    private void addViewAndMeasure(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Views inflated without a parent have no layout params, so a default with wrap-content
        // height is supplied.
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
		// Forcing the width param to the column width makes the width spec exact: with an exact
		// parent size and a fixed child width, getChildMeasureSpec yields EXACTLY mColumnWidth.
		p.width = this.mColumnWidth;
        child.setDrawingCacheEnabled(true);
        int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY), 0, p.width);
		// An unspecified parent height lets a wrap-content child take its full content height,
		// while a fixed pixel height in the params stays exact.
		int childHeightSpec = getChildMeasureSpec( MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.height);

        child.measure(childWidthSpec, childHeightSpec);
        // preventRequestLayout true avoids requesting another layout while running inside
        // onMeasure; index -1 appends, so child order matches adapter position.
        addViewInLayout(child, -1, p, true);

    }

	/**
	 * Places children row by row from the top padding and returns the bottom of the last placed
	 * row. With 3 columns and mClosedRowCount 2 while collapsed, rows start at positions 0 and 3
	 * and the loop stops after the row at 3, placing six children. With no children the top
	 * padding is returned.
	 */
	private int layoutItems() {
		int top = getPaddingTop();

		for (int position = 0; position < getChildCount(); position += mNumColumns) {
			View bottomRow = makeRow(position, top);
			top = bottomRow.getBottom();
			// Spacing is added only when another row follows; when the loop stops early while
			// collapsed, the spacing before the first hidden row is still counted in the returned
			// height.
			if (position < getChildCount() - mNumColumns) {
				top += mVerticalSpacing;
			}

			if ( isExpanded() == false && position == (mNumColumns*(mClosedRowCount-1)) )
			break;
		}

		return top;
	}

	/**
	 * Places children startPos onward at y, moving right by column width plus spacing, and returns
	 * the tallest child by measured height (the first on ties) so its bottom starts the next row.
	 * layoutItems only calls this with startPos below the child count, so the result is not null.
	 */
	private View makeRow(int startPos, int y) {
		int w = mColumnWidth;
		int h;
		int nextLeft = mHorizontalSpacing;
		int lastChildPos = startPos + mNumColumns;
		// The last row may be short: 7 children in 3 columns leave one child in the row starting
		// at 6.
		if (lastChildPos > getChildCount()) {
			lastChildPos = getChildCount();
		}

		// Columns start at the left padding, with horizontal spacing only between them.
		int x = getPaddingLeft();
        int baseLine = isAlignBaseLine?getMaxRowHeight(startPos, lastChildPos):0;       // 높이 중 제일 높이로 통일
        View retView = null;
		for (int pos = startPos; pos < lastChildPos; pos++) {
			View child = getChildAt(pos);
			int childWidth = w;
            h = child.getMeasuredHeight();

            if ( isAlignBaseLine ) {
                h = baseLine;
            }

			child.layout(x, y, x + childWidth, y + h);
			x += childWidth + nextLeft;
			if (retView == null || retView.getMeasuredHeight() < child.getMeasuredHeight()) {
				retView = child;
			}
		}

		return retView;
	}

    /**
     * Returns the largest measured height among children startPos to lastIdx - 1, or 0 for an
     * empty range.
     */
    private int getMaxRowHeight(int startPos, int lastIdx) {

        int retH = 0;
        for( int pos=startPos; pos<lastIdx; pos++ ) {
            View child = getChildAt(pos);
            if ( retH == 0 || retH < child.getMeasuredHeight() ) {
                retH = child.getMeasuredHeight();
            }
        }

        return retH;
    }

	/**
	 * Derives the effective column count, column width and spacing from the requested values and
	 * availableSpace, the content width inside the padding. Returns true when the requested
	 * columns and gaps exceed that space; onMeasure ignores the result.
	 */
	private boolean determineColumns(int availableSpace) {
		int requestedHorizontalSpacing = mRequestedHorizontalSpacing;
		int stretchMode = mStretchMode;
		int requestedColumnWidth = mRequestedColumnWidth;
		boolean didNotInitiallyFit = false;
		if (mRequestedNumColumns == -1) {
			if (requestedColumnWidth > 0) {
				// Counts one spacing per column plus one extra to cancel the missing gap after the
				// last: 1000 px, 300 px columns and 20 px spacing give (1000 + 20) / 320 = 3.
				mNumColumns = (availableSpace + requestedHorizontalSpacing) / (requestedColumnWidth + requestedHorizontalSpacing);
			}
			else {
				mNumColumns = 2;
			}
		}
		else {
			mNumColumns = mRequestedNumColumns;
		}
		// Also covers 0 or a negative count other than AUTO_FIT, and AUTO_FIT when not even one
		// column fits.
		if (mNumColumns <= 0) {
			mNumColumns = 1;
		}
		switch (stretchMode) {
			case NO_STRETCH:
				mColumnWidth = requestedColumnWidth;
				mHorizontalSpacing = requestedHorizontalSpacing;
				break;
			// An unknown stretch mode only computes the fit flag and keeps the previous width and
			// spacing; case order does not change which branch runs.
			default: {
				int spaceLeftOver = availableSpace - (mNumColumns*requestedColumnWidth) - ((mNumColumns-1)*requestedHorizontalSpacing);
				if (spaceLeftOver < 0) {
					didNotInitiallyFit = true;
				}
				break;
			}
			case STRETCH_COLUMN_WIDTH: {
				mColumnWidth = requestedColumnWidth;
				mHorizontalSpacing = requestedHorizontalSpacing;
				int spaceLeftOver = availableSpace - (mNumColumns*requestedColumnWidth) - ((mNumColumns-1)*requestedHorizontalSpacing);
				if (spaceLeftOver < 0) {
					didNotInitiallyFit = true;
				}
				// Leftover is shared evenly among columns, integer division dropping the
				// remainder: 1000 px with 3 columns of 300 and 20 px spacing leaves 60, so each
				// column becomes 320; a negative leftover narrows them.
				mColumnWidth = requestedColumnWidth + spaceLeftOver/mNumColumns;
				break;
			}
			case STRETCH_SPACING: {
				mColumnWidth = requestedColumnWidth;
				int spaceLeftOver = availableSpace - (mNumColumns*requestedColumnWidth) - ((mNumColumns-1)*requestedHorizontalSpacing);
				if (spaceLeftOver < 0) {
					didNotInitiallyFit = true;
				}
				if (mNumColumns > 1) {
					// Leftover goes into the n - 1 gaps between columns; with one column it all
					// goes into the spacing.
					mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver/(mNumColumns-1);
				}
				else {
					mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
				}
				break;
			}
			case STRETCH_SPACING_UNIFORM: {
				mColumnWidth = requestedColumnWidth;
				int spaceLeftOver = availableSpace - (mNumColumns*requestedColumnWidth) - ((mNumColumns-1)*requestedHorizontalSpacing);
				if (spaceLeftOver < 0) {
					didNotInitiallyFit = true;
				}
				if (mNumColumns > 1) {
					// Divides leftover by n + 1, as if gaps also sat at both outer edges: 3
					// columns with 80 px leftover add 20 px to the spacing.
					mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver/(mNumColumns+1);
				}
				else {
					mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
				}
				break;
			}
		}
		return didNotInitiallyFit;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


		// With an adapter this pass both measures and positions children, since layoutItems places
		// them and its bottom becomes the height.
		if ( mAdapter != null ) {
			int w = MeasureSpec.getSize(widthMeasureSpec);
			int h = MeasureSpec.getSize(heightMeasureSpec);
			// Column metrics come first because the existing children's width params and new
			// children's measure specs both use mColumnWidth.
			determineColumns(w-getPaddingLeft()-getPaddingRight());
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).getLayoutParams().width = mColumnWidth;
			}
			// Since the children's width params are exact, getChildMeasureSpec inside
			// measureChildren turns this into an exact column-width spec.
			int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
			int childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED);
			measureChildren(childWidthSpec, childHeightSpec);

			// Runs at the first measure or after notifyDataSetChanged; every adapter position gets
			// a new view because no convertView is passed.
			if(getChildCount()==0) {
				for(int i=0; i<mAdapter.getCount(); i++) {
					View childView = mAdapter.getView(i, null, this);
					addViewAndMeasure(childView);
				}
			}

			// Height is the bottom of the last placed row plus fading-edge room at top and bottom
			// and the bottom padding; width is the spec size as given.
			setMeasuredDimension(w, layoutItems()+(getVerticalFadingEdgeLength()*2)+getPaddingBottom());
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}



    }

	/**
	 * When collapsed, positions below min(item count, columns × closed rows) count as visible,
	 * e.g. 3 columns, 2 rows and 5 items give 0 to 4; when expanded, any position does. An adapter
	 * must be set, and mNumColumns reflects the last measure.
	 */
	public boolean isVisibleChild( int position ) {
		return ( position < Math.min(getAdapter().getCount(), mNumColumns*mClosedRowCount ) || isExpanded() );
	}

	/**
	 * Dropping every child makes the next onMeasure rebuild them from the adapter; requestLayout
	 * triggers that pass and invalidate redraws.
	 */
	public void notifyDataSetChanged() {
		removeAllViewsInLayout();
		invalidate();
		requestLayout();
	}
}
