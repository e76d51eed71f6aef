/*
 * Implements the NullResultThrow annotation as a plain object holding a caller-chosen exception
 * class, so tests can supply the annotation without declaring it on a method.
 */
package de.quabenix.spring.data.jpa.nullaware.controll.helper;

import de.quabenix.spring.data.jpa.nullaware.controll.NullResultThrow;

import java.lang.annotation.Annotation;

public class NullResultThrowMock implements NullResultThrow {
    
    private Class<? extends RuntimeException> value;
    
    public NullResultThrowMock(Class<? extends RuntimeException> value) {
        super();
        this.value = value;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends RuntimeException> value() {
        return this.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends Annotation> annotationType() {
        // Returns the annotation interface rather than this class, so annotationType() checks see
        // a NullResultThrow.
        return NullResultThrow.class;
    }
}
