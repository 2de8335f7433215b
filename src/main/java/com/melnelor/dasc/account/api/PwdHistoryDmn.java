/*
 * Spring Data repository for PwdHistoryEntity rows, keyed by their String guid.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PwdHistoryDmn extends JpaRepository<PwdHistoryEntity, String> {
}
