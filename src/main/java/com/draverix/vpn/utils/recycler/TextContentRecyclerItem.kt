package com.draverix.vpn.utils.recycler

/**
 * A row of plain text; textStyle is a Typeface style (NORMAL 0, BOLD 1, ITALIC 2).
 */
class TextContentRecyclerItem(val text: String, val textStyle: Int) : AbstractRecyclerItem() {

    /**
     * TYPE_TEXT rows, and rows of any unknown type, get the text holder.
     */
    override fun getViewType() = TYPE_TEXT
}
