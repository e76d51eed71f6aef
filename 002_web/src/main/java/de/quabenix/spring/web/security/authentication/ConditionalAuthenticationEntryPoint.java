/*
 * Adds a test to a Spring Security entry point, so a caller can decide for each request and
 * failure whether this entry point should start authentication.
 */
package de.quabenix.spring.web.security.authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

public interface ConditionalAuthenticationEntryPoint extends AuthenticationEntryPoint {

	boolean isConditionFulfilled(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
			AuthenticationException authException);
}
