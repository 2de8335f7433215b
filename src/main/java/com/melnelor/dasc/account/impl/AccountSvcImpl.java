/*
 * Checks a password change request, then looks up the user and stores both new passwords as
 * "{MD5}"-prefixed digests from PwdUtil through UserDmn. Nothing is written if a check fails or
 * the user is unknown.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.util.PwdUtil;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccountSvcImpl implements AccountSvc {

    @Autowired
    UserDmn userDmn;
    @Autowired
    PwdUtil pwdUtil;

    @Override
    public void changePwd(PwdChangeDTO pwdChangeDTO, boolean reset) {
        if(StringUtils.isBlank(pwdChangeDTO.getNewLoginPwd()))
        {
            throw new IllegalArgumentException("新登录密码不能为空");
        }
        // StringUtils.equals is null-safe, so two null values count as a match; only the login
        // password must also be non-blank.
        if(!StringUtils.equals(pwdChangeDTO.getNewLoginPwd(), pwdChangeDTO.getConfirmLoginPwd())
                || !StringUtils.equals(pwdChangeDTO.getNewSignPwd(), pwdChangeDTO.getConfirmSignPwd()))
        {
            throw new IllegalArgumentException("两次输入的密码不一致");
        }
        // An unknown userGuid throws NoSuchElementException here, before any password is hashed or
        // saved.
        UserEntity user = userDmn.findById(pwdChangeDTO.getUserGuid()).orElseThrow();
        // Both passwords use the same strategy; for example, "secret" is stored as "{MD5}"
        // followed by its 32-character hex digest.
        user.setLoginPwd(pwdUtil.encryptByStrategy(pwdChangeDTO.getNewLoginPwd()));
        user.setSignPwd(pwdUtil.encryptByStrategy(pwdChangeDTO.getNewSignPwd()));
        userDmn.save(user);
    }
}
