/*
 * Link row tying a user guid to an app guid, keyed by its own guid.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class AppManagerEntity {
    @Id
    private String guid;
    private String userGuid;
    private String appGuid;
}
