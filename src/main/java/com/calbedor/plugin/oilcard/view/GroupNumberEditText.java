/*
 * EditText that keeps its digits shown in groups. A TextWatcher strips the separators, regroups
 * the text through StringFormatUtil, writes it back and then repositions the cursor.
 * beforeTextChanged records the cursor and the stripped old text. afterTextChanged compares
 * stripped lengths to classify the edit as add, delete or replace, then places the cursor by that
 * type and by where the edit happened. Input longer than maxLength digits is cut to its first
 * maxLength, and the watcher removes itself around each setText so its own rewrite does not
 * trigger it again.
 */
package com.calbedor.plugin.oilcard.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calbedor.plugin.oilcard.util.StringFormatUtil;

/**
 * 分组的数字格式的EditText
 *
 */
public class GroupNumberEditText extends EditText {
    private Context context;
    /**
     * 输入框内容改变时侦
     */
    private TextWatcher textWatcher;
    /**
     * 每组包含的数字个数,默认4个数字
     */
    private int groupSize = 4;
    /**
     * 输入的最大长度,默认10
     */
    private int maxLength = 10;
    /**
     * oldStart is the cursor before the change. selectStart is the cursor after the user's edit
     * but before regrouping.
     */
    int oldStart = 0;
    int selectStart = 0;
    /**
     * 修改前字符串内容
     */
    String beforeText;

    /**
     * 修改后字符串内容
     */
    String afterText;

    /**
     * True when the edit was not at the end of the text. This sends afterTextChanged into the
     * cursor-repositioning branches.
     */
    boolean isMoveFocus = false;

    /**
     * 用户编辑状态 -1 初始化 0 执行替换 1 执行添加 2执行删除
     */
    int editStatus = -1;

    public GroupNumberEditText(Context context) {
        super(context);
        init(context);
    }

    public GroupNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public GroupNumberEditText(Context context, AttributeSet attrs,

                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Takes effect from the next edit; text already shown is not regrouped.
     */
    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.context = context;
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Read before the edit is applied, so it is a position in the old grouped text.
                oldStart = getSelectionStart();
                beforeText = StringFormatUtil.removeAllSpace(s.toString());
                //当前位置不是迎处添加或者删除
                if (oldStart != s.toString().length()) {
                    isMoveFocus = true;
                } else {
                    isMoveFocus = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                afterText = StringFormatUtil.removeAllSpace(s.toString());
                //如果输入字符串包含的字符个数大于最大字符串长度,截取子串显示
                if (afterText.length() > maxLength) {
                    // Example: with maxLength 10 and 12 digits pasted, only the first 10 are kept
                    // and regrouped, and the cursor goes to the end.
                    removeTextChangedListener(textWatcher);
                    String tempStr = afterText.subSequence(0,maxLength).toString();
                    String content = StringFormatUtil.formatNumberGroup(tempStr, groupSize);
                    setText(content);
                    int focusIndex = content.length();
                    setSelection(focusIndex);
                    addTextChangedListener(textWatcher);
                } else {
                    //获取编辑状态.
                    if (afterText.length() < beforeText.length()) {
                        editStatus = 2;
                    } else if (afterText.length() > beforeText.length()) {
                        editStatus = 1;

                    } else {
                        editStatus = 0;
                    }
                    // Read before setText, so it refers to the text as the user left it.
                    selectStart = getSelectionStart();
                    removeTextChangedListener(textWatcher);
                    String formatStr = StringFormatUtil.formatNumberGroup
                            (StringFormatUtil.removeAllSpace(s.toString()), groupSize);
                    setText(formatStr);
                    String temp = null;
                    String startPre = null;
                    String start = null;
                    if (!isMoveFocus) {
                        // An edit at the end always leaves the cursor at the end of the regrouped
                        // text.
                        setSelection(formatStr.length());
                    } else if (selectStart == 0 || (selectStart % (groupSize + 1)) != 0) {
                        //中间插入时,光标按新增的分组空格后移
                        if (editStatus == 1 && selectStart != formatStr.length()) {
                            // Each full group of inserted digits adds one separator. Pasting 8
                            // digits with groupSize 4 moves the cursor 2 further; a single digit
                            // moves it 0.
                            selectStart += (afterText.length() - beforeText.length()) / groupSize;
                        }
                        setSelection(selectStart);
                    } else {
                        // Reached when the cursor is at a nonzero multiple of groupSize + 1, such
                        // as 5 or 10 for groups of 4, which is the slot right after a separator.
                        if (editStatus==2){
                            //光标位于分组空格之后的删除处理
                            startPre = formatStr.substring(0, selectStart - 1);
                            if (selectStart<formatStr.length()){
                                 temp = formatStr.substring(selectStart, formatStr.length());
                                start = startPre + temp;
                            }else {
                                start=startPre;
                            }
                            String newFormatStr = StringFormatUtil.formatNumberGroup
                                    (StringFormatUtil.removeAllSpace(start), groupSize);
                            setText(newFormatStr);
                            setSelection(selectStart - 1);
                        } else if (editStatus == 1) {

                            if ((afterText.length() - beforeText.length()) > 1) {
                                // Several digits: the cursor goes after the last of them, counted
                                // as the digits before the old cursor plus the inserted ones.
                                int digits = oldStart - oldStart / (groupSize + 1) + afterText.length() - beforeText.length();
                                // Example: with groupSize 4, oldStart 5 and 3 digits added, digits
                                // = 5 - 1 + 3 = 7 and the cursor goes to 7 + 6 / 4 = 8, after the
                                // seventh digit.
                                setSelection(digits + (digits - 1) / groupSize);
                            } else {
                                // A single digit added after a separator moves the cursor one
                                // place past where the user left it.
                                setSelection(selectStart + 1);
                            }

                        } else {
                            // A replacement keeps the cursor where the user left it.
                            setSelection(selectStart);
                        }

                    }
                    // Re-attached only after every setText and setSelection above has run.
                    addTextChangedListener(textWatcher);
                }
            }
        };
        // init runs from every constructor, so the watcher is attached once per instance.
        addTextChangedListener(textWatcher);

    }
}
