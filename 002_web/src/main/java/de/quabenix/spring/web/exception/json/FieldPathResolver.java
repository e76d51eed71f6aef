package de.quabenix.spring.web.exception.json;

import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * Resolve the client side json field path from the an Spring <code>bindingResult.getTarget</code> property as
 * designated in <code>fieldError.getField()</code>.
 */
public interface FieldPathResolver {

	public String resolvePath(final String path, final Class<? extends Object> pathRootClass);

	public default String resolvePath(final FieldError fieldError, final BindingResult bindingResult) {
		// Uses the runtime class of the binding target as the path root; a null target throws a
		// NullPointerException here.
		return this.resolvePath(fieldError.getField(), bindingResult.getTarget().getClass());
	}
}
