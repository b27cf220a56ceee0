// Stand-in for the host framework's AHErrorLayout: a full-screen loading / error / no-data cover with a retry or action button.
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AHErrorLayout extends FrameLayout {

    // 错误类型
    private static final int TYPE_LOAD_FAIL = 1;       // 加载失败，可重试
    private static final int TYPE_NO_NETWORK = 2;      // 网络未连接，可重试
    private static final int TYPE_NO_DATA = 3;         // 暂无数据
    private static final int TYPE_LOADING = 4;         // 加载中
    private static final int TYPE_NO_DATA_ACTION = 6;  // 暂无数据，带操作按钮

    private final ProgressBar mProgressBar;
    private final TextView mMessageView;
    private final Button mActionButton;
    private int mErrorType;
    private String mNoDataContent = "暂无数据";
    private String mNoDataActionContent = "重新加载";
    private LoadActionListener mActionListener;

    public interface LoadActionListener {
        /** 失败或无网络时点击重试 */
        void onFailStatusAction(View view);

        /** 无数据（类型 6）时点击操作按钮 */
        void onNoDataStatusAction(View view);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // 覆盖下层内容，触摸不穿透
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        mProgressBar = new ProgressBar(context);
        content.addView(mProgressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.DKGRAY);
        mMessageView.setTextSize(15);
        mMessageView.setGravity(Gravity.CENTER);
        content.addView(mMessageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mActionButton = new Button(context);
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener == null) {
                    return;
                }
                if (mErrorType == TYPE_NO_DATA_ACTION) {
                    mActionListener.onNoDataStatusAction(v);
                } else {
                    mActionListener.onFailStatusAction(v);
                }
            }
        });
        content.addView(mActionButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setErrorType(TYPE_LOADING);
    }

    public void setActionListener(LoadActionListener listener) {
        mActionListener = listener;
    }

    /**
     * 1 加载失败（重试），2 网络未连接（重试），3 暂无数据，4 加载中，6 暂无数据带操作按钮。
     */
    public void setErrorType(int type) {
        mErrorType = type;
        mProgressBar.setVisibility(type == TYPE_LOADING ? View.VISIBLE : View.GONE);
        switch (type) {
            case TYPE_LOAD_FAIL:
                mMessageView.setText("加载失败");
                mActionButton.setText("重新加载");
                break;
            case TYPE_NO_NETWORK:
                mMessageView.setText("网络未连接，请检查网络设置");
                mActionButton.setText("重新加载");
                break;
            case TYPE_NO_DATA:
            case TYPE_NO_DATA_ACTION:
                mMessageView.setText(mNoDataContent);
                mActionButton.setText(mNoDataActionContent);
                break;
            case TYPE_LOADING:
                mMessageView.setText("正在加载...");
                break;
            default:
                mMessageView.setText("");
                break;
        }
        boolean hasAction = type == TYPE_LOAD_FAIL || type == TYPE_NO_NETWORK || type == TYPE_NO_DATA_ACTION;
        mActionButton.setVisibility(hasAction ? View.VISIBLE : View.GONE);
    }

    public void setNoDataContent(String content) {
        mNoDataContent = content;
        if (mErrorType == TYPE_NO_DATA || mErrorType == TYPE_NO_DATA_ACTION) {
            mMessageView.setText(content);
        }
    }

    public void setNoDataActionContent(String content) {
        mNoDataActionContent = content;
        if (mErrorType == TYPE_NO_DATA_ACTION) {
            mActionButton.setText(content);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
