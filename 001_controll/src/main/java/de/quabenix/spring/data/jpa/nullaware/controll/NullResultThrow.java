package de.quabenix.spring.data.jpa.nullaware.controll;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a query method: when the query returns <code>null</code>, an exception of this type is thrown.
 *
 * @see AnnotationControlledNullResultAction
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NullResultThrow {

    /**
     * The exception class to instantiate and throw.
     */
    Class<? extends RuntimeException> value();
}
