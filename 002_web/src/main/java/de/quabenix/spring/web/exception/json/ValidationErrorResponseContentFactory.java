package de.quabenix.spring.web.exception.json;

import java.util.Locale;

import org.springframework.validation.BindingResult;

/**
 * Interface for all Factories that produce a few representation of a {@link BindingResult}.
 *
 * @param <T> The result type
 */
public interface ValidationErrorResponseContentFactory<T> {
	/**
	 * The locale selects the language of resolved messages; each implementation defines the result
	 * type T.
	 */
	public T buildValidationErrorResponseContent(final Locale locale, final BindingResult bindingResult);

}
