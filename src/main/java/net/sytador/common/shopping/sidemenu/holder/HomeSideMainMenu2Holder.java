/*
 * Shows side-menu groups as a vertical list, where each row is a HomeSideMainSubMenuHolder given
 * the group's sub-items and a localized title. bindData skips a list equal to the one already
 * shown and ignores null or empty lists, keeping the previous data. Otherwise it stores the list,
 * which SideMenu2Adapter reads for its count and its rows. Each row's drawerClose is forwarded to
 * this holder's drawerClose.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.LanguageDataHelper;

public abstract class HomeSideMainMenu2Holder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {

    /**
     * Starts empty, not null, so the equals check and getItemCount work before the first bind.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mOriginData = new ArrayList<>();

    private Context mContext;
    private RecyclerView mRecyclerView;
    private SideMenu2Adapter mAdapter;

    public static int VIEW_TYPE = 1;

    public HomeSideMainMenu2Holder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.side_main_menu2);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> data) {

        // ArrayList.equals compares elements in order, so a new list with equal entries skips even
        // the notify. A null argument compares unequal and is then dropped by the next check.
        if (mOriginData.equals(data))
            return;

        if (data != null && data.size() > 0) {
            // 2depth 데이터가 넘어옴
            mOriginData = data;

            if (mAdapter == null) {
                mAdapter = new SideMenu2Adapter();
                mRecyclerView.setAdapter(mAdapter);

                // The layout manager is set only once, together with the first adapter.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class SideMenu2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout; viewType is not read.
            return new HomeSideMainSubMenuHolder(getInflatedView(R.layout.view_main_side_sub_menu)) {
                @Override
                public void drawerClose() {
                    HomeSideMainMenu2Holder.this.drawerClose();
                }
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SideMenuDataList.SecondDepthData data = mOriginData.get(position);

            // The title is looked up by key and the group's seqNo and passed in after the
            // sub-items are bound.
            final String titleText = LanguageDataHelper.getInstance().getContentsMultiLangRes("ContentsHomeSideMenuGroupUpdate", data.getSeqNo() + "", data.getTitle());
            ((HomeSideMainSubMenuHolder) holder).bindData(data.getSubItemList());
            ((HomeSideMainSubMenuHolder) holder).setTitleText(titleText);
        }

        @Override
        public int getItemCount() {
            return mOriginData.size();
        }

        private View getInflatedView(int id) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with no parent, so the layout params on the layout's root are not applied.
            return inflater.inflate(id, null);
        }
    }

    public abstract void drawerClose();
}
