/*
 * Extends ErrorDto with the field's JSON path, the rejected value and Spring's binding-failure
 * flag. The constructor copies the base parts from an ErrorDto that is already built, so the
 * factory builds the error once and wraps it; equality adds the three new fields to ErrorDto's.
 */
package de.quabenix.spring.web.exception.json;

import java.util.Objects;

/**
 * A field error of a validation problem, as the client sees it.
 */
public class FieldErrorDto extends ErrorDto {

    /**
     * The JSON path of the field, as the client sent it.
     */
    private final String field;

    /**
     * The rejected value; <code>null</code> when not exposed.
     */
    private final Object invalidValue;

    /**
     * Spring's flag for a value it could not bind, e.g. a type mismatch, as opposed to a failed
     * validation rule.
     */
    private final boolean bindingFailure;

    public FieldErrorDto(final String field, final Object invalidValue, final boolean bindingFailure, final ErrorDto error) {
        // The lists are taken over as references, not copied.
        super(error.getMessageCodes(), error.getMessages(), error.getArguments(), error.getMessageParameters(),
                error.getDefaultMessage(), error.getDefaultMessageCode());
        this.field = field;
        this.invalidValue = invalidValue;
        this.bindingFailure = bindingFailure;
    }

    public String getField() {
        return field;
    }

    public Object getInvalidValue() {
        return invalidValue;
    }

    public boolean isBindingFailure() {
        return bindingFailure;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), field, invalidValue, bindingFailure);
    }

    @Override
    public boolean equals(final Object obj) {
        // super.equals compares exact classes, so the cast below cannot fail.
        if (!super.equals(obj))
            return false;
        final FieldErrorDto other = (FieldErrorDto) obj;
        // deepEquals so array values compare by content.
        return Objects.equals(field, other.field) && Objects.deepEquals(invalidValue, other.invalidValue)
                && bindingFailure == other.bindingFailure;
    }

    @Override
    public String toString() {
        return "FieldErrorDto [field=" + field + ", " + super.toString() + "]";
    }
}
