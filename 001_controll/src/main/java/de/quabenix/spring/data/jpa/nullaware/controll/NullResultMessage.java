package de.quabenix.spring.data.jpa.nullaware.controll;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a query method annotated with {@link NullResultThrow}: the message of the thrown exception.
 *
 * @see AnnotationControlledNullResultAction
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NullResultMessage {

    /**
     * A {@link java.text.MessageFormat} pattern: <code>{0}</code> is the query method's name,
     * <code>{1}</code>, <code>{2}</code>, ... are the invocation's arguments in order.
     */
    String value();
}
