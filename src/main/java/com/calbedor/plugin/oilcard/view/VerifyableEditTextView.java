/*
 * EditText that can be marked as wrong and returns to its normal color once edited. errorStyle
 * saves the current text and applies the error color. The view's own TextWatcher then compares
 * later text with that saved copy. Both colors come from XML attributes, with color resources as
 * fallbacks.
 */
package com.calbedor.plugin.oilcard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calbedor.plugin.oilcard.R;

/**
 * 可验证
 */
public class VerifyableEditTextView extends EditText implements TextWatcher {
    /**
     * The text at the last errorStyle call; cleared once the text differs from it.
     */
    private String content;
    private int normalTextColor;
    private int errorTextColor;

    public VerifyableEditTextView(Context context) {
        this(context, null);
    }

    public VerifyableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerifyableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.VerifyableEditTextView, 0, 0);
        // Missing attributes fall back to the two color resources.
        normalTextColor = attr.getColor(R.styleable.VerifyableEditTextView_normal_textcolor, getColor(R.color.color16));
        errorTextColor = attr.getColor(R.styleable.VerifyableEditTextView_error_textcolor, getColor(R.color.color12));
        attr.recycle();
        addTextChangedListener(this);
    }


    int getColor(@ColorRes int id) {
        return getResources().getColor(id);
    }

    /**
     * Changing only the color fires no text change, so the error color stays until the user edits.
     */
    public void errorStyle() {
        content = getText().toString();
        setTextColor(errorTextColor);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 错误内容被修改后恢复正常文字颜色
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Example: after errorStyle on "abc", typing "abcd" restores the normal color and forgets
        // "abc". An edit that leaves the text equal to "abc" keeps the error color.
        if (!TextUtils.isEmpty(content)) {
            if (!getText().toString().equals(content)) {
                setTextColor(normalTextColor);
                content = null;
            }
        } else if (!TextUtils.isEmpty(getText().toString())) {
            setTextColor(normalTextColor);
        }
    }
}
