package de.quabenix.spring.web.exception.json;

import java.util.Locale;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Answers 400 with the factory's content when a <code>@Valid @RequestBody</code> argument fails validation, or
 * when a handler throws an exception that implements {@link ManualBindingResultError}.
 *
 * @param <T> The result type of the factory
 */
@ControllerAdvice
public class JsonValidationExceptionControllerAdvice<T> {

    private final ValidationErrorResponseContentFactory<T> responseContentFactory;

    public JsonValidationExceptionControllerAdvice(final ValidationErrorResponseContentFactory<T> responseContentFactory) {
        this.responseContentFactory = responseContentFactory;
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public T handleMethodArgumentNotValid(final MethodArgumentNotValidException exception, final Locale locale) {
        return this.responseContentFactory.buildValidationErrorResponseContent(locale, exception.getBindingResult());
    }

    /**
     * An interface can not be named in {@link ExceptionHandler}: every exception comes here, and one that does
     * not implement {@link ManualBindingResultError} is thrown again, so Spring handles it as usual.
     */
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public T handleManualBindingResultError(final Exception exception, final Locale locale) throws Exception {
        if (!(exception instanceof ManualBindingResultError)) {
            throw exception;
        }
        return this.responseContentFactory.buildValidationErrorResponseContent(locale,
                ((ManualBindingResultError) exception).getBindingResult());
    }
}
