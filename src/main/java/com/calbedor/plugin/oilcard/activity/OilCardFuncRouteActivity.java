/*
 * Serves as an entry menu for the oil-card feature: it shows main_layout and has three public
 * click handlers, each taking the clicked View and starting one screen (card application, online
 * refueling or the card list) with a plain startActivity, so no result comes back here.
 */
package com.calbedor.plugin.oilcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.plugin.oilcard.R;

public class OilCardFuncRouteActivity extends BaseActivity {

    /* (non-Javadoc)
     * @see com.calbedor.mainlib.core.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
    }
    
    @Override
    public void onSkinChangedActivity() {

    }
    
    public void createOilCard(View v)
    {
        Intent intent=new Intent(this,OilCardApplyActivity.class);
        startActivity(intent);
    }
    
    public void jy(View v)
    {
        Intent intent=new Intent(this,OilOnlineRefuelingActivity.class);
        startActivity(intent);
    }
    
    public void myOilCardList(View v)
    {
        Intent intent=new Intent(this,OilCardListActivity.class);
        startActivity(intent);
    }
}
