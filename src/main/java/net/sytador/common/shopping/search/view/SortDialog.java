/*
 * Shows a white dialog with no title that lists sort options, with a filled radio icon on the
 * current choice; subclasses implement onClickItem to receive the chosen code. show(selectedCode)
 * builds the adapter on its first call and later only changes which code is marked. Tapping a row
 * marks it, reports its code through onClickItem and then dismisses the dialog.
 */
package net.sytador.common.shopping.search.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;

public abstract class SortDialog extends Dialog {
	private ImageView mBtnClose;
	private ListView mListView;

	private SortAdapter mAdapter;

	public SortDialog(Context context) {
		super(context);

		init();
	}

	private void init() {
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// This must run before setContentView, which is why the content is set last.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 없애기

		// With a null root the attach flag has no effect, and the layout params of the root from
		// XML are not applied.
		View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.view_sort_dailog, null, true);
		mListView = (ListView) contentsView.findViewById(R.id.listView);
		mBtnClose = (ImageView) contentsView.findViewById(R.id.btnClose);

		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(contentsView);
	}

	public abstract void onClickItem(String code);

	/**
	 * The first call fixes which rows exist; later calls only move the check mark, so whether the
	 * accuracy row is present stays as it was decided the first time.
	 */
	public void show(String selectedCode) {
		if (mAdapter == null) {
			mAdapter = new SortAdapter(selectedCode);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setSelectedCode(selectedCode);
		}

		show();
	}

	private class SortAdapter extends BaseAdapter {

		private ArrayList<ItemData> mListData;
		String selectedCode;

		SortAdapter(String selectedCode) {
			this.selectedCode = selectedCode;

			mListData = getListData(selectedCode);
		}

		void setSelectedCode(String code) {
			this.selectedCode = code;
		}

		/**
		 * Six options always appear in this order, and each pairs a label with the code passed to
		 * onClickItem. The accuracy entry with code 5 is appended only when 5 is the selected
		 * code: selectedCode "5" gives seven rows and "1" gives six.
		 */
		private ArrayList getListData(String selectedCode) {
			ArrayList list = new ArrayList();
			list.add(new ItemData(getString(R.string.sort_bestselling), "1"));
			list.add(new ItemData(getString(R.string.sort_low), "3"));
			list.add(new ItemData(getString(R.string.sort_high), "4"));
			list.add(new ItemData(getString(R.string.sort_most_reviewed), "6"));
			list.add(new ItemData(getString(R.string.sort_fastest_shipping), "7"));
			list.add(new ItemData(getString(R.string.sort_new_listed), "2"));

			if ("5".equals(selectedCode)) {
				list.add(new ItemData(getString(R.string.sort_accuracy), "5"));
			}

			return list;
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A recycled row keeps its holder in the tag, which avoids repeated findViewById
			// calls; a new row gets a holder stored as its tag.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();

			} else {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_sort_dailog, null);

				viewHolder = new ViewHolder();
				viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.textTitle);

				convertView.setTag(viewHolder);
			}

			final ItemData item = mListData.get(position);
			viewHolder.titleView.setText(item.title);

			// Requires a non-null selectedCode. The codes are distinct, so exactly one row at most
			// gets the filled radio icon.
			if (selectedCode.equals(item.code)) {
				viewHolder.checkBox.setImageResource(R.drawable.search_layer_radiobt_s);
			} else {
				viewHolder.checkBox.setImageResource(R.drawable.search_layer_radiobt_n);
			}


            final ViewHolder holder = viewHolder;
			// The listener is set again on every bind so that a recycled row reports the item it
			// shows now, not the item it was built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.checkBox.setImageResource(R.drawable.search_layer_radiobt_s);
					// 결과 전달
					SortDialog.this.onClickItem(item.code);
					// dialog close
					SortDialog.this.dismiss();
				}
			});

			return convertView;
		}

		private class ItemData {
			private String title;
			private String code;

			public ItemData(String title, String code) {
				this.title = title;
				this.code = code;
			}
		}

		private class ViewHolder {
			private ImageView checkBox;
			private TextView titleView;
		}
	}

	/**
	 * Resolves a string resource through the dialog's context, which the inner adapter uses for
	 * its labels.
	 */
	private String getString(int resId) {
		return getContext().getResources().getString(resId);
	}
}
