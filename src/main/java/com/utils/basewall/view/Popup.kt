/*
 * Shows a modal list of PopupItem rows under an anchor view and reports the tapped row's position,
 * together with the popup itself, to a Callback. Builder collects the anchor, items and callback,
 * and build copies the items into a mutable list that the popup owns. The inner adapter reads from
 * that list, so updateItem can change a row, such as its checkbox value, while the popup is
 * showing.
 */
package com.utils.basewall.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListPopupWindow
import android.widget.TextView

import com.utils.basewall.R

/**
 * A list popup anchored to a view; a tap on a row goes to the callback.
 */
class Popup private constructor(context: Context, anchor: View, val items: MutableList<PopupItem>, callback: Callback) {
    private val adapter = ItemAdapter()
    /**
     * The window is set up once at construction; show and dismiss only open and close it.
     */
    private val window = ListPopupWindow(context).apply {
        anchorView = anchor
        setAdapter(adapter)
        width = context.resources.getDimensionPixelSize(R.dimen.popup_width)
        // While shown, a modal window takes all touch and key input.
        isModal = true
        // The popup itself is passed, not the window, so the callback can call dismiss or
        // updateItem on it.
        setOnItemClickListener { _, _, position, _ -> callback.onClick(this@Popup, position) }
    }

    fun show() = window.show()

    fun dismiss() = window.dismiss()

    fun updateItem(position: Int, item: PopupItem) {
        // position must be a valid index in items, or this throws IndexOutOfBoundsException.
        items[position] = item
        adapter.notifyDataSetChanged()
    }

    interface Callback {
        fun onClick(popup: Popup, position: Int)
    }

    class Builder(private val context: Context) {
        private var anchor: View? = null
        private var items: List<PopupItem> = emptyList()
        private var callback: Callback? = null

        fun to(anchor: View) = apply { this.anchor = anchor }

        fun list(items: List<PopupItem>) = apply { this.items = items }

        fun callback(callback: Callback) = apply { this.callback = callback }

        /**
         * anchor and callback must be set first, or !! throws NullPointerException. Items default
         * to empty, which gives an empty popup, and the copy keeps later changes to the caller's
         * list out of the popup.
         */
        fun build() = Popup(context, anchor!!, items.toMutableList(), callback!!)
    }

    private inner class ItemAdapter : BaseAdapter() {
        override fun getCount() = items.size

        override fun getItem(position: Int) = items[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when one is given, and always rebinds the title and checkbox, so
            // a recycled row never shows stale values.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_popup, parent, false)
            val item = items[position]
            view.findViewById<TextView>(R.id.popup_title).text = item.title
            view.findViewById<CheckBox>(R.id.popup_checkbox).apply {
                // Other row types use GONE, so the hidden checkbox takes up no space.
                visibility = if (item.type == PopupItem.Type.WALLPAPER_CROP) View.VISIBLE else View.GONE
                isChecked = item.checkboxValue
            }
            return view
        }
    }
}
