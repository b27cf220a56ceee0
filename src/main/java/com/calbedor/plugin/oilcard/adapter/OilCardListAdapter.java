/*
 * Adapter that shows a list of OilCardBean as card rows. The constructor works out one card-number
 * font size from the screen width and dimension margins, and every row reuses it. The mutators add
 * to the front, delete by id, mark a default or copy fields, all in place, and each change is
 * followed by notifyDataSetChanged. getView binds rows through a cached holder and puts the row
 * position on the edit button. onClick reads that position back and passes the bean to
 * OilCardEditCallBack. defaultCardId is written both by updateDefaultCard and by getView when it
 * binds a default card that has a number.
 */
package com.calbedor.plugin.oilcard.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.bean.OilCardBean;
import com.calbedor.plugin.oilcard.util.StringFormatUtil;
import com.calbedor.plugin.oilcard.view.AutoFitTextView;

import java.util.ArrayList;
import java.util.List;

public class OilCardListAdapter extends BaseAdapter implements View.OnClickListener{

	private Context cxt;
	/**
	 * The list passed in is kept as is, not copied, and getDatas returns that same list. It is
	 * replaced by an empty list only when null.
	 */
	private List<OilCardBean> datas;
	private LayoutInflater mInflater;
	/**
	 * Sample string used only for measuring: the font size is chosen so that this text, in bold,
	 * fits the width available for the card number.
	 */
	private String maxCardNumber = "1000 1304 0001 3380 338000";
	
	private int cardNumberWidth = 0;
	/**
	 * Replaced in the constructor by 15dp converted to pixels, and applied only to the first row.
	 */
	private int marginTop = 15;
	private String defaultCardId;

	private float cardNumFontSize = 0;
	
	private OilCardEditCallBack mOilCardEditCallBack;
	
	public OilCardListAdapter(Context cxt , List<OilCardBean> list)
	{
		this.cxt = cxt;
		marginTop = ScreenUtils.dpToPxInt(this.cxt, 15);
		datas = list;
		if(datas == null)
		{
			datas = new ArrayList<OilCardBean>();
		}
		
		mInflater =  LayoutInflater.from(cxt);
		
		// Throwaway view used only for measuring, set bold so the computed size fits bold text.
		TextView tv = new TextView(cxt);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
		cardNumFontSize = caculateFontSize(tv, maxCardNumber);
	}
	
	public int getCount() {
		return datas.size();
	}
	
	public String getDefaultCardId()
	{
		return defaultCardId;
	}

	/**
	 * Inserting at index 0 puts the new card first, so it also receives the first-row top margin.
	 */
	public void appendData(OilCardBean oilCardBean)
	{
		if(datas == null)
		{
			datas = new ArrayList<OilCardBean>();
		}
		
		datas.add(0, oilCardBean);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Only the first card whose id equals oilCardId is removed. When nothing matches, the list and
	 * view are left alone.
	 */
	public void deleteData(String oilCardId)
	{
		if(datas != null)
		{
			int removeIndex = -1;
			for (OilCardBean oilCardBean : datas) {
				if(oilCardBean.getCardid().equals(oilCardId))
				{
					removeIndex = datas.indexOf(oilCardBean);
					break;
				}
			}
			if(removeIndex != -1)
			{
				datas.remove(removeIndex);
				
				notifyDataSetChanged();
			}
		}
	}

	//将第一张卡设为默认
	public void reSetDefaultCard()
	{
		// Sets only the first card's flag. defaultCardId changes later, when getView binds that
		// row and it has a card number.
		if(datas != null && datas.size() >= 1)
		{
			OilCardBean oilcardBean = datas.get(0);
			oilcardBean.setDefault_card(true);
			
			notifyDataSetChanged();
		}
	}
	
	//选中默认卡
	public void updateDefaultCard(String defulatId)
	{
		// Every card's flag becomes whether its id equals defulatId. If none matches, all flags
		// are cleared and defaultCardId keeps its previous value.
		if(datas != null)
		{
			for (OilCardBean oilCardBean : datas) {
				if(oilCardBean.getCardid().equals(defulatId))
				{
					defaultCardId = oilCardBean.getCardid();
					
					oilCardBean.setDefault_card(true);
				}else
				{
					oilCardBean.setDefault_card(false);
				}
			}
			
			notifyDataSetChanged();
		}
	}
	
	//更新卡
	public void updateData(OilCardBean oilCardBean)
	{
		if(datas != null)
		{
			// Fields are copied onto the stored bean, so the list keeps the same objects. The card
			// id is not copied because it is the match key. The view refreshes even when no card
			// matched.
			for (OilCardBean tempoilCardBean : datas) {
				if(tempoilCardBean.getCardid().equals(oilCardBean.getCardid()))
				{
					tempoilCardBean.setDefault_card(oilCardBean.isDefault_card());
					tempoilCardBean.setName(oilCardBean.getName());        
					tempoilCardBean.setPhonenum(oilCardBean.getPhonenum());  
					tempoilCardBean.setAddress(oilCardBean.getAddress());    
					tempoilCardBean.setCardnum(oilCardBean.getCardnum());    
					tempoilCardBean.setCardtype(oilCardBean.getCardtype());  
					tempoilCardBean.setCreatetime(oilCardBean.getCreatetime());
					tempoilCardBean.setUserid(oilCardBean.getUserid());
					break;
				}
			}
		
			notifyDataSetChanged();
		}
	}
	
	@Override
	public OilCardBean getItem(int position) {
		return datas.get(position);
	}
	public List<OilCardBean> getDatas(){
		return datas;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	/**
	 * Holds the row's views, found once per inflated row and reused when the row is recycled.
	 */
	static class OilCardHolder
	{
		RelativeLayout rl_content;
		TextView tv_default;
		AutoFitTextView tv_cardnum;
		TextView tv_phone;
		TextView tv_info;
		TextView tv_cardtype;
		ImageButton btn_edit;
		EqualRatioImageView iv_oilcardtype;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.oilcard_listitem, null);
			OilCardHolder cardHolder = new OilCardHolder();
			
			cardHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			cardHolder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			cardHolder.tv_cardnum = (AutoFitTextView) convertView.findViewById(R.id.item_tv_cardnum);
			cardHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			cardHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			cardHolder.tv_cardtype = (TextView) convertView.findViewById(R.id.tv_cardtype);
			cardHolder.btn_edit = (ImageButton) convertView.findViewById(R.id.btn_edit);
			cardHolder.btn_edit.setOnClickListener(this);
			cardHolder.iv_oilcardtype = (EqualRatioImageView) convertView.findViewById(R.id.iv_oilcardtype);
			convertView.setTag(cardHolder);
		}
		
		OilCardHolder oilCardHolder = (OilCardHolder) convertView.getTag();
		
		//重新设置第一项的marginTop
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) oilCardHolder.rl_content.getLayoutParams();
		if(position == 0)
		{
			lp.topMargin = marginTop;
		}else
		{
			lp.topMargin = 0;
		}
		oilCardHolder.rl_content.setLayoutParams(lp);
		
		// Rewritten on every bind, so a recycled button always points to the row it currently
		// shows.
		oilCardHolder.btn_edit.setTag(position);
		
		OilCardBean oilCardBean = datas.get(position);
		
		if(oilCardBean != null)
		{
			// With an empty card number, the number is cleared and the badge follows the card, so a
			// recycled view shows nothing from another row.
			if(!TextUtils.isEmpty(oilCardBean.getCardnum()))
			{
				oilCardHolder.tv_cardnum.setText(StringFormatUtil.formatNumberGroup(oilCardBean.getCardnum(), 4));
				// Uses the size computed once in the constructor, so every number gets the same
				// size whatever its length.
				oilCardHolder.tv_cardnum.setTextSize(cardNumFontSize);
				if(oilCardBean.isDefault_card())
				{
					// Side effect of binding: the last default card drawn with a number becomes
					// defaultCardId.
					defaultCardId = oilCardBean.getCardid();
					
					oilCardHolder.tv_default.setVisibility(View.VISIBLE);
				}else
				{
					oilCardHolder.tv_default.setVisibility(View.GONE);
				}
			}else
			{
				oilCardHolder.tv_cardnum.setText("");
				oilCardHolder.tv_default.setVisibility(oilCardBean.isDefault_card() ? View.VISIBLE : View.GONE);
			}
			
			// An empty phone clears the text, so a recycled row does not keep the previous one.
			if(!TextUtils.isEmpty(oilCardBean.getPhonenum()))
			{
				String phoneStr = String.format("电话:%s", oilCardBean.getPhonenum());
				oilCardHolder.tv_phone.setText(phoneStr);
			}else
			{
				oilCardHolder.tv_phone.setText("");
			}
			
			// Joins the address, a space, then the name. Example: address "A" and name "B" give "A
			// B"; only "B" gives "B"; only "A" gives "A " with a trailing space.
			StringBuffer userInfo = new StringBuffer("");
			if(!TextUtils.isEmpty(oilCardBean.getAddress()))
			{
				userInfo.append(oilCardBean.getAddress());
				userInfo.append(" ");
			}
			if(!TextUtils.isEmpty(oilCardBean.getName()))
			{
				userInfo.append(oilCardBean.getName());
			}
			oilCardHolder.tv_info.setText(userInfo.toString());
			
			// Type "2", after trimming, selects one style and any other type, an empty one too,
			// selects the other, so a recycled row never keeps the previous card's style.
			if(!TextUtils.isEmpty(oilCardBean.getCardtype()) && oilCardBean.getCardtype().trim().equals("2"))
			{
				oilCardHolder.rl_content.setBackgroundResource(R.drawable.zsy_bg);
				oilCardHolder.tv_cardtype.setText("中石油加油卡");
				oilCardHolder.iv_oilcardtype.setImageResource(R.drawable.zsy_img);
			}else
			{
				oilCardHolder.rl_content.setBackgroundResource(R.drawable.zsh_bg);
				oilCardHolder.tv_cardtype.setText("中石化加油卡");
				oilCardHolder.iv_oilcardtype.setImageResource(R.drawable.zsh_img);
			}
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:
				// Reads the position that getView stored. This adapter is the listener for each
				// row's button.
				Integer position = (Integer) v.getTag();
				if(datas != null)
				{
					OilCardBean oilCardBean = datas.get(position);
					if(mOilCardEditCallBack != null && oilCardBean != null)
					{
						mOilCardEditCallBack.edit(oilCardBean);
					}
				}
			break;
		}
	}
	
	public void setOilCardEditCallBack(OilCardEditCallBack oilCardEditCallBack)
	{
		mOilCardEditCallBack = oilCardEditCallBack;
	}
	
	public interface OilCardEditCallBack
	{
		public void edit(OilCardBean oilCardBean);
	}
	
	/**
	 * Available width is screen width minus twice the content's left margin minus the number's
	 * left and right margins. Example: 1080 − 2×30 − (20+20) = 980 pixels. That width and strnums
	 * are then passed to StringFormatUtil.getTextSize.
	 */
	private float caculateFontSize(TextView tv, String strnums) {
		
		int width = ScreenUtils.getScreenWidth(cxt);
		
		Resources res = cxt.getResources();
		float padding = res.getDimension(R.dimen.rl_content_marginleft) * 2;
		float otherMarginLR = res.getDimension(R.dimen.tv_cardnum_marginleft) + res.getDimension(R.dimen.tv_cardnum_marginright);
		
		float textWidth = (width - padding) - otherMarginLR;
		return StringFormatUtil.getTextSize(tv , (int)textWidth, strnums);
	}
	
	
}
