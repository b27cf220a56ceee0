// Stand-in for the kankan wheel library's OnWheelChangedListener (no registry serves the library).
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    /** 当前项改变时回调 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
