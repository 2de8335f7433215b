/*
 * Service interface with no methods, implemented by the SyncUserSvcImpl bean.
 */
package com.melnelor.dasc.account.api;

public interface SyncUserSvc {
}
