package de.quabenix.spring.data.jpa.nullaware.controll;

import java.lang.reflect.Method;
import java.text.MessageFormat;

import org.aopalliance.intercept.MethodInvocation;

/**
 * Decides, from the {@link NullResultThrow} and {@link NullResultMessage} annotations of a query
 * method, which exception a <code>null</code> result of that method turns into.
 */
public class AnnotationControlledNullResultAction {

    private final Method queryMethod;

    private final NullResultThrow nullResultThrow;

    private final NullResultMessage nullResultMessage;

    public AnnotationControlledNullResultAction(final Method queryMethod) {
        this.queryMethod = queryMethod;
        this.nullResultThrow = queryMethod.getAnnotation(NullResultThrow.class);
        this.nullResultMessage = queryMethod.getAnnotation(NullResultMessage.class);
    }

    /**
     * True when the query method carries {@link NullResultThrow}.
     */
    public boolean isActive() {
        return this.nullResultThrow != null;
    }

    /**
     * A new instance of the {@link NullResultThrow} exception class, with the
     * {@link NullResultMessage} pattern filled by the method's name and the invocation's arguments;
     * without {@link NullResultMessage} the exception has no message.
     */
    public RuntimeException createException(final MethodInvocation invocation) {
        final Class<? extends RuntimeException> exceptionClass = this.nullResultThrow.value();
        try {
            if (this.nullResultMessage == null) {
                return exceptionClass.getConstructor().newInstance();
            }
            final Object[] invocationArguments = invocation.getArguments();
            final Object[] messageArguments = new Object[invocationArguments.length + 1];
            messageArguments[0] = this.queryMethod.getName();
            System.arraycopy(invocationArguments, 0, messageArguments, 1, invocationArguments.length);
            final String message = MessageFormat.format(this.nullResultMessage.value(), messageArguments);
            return exceptionClass.getConstructor(String.class).newInstance(message);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("can not create " + exceptionClass.getName(), e);
        }
    }
}
