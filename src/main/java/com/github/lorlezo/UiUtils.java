/*
 * Static helpers for Android UI work: a layered circle drawable, dp/sp/px conversion, millisecond
 * duration text, theme color lookup, status bar and screen size, and a last-page check for paged
 * lists. Each method stands alone and reads only its arguments and the given Context's resources
 * or services.
 */
package com.github.lorlezo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * UI工具类
 */
public final class UiUtils {

	/**
	 * 创建圆形绘图
	 * @param context Context
	 * @param isSel boolean
	 * @param selectColor int
	 * @return Drawable
	 */
	public static Drawable createCircleDrawable(Context context, boolean isSel, int selectColor) {
		// The bottom layer is a filled oval; the top layer is an unfilled oval with a 2dp ring,
		// colored selectColor when isSel and white otherwise.
		GradientDrawable defaultDrawable = new GradientDrawable();
		defaultDrawable.setShape(GradientDrawable.OVAL);
		defaultDrawable.setColor(Color.parseColor("#40000000"));

		GradientDrawable selDrawable = new GradientDrawable();
		selDrawable.setShape(GradientDrawable.OVAL);
		selDrawable.setStroke(dpToPx(context, 2), isSel ? selectColor : Color.WHITE);

		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{defaultDrawable, selDrawable});

		int padding = dpToPx(context, 1);
		// Insets only the ring layer by 1dp on each side, so it sits inside the fill's edge.
		layerDrawable.setLayerInset(1, padding, padding, padding, padding);

		return layerDrawable;
	}

	/**
	 * dp转px
	 * @param context Context
	 * @param dp float
	 * @return int
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest before truncating, e.g. 1dp at density 2.75 gives 2.75 +
		// 0.5 = 3.25, truncated to 3.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 格式化时长
	 * @param duration long
	 * @return String
	 */
	public static String formatDuration(long duration) {
		// Input is milliseconds, e.g. 3723000 gives "1:02:03", 36000000 gives "10:00:00" and 65000
		// gives "01:05"; hours are not wrapped at 24.
		int second = (int) ((duration / 1000) % 60);
		int minite = (int) ((duration / (1000 * 60)) % 60);
		int hour = (int) (duration / (1000 * 60 * 60));
		if (hour > 0) {
			String result;
			if (hour > 9){
				result = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minite, second);
			}else {
				result = String.format(Locale.ENGLISH, "%d:%02d:%02d", hour, minite, second);
			}
			return result;
		} else {
			return String.format(Locale.ENGLISH, "%02d:%02d", minite, second);
		}
	}

	/**
	 * 获取主题色
	 * @param activity Activity
	 * @return int
	 */
	public static int getThemeColor(@NonNull Activity activity) {
		int bgDef = Color.BLUE;
		TypedValue typedValue = new TypedValue();
		TypedArray a = null;
		try {
			// colorAccent is tried first, then colorSecondary; a value of 0 counts as unset, and
			// Color.BLUE is returned if both are unset.
			a = activity.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent, R.attr.colorSecondary});
			int color = a.getColor(0, 0);
			if (color != 0) {
				return color;
			}
			color = a.getColor(1, 0);
			if (color != 0) {
				return color;
			}
		} catch (Resources.NotFoundException ex) {
			ex.printStackTrace();
		} finally {
			// The TypedArray is recycled on every path, including the early returns.
			if (null != a) {
				a.recycle();
			}
		}
		return bgDef;
	}

	/**
	 * px转dp
	 * @param context Context
	 * @param pxValue float
	 * @return int
	 */
	public static int pxToDp(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * px转sp
	 * @param context Context
	 * @param pxValue float
	 * @return int
	 */
	public static int pxToSp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * sp转px
	 * @param context Context
	 * @param spValue float
	 * @return int
	 */
	public static int spToPx(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 获取状态栏高度
	 * @param context Context
	 */
	public static int getStatusBarHeight(@NonNull Context context) {
		int statusbar_height;
		// Looks up the platform dimen by name; a lookup result of 0 makes getDimensionPixelSize
		// throw Resources.NotFoundException.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusbar_height = context.getResources().getDimensionPixelSize(resourceId);
		return statusbar_height;
	}

	public static Pair<Integer, Integer> getScreenSize(@NonNull Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return new Pair<>(outMetrics.widthPixels, outMetrics.heightPixels);
	}

	/**
	 * 是否是最后一页
	 * @return boolean
	 */
	public static boolean isInLastPage(int pageSize, int total, int pageIndex){
		// pageIndex is compared with the offset of the first item on the last page: pageSize 10
		// and total 25 give remainder 5 and offset 20, while total 30 gives remainder 0, a full
		// last page, and offset 20 too. A pageSize of 0 throws ArithmeticException.
		int preTotal = total % pageSize  != 0 ? total % pageSize : pageSize;
		int preIndex = total - preTotal;
		return pageIndex >= preIndex;
	}
}
