/*
 * Registers an empty SyncUserSvc implementation as a Spring service bean.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.SyncUserSvc;

import org.springframework.stereotype.Service;

@Service
public class SyncUserSvcImpl implements SyncUserSvc {
}
