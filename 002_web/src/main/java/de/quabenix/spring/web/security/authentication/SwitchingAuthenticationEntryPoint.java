package de.quabenix.spring.web.security.authentication;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/**
 * {@link AuthenticationEntryPoint} that distribute chose a nested {@link AuthenticationEntryPoint}.
 *
 * Normally some nested {@link AuthenticationEntryPoint}s must be conditional (for example <code>HttpStatusEntryPoint</code>
 * to return a 401 Unauthorized in temless of the normal authentication response). For normal authentication entry points there is no
 * such need.
 *
 * The <i>conditional</i> authentication entry point must implement {@link ConditionalAuthenticationEntryPoint}.
 * The <i>normal</i> {@link AuthenticationEntryPoint} are used as default authentication entry point.
 */
public class SwitchingAuthenticationEntryPoint implements AuthenticationEntryPoint {

    /**
     * Checked in list order and the first matching entry wins, so the list order sets the
     * priority.
     */
    private List<ConditionalAuthenticationEntryPoint> conditionalAuthenticationEntryPoints;

    private AuthenticationEntryPoint defaultAuthenticationEntryPoint;

    public SwitchingAuthenticationEntryPoint(final AuthenticationEntryPoint defaultAuthenticationEntryPoint,
            final ConditionalAuthenticationEntryPoint... conditionalAuthenticationEntryPoints) {
        this.defaultAuthenticationEntryPoint = defaultAuthenticationEntryPoint;
        // Arrays.asList gives a fixed-size list backed by the varargs array; add or remove throws
        // UnsupportedOperationException.
        this.conditionalAuthenticationEntryPoints = Arrays.asList(conditionalAuthenticationEntryPoints);
    }

    public SwitchingAuthenticationEntryPoint(final AuthenticationEntryPoint defaultAuthenticationEntryPoint) {
        // With no conditional entry points, every request goes to the default entry point.
        this(defaultAuthenticationEntryPoint, new ConditionalAuthenticationEntryPoint[] {});
    }

    public AuthenticationEntryPoint getDefaultAuthenticationEntryPoint() {
        return defaultAuthenticationEntryPoint;
    }

    public List<ConditionalAuthenticationEntryPoint> getConditionalAuthenticationEntryPoints() {
        return conditionalAuthenticationEntryPoints;
    }

    public void setConditionalAuthenticationEntryPoints(
            final List<ConditionalAuthenticationEntryPoint> conditionalAuthenticationEntryPoints) {
        // Replaces the whole list; a null list makes commence throw a NullPointerException.
        this.conditionalAuthenticationEntryPoints = conditionalAuthenticationEntryPoints;
    }

    @Override
    public void commence(final HttpServletRequest httpRequest, final HttpServletResponse httpResponse,
            final AuthenticationException authException) throws IOException, ServletException {
        for (final ConditionalAuthenticationEntryPoint conditionalEntryPoint : this.conditionalAuthenticationEntryPoints) {
            // The condition sees the same request and response that commence then receives.
            if (conditionalEntryPoint.isConditionFulfilled(httpRequest, httpResponse, authException)) {
                conditionalEntryPoint.commence(httpRequest, httpResponse, authException);
                // Return at once, so at most one entry point writes the response.
                return;
            }
        }

        //If no ConditionalEntryPoint is fulfilled, use the default one.
        defaultAuthenticationEntryPoint.commence(httpRequest, httpResponse, authException);
    }

}
