/*
 * Supplies coupon rows to an Android list, filling each recycled row from the bean at the same
 * position. A mode string set through setIsAvailable decides whether rows are drawn at full
 * opacity with a tappable detail section or dimmed to 60%, and it must be set before any row is
 * drawn because getView calls equals on it. The selected coupon is only an id compared against
 * each bean. The expanded state lives on the beans, so a tap flips the flag and
 * notifyDataSetChanged redraws through getView.
 */
package com.calbedor.plugin.oilcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.bean.OilCouponTicketBean;
import com.calbedor.plugin.oilcard.fragment.OilCouponListFragment;

import java.util.ArrayList;

public class OilCouponListAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Kept by reference, so edits made through getDatas show after the next notifyDataSetChanged;
     * the constructor swaps null for an empty list so getCount can call size.
     */
    private ArrayList<OilCouponTicketBean> datas ;
    private LayoutInflater mInflater;
    private Context cxt;
    // 用于标识选中的优惠券
    private int uniqueid = 0;
    // 标记是可用还是不可用
    private String isAvailable;

    public OilCouponListAdapter(Context cxt,ArrayList<OilCouponTicketBean> datas){
        this.cxt = cxt;
        this.datas = datas;
        if(this.datas==null){
            this.datas = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(cxt);
    }

    public ArrayList<OilCouponTicketBean> getDatas() {
        return datas;
    }

    /**
     * Stores the list as given, without the constructor's null substitution, and redraws the
     * visible rows.
     */
    public void setDatas(ArrayList<OilCouponTicketBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a row is first inflated; the holder saved as the tag
        // lets recycled rows skip those lookups.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.oil_coupon_listitem,null);
            OilCouponItemHolder item = new OilCouponItemHolder();
            item.rl_top_main_container=(RelativeLayout)convertView.findViewById(R.id.oil_coupon_item_top_main_container);
            item.tv_price=(TextView)convertView.findViewById(R.id.oil_coupon_item_price);
            item.tv_name=(TextView)convertView.findViewById(R.id.oil_coupon_item_ticket_name);
            item.tv_use_condition=(TextView)convertView.findViewById(R.id.oil_coupon_item_ticket_use_condition);
            item.tv_valid_time=(TextView)convertView.findViewById(R.id.oil_coupon_item_validtime);
            item.tv_badge=(TextView)convertView.findViewById(R.id.oil_coupon_item_select_badge);
            item.rl_mid_main_container=(RelativeLayout)convertView.findViewById(R.id.oil_coupon_item_mid_main_container);
            item.rl_detail_info_container=(RelativeLayout)convertView.findViewById(R.id.oil_coupon_item_detail_info_container);
            item.rl_ticket_info_container=(RelativeLayout)convertView.findViewById(R.id.oil_coupon_listitem_ticketinfo_container);
            item.tv_ticket_info=(TextView)convertView.findViewById(R.id.oil_coupon_listitem_ticketinfo_tv);
            item.tv_ticket_info_icon=(TextView)convertView.findViewById(R.id.oil_coupon_item_detail_info_icon);
            item.lastitem_block=convertView.findViewById(R.id.oil_coupon_listitem_bottom_block);
            convertView.setTag(item);
        }


        final OilCouponItemHolder holder = (OilCouponItemHolder) convertView.getTag();


        // The listener is attached on every bind so a recycled row's handler uses its current
        // position, not the one it was built for.
        if(isAvailable.equals(OilCouponListFragment.AVAILABLE_COUPON_LIST)) {

            // 展开或收起优惠券中的一些详情信息
            holder.rl_detail_info_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag stored on the bean rather than in the view, so the expanded
                    // state survives view recycling and is restored below.
                    datas.get(position).setIsshowticketinfo(!datas.get(position).getIsshowticketinfo());
                    notifyDataSetChanged();
                }
            });
        }

        OilCouponTicketBean bean = datas.get(position);

        if(bean!=null){

            // A mode matching neither fragment constant leaves the row's alpha unchanged.
            if(isAvailable.equals(OilCouponListFragment.AVAILABLE_COUPON_LIST)){
                holder.rl_top_main_container.setAlpha(1);
            }else if(isAvailable.equals(OilCouponListFragment.NOT_AVAILABLE_COUPON_LIST)){
                holder.rl_top_main_container.setAlpha(0.6f);
            }

            holder.tv_price.setText(bean.getTicketprice());

            // Example: after setTicketUniqueid(7), only beans with id 7 show the badge; the field
            // starts at 0, so until then beans with id 0 match.
            if(bean.getUniqueid() == uniqueid) {
                holder.tv_badge.setVisibility(View.VISIBLE);
            }else{
                holder.tv_badge.setVisibility(View.GONE);
            }

            // Type "1" builds a threshold text, e.g. quota 100 and price 10 give "满100元减10元"; type
            // "2" shows fixed text; other types set nothing.
            if(bean.getTickettype().equals("1")){
                holder.tv_use_condition.setText("满"+bean.getTicketquota()+"元"+"减"+bean.getTicketprice()+"元" );
            }else if(bean.getTickettype().equals("2")){
                holder.tv_use_condition.setText("全场通用" );
            }

            holder.tv_valid_time.setText(bean.getTicketstarttime()+"-"+bean.getTicketendtime());
            holder.tv_ticket_info.setText(bean.getTicketinfo());

            // Only the last row shows the bottom block: with 3 items, position 2 shows it and
            // positions 0 and 1 hide it.
            if(datas.size()>0 && position == datas.size()-1) {
                holder.lastitem_block.setVisibility(View.VISIBLE);
            }else{
                holder.lastitem_block.setVisibility(View.GONE);
            }

            // Expanded rows show the detail text, an up icon and a solid colour; collapsed rows
            // hide it and use a down icon on a rounded white drawable.
            if(datas.get(position).getIsshowticketinfo()){
                holder.rl_ticket_info_container.setVisibility(View.VISIBLE);
                holder.tv_ticket_info_icon.setBackground(cxt.getResources().getDrawable(R.drawable.oil_coupon_listitem_icon_detail_up));
                holder.rl_mid_main_container.setBackgroundColor(cxt.getResources().getColor(R.color.color09));
            }else {
                holder.rl_ticket_info_container.setVisibility(View.GONE);
                holder.tv_ticket_info_icon.setBackground(cxt.getResources().getDrawable(R.drawable.oil_coupon_listitem_icon_detail_down));
                holder.rl_mid_main_container.setBackground(cxt.getResources().getDrawable(R.drawable.oil_coupon_listitem_white_bg_corner));
            }
        }
        return convertView;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does not redraw by itself; the badge moves only when rows are next bound.
     */
    public void setTicketUniqueid(int uniqueid){
        this.uniqueid = uniqueid;
    }

    /**
     * Caches one row's child views so each bind avoids searching the layout again.
     */
    static class OilCouponItemHolder {
        RelativeLayout rl_top_main_container;
        TextView tv_price;
        TextView tv_name;
        TextView tv_badge;
        TextView tv_use_condition;
        TextView tv_valid_time;

        RelativeLayout rl_mid_main_container;
        RelativeLayout rl_detail_info_container;
        RelativeLayout rl_ticket_info_container;

        TextView tv_ticket_info;
        TextView tv_ticket_info_icon;
        View lastitem_block;
    }
}
