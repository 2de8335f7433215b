/*
 * AceEntity row linking a subjectGuid to a resourceGuid, keyed by its own guid.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class AceEntity {
    @Id
    private String guid;
    private String subjectGuid;
    private String resourceGuid;
}
