package net.sytador.common.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter made of captioned sections: each section is a header row, built by the subclass,
 * followed by the rows of the section's own adapter.
 * <p>
 * Sections are numbered in the order they are given; a section that has no rows is given as empty
 * with setEmptySection, so the numbers of the later sections stay the same.
 */
public abstract class AListViewWithHeaderAdapter extends BaseAdapter {

    private static final int TYPE_SECTION_HEADER = 0;

    private final List<Section> mSections = new ArrayList<>();

    private final DataSetObserver mSectionObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * Builds the header row of a section.
     */
    protected abstract View getHeaderView(String caption, int section, View convertView, ViewGroup parent);

    public void addSection(String caption, Adapter adapter) {
        mSections.add(new Section(caption, adapter));
        adapter.registerDataSetObserver(mSectionObserver);
    }

    /**
     * Keeps the place of a section that has no rows. sectionIndex is the section's number as a
     * string, e.g. "2".
     */
    public void setEmptySection(String sectionIndex) {
        Section empty = new Section(sectionIndex, null);
        int index = Integer.parseInt(sectionIndex);
        if (index < mSections.size()) {
            mSections.add(index, empty);
        } else {
            mSections.add(empty);
        }
    }

    /**
     * Rows, headers included, of the sections 0 to id, i.e. the list position of the header of
     * section id + 1.
     */
    public int getSectionItemCount(int id) {
        int count = 0;
        for (int i = 0; i <= id && i < mSections.size(); i++) {
            count += mSections.get(i).getRowCount();
        }
        return count;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Section section : mSections) {
            count += section.getRowCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (Section section : mSections) {
            int rows = section.getRowCount();
            if (position == 0 && rows > 0) {
                return section.caption;
            }
            if (position < rows) {
                return section.adapter.getItem(position - 1);
            }
            position -= rows;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (Section section : mSections) {
            if (section.adapter != null) {
                count += section.adapter.getViewTypeCount();
            }
        }
        return count;
    }

    /**
     * Headers share type 0; the rows of each section get the types after those of the sections
     * before it.
     */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = TYPE_SECTION_HEADER + 1;
        for (Section section : mSections) {
            int rows = section.getRowCount();
            if (position == 0 && rows > 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < rows) {
                int type = section.adapter.getItemViewType(position - 1);
                return type < 0 ? type : typeOffset + type;
            }
            position -= rows;
            if (section.adapter != null) {
                typeOffset += section.adapter.getViewTypeCount();
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionNumber = 0;
        for (Section section : mSections) {
            int rows = section.getRowCount();
            if (position == 0 && rows > 0) {
                return getHeaderView(section.caption, sectionNumber, convertView, parent);
            }
            if (position < rows) {
                return section.adapter.getView(position - 1, convertView, parent);
            }
            position -= rows;
            sectionNumber++;
        }
        return null;
    }

    private static class Section {
        final String caption;
        final Adapter adapter;

        Section(String caption, Adapter adapter) {
            this.caption = caption;
            this.adapter = adapter;
        }

        /**
         * The header plus the rows; an empty section has none at all.
         */
        int getRowCount() {
            if (adapter == null || adapter.getCount() == 0) {
                return 0;
            }
            return adapter.getCount() + 1;
        }
    }
}
