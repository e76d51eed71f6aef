/*
 * Tests that SwitchingAuthenticationEntryPoint checks its conditional entry points in order and
 * lets the first whose condition holds commence. When none holds, it falls back to the first
 * constructor argument. A stub entry point counts each condition check. It also marks which one
 * commenced by the status it sets on the shared mock response.
 */
package de.quabenix.spring.web.security.authentication;

import static org.assertj.core.api.Assertions.assertThat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.AuthenticationException;

public class SwitchingAuthenticationEntryPointTest {

    /** Answers with its own status when it commences; counts how often it was asked. */
    static class StatusEntryPoint implements ConditionalAuthenticationEntryPoint {
        private final boolean fulfilled;

        private final int status;

        /**
         * Incremented on each isConditionFulfilled call; the tests read it to see whether the
         * switch consulted this entry point.
         */
        private int asked;

        StatusEntryPoint(final boolean fulfilled, final int status) {
            this.fulfilled = fulfilled;
            this.status = status;
        }

        @Override
        public boolean isConditionFulfilled(final HttpServletRequest httpRequest, final HttpServletResponse httpResponse,
                final AuthenticationException authException) {
            this.asked++;
            return this.fulfilled;
        }

        @Override
        public void commence(final HttpServletRequest request, final HttpServletResponse response,
                final AuthenticationException authException) {
            response.setStatus(this.status);
        }
    }

    /**
     * JUnit Jupiter creates a new test instance per method by default, so each test starts with a
     * fresh response.
     */
    private final MockHttpServletResponse response = new MockHttpServletResponse();

    private final AuthenticationException authException = new InsufficientAuthenticationException("login first");

    @Test
    public void testFirstFulfilledEntryPointCommences() throws Exception {
        final StatusEntryPoint notFulfilled = new StatusEntryPoint(false, 403);
        final StatusEntryPoint fulfilled = new StatusEntryPoint(true, 401);
        final StatusEntryPoint later = new StatusEntryPoint(true, 418);

        // The first argument acts as the default, so its 302 should appear only if no later entry
        // point is fulfilled.
        new SwitchingAuthenticationEntryPoint(new StatusEntryPoint(false, 302), notFulfilled, fulfilled, later)
                .commence(new MockHttpServletRequest(), this.response, this.authException);

        assertThat(this.response.getStatus()).isEqualTo(401);
        assertThat(notFulfilled.asked).isEqualTo(1);
        // later is also fulfilled, so zero checks shows the switch stops at the first match
        // instead of asking every entry point.
        assertThat(later.asked).isZero();
    }

    @Test
    public void testDefaultCommencesWhenNoneIsFulfilled() throws Exception {
        new SwitchingAuthenticationEntryPoint(new StatusEntryPoint(false, 302), new StatusEntryPoint(false, 401))
                .commence(new MockHttpServletRequest(), this.response, this.authException);

        // The only conditional entry point declines, so the default's status is the one set.
        assertThat(this.response.getStatus()).isEqualTo(302);
    }
}
