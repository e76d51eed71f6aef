/*
 * Tests for AnnotationControlledNullResultAction, built from a reflected Method. They check that
 * it counts as active only when @NullResultThrow is present, and that createException builds an
 * exception of the annotated type. That exception's message comes from @NullResultMessage, with
 * placeholders filled from the invocation's arguments. before() rebuilds the shared method and
 * mock invocation before every test, so tests cannot affect each other.
 */
package de.quabenix.spring.data.jpa.nullaware.controll;

import de.quabenix.spring.data.jpa.nullaware.controll.helper.MethodInvocationMock;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class AnnotationControlledNullResultActionTest {

    /**
     * Both fields point at getObjectByName and are reset by before() for each test.
     */
    private Method queryMethod; //NOSONAR

    private MethodInvocation invocation; //NOSONAR

    /**
     * The action reads these annotations from the method; the asserted exception type and message
     * come from here.
     */
    @NullResultThrow(IllegalArgumentException.class)
    @NullResultMessage("you should select a better name than >{1}< next time")
    public Object getObjectByName(final String name) {
        return null;
    }

    /**
     * Carries no annotations, so an action built from it is expected to be inactive.
     */
    public Object getObjectWithoutAnnotations(final String name) {
        return null;
    }

    @NullResultThrow(IllegalStateException.class)
    public Object getObjectWithoutMessage(final String name) {
        return null;
    }

    @Before
    public void before() throws SecurityException, NoSuchMethodException {
        // getMethod finds only public methods, so getObjectByName must stay public or setup throws
        // NoSuchMethodException.
        this.queryMethod = AnnotationControlledNullResultActionTest.class.getMethod("getObjectByName", String.class);

        // The argument array {"test"} supplies the value the message template substitutes.
        this.invocation = new MethodInvocationMock(new Object[] {"test" }, null, null, this.queryMethod);
    }

    @Test
    public void testIsActive() {
        final AnnotationControlledNullResultAction action = new AnnotationControlledNullResultAction(this.queryMethod);

        final boolean result = action.isActive();

        Assert.assertTrue(result);
    }

    @Test
    public void testCreateException() {
        final AnnotationControlledNullResultAction action = new AnnotationControlledNullResultAction(queryMethod);

        final RuntimeException result = action.createException(this.invocation);

        Assert.assertEquals(IllegalArgumentException.class, result.getClass());
        // {1} is filled with "test", the invocation's only argument.
        Assert.assertEquals("you should select a better name than >test< next time", result.getMessage());
    }

    @Test
    public void testIsNotActiveWithoutNullResultThrow() throws NoSuchMethodException {
        final Method method = AnnotationControlledNullResultActionTest.class.getMethod("getObjectWithoutAnnotations", String.class);

        Assert.assertFalse(new AnnotationControlledNullResultAction(method).isActive());
    }

    @Test
    public void testCreateExceptionWithoutNullResultMessage() throws NoSuchMethodException {
        final Method method = AnnotationControlledNullResultActionTest.class.getMethod("getObjectWithoutMessage", String.class);
        final AnnotationControlledNullResultAction action = new AnnotationControlledNullResultAction(method);

        // A separate invocation is built because the shared one refers to getObjectByName, not
        // this method.
        final RuntimeException result = action.createException(new MethodInvocationMock(new Object[] {"test" }, null, null, method));

        Assert.assertEquals(IllegalStateException.class, result.getClass());
        // Without a message annotation, the message is expected to be null, not an empty or
        // default text.
        Assert.assertNull(result.getMessage());
    }
}
