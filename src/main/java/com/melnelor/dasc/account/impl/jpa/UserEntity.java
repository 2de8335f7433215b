/*
 * JPA entity for one user row, stored in the user_entity table that the tests write to and exposed
 * as a User through its guid. Its property names match UserDTO, and UserDmn.save relies on that to
 * copy each field across.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dcc.security.api.account.User;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class UserEntity implements User {
    @Id
    private String guid;
    private String userName;
    private String loginName;
    /**
     * Holds "{MD5}" plus a hex digest once it is set through AccountSvcImpl. PwdUtil reads a value
     * without a "{...}" marker as AES.
     */
    private String loginPwd;
    private String signPwd;
    /**
     * The tests expect batch conversion to store the bare MD5 hex here as well.
     */
    private String reservedStr1;
    /**
     * A value of 1 is UserDmn.STATUS_NORMAL, which is what findNormal selects. Because the field
     * is an int, an unset status reads as 0.
     */
    private int status;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getSignPwd() {
        return signPwd;
    }

    public void setSignPwd(String signPwd) {
        this.signPwd = signPwd;
    }

    public String getReservedStr1() {
        return reservedStr1;
    }

    public void setReservedStr1(String reservedStr1) {
        this.reservedStr1 = reservedStr1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
