/*
 * Shows a card number split across five TextViews of an inflated layout, one per block of digits.
 * setData splits a 19-character number 4-4-4-4-3. A 16-character number goes into four blocks of
 * 4, and the fifth view is hidden.
 */
package com.calbedor.plugin.oilcard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.plugin.oilcard.R;

public class OilCardNumTextView extends LinearLayout {


    /**
     * Named by the character ranges they show.
     */
    private TextView cardNum04;
    private TextView cardNum58;
    private TextView cardNum912;
    private TextView cardNum1316;
    private TextView cardNum1719;

    /**
     * Built in code: inflates the same layout as the layout constructor does.
     */
    public OilCardNumTextView(Context context) {
        this(context, null);
    }

    public OilCardNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout is added to this LinearLayout, and the returned
        // rootView is this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.oilcard_cardnum_textview_layout, this, true);
        cardNum04 = (TextView) rootView.findViewById(R.id.oil_card_num_text_0_4);
        cardNum58 = (TextView) rootView.findViewById(R.id.oil_card_num_text_5_8);
        cardNum912 = (TextView) rootView.findViewById(R.id.oil_card_num_text_9_12);
        cardNum1316 = (TextView) rootView.findViewById(R.id.oil_card_num_text_13_16);
        cardNum1719 = (TextView) rootView.findViewById(R.id.oil_card_num_text_17_19);
    }

    public void setData(String cardnum) {

        // Empty input, null input or any length other than 16 or 19 leaves all five views showing
        // what they had before.
        if (!TextUtils.isEmpty(cardnum)) {
            if (cardnum.length() == 19) {
                cardNum04.setText(cardnum.substring(0, 4));
                cardNum58.setText(cardnum.substring(4, 8));
                cardNum912.setText(cardnum.substring(8, 12));
                cardNum1316.setText(cardnum.substring(12, 16));
                // Characters 16 to 18 fill the fifth view, which is made visible again in case an
                // earlier 16-character number hid it.
                cardNum1719.setText(cardnum.substring(16, 19));
                cardNum1719.setVisibility(View.VISIBLE);
            } else if (cardnum.length() == 16) {
                cardNum04.setText(cardnum.substring(0, 4));
                cardNum58.setText(cardnum.substring(4, 8));
                cardNum912.setText(cardnum.substring(8, 12));
                cardNum1316.setText(cardnum.substring(12, 16));
                // GONE rather than INVISIBLE, so the row also gives up the space of the missing
                // block.
                cardNum1719.setVisibility(View.GONE);
            }
        }
    }
}
