/*
 * A search bar that switches between two modes. The idle mode shows a centered row with a search
 * icon and hint text. The active mode shows an editable field with a cancel icon. Tapping the view
 * enters active mode, clears the field and shows the keyboard; the cancel icon returns to idle
 * mode and then calls onCancel. Each text edit and the Done key pass the current text to
 * searchCallback.onChange. All three constructors build the children in code through initState.
 */
package com.draverix.vpn.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.draverix.vpn.R

class SearchView : RelativeLayout {
    /**
     * These children are created by property initializers, which run after the super constructor
     * and before each secondary constructor body, so they exist when initState uses them.
     */
    private val llHolder: LinearLayout = LinearLayout(context)
    private val etSearch: EditText = EditText(context)
    private val ivCancel: ImageView = ImageView(context)
    /**
     * Must be assigned before the user interacts: the cancel, Done and text-change listeners all
     * read it, and reading an unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var searchCallback: SearchCallback

    constructor(context: Context) : super(context) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {
        initState()
    }

    private fun initState() {
        setBackgroundResource(R.drawable.search_bg)

        llHolder.orientation = LinearLayout.HORIZONTAL
        // LayoutParams resolves to RelativeLayout.LayoutParams because this class extends
        // RelativeLayout, which is what makes addRule available.
        val holderParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        holderParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        llHolder.layoutParams = holderParams
        llHolder.gravity = Gravity.CENTER_VERTICAL

        val btnSearch = ImageView(context)
        btnSearch.setImageResource(R.drawable.ic_search)
        llHolder.addView(btnSearch)

        val tvTypeToSearch = TextView(context)
        tvTypeToSearch.layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT)
        tvTypeToSearch.gravity = Gravity.CENTER_VERTICAL
        tvTypeToSearch.text = context.getString(R.string.S_TYPE_TO_SEARCH)
        tvTypeToSearch.setTextAppearance(context, R.style.TextViewRobotoMedium)
        tvTypeToSearch.setAlpha(0.5f)
        tvTypeToSearch.setTextColor(resources.getColor(R.color.dark_grey_blue))
        tvTypeToSearch.textSize = 16f
        llHolder.addView(tvTypeToSearch)

        addView(llHolder)

        val cancelParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL)
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        // Margins are converted from dp so the spacing scales with screen density.
        cancelParams.marginEnd = dpToPx(10)
        ivCancel.layoutParams = cancelParams
        ivCancel.setImageResource(R.drawable.ic_cancel_small)
        ivCancel.setAlpha(0.3f)
        ivCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns to idle mode and hides the keyboard before the callback runs; the typed
                // text is left in the hidden field.
                holderState()
                searchCallback.onCancel()
            }
        })

        addView(ivCancel)

        val searchParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        searchParams.marginStart = dpToPx(10)
        // The 40dp end margin keeps the text from running under the cancel icon, which is aligned
        // to the parent end.
        searchParams.marginEnd = dpToPx(40)
        searchParams.addRule(RelativeLayout.CENTER_VERTICAL)
        etSearch.layoutParams = searchParams
        etSearch.setPadding(0, 0, 0, 0)
        etSearch.setTextAppearance(context, R.style.TextViewRobotoMedium)
        etSearch.setTextColor(resources.getColor(R.color.dark_grey_blue))
        etSearch.background = null
        etSearch.setSingleLine()
        etSearch.imeOptions = EditorInfo.IME_ACTION_DONE

        etSearch.setOnEditorActionListener(object: TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Sends the text again on Done even though the TextWatcher has already reported
                // each edit, so onChange can receive the same string twice in a row.
                searchCallback.onChange(etSearch.text.toString())
                hideKeyboard()
                return true
            }

        })

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires on every edit, including the setText("") in searchState, so entering
                // active mode reports an empty query.
                searchCallback.onChange(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        addView(etSearch)

        setOnClickListener(object: View.OnClickListener{
            override
            fun onClick(v: View?) {
                searchState()
            }

        })

        // The view starts in idle mode.
        holderState()
    }

    /**
     * Idle mode: shows the hint row, hides the field and the cancel icon, and dismisses the
     * keyboard.
     */
    fun holderState() {
        llHolder.visibility = View.VISIBLE
        etSearch.visibility = View.GONE
        ivCancel.visibility = View.GONE
        hideKeyboard()
    }

    /**
     * Active mode: the field is made visible before requestFocus and showKeyboard because a GONE
     * view cannot take focus.
     */
    fun searchState() {
        llHolder.visibility = View.GONE
        etSearch.visibility = View.VISIBLE
        ivCancel.visibility = View.VISIBLE
        etSearch.setText("")
        etSearch.requestFocus()
        showKeyboard()
    }

    private fun showKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(etSearch, 0)
    }

    private fun hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the root view's window token, so the keyboard closes whichever view in the window
        // holds focus.
        inputMethodManager.hideSoftInputFromWindow(rootView.windowToken, 0)
    }

    /**
     * The scale factor is densityDpi / 160 (DENSITY_DEFAULT). At 480 dpi the factor is 3, so
     * dpToPx(10) = 30 and pxToDp(30f) = 10f. dpToPx truncates the fraction toward zero.
     */
    fun pxToDp(px: Float): Float = px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    fun dpToPx(dp: Int): Int = (dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()


    /**
     * The host implements this to react to cancel and to every change of the query.
     */
    interface SearchCallback {
        fun onCancel()
        fun onChange(search: String)
    }
}
