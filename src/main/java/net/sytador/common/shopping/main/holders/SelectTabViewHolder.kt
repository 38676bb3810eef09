/*
 * A RecyclerView row holder that drives a gender tab strip and a ship-to tab. The init block wires
 * each TextView child of the gender layout to select itself by its tag and report that tag through
 * onChangedGender. It also wires the ship-to tab to open a ChangeShipToDialog seeded with the
 * current selection and the list last passed to bind, and to store and forward the picked code to
 * onChangedShipTo. bind resets the shown state, and enableTab gates every click handler.
 */
package net.sytador.common.shopping.main.holders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.ChangeShipToDialog

abstract class SelectTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Only TextView children of the gender layout are collected, so other child views get no
     * listener and no selection state.
     */
    private val tabGenders = ArrayList<TextView>()
    /**
     * Replaced only when bind receives a non-null list, so a null list keeps the previous entries.
     */
    private var shipToList = ArrayList<SideMenuDataList.SecondDepthData>()
    /**
     * Shown on the tab until the first bind call replaces it.
     */
    private var selectedShipTo: String = AppUtils.getFirstShipToNation(itemView.context)
    /**
     * Read when a tab is clicked rather than when the listeners are wired, so changing it later
     * affects listeners that already exist.
     */
    private var enableTab = true;

    private val tabShipTo: TextView = itemView.findViewById(R.id.select_tab_ship_to)
    private val tabGenderLayout: LinearLayout = itemView.findViewById(R.id.select_tab_gender)

    init {
        for (i in 0 until tabGenderLayout.childCount) {
            tabGenderLayout.getChildAt(i)?.let { childView ->
                if (childView is TextView) {
                    childView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            if(enableTab) {
                                // The selection is updated before the subclass is told, so the
                                // tabs already show the new gender during the callback.
                                setGender(childView.tag.toString())
                                onChangedGender(childView.tag.toString())
                            }
                        }
                    })
                    tabGenders.add(childView)
                }
            }
        }

        tabShipTo.text = selectedShipTo
        tabShipTo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if(enableTab) {
                    // A new dialog is built on each click, so it always opens with the current
                    // selection and list.
                    val dialog = ChangeShipToDialog(itemView.context, R.style.ChangeShipToDialog);
                    dialog.setChangeListener(object : ChangeShipToDialog.ChangeShipToListener {
                        override fun onChangedShipTo(code: String) {
                            // Stored so the next dialog opens with this code checked; the tab's
                            // text itself changes only when bind is called.
                            selectedShipTo = code
                            this@SelectTabViewHolder.onChangedShipTo(code)
                        }
                    })
                    dialog.setShipTo(selectedShipTo)
                    dialog.setShipToList(shipToList)
                    dialog.show()
                }
            }
        })
    }

    fun bind(gender: String, shipTo: String, list: ArrayList<SideMenuDataList.SecondDepthData>?, visibleGender: Boolean) {
        this.setGender(gender)


        // INVISIBLE hides the tabs but keeps their layout space.
        if(visibleGender) tabGenderLayout.visibility = View.VISIBLE
        else tabGenderLayout.visibility = View.INVISIBLE

        selectedShipTo = shipTo
        tabShipTo.text = selectedShipTo

        if (list != null)
            shipToList = list
    }

    fun bind(gender: String, shipTo: String, list: ArrayList<SideMenuDataList.SecondDepthData>?) {
        // This overload always shows the gender tabs.
        this.bind(gender, shipTo, list, true)
    }

    fun enableTab(enable: Boolean){
        this.enableTab = enable
    }

    private fun setGender(select: String) {
        for (i in 0 until tabGenders.size) {
            val tab = tabGenders[i]
            // Matching ignores case, so a tag "Men" is selected by "MEN"; a value matching no tag
            // leaves every tab unselected.
            tab.isSelected = tabGenders[i].tag.toString().equals(select, true)
        }
    }

    abstract fun onChangedGender(code: String)

    abstract fun onChangedShipTo(code: String)

}
