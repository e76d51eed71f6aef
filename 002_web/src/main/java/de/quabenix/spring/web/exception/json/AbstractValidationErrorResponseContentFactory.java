package de.quabenix.spring.web.exception.json;

import org.springframework.context.MessageSource;

/**
 * Base of the factories that resolve the messages of a {@link org.springframework.validation.BindingResult}'s errors
 * and report their fields by the client's JSON path.
 *
 * @param <T> The result type
 */
public abstract class AbstractValidationErrorResponseContentFactory<T> implements ValidationErrorResponseContentFactory<T> {

    /**
     * Resolves the messages of the errors' codes for the request's locale.
     */
    private final MessageSource messageSource;

    /**
     * Turns Spring's property path of a field error into the JSON path that the client sent.
     */
    private final FieldPathResolver fieldPathResolver;

    protected AbstractValidationErrorResponseContentFactory(final MessageSource messageSource,
            final FieldPathResolver fieldPathResolver) {
        this.messageSource = messageSource;
        this.fieldPathResolver = fieldPathResolver;
    }

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public FieldPathResolver getFieldPathResolver() {
        return fieldPathResolver;
    }
}
