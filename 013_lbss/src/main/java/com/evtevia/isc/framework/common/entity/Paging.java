package com.evtevia.isc.framework.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged ISC query: the total count of matching records and the records of the page
 * (LbssForISCClientImpl.getUsers).
 */
public class Paging implements Serializable {
    private static final long serialVersionUID = 1L;
    private int               count;
    private List              data;

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List getData() {
        return this.data;
    }

    public void setData(List data) {
        this.data = data;
    }
}
