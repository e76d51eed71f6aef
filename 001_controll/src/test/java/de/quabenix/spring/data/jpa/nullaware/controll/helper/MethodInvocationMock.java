/*
 * A fixed MethodInvocation for tests: every accessor hands back a value passed to the constructor,
 * and proceed() returns the preset result instead of calling any target, so code under test can be
 * given chosen arguments, a chosen method and a chosen result.
 */
package de.quabenix.spring.data.jpa.nullaware.controll.helper;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;

/**
 * A {@link MethodInvocation} for tests: returns what it is given.
 */
public class MethodInvocationMock implements MethodInvocation {

    private final Object[] arguments;

    private final Object proceedResult;

    private final Object thisObject;

    private final Method method;

    public MethodInvocationMock(final Object[] arguments, final Object proceedResult, final Object thisObject,
            final Method method) {
        this.arguments = arguments;
        this.proceedResult = proceedResult;
        this.thisObject = thisObject;
        this.method = method;
    }

    @Override
    public Object[] getArguments() {
        return this.arguments;
    }

    /**
     * Never invokes the method; passing a null proceedResult makes the invocation yield null.
     */
    @Override
    public Object proceed() {
        return this.proceedResult;
    }

    @Override
    public Object getThis() {
        return this.thisObject;
    }

    /**
     * Same Method object as getMethod().
     */
    @Override
    public AccessibleObject getStaticPart() {
        return this.method;
    }

    @Override
    public Method getMethod() {
        return this.method;
    }
}
