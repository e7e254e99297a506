/*
 * Shows crop aspect ratios as a selectable RecyclerView list, each item a rounded, ripple-backed
 * box shaped like its ratio, with a label and an optional tinted icon. onCreateViewHolder captures
 * the context and theme colors that onBindViewHolder later reads, so binding relies on a holder
 * having been created first. The selected item swaps background and foreground colors. Clicking
 * another item moves the selection, rebinds the old and new rows, and reports the ratio to the
 * listener.
 */
package app.crop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.util.UiUtils;

import androidx.annotation.NonNull;

import com.lorretec.ThemeColors;
import com.github.garsario.R;

import androidx.core.graphics.ColorUtils;
import android.content.res.ColorStateList;

import java.util.ArrayList;
import java.util.Locale;

public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.RatioViewHolder> {

    public Context context;
    /**
     * Starts at 0, which in the default list is the free-crop entry.
     */
    public int selectedPosition = 0;
    /**
     * Both colors are placeholders until onCreateViewHolder replaces them with theme colors.
     */
    public int selectedColor = Color.WHITE;
    public int textColor = Color.parseColor("#3D3D3D");

    public ArrayList<AspectRatio> ratios;
    public AspectRatioListener listener;

    public AspectRatioAdapter() {
        this.ratios = createDefaultRatios();
    }

    public final Drawable createBackground(int backgroundColor, float radius, int ripple) {
        GradientDrawable content = new GradientDrawable();
        content.setCornerRadius(radius);
        content.setColor(backgroundColor);
        // The rounded color fill is the content layer; the ripple is drawn over it.
        return RippleDrawables.createRipple(ripple, content);
    }

    public ArrayList<AspectRatio> createDefaultRatios() {
        ArrayList<AspectRatio> ratios = new ArrayList<>();
        // The -1:-1 pair marks free crop: its ratio works out to 1, so it draws as a square, and
        // its label comes from a string resource because width is not positive.
        ratios.add(new IconAspectRatio(-1, -1, R.drawable.crop_free));
        ratios.add(new IconAspectRatio(1, 1, R.drawable.crop_instagram));
        ratios.add(new IconAspectRatio(4, 5, R.drawable.crop_instagram));
        ratios.add(new IconAspectRatio(16, 9, R.drawable.crop_youtube));
        ratios.add(new IconAspectRatio(9, 16, R.drawable.crop_tiktok));
        ratios.add(new AspectRatio(3, 4));
        ratios.add(new AspectRatio(4, 3));
        ratios.add(new AspectRatio(2, 3));
        ratios.add(new AspectRatio(3, 2));
        ratios.add(new AspectRatio(2, 1));
        ratios.add(new AspectRatio(1, 2));
        return ratios;
    }

    public ArrayList<AspectRatio> getRatios() {
        return ratios;
    }

    @Override
    public void onBindViewHolder(@NonNull RatioViewHolder holder, int position) {
        AspectRatio ratio = ratios.get(position);
        boolean isSelected = (position == selectedPosition);
        // Selected items use selectedColor as the fill and textColor for text and icon; unselected
        // items use the reverse.
        int bgColor = isSelected ? selectedColor : textColor;
        int fgColor = isSelected ? textColor : selectedColor;

        if (ratio instanceof IconAspectRatio) {
            IconAspectRatio iconRatio = (IconAspectRatio) ratio;
            holder.imageView.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(context, iconRatio.iconRes);
            drawable = UiUtils.INSTANCE.tintDrawable(drawable, ColorStateList.valueOf(fgColor));
            holder.imageView.setImageDrawable(drawable);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        holder.textView.setTextColor(fgColor);
        // The ripple uses the foreground color at alpha 100 of 255, so touch feedback stays
        // visible against either fill.
        Drawable background = createBackground(bgColor, UiUtils.INSTANCE.dp2px(context, 4), ColorUtils.setAlphaComponent(fgColor, 100));
        holder.contentLayout.setBackground(background);
        // Math.abs keeps the ratio positive when only one side is negative.
        float bg = Math.abs(ratio.getRatio());
        // The longer side is 52 dp times the ratio's stretch, capped at 80. For 16:9, 1.78×52≈92
        // is capped to 80 and the height is 80/1.78≈45. For 4:5, 1.25×52=65 becomes the height and
        // the width is 65×0.8=52.
        int width = (int) Math.min(Math.max(bg, 1f / bg) * 52, 80);
        int height;
        if (bg > 1) {
            height = (int) (width / bg);
        } else if (bg < 1) {
            height = width;
            width = (int) (width*bg);
        } else {
            height = 52;
            width = 52;
        }
        ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
        // The sizes worked out above are in dp and are converted to pixels here.
        layoutParams.width = UiUtils.INSTANCE.dp2px(context, width);
        layoutParams.height = UiUtils.INSTANCE.dp2px(context, height);
        holder.contentLayout.setLayoutParams(layoutParams);
        String text;
        if (ratio.width > 0) {
            text = String.format(Locale.getDefault(), "%d:%d", ratio.width, ratio.height);
        } else {
            text = context.getString(R.string.crop_free);
        }
        holder.textView.setText(text);
        // 设置按钮监听
        holder.contentLayout.setOnClickListener(view -> {
            // The position is read when the click happens, because the position passed to this
            // bind may be out of date by then.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != selectedPosition) {
                int old = selectedPosition;
                selectedPosition = adapterPosition;
                // Both rows are rebound so the old item loses the selected colors and the new one
                // gets them.
                notifyItemChanged(old);
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    // Passes the ratio captured when this holder was bound.
                    listener.onAspectRatioSelected(ratio);
                }
            }
        });
    }

    @NonNull
    @Override
    public RatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stores the context used by every later onBindViewHolder call.
        context = parent.getContext();
        selectedColor = ThemeColors.INSTANCE.getThemeColor(context, com.google.android.material.R.attr.colorOnSurface, Color.WHITE);
        textColor = ThemeColors.INSTANCE.getThemeColor(context, com.google.android.material.R.attr.colorSurfaceContainerHighest, Color.DKGRAY);
        View view = LayoutInflater.from(context).inflate(
                R.layout.cm_adapter_aspect_radio_video, parent, false);
        return new RatioViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (ratios == null) ? 0 : ratios.size();
    }

    /**
     * 设置尺寸列表
     *
     * @param ratios 尺寸列表
     */
    public void setRatios(ArrayList<AspectRatio> ratios) {
        // Sends no change notification, so the caller has to refresh the list. selectedPosition is
        // kept as it was, even if it is now out of range.
        this.ratios = ratios;
    }

    /**
     * 重置尺寸列表（将尺寸列表恢复成默认尺寸列表）
     */
    public void resetRatios() {
        // Builds a fresh default list, again without notifying observers.
        ratios = createDefaultRatios();
    }

    /**
     * 设置外部操作监听
     *
     * @param listener 监听
     */
    public void setListener(AspectRatioListener listener) {
        this.listener = listener;
    }

    /**
     * 选择尺寸
     *
     * @param index 尺寸索引
     */
    public void selectPosition(int index) {
        // Out-of-range indexes are ignored. The new selection appears only after the affected
        // items are rebound.
        if (index >= 0 && index < getItemCount()) {
            selectedPosition = index;
        }
    }

    /**
     * Looks up the box, icon and label views once so each bind can reuse them.
     */
    public class RatioViewHolder extends RecyclerView.ViewHolder {

        public View contentLayout;
        public ImageView imageView;
        public TextView textView;

        public RatioViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout);
            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
