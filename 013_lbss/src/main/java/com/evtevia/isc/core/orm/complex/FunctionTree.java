package com.evtevia.isc.core.orm.complex;

import java.io.Serializable;

/**
 * ISC function tree, created by LbssForISCClientImpl.getFuncTreeByRoleId.
 */
public class FunctionTree implements Serializable {
    private static final long serialVersionUID = 1L;
}
