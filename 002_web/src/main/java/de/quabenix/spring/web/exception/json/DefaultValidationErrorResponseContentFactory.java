/*
 * Builds the client-facing ValidationProblem from a BindingResult: each global error becomes an
 * ErrorDto, each field error a FieldErrorDto with the JSON path from the FieldPathResolver.
 * buildErrorDto walks an error's codes in order and resolves each through the MessageSource for
 * the locale, while a code without key gets the error's default message or null. A Bean Validation
 * error also gets the key from its message template and its constraint's attributes. The
 * ExposeType switches decide whether the invalid value, arguments and parameters reach the client;
 * under NEVER they are null, not empty.
 */
package de.quabenix.spring.web.exception.json;

import de.quabenix.spring.web.exception.json.ErrorDto.MessageParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.validation.ConstraintViolation;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

/**
 * Produce a plain {@link ValidationProblem}: the global and the field errors of a {@link BindingResult} with their
 * codes and the messages resolved for the request's locale.
 */
public class DefaultValidationErrorResponseContentFactory extends AbstractValidationErrorResponseContentFactory<DefaultValidationErrorResponseContentFactory.ValidationProblem> {

    /**
     * The attributes that every constraint annotation has; they are no message parameters.
     */
    private static final List<String> CONSTRAINT_ANNOTATION_INTERNAL_ATTRIBUTES = Arrays.asList("message", "groups", "payload");

    /**
     * When none of an error's codes resolves, report the error's own default message as its default message
     * (else <code>null</code>).
     */
    private final boolean useDefaultMessageWhenNotResolvable;

    /**
     * For a code without key, report the error's own default message as that code's message (else <code>null</code>).
     */
    private final boolean respectDefaultMessageWithoutKey;

    /**
     * The shorter constructor sets this to NEVER, so rejected input is not echoed back unless
     * asked for.
     */
    private final ExposeType exposeInvalidValue;

    /**
     * Under ALWAYS the lists built in buildErrorDto go into the DTO; under NEVER the DTO holds
     * null.
     */
    private final ExposeType exposeConstraintAnnotationArguments;

    private final ExposeType exposeMessageParameters;

    public DefaultValidationErrorResponseContentFactory(final MessageSource messageSource,
            final FieldPathResolver fieldPathResolver,
            final boolean useDefaultMessageWhenNotResolvable, final boolean respectDefaultMessageWithoutKey,
            final ExposeType exposeInvalidValue,
            final ExposeType exposeConstraintAnnotationArguments,
            final ExposeType exposeMessageParameters) {
        super(messageSource, fieldPathResolver);
        this.useDefaultMessageWhenNotResolvable = useDefaultMessageWhenNotResolvable;
        this.respectDefaultMessageWithoutKey = respectDefaultMessageWithoutKey;
        this.exposeInvalidValue = exposeInvalidValue;
        this.exposeConstraintAnnotationArguments = exposeConstraintAnnotationArguments;
        this.exposeMessageParameters = exposeMessageParameters;
    }

    /**
     * Use the default messages, expose the arguments and the message parameters but not the invalid value.
     */
    public DefaultValidationErrorResponseContentFactory(final MessageSource messageSource,
            final FieldPathResolver fieldPathResolver) {
        this(messageSource, fieldPathResolver, true, true, ExposeType.NEVER, ExposeType.ALWAYS, ExposeType.ALWAYS);
    }

    @Override
    public ValidationProblem buildValidationErrorResponseContent(final Locale locale, final BindingResult bindingResult) {
        return new ValidationProblem(this.buildGlobalErrorResponse(locale, bindingResult),
                this.buildFieldErrorResponse(locale, bindingResult));
    }

    public List<ErrorDto> buildGlobalErrorResponse(final Locale locale, final BindingResult bindingResult) {
        final List<ErrorDto> result = new ArrayList<>();
        for (final ObjectError error : bindingResult.getGlobalErrors()) {
            result.add(this.buildErrorDto(locale, error));
        }
        return result;
    }

    public List<FieldErrorDto> buildFieldErrorResponse(final Locale locale, final BindingResult bindingResult) {
        final List<FieldErrorDto> result = new ArrayList<>();
        for (final FieldError error : bindingResult.getFieldErrors()) {
            // The resolver gets the error and its binding result, so it can turn Spring's path,
            // e.g. demo.text under a @JsonUnwrapped field, into the client's path.
            result.add(new FieldErrorDto(this.getFieldPathResolver().resolvePath(error, bindingResult),
                    this.exposeInvalidValue == ExposeType.ALWAYS ? error.getRejectedValue() : null,
                    error.isBindingFailure(),
                    this.buildErrorDto(locale, error)));
        }
        return result;
    }

    private ErrorDto buildErrorDto(final Locale locale, final ObjectError error) {
        // The two lists grow in step, so index i of each belongs to the same code; a null code
        // array leaves both empty.
        final List<String> messageCodes = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        String defaultMessage = null;
        for (final String code : error.getCodes() == null ? new String[0] : error.getCodes()) {
            final String message = this.resolveMessage(locale, code, error.getArguments(), error);
            // An empty code is listed as null, but its message still comes from resolveMessage,
            // i.e. the default message when respectDefaultMessageWithoutKey is set.
            messageCodes.add(StringUtils.hasLength(code) ? code : null);
            messages.add(message);
            // Takes the first non-null message of a code with a key, e.g. for codes [known.demo,
            // known] with only "known" defined it skips the null and takes "bekannt".
            if (defaultMessage == null && StringUtils.hasLength(code)) {
                defaultMessage = message;
            }
        }
        // When no keyed code resolves, e.g. "unknown", the error's own default message is used, or
        // null stays when the switch is off.
        if (defaultMessage == null && this.useDefaultMessageWhenNotResolvable) {
            defaultMessage = error.getDefaultMessage();
        }

        // For a plain error the code given to reject is the default message code; a constraint
        // violation replaces it below.
        String defaultMessageCode = error.getCode();
        final List<MessageParameter> messageParameters = new ArrayList<>();
        if (error.contains(ConstraintViolation.class)) {
            // A Bean Validation error: its message template names the key of its default message, e.g.
            // "{javax.validation.constraints.Size.message}".
            final ConstraintViolation<?> violation = error.unwrap(ConstraintViolation.class);
            final String template = violation.getMessageTemplate();
            // A template not wrapped in braces leaves no default message code.
            defaultMessageCode = null;
            if (template.startsWith("{") && template.endsWith("}")) {
                defaultMessageCode = template.substring(1, template.length() - 1);
                // The template key is appended after Spring's codes; it is resolved without
                // arguments.
                messageCodes.add(defaultMessageCode);
                messages.add(this.resolveMessage(locale, defaultMessageCode, null, error));
            }
            // The TreeMap sorts by name, so @Size(min = 5, max = 10) yields the parameters max,
            // then min, once message, groups and payload are removed.
            final Map<String, Object> attributes = new TreeMap<>(violation.getConstraintDescriptor().getAttributes());
            attributes.keySet().removeAll(CONSTRAINT_ANNOTATION_INTERNAL_ATTRIBUTES);
            attributes.forEach((key, value) -> messageParameters.add(new MessageParameter(key, value)));
        }

        final List<Object> arguments = new ArrayList<>();
        // For @Size Spring passes the field name resolvable, then max and min; dropping the
        // resolvable leaves [10, 5].
        for (final Object argument : error.getArguments() == null ? new Object[0] : error.getArguments()) {
            // Spring puts the field's own name in front of a constraint's arguments.
            if (!(argument instanceof MessageSourceResolvable)) {
                arguments.add(argument);
            }
        }

        // Exposure is decided here once, for global and field errors alike.
        return new ErrorDto(messageCodes, messages,
                this.exposeConstraintAnnotationArguments == ExposeType.ALWAYS ? arguments : null,
                this.exposeMessageParameters == ExposeType.ALWAYS ? messageParameters : null,
                defaultMessage,
                defaultMessageCode);
    }

    /**
     * The message of the code for the locale, <code>null</code> where it does not resolve.
     */
    private String resolveMessage(final Locale locale, final String code, final Object[] arguments, final ObjectError error) {
        // Codes without key never reach the MessageSource.
        if (!StringUtils.hasLength(code)) {
            return this.respectDefaultMessageWithoutKey ? error.getDefaultMessage() : null;
        }
        // No default message is passed, so a source without a message for the code gives null,
        // which marks the code as unresolved.
        return this.getMessageSource().getMessage(code, arguments, null, locale);
    }

    /**
     * Whether a part of the errors is shown to the client.
     */
    public enum ExposeType {
        /**
         * ALWAYS puts that part into the DTO; NEVER leaves it null.
         */
        ALWAYS,
        NEVER
    }

    /**
     * The content of a validation problem: the global and the field errors.
     */
    public static class ValidationProblem {
        private final List<ErrorDto> globalErrors;

        private final List<FieldErrorDto> fieldErrors;

        public ValidationProblem(final List<ErrorDto> globalErrors, final List<FieldErrorDto> fieldErrors) {
            this.globalErrors = globalErrors;
            this.fieldErrors = fieldErrors;
        }

        public List<ErrorDto> getGlobalErrors() {
            return globalErrors;
        }

        public List<FieldErrorDto> getFieldErrors() {
            return fieldErrors;
        }

        @Override
        public int hashCode() {
            return Objects.hash(globalErrors, fieldErrors);
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            final ValidationProblem other = (ValidationProblem) obj;
            return Objects.equals(globalErrors, other.globalErrors) && Objects.equals(fieldErrors, other.fieldErrors);
        }
    }
}
