/*
 * Builds the dialog in the constructor: no title bar, the custom layout, then the two buttons
 * exposed as public fields so callers can attach click listeners. The window is then pinned to the
 * bottom at full width.
 */
package com.calbedor.plugin.oilcard.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.plugin.oilcard.R;

/**
 * 屏幕底部弹出的选图框：拍照 / 从图片库选择，点击由调用方设置
 */
public class SelectPictureBottomSheetDialog extends Dialog {
    public View mTakephotoView;
    public View mSelectPicView;

    public SelectPictureBottomSheetDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_picture_bottom_dialog_custormview);
        mTakephotoView = findViewById(R.id.btn_takephoto);
        mSelectPicView = findViewById(R.id.btn_selectimg);
        Window window = getWindow();
        // Gravity and size are set on the window after the content, giving full width and content
        // height.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
