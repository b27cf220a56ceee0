/*
 * Builds the page indicator row for a BaseBanner subclass. onCreateIndicator picks a selected and
 * an unselected drawable, then fills one reused horizontal LinearLayout with one ImageView per
 * page. setCurrentIndicator later swaps those two drawables as the page changes. getIndicatorStyle
 * decides whether the drawables are generated rounded rectangles or come from the two resource
 * hooks. Size, gap, colors and radius are overridable getters, so subclasses restyle the row
 * without touching the building code.
 */
package com.calbedor.plugin.oilcard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;

import java.util.ArrayList;

/**
 * 带有指示器的Banner基类
 * <p>
 * <p>
 * 实现自定义指示器
 * <p>
 * 支持drawable资源生成和圆角矩形自动生成
 * <p>
 */

public abstract class BaseIndicatorBanner<E> extends BaseBanner<E> {


    /**
     * Values returned by getIndicatorStyle. onCreateIndicator checks for exactly these two, so any
     * other value leaves both drawables as they were, which is null on the first call.
     */
    public static final int STYLE_DRAWABLE_RESOURCE = 0;

    public static final int STYLE_CORNER_RECTANGLE = 1;

    private Drawable unSelectDrawable;
    private Drawable selectDrawable;

    /**
     * Created once in the constructor and returned by every onCreateIndicator call; only its
     * children are rebuilt each time.
     */
    private LinearLayout ll_indicators;

    /**
     * Kept in step with the children of ll_indicators, since setCurrentIndicator indexes into it;
     * both are cleared and filled together.
     */
    private ArrayList<ImageView> indicatorViews = new ArrayList<>();

    public BaseIndicatorBanner(Context context) {
        this(context, null);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ll_indicators = new LinearLayout(context);
        ll_indicators.setGravity(Gravity.CENTER);

    }


    @Override
    public View onCreateIndicator() {

        // 初始化未选中及选中时的Drawable

        // STYLE_CORNER_RECTANGLE 圆角矩形样式
        // STYLE_DRAWABLE_RESOURCE 使用Drawable
        if (getIndicatorStyle() == STYLE_CORNER_RECTANGLE) {
            unSelectDrawable = getDrawable(getIndicatorUnselectColor(), getIndicatorCornerRadius());
            selectDrawable = getDrawable(getIndicatorSelectColor(), getIndicatorCornerRadius());
        } else if (getIndicatorStyle() == STYLE_DRAWABLE_RESOURCE) {
            unSelectDrawable = getIndicatorUnSelectRes();
            selectDrawable = getIndicatorSelectRes();
        }

        // Clearing first stops repeated calls from stacking old dots. count is the inherited page
        // count, so zero pages give an empty row.
        indicatorViews.clear();
        ll_indicators.removeAllViews();
        for (int i = 0; i < count; i++) {

            ImageView iv = new ImageView(context);
            iv.setImageDrawable(i == getRealCurrentItem() ? selectDrawable : unSelectDrawable);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getIndicatorWidth(), getIndicatorHeight());
            // The gap goes before every dot except the first. With the defaults, three dots take
            // 12 + 6 + 12 + 6 + 12 = 48dp.
            lp.leftMargin = i == 0 ? 0 : getIndicatorGap();
            ll_indicators.addView(iv, lp);
            indicatorViews.add(iv);
        }

        setCurrentIndicator(getRealCurrentItem());

        return ll_indicators;
    }


    @Override
    public void setCurrentIndicator(int position) {
        // A position outside 0..size-1 leaves every dot unselected instead of failing.
        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setImageDrawable(i == position ? selectDrawable : unSelectDrawable);
        }
    }

    /**
     * 降指示器设置为 CORNER_RECTANGLE 样式
     */
    public int getIndicatorStyle() {
        return BaseIndicatorBanner.STYLE_CORNER_RECTANGLE;
    }


    public int getIndicatorWidth() {
        return dp2px(12);
    }

    public int getIndicatorHeight() {
        return dp2px(3);
    }

    public int getIndicatorGap() {
        return dp2px(6);
    }

    public int getIndicatorSelectColor() {
        return Color.parseColor("#ffffff");
    }

    public int getIndicatorUnselectColor() {
        return Color.parseColor("#88ffffff");
    }

    public int getIndicatorCornerRadius() {
        return dp2px(3);
    }


    /**
     * Returns null by default. A subclass that chooses STYLE_DRAWABLE_RESOURCE must override both
     * Res getters, or the dots get no image.
     */
    public Drawable getIndicatorSelectRes() {
        return null;
    }

    public Drawable getIndicatorUnSelectRes() {
        return null;
    }

    /**
     * raduis is in pixels, because getIndicatorCornerRadius returns dp2px values.
     */
    private GradientDrawable getDrawable(int color, float raduis) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(raduis);
        drawable.setColor(color);
        return drawable;
    }
}
