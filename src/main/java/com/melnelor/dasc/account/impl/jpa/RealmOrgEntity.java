/*
 * Link row tying an org guid to a realm guid, keyed by its own guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class RealmOrgEntity {
    @Id
    private String guid;
    private String realmGuid;
    private String orgGuid;
}
