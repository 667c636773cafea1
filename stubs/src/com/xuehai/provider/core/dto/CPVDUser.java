// Stand-in for the launcher platform's CPVD provider library: the signed-in user record.
package com.xuehai.provider.core.dto;

/**
 * The signed-in user as the platform hands it out. Field names follow the JSON of the
 * {@code xh.cpvd.user} setting read by {@link com.xuehai.provider.core.db.CPVDUserData}.
 */
public class CPVDUser {
    private long userId;
    private int schoolId;
    private int userType;
    private int loginStatus;
    private String accessToken;
    private String username;
    private String accountName;
    private String schoolName;
    private int environment;

    public long getUserId() {
        return userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getUserType() {
        return userType;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getEnvironment() {
        return environment;
    }

    @Override
    public String toString() {
        return "CPVDUser{userId=" + userId + ", schoolId=" + schoolId + ", userType=" + userType
                + ", loginStatus=" + loginStatus + ", environment=" + environment + "}";
    }
}
