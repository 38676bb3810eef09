/*
 * Wraps an expandable RayLayout of menu items behind a holder button, both inflated from one
 * layout. Tapping the holder or any item posts a state switch of the RayLayout to run 50 ms later.
 * An item's own listener runs only if the layout reports expanded at the moment of the tap. XML
 * attributes for direction, holder icon and item rotation are applied only by the AttributeSet
 * constructor.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;

public class MenuLayout extends RelativeLayout {

	private RayLayout mRayLayout;
	private ImageButton mHolderButton;

	public MenuLayout(Context context) {
		super(context);
		init();
	}

	public MenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		applyAttrs(attrs);
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_menu, this, true);
		mRayLayout = (RayLayout) findViewById(R.id.item_layout);
		mHolderButton = (ImageButton) findViewById(R.id.holder);
		mHolderButton.setOnClickListener(getItemClickListener(null));
	}

	private void applyAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcMenu);
			TypedArray b = getContext().obtainStyledAttributes(attrs, R.styleable.RayLayout);
			// Direction defaults to DIRECTION_RIGHT when the attribute is absent.
			int direction = b.getInt(R.styleable.RayLayout_rayLayoutDirection, RayLayout.DIRECTION_RIGHT);
			mRayLayout.setHintDirection(direction);

			Drawable drawable = a.getDrawable(R.styleable.ArcMenu_arcMenuHolderIcon);
			if (drawable != null) {
				// The holder icon's intrinsic width becomes the child size given to the RayLayout;
				// without an icon, the child size is left unchanged.
				int childSize = drawable.getIntrinsicWidth();
				mHolderButton.setImageDrawable(drawable);
				mRayLayout.setChildSize(childSize);
			}
			boolean rotate = a.getBoolean(R.styleable.ArcMenu_arcMenuItemRotation, false);
			Log.i("Log", "menu Item Rotatation = " + rotate);
			mRayLayout.setItemRotation(rotate);

			// Both typed arrays are recycled only after all reads from them are done.
			a.recycle();
			b.recycle();
		}
	}

	public void addItem(OnClickListener itemBuilder, View... itemViews) {
		// Each call replaces all earlier items; passing a null array leaves the menu empty.
		mRayLayout.removeAllViews();
		if (itemViews == null) {
			return;
		}

		for (View item : itemViews) {
			mRayLayout.addView(item);
			item.setOnClickListener(getItemClickListener(itemBuilder));
		}
	}

	private OnClickListener getItemClickListener(final OnClickListener clickListener) {
		return new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The switch is posted rather than run now, so the isExpanded check below sees the
				// state from before this tap.
				MenuLayout.this.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRayLayout.switchState(true);
					}
				}, 50);
				// The holder is given a null listener, so tapping it only switches the state.
				if (mRayLayout.isExpanded() && clickListener != null) {
					clickListener.onClick(v);
				}
			}
		};
	}

	public void setHolderButton(int resourceId) {
		mHolderButton.setImageResource(resourceId);
	}

}
