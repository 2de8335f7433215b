/*
 * Contract for changing one user's login and sign passwords from a PwdChangeDTO.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.account.PwdChangeDTO;

public interface AccountSvc {
    void changePwd(PwdChangeDTO pwdChangeDTO, boolean reset);
}
