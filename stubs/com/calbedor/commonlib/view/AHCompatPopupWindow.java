// Stand-in for the host framework's AHCompatPopupWindow: a plain PopupWindow.
package com.calbedor.commonlib.view;

import android.view.View;
import android.widget.PopupWindow;

public class AHCompatPopupWindow extends PopupWindow {

    public AHCompatPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
