// Stand-in for the host's sign-in: holds the signed-in user, which the host's part sets.
package com.calbedor.mainlib.common.user;

public class UserHelper {
    private static volatile User sUser;

    /** null 表示未登录 */
    public static void setUser(User user) {
        sUser = user;
    }

    public static User getUser() {
        return sUser;
    }

    public static boolean isLogin() {
        return sUser != null;
    }
}
