// Stand-in for the host framework's base screen with fragments (support-v4 FragmentActivity) and its skin hook.
package com.calbedor.mainlib.core;

import android.support.v4.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /** 换肤时宿主调用 */
    public abstract void onSkinChangedFragmentActivity();
}
