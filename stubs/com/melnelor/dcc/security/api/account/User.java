// Stand-in for the security API's User.
package com.melnelor.dcc.security.api.account;

public interface User {
    String getGuid();
}
