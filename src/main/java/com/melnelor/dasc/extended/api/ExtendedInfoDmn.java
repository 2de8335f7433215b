/*
 * Interface with no methods, registered as a repository through ExtendedInfoDmnImpl.
 */
package com.melnelor.dasc.extended.api;

public interface ExtendedInfoDmn {
}
