// Stand-in for the host's analytics parameters (name and value at a position).
package com.calbedor.mainlib.business.analysis;

import java.util.Map;
import java.util.TreeMap;

public class UmsParams {
    private final TreeMap<Integer, String> mParams = new TreeMap<Integer, String>();

    /** 参数按位置排列，同一位置后放的覆盖前面的 */
    public void put(String key, String value, int index) {
        mParams.put(index, key + "=" + value);
    }

    @Override
    public String toString() {
        return String.join("&", mParams.values());
    }
}
