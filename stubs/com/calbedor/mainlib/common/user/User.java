// Stand-in for the host's signed-in user (id and token).
package com.calbedor.mainlib.common.user;

public class User {
    private final int userId;
    private final String userToken;

    public User(int userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }
}
