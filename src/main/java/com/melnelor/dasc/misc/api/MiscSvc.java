/*
 * Contract for version lookup, data consistency checks and password maintenance.
 */
package com.melnelor.dasc.misc.api;

public interface MiscSvc {
    String getVersion();
    Object inspectErrorData();
    void initUserPwd(String pwd);
    String[] batchConvertAESPwd();
    String checkUserPwdWithoutChange();
}
