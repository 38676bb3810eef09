/*
 * A bottom-anchored dialog that lists ship-to entries in a RecyclerView, marks the current one and
 * reports a tapped entry to a listener. Callers set the selection with setShipTo, the entries with
 * setShipToList and the listener with setChangeListener, then call show. The inner adapter reads
 * the dialog's selected code when it binds rows. Each row holder keeps its row's code, and a tap
 * on its title sets the selection, notifies the listener and dismisses the dialog.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.NationHashMap

/**
 * Change ShipTo Dialog 클래스
 *
 */
class ChangeShipToDialog(context: Context?, theme:Int)
    : Dialog(context, theme){

    private var mListener: ChangeShipToListener? = null

    private var mAdapter = ChangeShipToAdapter()
    /**
     * Used until setShipTo is called; setShipTo does not notify the adapter, so it has to come
     * before the rows are bound.
     */
    private var mSelectedShipTo: String = AppUtils.getFirstShipToNation(context)

    private val mRecyclerView: RecyclerView

    init {
        val window: Window = window
        window.setGravity(Gravity.BOTTOM)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setContentView(R.layout.view_change_ship_to_dialog)
        setCanceledOnTouchOutside(true)

        mRecyclerView = findViewById(R.id.change_ship_to_recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.adapter = mAdapter

        findViewById<TextView>(R.id.change_ship_to_close).setOnClickListener {
            dismiss()
        }
    }

    fun setShipTo(shipTo: String) {
        mSelectedShipTo = shipTo
    }

    fun setShipToList(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        // A null list leaves the current entries in place, but the adapter is still notified.
        mAdapter.setData(list)
        mAdapter.notifyDataSetChanged()

    }

    fun setChangeListener(listener: ChangeShipToListener) {
        mListener = listener
    }

    inner class ChangeShipToAdapter : RecyclerView.Adapter<ShipToViewHolder>() {

        /**
         * setData assigns the caller's list itself, so later changes to that list show up on the
         * next rebind.
         */
        private var mShipToList = ArrayList<SideMenuDataList.SecondDepthData>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipToViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_change_ship_to, parent, false)
            return ShipToViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mShipToList.size
        }

        override fun onBindViewHolder(holder: ShipToViewHolder, position: Int) {
            var nationCode: String? = mShipToList[position].nationCode
            //for 'ALL' ShipTo.
            if (TextUtils.isEmpty(nationCode) && "ALL".equals(mShipToList[position].title, true)) {
                nationCode = "ALL"
            }

            // The match ignores case, and only a matching row gets the highlight color and the
            // visible check mark.
            if (mSelectedShipTo.equals(nationCode, true)) {
                holder.setTitleColor("#ff3f47")
                holder.setCheckBoxVisible(true)
            } else {
                holder.setTitleColor("#525252")
                holder.setCheckBoxVisible(false)
            }
            // Holders are recycled, so the title and code are set again on every bind.
            holder.setTitle(nationCode!!, mShipToList[position].title!!)
            holder.setItemCode(nationCode)


        }

        fun setData(list: ArrayList<SideMenuDataList.SecondDepthData>?) {
            if (list != null)
                mShipToList = list
        }
    }

    inner class ShipToViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTitle: TextView
        private val mCheckBox: ImageView
        /**
         * Code of the row this holder currently shows, reported when its title is tapped.
         */
        var mItemCode = ""

        init {
            mTitle = itemView.findViewById(R.id.change_ship_to_item_title)
            mCheckBox = itemView.findViewById(R.id.change_ship_to_check_view)

            // selecting an item reports its code once and closes the dialog
            mTitle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mSelectedShipTo = mItemCode
                    mListener?.onChangedShipTo(mItemCode)
                    // Once cleared, the listener stays null, so reusing this dialog needs another
                    // setChangeListener call.
                    mListener = null
                    dismiss()
                }
            })

        }

        fun setTitle(code: String, title: String) {

            // The display name comes from NationHashMap by code; an empty or missing name falls
            // back to the entry's own title.
            var titleName: String? = NationHashMap.getInstance()[code]

            if (TextUtils.isEmpty(titleName)) {
                titleName = title
            }

            mTitle.text = titleName

        }

        fun setTitleColor(color: String) {
            // Color.parseColor takes "#rrggbb" strings such as the two passed from
            // onBindViewHolder.
            mTitle.setTextColor(Color.parseColor(color))
        }

        fun setCheckBoxVisible(visible: Boolean) {
            if (visible) {
                mCheckBox.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the check mark's layout space in rows that are not selected.
                mCheckBox.visibility = View.INVISIBLE
            }
        }

        fun setItemCode(code: String) {
            mItemCode = code
        }
    }

    /**
     * Implemented by SelectTabViewHolder to receive the picked code.
     */
    interface ChangeShipToListener {

        fun onChangedShipTo(code: String)

    }
}
