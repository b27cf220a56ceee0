/*
 * Shows two tabs of coupon lists in a pager. onCreate reads the selected ticket id and the quota
 * from the intent and builds the views. It then creates two OilCouponListFragment instances, one
 * for available and one for unavailable coupons, set up with those values. setFragmentList wraps
 * the fragments in MyFragmentPagerAdapter, and bindData attaches that adapter and the tab titles
 * to the pager and the tab bar. Afterwards setTitleList can swap the titles in place.
 */
package com.calbedor.plugin.oilcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.fragment.OilCouponListFragment;

import java.util.ArrayList;
import java.util.List;

public class OilCouponListActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG = "OilCouponListActivity";
    /**
     * Intent extra key for the quota string given to both fragments. If the extra is missing or
     * empty, getExtras falls back to "500".
     */
    public static String TICKET_QUOTA = "ticket_quota";
    /**
     * Intent extra key for an int ticket id. Only the available-list fragment receives it, and it
     * stays 0 when the extra is absent.
     */
    public static String SELECTED_TICKET_UNIQUEID = "selected_ticket_uniqueid";

    private View mTopLayout;
    private View mReturnView;
    private TextView mTitleView;
    private View mTopLine;
    private AHViewPagerTabBar mAhSlidingTabBar;
    private AHViewPager mViewPager;
    private OilCouponListFragment mAvailableCouponFragment;
    private OilCouponListFragment mNotAvailableCouponFragment;

    /**
     * Set from setFragmentList's checkPosition and read by bindData as the page to open first.
     */
    private int mCurrentPosition = 0;//当前tab位置
    ArrayList<OilCouponListFragment> fragmentList = null;
    ArrayList<String> titleList = null;
    private int mSelectedUniqueid = 0;

    private String mTicketQuoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oil_coupon_list);

        // Order matters here. getExtras must run before initData because the fragments are built
        // from mTicketQuoto and mSelectedUniqueid. initView must also run before initData, since
        // bindData uses mViewPager and mAhSlidingTabBar.
        getExtras();
        initView();
        initData();
    }

    /**
     * Quota cases: extra absent gives "500"; extra present but empty gives "500"; extra "300"
     * stays "300".
     */
    private void getExtras() {
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra(SELECTED_TICKET_UNIQUEID)) {
            mSelectedUniqueid = intent.getIntExtra(SELECTED_TICKET_UNIQUEID, 0);
        }


        if (null != intent && intent.hasExtra(TICKET_QUOTA)) {
            mTicketQuoto = intent.getStringExtra(TICKET_QUOTA);
            if (TextUtils.isEmpty(mTicketQuoto)) {
                mTicketQuoto = "500";
            }
        } else {
            mTicketQuoto = "500";
        }
    }

    private void initView() {

        mTopLayout = findViewById(R.id.oil_coupon_list_topLayout);
        mReturnView = findViewById(R.id.oil_coupon_list_page_return);
        mTitleView = (TextView) findViewById(R.id.oil_coupon_listr_page_title);
        mTopLine = findViewById(R.id.oil_coupon_list_top_line);

        mAhSlidingTabBar = (AHViewPagerTabBar) findViewById(R.id.oil_coupon_list_AHSlidingTabBar);

        mAhSlidingTabBar.setIsCenterMode(true);
        mAhSlidingTabBar.setShouldExpand(true);

        mViewPager = (AHViewPager) findViewById(R.id.oil_coupon_list_main_pager);

        mViewPager.setScanScroll(false);

        mReturnView.setOnClickListener(this);
        setPageTitle("优惠券");

    }


    /**
     * List order decides tab order: index 0 is the available list and index 1 the unavailable one,
     * with titleList in the same order. Passing checkPosition 0 opens the available tab first. The
     * page-change listener does nothing; bindData hands it to the tab bar.
     */
    private void initData() {

        fragmentList = new ArrayList<OilCouponListFragment>();
        titleList = new ArrayList<String>();
        mAvailableCouponFragment = new OilCouponListFragment();
        mAvailableCouponFragment.setIsAvailableCouponList(OilCouponListFragment.AVAILABLE_COUPON_LIST);
        mAvailableCouponFragment.setTicketquoto(mTicketQuoto);
        // Only the available list gets the preselected ticket id.
        mAvailableCouponFragment.setTicketUniqueid(mSelectedUniqueid);
        mAvailableCouponFragment.setIsExistViewPage(true);


        mNotAvailableCouponFragment = new OilCouponListFragment();
        mNotAvailableCouponFragment.setIsAvailableCouponList(OilCouponListFragment.NOT_AVAILABLE_COUPON_LIST);
        mNotAvailableCouponFragment.setTicketquoto(mTicketQuoto);
        mNotAvailableCouponFragment.setIsExistViewPage(true);

        fragmentList.add(mAvailableCouponFragment);
        fragmentList.add(mNotAvailableCouponFragment);

        titleList.add("可使用");
        titleList.add("不可使用");

        setFragmentList(fragmentList, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        }, 0, titleList);
    }


    /**
     * Returns early when the new titles equal the current ones element by element. Otherwise it
     * stores the new list even when its size differs from the fragment count, but it only pushes
     * the titles to the adapter and tab bar when the sizes match. Example: with two fragments, a
     * three-title list replaces the field but leaves the UI unchanged.
     */
    public void setTitleList(ArrayList<String> newTitleList) {
        if (isSameTitleList(titleList, newTitleList)) return;
        if (titleList == null || newTitleList == null) return;
        this.titleList = newTitleList;
        if (titleList.size() != fragmentList.size()) return;
        if (mViewPager != null && mViewPager.getAdapter() != null
                && mViewPager.getAdapter() instanceof MyFragmentPagerAdapter) {
            ((MyFragmentPagerAdapter) mViewPager.getAdapter()).setTitles(titleList);
            mAhSlidingTabBar.setTextTabs(titleList);
            ((MyFragmentPagerAdapter) mViewPager.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Serves fragments by position from the list it was given. Titles come separately through
     * setTitles, which bindData calls before the adapter is attached, so getPageTitle has a list
     * to read.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList;
        private List<String> mTitles;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        public void setTitles(List<String> titles) {
            this.mTitles = titles;
        }

    }


    public void setPageTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * fragmentList is a raw List so an ArrayList of OilCouponListFragment can be passed where List
     * of Fragment is expected. The first element of data must be the title list; bindData ignores
     * any later elements.
     */
    public void setFragmentList(final List fragmentList, final ViewPager.OnPageChangeListener onChangeTabListener,
                                int checkPosition, Object... data) {

        this.mCurrentPosition = checkPosition;
        final PagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        bindData(pagerAdapter, onChangeTabListener, data);
    }

    private void bindData(final PagerAdapter pagerAdapter, final ViewPager.OnPageChangeListener onChangeTabListener,
                          Object... data) {

        // Nothing is bound unless data[0] is present. Without it, the pager never gets an adapter.
        if (data != null && data.length >= 1 && data[0] != null) {
            List<String> titles = (List<String>) data[0];
            // The titles are copied element by element, so later changes to the caller's list do
            // not reach the adapter or the tab bar.
            ArrayList<String> titlelist = new ArrayList<String>();
            for (int i = 0; i < titles.size(); i++) {
                titlelist.add(titles.get(i));
            }
            if (pagerAdapter instanceof MyFragmentPagerAdapter) {
                ((MyFragmentPagerAdapter) pagerAdapter).setTitles(titlelist);
            }
            // Setting the limit to the page count keeps every fragment alive. With the two pages
            // here the limit is 2, so switching tabs does not destroy either list.
            mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            mViewPager.setAdapter(pagerAdapter);

            // Until setAdapter runs, the pager has no adapter, and selecting a page would have no
            // effect.
            mViewPager.setCurrentItem(mCurrentPosition);// 这行代码要放在上一行代码后面

            mAhSlidingTabBar.setTextSize(14);
            mAhSlidingTabBar.setTextTabs(titlelist);
            mAhSlidingTabBar.setIsCenterMode(true); //设置为等分tabbar
            mAhSlidingTabBar.setOnPageChangeListener(onChangeTabListener);
            // Connected last, after the tabs, text size and listener are set.
            mAhSlidingTabBar.setViewPager(mViewPager);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oil_coupon_list_page_return:
                OilCouponListActivity.this.finish();
                break;
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

    /**
     * Two nulls count as equal; one null against a list counts as different. Otherwise the lists
     * must have the same size and equal strings at each index. Example: ["a","b"] against
     * ["a","c"] returns false at index 1.
     */
    private boolean isSameTitleList(ArrayList<String> oldTitleList, ArrayList<String> newTitleList) {
        if (oldTitleList == null && newTitleList == null) {
            return true;
        } else if (oldTitleList == null && newTitleList != null) {
            return false;
        } else if (oldTitleList != null && newTitleList == null) {
            return false;
        } else if (oldTitleList != null && newTitleList != null) {
            if (oldTitleList.size() != newTitleList.size()) return false;
            for (int i = 0; i < oldTitleList.size(); i++) {
                if (!oldTitleList.get(i).equals(newTitleList.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
