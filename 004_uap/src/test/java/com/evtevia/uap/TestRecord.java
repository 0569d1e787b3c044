package com.evtevia.uap;

import javax.persistence.Entity;
import javax.persistence.Id;

/** A test entity, found by JPAAdapterConfiguration's scan of the main class's package. */
@Entity
public class TestRecord {
    @Id
    public Long id;
    public String name;
}
