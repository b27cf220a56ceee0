/*
 * Feeds fuel products to a grid, drawing each as a price tile whose border and text colours follow
 * the bean's selected flag. The adapter never changes selection; callers flag beans reached
 * through getDatas or pass a new list to setList, and getSelectedProduct reports the choice,
 * falling back to the first product.
 */
package com.calbedor.plugin.oilcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.bean.OilSellProductBean;

import java.util.ArrayList;

public class OilProductGridAdapter extends BaseAdapter {
    /**
     * Never null: the constructor replaces null with an empty list, and setList keeps the current
     * list when given null or an empty one.
     */
    private ArrayList<OilSellProductBean> datas ;
    private LayoutInflater mInflater;
    private Context context;

    public OilProductGridAdapter(Context context,ArrayList<OilSellProductBean> datas){
        this.context = context;
        this.datas = datas;
        if(this.datas==null){
            this.datas = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(context);
    }

    public ArrayList<OilSellProductBean> getDatas() {
        return datas;
    }

    /**
     * Example: an empty list leaves the old products on screen and skips the redraw.
     */
    public void setList(ArrayList<OilSellProductBean> _datas){
        if(_datas==null || _datas.size()==0){
            return;
        }
        datas = _datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; beans are read through getDatas.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.oil_product_item,null);
            OilProductViewHolder item = new OilProductViewHolder();
            item.fr_content = (FrameLayout)convertView.findViewById(R.id.oil_product_item_root_framelayout);
            item.tv_stroke_bg = (TextView)convertView.findViewById(R.id.oil_product_item_border_stroke);
            item.tv_originprice = (TextView)convertView.findViewById(R.id.oil_product_item_originalprice);
            item.tv_sellprice_text = (TextView)convertView.findViewById(R.id.oil_product_item_sellprice_text);
            item.tv_sellprice_num = (TextView)convertView.findViewById(R.id.oil_product_item_sellprice_num);
            convertView.setTag(item);
        }


        OilProductViewHolder holder = (OilProductViewHolder) convertView.getTag();


        OilSellProductBean bean = datas.get(position);
        if(bean!=null){

            // Selected tiles get the blue stroke and textcolor22 on all three price views; others
            // get the grey stroke and textcolor04.
            boolean selected = datas.get(position).getSelected();

            if(selected){
                holder.tv_stroke_bg.setBackground(context.getResources().getDrawable(R.drawable.oil_online_refueling_blue_stroke_label));
                holder.tv_originprice.setTextColor(context.getResources().getColor(R.color.textcolor22));
                holder.tv_sellprice_text.setTextColor(context.getResources().getColor(R.color.textcolor22));
                holder.tv_sellprice_num.setTextColor(context.getResources().getColor(R.color.textcolor22));
            }else {
                holder.tv_stroke_bg.setBackground(context.getResources().getDrawable(R.drawable.oil_online_refueling_grey_stroke_label));
                holder.tv_originprice.setTextColor(context.getResources().getColor(R.color.textcolor04));
                holder.tv_sellprice_text.setTextColor(context.getResources().getColor(R.color.textcolor04));
                holder.tv_sellprice_num.setTextColor(context.getResources().getColor(R.color.textcolor04));
            }

            // The 元 suffix is added only to non-empty prices; otherwise the text is left
            // untouched.
            if(!TextUtils.isEmpty(bean.getOriginalPrice())){
                holder.tv_originprice.setText(bean.getOriginalPrice()+"元");
            }

            if(!TextUtils.isEmpty(bean.getSellPrice())){
                holder.tv_sellprice_num.setText(bean.getSellPrice()+"元");
            }
        }


        return convertView;
    }

    /**
     * Returns the first flagged product in list order, else the first product, else null. Example:
     * with three products and the second and third flagged, the second is returned; with none
     * flagged, the first.
     */
    public OilSellProductBean getSelectedProduct(){

        for(int i = 0;i<datas.size();i++){
            if(datas.get(i).getSelected()){
                return datas.get(i);
            }
        }
        if(datas.size()>0){
            return datas.get(0);
        }
        return null;
    }

    /**
     * Holds one tile's child views, found once at inflation, so recycled tiles are rebound without
     * lookups.
     */
    static class OilProductViewHolder {
        FrameLayout fr_content;
        TextView tv_stroke_bg;
        TextView tv_originprice;
        TextView tv_sellprice_text;
        TextView tv_sellprice_num;
    }
}
