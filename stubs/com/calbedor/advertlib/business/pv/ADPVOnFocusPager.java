// Stand-in for the host's ad library: banner ad exposures, recorded in a list, nothing is sent.
package com.calbedor.advertlib.business.pv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ADPVOnFocusPager {
    private static final Set<String> SHOWN = Collections.synchronizedSet(new HashSet<String>());
    /** 记下的曝光，每条形如 "类名#位置" */
    public static final List<String> EXPOSURES = Collections.synchronizedList(new ArrayList<String>());

    /** 标记某个位置的广告图是否已显示 */
    public static void setAlreadyAtPosition(Class<?> owner, int position, boolean shown) {
        if (shown) {
            SHOWN.add(owner.getName() + "#" + position);
        } else {
            SHOWN.remove(owner.getName() + "#" + position);
        }
    }

    /** 已显示的位置记一次曝光 */
    public static void beginAsyncExposure(Class<?> owner, int position) {
        String key = owner.getName() + "#" + position;
        if (SHOWN.contains(key)) {
            EXPOSURES.add(key);
        }
    }
}
