/*
 * JPA entity for one stored past password, keyed by guid; the tests expect batch conversion to
 * rewrite pwd into "{MD5}" form.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class PwdHistoryEntity {
    @Id
    private String guid;
    private String pwd;

    public String getGuid() {
        return guid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
