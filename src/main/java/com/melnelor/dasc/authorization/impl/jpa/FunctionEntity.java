/*
 * Function keyed by guid, linked to its parent function through parentGuid.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class FunctionEntity {
    @Id
    private String guid;
    private String parentGuid;
}
