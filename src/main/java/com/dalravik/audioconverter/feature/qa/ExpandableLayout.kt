/*
 * Draws a titled section whose body opens and closes with a 250 ms height animation. The body
 * layout is named by an XML attribute, is inflated only when the section opens, and is removed
 * once the closing animation ends, so each opening inflates a new copy. The expanded flag changes
 * at the start of each transition, and expand and collapse both return early when the section is
 * already in the requested state.
 */
package com.dalravik.audioconverter.feature.qa

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.audioconverter.R

class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val toggleIcon: ImageView
    private val contentContainer: FrameLayout
    private val titleLayout: View

    /**
     * This flag changes when a transition starts, not when its animation finishes.
     */
    private var expanded = false
    /**
     * A value of 0 means no body layout was given, and expanding then animates an empty container.
     */
    private var innerLayoutRes: Int = 0
    /**
     * This is non-null only between an expand and the end of the following collapse animation.
     */
    private var innerView: View? = null

    init {
        orientation = VERTICAL
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.expandable_cardview, this, true)

        titleView = findViewById(R.id.title)
        toggleIcon = findViewById(R.id.toggle_icon)
        contentContainer = findViewById(R.id.content_container)
        titleLayout = findViewById(R.id.title_layout)

        val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout)
        val titleText = a.getString(R.styleable.ExpandableLayout_title)
        innerLayoutRes = a.getResourceId(R.styleable.ExpandableLayout_inner_view, 0)
        // When this is false, no click listeners are set and only code can open or close the
        // section.
        val expandOnClick = a.getBoolean(R.styleable.ExpandableLayout_expandOnClick, true)
        a.recycle()

        titleView.text = titleText
        // The section starts collapsed.
        contentContainer.visibility = View.GONE

        if (expandOnClick) {
            titleLayout.setOnClickListener { toggle() }
            toggleIcon.setOnClickListener { toggle() }
        }
    }

    fun toggle() {
        if (expanded) collapse() else expand()
    }

    fun expand() {
        if (expanded) return
        expanded = true
        inflateInnerView()
        // Measurement is posted so that it runs after layout, when this view's width is known and
        // can be used as the exact width for the content.
        post {
            val targetHeight = measureContentHeight()
            // The height is set to zero before the container becomes visible, so the content never
            // appears at full height before the animation begins.
            contentContainer.layoutParams.height = 0
            contentContainer.visibility = View.VISIBLE
            // For example, content measured at 300 px grows from 0 to 300 px over 250 ms, with a
            // relayout on every frame.
            val animator = ValueAnimator.ofInt(0, targetHeight)
            animator.duration = 250
            animator.addUpdateListener { anim ->
                contentContainer.layoutParams.height = anim.animatedValue as Int
                contentContainer.requestLayout()
            }
            animator.start()
            toggleIcon.animate().rotation(180f).setDuration(250).start()
        }
    }

    fun collapse() {
        if (!expanded) return
        expanded = false
        // The current height is the starting point, so a close that begins partway through an
        // opening shrinks from wherever the opening had reached.
        val initialHeight = contentContainer.height
        val animator = ValueAnimator.ofInt(initialHeight, 0)
        animator.duration = 250
        animator.addUpdateListener { anim ->
            contentContainer.layoutParams.height = anim.animatedValue as Int
            contentContainer.requestLayout()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                contentContainer.visibility = View.GONE
                // Removing the body and clearing the field makes the next expand inflate the
                // layout again.
                contentContainer.removeAllViews()
                innerView = null
            }
        })
        animator.start()
        toggleIcon.animate().rotation(0f).setDuration(250).start()
    }

    fun inflateInnerView() {
        if (innerView == null && innerLayoutRes != 0) {
            innerView = LayoutInflater.from(context)
                .inflate(innerLayoutRes, contentContainer, false)
            contentContainer.addView(innerView)
        }
    }

    fun measureContentHeight(): Int {
        // Measuring with an exact width and an unspecified height returns the content's natural
        // height at the current width.
        contentContainer.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return contentContainer.measuredHeight
    }
}
