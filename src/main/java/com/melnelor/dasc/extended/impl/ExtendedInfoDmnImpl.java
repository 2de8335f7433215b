/*
 * Registers an empty ExtendedInfoDmn implementation as a Spring repository bean.
 */
package com.melnelor.dasc.extended.impl;

import com.melnelor.dasc.extended.api.ExtendedInfoDmn;

import org.springframework.stereotype.Repository;

@Repository
public class ExtendedInfoDmnImpl implements ExtendedInfoDmn {
}
