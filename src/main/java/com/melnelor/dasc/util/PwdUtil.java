/*
 * Reads and writes the "{ALGORITHM}digest" password format. New passwords are hashed with MD5 and
 * prefixed with "{MD5}", and the marker on a stored password names the algorithm it uses.
 */
package com.melnelor.dasc.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;

@Component
public class PwdUtil {

    private static final String STRATEGY_ALGORITHM = "MD5";

    public String getPwdAlgorithm(String pwd) {
        // A leading "{" with any later "}" counts as a marker, so "{MD5}abc" gives "MD5" and
        // "{}abc" gives an empty string; startsWith is null-safe, so null falls through to AES.
        if(StringUtils.startsWith(pwd, "{") && pwd.indexOf('}') > 0)
        {
            return pwd.substring(1, pwd.indexOf('}'));
        }
        // Passwords without an algorithm marker are the legacy AES ciphertexts.
        return "AES";
    }

    public String encryptByStrategy(String plainPwd) {
        return "{" + STRATEGY_ALGORITHM + "}" + md5(plainPwd);
    }

    /**
     * Returns the lower-case hex digest of the UTF-8 bytes; a null password throws
     * NullPointerException.
     */
    public String md5(String plainPwd) {
        return DigestUtils.md5DigestAsHex(plainPwd.getBytes(StandardCharsets.UTF_8));
    }
}
