/*
 * Role keyed by guid, linked to its parent role through parentGuid.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class RoleEntity {
    @Id
    private String guid;
    private String parentGuid;
}
