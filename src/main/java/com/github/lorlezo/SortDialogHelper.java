/*
 * Builds and shows an AlertDialog for choosing a sort order. buildSortLayout fills a
 * caller-supplied RadioGroup with a titled section per SortCategory, each holding two radio
 * buttons tagged with their SortType. showSortDialog pre-checks the current type, shows the
 * dialog, then applies button colors and an optional rounded background from SelectStyle. On
 * confirm, findCheckedSortType reads the tag of the checked button back, and the listener receives
 * that type.
 */
package com.github.lorlezo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.lorlezo.sort.SortCategory;
import com.github.lorlezo.sort.SortType;

import androidx.core.content.ContextCompat;

import app.core.AppLogger;

public class SortDialogHelper {
    /**
     * Receives the sort type checked when the user confirms, or null when no tagged button is
     * checked.
     */
    public interface SortSelectListener{
        void onSortSelected(@Nullable SortType sortType);
    }

    public static SortType getCheckedSortType(RadioGroup radioGroup) {
        return findCheckedSortType(radioGroup);
    }

    /**
     * Adds views straight into the given group and wraps it in a vertical LinearLayout. The group
     * ends up owned by the returned layout, so it must not already have a parent, since addView
     * throws in that case.
     */
    public static View buildSortLayout(Context context, SelectStyle style, RadioGroup group, SortCategory[] categories) {
        // Option labels take their color from iconColor, while section titles use textColor and
        // iconColor separately.
        int rgbTextColor = style.iconColor;

        int horizontalPadding = UiUtils.dpToPx(context, 16);
        int verticalPadding = UiUtils.dpToPx(context, 8);

        LinearLayout sortLayout = new LinearLayout(context);
        sortLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom padding is zero, so the last options sit directly on the dialog's button area.
        sortLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);

        // 创建每个排序选项的布局
        UiUtils.dpToPx(context, 48);
        int itemHeight = UiUtils.dpToPx(context, 48);
        int dividerHeight = UiUtils.dpToPx(context, 1);
        // Despite its name, this value is the start margin given to each radio button, indenting
        // the options under their section title.
        int dividerIndent = UiUtils.dpToPx(context, 24);
        int dividerColor = ContextCompat.getColor(context, style.getDividerColor());
        // Each category adds a title, then two buttons, then a divider unless it is the last. For
        // example, {DATE, NAME} yields title, DATE_DESC, DATE_ASC, divider, title, NAME_A_Z,
        // NAME_Z_A: seven children. A category matching none of the four branches adds no title or
        // buttons, though a divider may still follow it.
        for (int i = 0; i < categories.length; i++) {
            SortTitleView sortTitle = new SortTitleView(context);
            sortTitle.setTextColor(style.textColor);
            sortTitle.setIconColor(style.iconColor);

            SortCategory category = categories[i];
            if(category == SortCategory.DATE){
                sortTitle.setText(context.getString(R.string.sort_date));
                sortTitle.setIcon(R.drawable.select_sort_date);
                group.addView(sortTitle);
                group.addView(createSortRadioButton(context, context.getString(R.string.sort_date_from_new_to_old), SortType.DATE_DESC, rgbTextColor), createItemParams(itemHeight, dividerIndent));
                group.addView(createSortRadioButton(context, context.getString(R.string.sort_date_from_old_to_new), SortType.DATE_ASC, rgbTextColor), createItemParams(itemHeight, dividerIndent));
            }else if(category == SortCategory.DURATION){
                sortTitle.setText(context.getString(R.string.sort_duration));
                sortTitle.setIcon(R.drawable.select_sort_duration);
                group.addView(sortTitle);
                group.addView(createSortRadioButton(context, context.getString(R.string.sort_duration_from_long_to_short), SortType.DURATION_DESC, rgbTextColor), createItemParams(itemHeight, dividerIndent));
                group.addView(createSortRadioButton(context, context.getString(R.string.sort_duration_from_short_to_long), SortType.DURATION_ASC, rgbTextColor), createItemParams(itemHeight, dividerIndent));
            }else if(category == SortCategory.NAME){
                sortTitle.setText(context.getString(R.string.sort_filename));
                sortTitle.setIcon(R.drawable.select_sort_name);
                group.addView(sortTitle);
                group.addView(createSortRadioButton(context, context.getString(R.string.sort_name_from_a_to_z), SortType.NAME_A_Z, rgbTextColor), createItemParams(itemHeight, dividerIndent));
                group.addView(createSortRadioButton(context, context.getString(R.string.sort_name_from_z_to_a), SortType.NAME_Z_A, rgbTextColor), createItemParams(itemHeight, dividerIndent));
            }else if(category == SortCategory.FILE_SIZE){
                sortTitle.setText(context.getString(R.string.sort_filesize));
                sortTitle.setIcon(R.drawable.select_sort_filesize);
                group.addView(sortTitle);
                group.addView(createSortRadioButton(context, context.getString(R.string.sort_filesize_from_big_to_small), SortType.FILE_SIZE_DESC, rgbTextColor), createItemParams(itemHeight, dividerIndent));
                group.addView(createSortRadioButton(context, context.getString(R.string.sort_filesize_from_small_to_big), SortType.FILE_SIZE_ASC, rgbTextColor), createItemParams(itemHeight, dividerIndent));
            }

            // 添加分对比线
            if (i != categories.length - 1) {
                // Skipping the divider after the last category keeps the list from ending in a
                // line; an empty array leaves the group empty.
                View divider = new View(context);
                divider.setBackgroundColor(dividerColor);
                group.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
            }
        }

        sortLayout.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return sortLayout;
    }

    // 辅助方法：创建排序选项的单选按钮
    public static RadioButton createSortRadioButton(Context context, String text, SortType sortType, int rgbTextColor) {
        // The SortType tag is what findCheckedSortType and showSortDialog match on; the button's
        // text is never read back.
        RadioButton radioButton = new RadioButton(context);
        radioButton.setText(text);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        radioButton.setTextColor(rgbTextColor);
        radioButton.setTag(sortType);
        radioButton.setPaddingRelative(UiUtils.dpToPx(context, 16), 0, 0, 0);
        return radioButton;
    }

    // 辅助方法：创建排序选项的布局参数
    public static LinearLayout.LayoutParams createItemParams(int itemHeight, int dividerIndent) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
        );
        params.setMarginStart(dividerIndent);
        params.setMarginEnd(0);
        return params;
    }

    /**
     * Titles and dividers are skipped by the RadioButton check, and the first checked button
     * carrying a SortType tag wins. If nothing is checked, for example because the current type
     * was not among the options, it logs an error and returns null.
     */
    public static @Nullable SortType findCheckedSortType(RadioGroup radioGroup){
        for (int i = 0; i < radioGroup.getChildCount(); i++) { //遍历RadioGroup中所有childView
            View childView = radioGroup.getChildAt(i);
            if (childView instanceof RadioButton && ((RadioButton) childView).isChecked()) { //查找选中的RadioButton
                Object tag = childView.getTag(); //获取tag(set in createSortRadioButton())
                if(tag instanceof SortType){
                    AppLogger.debug("onCheckedChanged: " + tag);
                    return ((SortType)tag);
                }
            }
        }
        AppLogger.error("getCheckedSortType failed: something went wrong.");
        return null;
    }

    /**
     * The sortType passed in only decides which button starts checked. A null or unlisted value
     * leaves all unchecked, so confirming without a choice reports null.
     */
    public static void showSortDialog(Activity activity, SelectStyle style, SortCategory[] categories, SortType sortType, SortSelectListener listener) {
        RadioGroup group = new RadioGroup(activity);
        View sortLayout = buildSortLayout(activity, style, group, categories);

        // 设置已选中的项
        for (int i = 0, childCount = group.getChildCount(); i < childCount; i++) {
            View view = group.getChildAt(i);
            if(view instanceof RadioButton){
                Object tag = view.getTag();
                if(tag instanceof SortType && tag.equals(sortType)){
                    ((RadioButton) view).setChecked(true);
                }
            }
        }

        androidx.appcompat.app.AlertDialog.Builder builder;
        // The light flag picks the AppCompat light or dark alert theme, which also sets the
        // default dialog background when no backgroundColor is given.
        if (style.light) { //light
            builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);

        } else { //dark
            builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert);
        }

        // The dialog is shown before styling because AlertDialog.getButton and the window are set
        // up only once the dialog is created; called earlier, getButton returns null.
        androidx.appcompat.app.AlertDialog dlg = builder.setTitle(R.string.sort_by)
                .setView(sortLayout)
                //positive button
                .setPositiveButton(R.string.cl_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked button is read from the group at click time, so the listener
                        // sees the user's final choice. Cancel has no listener and only dismisses.
                        if(null != listener){
                            listener.onSortSelected(getCheckedSortType(group));
                        }
                    }
                })
                //negative button
                .setNegativeButton(R.string.cl_cancel, null)
                .show();

        //positive button / negative button text color
        int[] buttonIds = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for(int buttonId : buttonIds) {
            TextView btn = dlg.getButton(buttonId);
            if(null != btn) {
                btn.setTextColor(style.buttonTextColor);
            }
        }

        //background = round corner
        if(style.backgroundColor != 0) {
            Window window = dlg.getWindow();
            if (null != window) {
                float radius = UiUtils.dpToPx(activity, 4);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(style.backgroundColor);
                drawable.setCornerRadius(radius);
                int inset = UiUtils.dpToPx(activity, 12);
                // The inset shrinks the rounded shape inside the window bounds, leaving a
                // transparent margin around the colored dialog area.
                Drawable inDrawable = new InsetDrawable(drawable, inset);
                window.setBackgroundDrawable(inDrawable);
            }
        }
    }
}
