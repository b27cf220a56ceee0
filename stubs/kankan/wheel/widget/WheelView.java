// Stand-in for the kankan wheel library's WheelView (no registry serves the library): a vertical wheel picker.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 显示 adapter 的各项，中间一行为当前项；上下拖动或快速滑动切换当前项，循环模式下首尾相接。
 * 当前项每次改变都回调 OnWheelChangedListener.onChanged(wheel, old, new)。
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = 5;
    private boolean mCyclic = false;
    private Drawable mWheelBackground;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    // 拖动中的偏移（像素），正值为内容向下
    private float mOffset = 0;
    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private final Scroller mScroller;
    private int mLastScrollerY;
    private final int mMinFlingVelocity;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * This stub accepts only an ArrayWheelAdapter, while the library's WheelView takes any
     * WheelViewAdapter.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setWheelBackground(Drawable background) {
        mWheelBackground = background;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** 超出范围时：循环模式取模，否则忽略 */
    public void setCurrentItem(int index) {
        mOffset = 0;
        moveTo(index);
        invalidate();
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private boolean moveTo(int index) {
        int count = itemsCount();
        if (count == 0) {
            return false;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return false;
            }
            index = (index % count + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        return true;
    }

    private float textSizePx() {
        int sp = mAdapter == null ? 16 : mAdapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        return (int) (textSizePx() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec),
                resolveSize(itemHeight() * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mWheelBackground != null) {
            mWheelBackground.setBounds(0, 0, getWidth(), getHeight());
            mWheelBackground.draw(canvas);
        }
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        int count = itemsCount();
        if (count > 0) {
            mTextPaint.setTextSize(textSizePx());
            mTextPaint.setColor(mAdapter.getTextColor());
            float textCenter = (mTextPaint.ascent() + mTextPaint.descent()) / 2;
            int half = mVisibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = mCurrentItem + i;
                if (index < 0 || index >= count) {
                    if (!mCyclic) {
                        continue;
                    }
                    index = (index % count + count) % count;
                }
                float y = centerY + i * itemHeight + mOffset;
                // 离中间越远越淡
                mTextPaint.setAlpha(i == 0 ? 255 : Math.max(60, 255 - Math.abs(i) * 70));
                canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f, y - textCenter, mTextPaint);
            }
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
    }

    /** 内容移动 dy 像素，越过半行即切换当前项 */
    private void scrollByPixels(float dy) {
        int itemHeight = itemHeight();
        mOffset += dy;
        while (mOffset > itemHeight / 2f) {
            if (!moveTo(mCurrentItem - 1)) {
                mOffset = itemHeight / 2f;
                break;
            }
            mOffset -= itemHeight;
        }
        while (mOffset < -itemHeight / 2f) {
            if (!moveTo(mCurrentItem + 1)) {
                mOffset = -itemHeight / 2f;
                break;
            }
            mOffset += itemHeight;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollByPixels(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFlingVelocity) {
                    mLastScrollerY = 0;
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                } else {
                    // The stub drops any leftover offset at once, here and when a fling ends,
                    // unlike the library, which scrolls the wheel to the nearest item with an
                    // animation.
                    mOffset = 0;
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.isFinished()) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollByPixels(y - mLastScrollerY);
            mLastScrollerY = y;
        }
        if (mScroller.isFinished()) {
            // 停在最近的一项
            mOffset = 0;
        }
        invalidate();
    }
}
