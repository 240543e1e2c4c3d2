/*
 * Plain holder for one row of the account table: id, flag, name, password and two time strings.
 * Only flag, name and password have getters; id and the time fields can be set but not read back.
 */
package com.belvotia.db;

/**
 * t_user 表的一行
 */
public class UserEntity {
    private int userId;
    private int userFlag;
    private String userName;
    private String userPassword;
    private String createTime;
    private String updateTime;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
