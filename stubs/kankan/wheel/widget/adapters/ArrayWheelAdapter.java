// Stand-in for the kankan wheel library's ArrayWheelAdapter (no registry serves the library): the items a WheelView shows.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] mItems;
    private int mTextSize = 16;           // sp
    private int mTextColor = 0xFF585858;

    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems == null ? 0 : mItems.length;
    }

    /** 第 index 项的文字，空项为 "" */
    public CharSequence getItemText(int index) {
        // An out-of-range index throws here; the library returns null.
        T item = mItems[index];
        return item == null ? "" : item.toString();
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
