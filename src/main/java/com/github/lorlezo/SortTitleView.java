/*
 * Heading row for each sort section: every constructor inflates layout_sort_title into this
 * LinearLayout and keeps its icon and title views. The setters act only when those views were
 * found, and the color setters treat 0 as "keep the layout's own color".
 */
package com.github.lorlezo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 排序标题视图
 */
public class SortTitleView extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;

    public SortTitleView(Context context) {
        super(context);
        inflateViews(context);
    }

    public SortTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    public SortTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SortTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateViews(context);
    }

    /**
     * Being final, it cannot be overridden, so the constructors that call it never run subclass
     * code before the subclass is initialized.
     */
    public final void inflateViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_sort_title, this);
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
    }

    public void setIcon(@DrawableRes int resId){
        if(iconView != null){
            iconView.setImageResource(resId);
        }
    }

    public void setIconColor(int color){
        if(iconView != null && color != 0){
            // The color tints the icon drawable through a single-color ColorStateList, so it
            // applies in every view state.
            iconView.setImageTintList(ColorStateList.valueOf(color));
        }
    }

    public void setText(CharSequence text){
        if(titleView != null){
            titleView.setText(text);
        }
    }

    public void setTextColor(int color){
        if(titleView != null && color != 0){
            titleView.setTextColor(color);
        }
    }
}
