/*
 * Link row tying a member guid to a role guid; the tests use both roles and users as members.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class RoleMemberEntity {
    @Id
    private String guid;
    private String roleGuid;
    private String memberGuid;
}
