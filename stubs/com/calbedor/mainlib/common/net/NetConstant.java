// Stand-in for the host framework's network constants.
package com.calbedor.mainlib.common.net;

public class NetConstant {
    public static final String USER_AGENT = "Android\tautohome\t8.2.0\tOilCardPlugin";
}
