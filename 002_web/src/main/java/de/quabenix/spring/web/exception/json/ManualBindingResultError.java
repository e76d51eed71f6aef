package de.quabenix.spring.web.exception.json;

import org.springframework.validation.BindingResult;

/**
 * Some business logic must be implemented outsite of the validation frameword. This interface
 * provide a way to bring the error into the validation framework in order that they will be displayed
 * in the same way.
 */
public interface ManualBindingResultError {

	/**
	 * the BindingResult that contains the errors.
	 */
	BindingResult getBindingResult();

}
