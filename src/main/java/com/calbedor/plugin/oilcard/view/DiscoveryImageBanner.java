/*
 * Image banner for a list of BannerEntity items: each page inflates one layout holding a remote
 * image whose URL comes from the entity. Each image's load callbacks report its page to
 * ADPVOnFocusPager under this class, using a one-based index. An exposure is started only after
 * the image has finished loading. The indicator overrides switch the inherited indicator row to
 * two drawable resources and set a 6dp bottom padding.
 */
package com.calbedor.plugin.oilcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.advertlib.business.pv.ADPVOnFocusPager;
import com.calbedor.mainlib.business.ui.selectimg.view.FixedScaleRemoteImageView;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.plugin.oilcard.R;
import com.calbedor.plugin.oilcard.bean.BannerEntity;

public class DiscoveryImageBanner extends BaseIndicatorBanner<BannerEntity> {

    public DiscoveryImageBanner(Context context) {
        this(context, null);
    }

    public DiscoveryImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getPageScale() {
        // The same 0.34 ratio is set on the image view in onCreateItemView.
        return 0.34f;
    }

    @Override
    public View onCreateItemView(Object object, final int position) {
        View itemView = View.inflate(context, R.layout.discovery_banner_item, null);
        // Items that are not entities still get the bare layout, so the pager always receives a
        // view for the position.
        if (object == null || !(object instanceof BannerEntity)) {
            return itemView;
        }

        FixedScaleRemoteImageView imageView = (FixedScaleRemoteImageView) itemView.findViewById(R.id.discovery_banner_item_iv);
        BannerEntity bannerBean = (BannerEntity) object;

        // 显示图片
        imageView.setImageResource(R.drawable.default_ad_1);
        // The default_ad_1 image set just above is applied before any URL is given.
        imageView.setRatio(0.34f);
        imageView.setLoadImageStartListener(new RemoteImageView.LoadImageStartListener() {
            @Override
            public void onLoadStarted() {
                // Pages are passed as position + 1, so the first page reports 1. A load start or a
                // load failure marks the page as not yet shown.
                ADPVOnFocusPager.setAlreadyAtPosition(DiscoveryImageBanner.class, position + 1, false);
            }
        });
        imageView.setLoadImageCompleted(new RemoteImageView.LoadImageCompletedListener() {
            @Override
            public void onLoadCompleted(Bitmap bitmap) {
                // Only a completed load marks the page as shown and starts its exposure.
                ADPVOnFocusPager.setAlreadyAtPosition(DiscoveryImageBanner.class, position + 1, true);
                ADPVOnFocusPager.beginAsyncExposure(DiscoveryImageBanner.class, position + 1);
            }
        });
        imageView.setLoadFailListener(new RemoteImageView.LoadImageFailListener() {
            @Override
            public void onLoadFail() {
                ADPVOnFocusPager.setAlreadyAtPosition(DiscoveryImageBanner.class, position + 1, false);
            }
        });
        // Requested only after all three listeners are attached.
        imageView.setImageUrl(bannerBean.getBannerImgUrl());

        return itemView;
    }


    /**
     * 降指示器设置为 STYLE_DRAWABLE_RESOURCE 样式
     */
    @Override
    public int getIndicatorStyle() {
        // Makes onCreateIndicator use the banner_page_selected and banner_page_normal drawables
        // instead of generated rectangles.
        return BaseIndicatorBanner.STYLE_DRAWABLE_RESOURCE;
    }




    @Override
    public Drawable getIndicatorSelectRes() {
        return getResources().getDrawable(R.drawable.banner_page_selected);
    }

    @Override
    public Drawable getIndicatorUnSelectRes() {
        return getResources().getDrawable(R.drawable.banner_page_normal);
    }

    /**
     * 将指示器的圆角设置为0
     */
    @Override
    public int getIndicatorCornerRadius() {
        // The base class reads this only in corner-rectangle style, which this class does not
        // select.
        return 0;
    }

    /**
     * 设置 banner内部View的 paddingBottom
     */
    @Override
    public int getBarPaddingBottom() {
        // 6dp, converted with the inherited dp2px.
        return dp2px(6);
    }
}
