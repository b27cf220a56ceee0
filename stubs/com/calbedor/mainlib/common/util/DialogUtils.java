// Stand-in for the host framework's DialogUtils: a two-button AlertDialog prompt.
package com.calbedor.mainlib.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /** 被点击的按钮：LEFT 左边按钮，RIGHT 右边按钮 */
    public enum CLICK_LISTENER {
        LEFT, RIGHT
    }

    public interface PromptListener {
        void onClick(CLICK_LISTENER which);
    }

    /**
     * 显示提示框。左边按钮是 AlertDialog 的 BUTTON_NEGATIVE，右边按钮是 BUTTON_POSITIVE。
     */
    public static AlertDialog showDialog(Context context, String message, String leftText, String rightText,
                                         final PromptListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onClick(CLICK_LISTENER.LEFT);
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onClick(CLICK_LISTENER.RIGHT);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
