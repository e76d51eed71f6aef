/*
 * Builds an RFC 7807 style validation problem from a BindingResult. The inherited helpers turn
 * global and field errors into DTO lists. The title is resolved through the MessageSource for the
 * caller's locale. Type URI and status come from mutable settings that default to about:blank and
 * 400. The nested result type holds these values in final fields and adds them to equality,
 * hashing and toString.
 */
package de.quabenix.spring.web.exception.json;

import java.net.URI;
import java.util.List;
import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;

/**
 * Produce an RFC7807 Problem iso of a plain {@link ValidationProblem}.
 *
 */
public class Rfc7807ValidationErrorResponseContentFactory extends DefaultValidationErrorResponseContentFactory {

    /**
     * Default problem type: in RFC 7807, about:blank means the problem carries no meaning beyond
     * its HTTP status.
     */
    private URI problemTypeUri = URI.create("about:blank");

    /**
     * Copied into each built problem as its status member; it defaults to 400.
     */
    private int problemStatus = HttpStatus.BAD_REQUEST.value();

    /**
     * Title used when the message source has no entry for titleMessageCode in the requested
     * locale.
     */
    private String titleDefaultMessage = "validation error: Your request parameters didn't validate.";

    /**
     * Key looked up for the title; it is also copied into the problem so clients can localize or
     * match on it themselves.
     */
    private String titleMessageCode =
            "de.quabenix.spring.web.exception.json.Rfc7807ValidationErrorResponseContentFactory.title.validationError";

    /**
     * Create a new {@link Rfc7807ValidationErrorResponseContentFactory}.
     *
     * @param messageSource
     *            see {@link AbstractValidationErrorResponseContentFactory#messageSource}.
     * @param jsonFieldPathResolver
     *            see {@link AbstractValidationErrorResponseContentFactory#fieldPathResolver}
     * @param useDefaultMessageWhenNotResolvable
     *            see {@link #useDefaultMessageWhenNotResolvable}.
     * @param respectDefaultMessageWithoutKey
     *            see {@link #respectDefaultMessageWithoutKey}.
     */
    public Rfc7807ValidationErrorResponseContentFactory(final MessageSource messageSource,
            final FieldPathResolver jsonFieldPathResolver,
            final boolean useDefaultMessageWhenNotResolvable, final boolean respectDefaultMessageWithoutKey,
            final ExposeType exposeInvalidValue,
            final ExposeType exposeConstraintAnnotationArguments,
            final ExposeType exposeMessageParameters) {
        // Forwards every option unchanged; the RFC 7807 settings below keep their defaults until a
        // setter is called.
        super(messageSource,
                jsonFieldPathResolver,
                useDefaultMessageWhenNotResolvable,
                respectDefaultMessageWithoutKey,
                exposeInvalidValue,
                exposeConstraintAnnotationArguments,
                exposeMessageParameters);
    }

    /**
     * Create a new {@link Rfc7807ValidationErrorResponseContentFactory}.
     *
     * @param messageSource
     *            see {@link AbstractValidationErrorResponseContentFactory#messageSource}.
     * @param jsonFieldPathResolver
     *            see {@link AbstractValidationErrorResponseContentFactory#fieldPathResolver}
     */
    public Rfc7807ValidationErrorResponseContentFactory(final MessageSource messageSource,
            final FieldPathResolver jsonFieldPathResolver) {
        // The remaining translation and exposure options take whatever defaults the superclass's
        // two-argument constructor applies.
        super(messageSource, jsonFieldPathResolver);
    }

    public int getProblemStatus() {
        return problemStatus;
    }

    /**
     * No range check; the value is copied as is into every problem built after this call.
     */
    public void setProblemStatus(int problemStatus) {
        this.problemStatus = problemStatus;
    }

    public URI getProblemTypeUri() {
        return problemTypeUri;
    }

    /**
     * Read on each build, so a change affects only problems built after it.
     */
    public void setProblemTypeUri(final URI problemTypeUri) {
        this.problemTypeUri = problemTypeUri;
    }

    public String getTitleMessageCode() {
        return titleMessageCode;
    }

    public void setTitleMessageCode(final String titleMessageCode) {
        this.titleMessageCode = titleMessageCode;
    }

    public String getTitleDefaultMessage() {
        return titleDefaultMessage;
    }

    public void setTitleDefaultMessage(final String titleDefaultMessage) {
        this.titleDefaultMessage = titleDefaultMessage;
    }


    /**
     * Narrows the return type to the RFC 7807 subtype, so callers of this class need no cast.
     */
    @Override
    public Rfc7807ValidationProblem buildValidationErrorResponseContent(final Locale locale, final BindingResult bindingResult) {
        // Global errors are built before field errors, and both use the same locale as the title
        // below.
        final List<ErrorDto> globalErrors = this.buildGlobalErrorResponse(locale, bindingResult);
        final List<FieldErrorDto> fieldErrors = this.buildFieldErrorResponse(locale, bindingResult);

        // The title is resolved on every call with an empty argument array; MessageSource returns
        // the default text when the code is missing, e.g. a locale without an entry yields
        // "validation error: Your request parameters didn't validate.".
        return new Rfc7807ValidationProblem(
                this.problemTypeUri,
                this.problemStatus,
                this.getMessageSource().getMessage(this.titleMessageCode, new Object[] {}, this.titleDefaultMessage, locale),
                this.titleMessageCode,
                globalErrors,
                fieldErrors);
    }

    /**
     * The content of a validation problem in a <a href='https://tools.ietf.org/html/rfc7807'>RFC7807</a>.
     */
    public static class Rfc7807ValidationProblem extends ValidationProblem {
        /**
         * Problem type URI taken from the factory setting at build time.
         */
        private final URI type;

        private final int status;

        private final String title;

        /**
         * Untranslated message key, kept beside the resolved title.
         */
        private final String titleMessageCode;

        public Rfc7807ValidationProblem(final URI type, final int status,
                final String title,
                final String titleMessageCode,
                final List<ErrorDto> globalErrors,
                final List<FieldErrorDto> fieldErrors) {
            // Global and field error lists are held and compared by the superclass.
            super(globalErrors, fieldErrors);
            this.type = type;
            this.status = status;
            this.title = title;
            this.titleMessageCode = titleMessageCode;
        }

        /**
         * The type of this problem. Canot be <code>null</code>. Use <code>about:blank</code>.
         * See <a href='https://tools.ietf.org/html/rfc7807#section-3.1'>RFC7807 section-3.1</a>
         */
        public URI getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleMessageCode() {
            return titleMessageCode;
        }

        @Override
        public int hashCode() {
            // Extends the superclass hash with status, title, message code and type; any null
            // field contributes 0.
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + status;
            result = prime * result + ((title == null) ? 0 : title.hashCode());
            result = prime * result + ((titleMessageCode == null) ? 0 : titleMessageCode.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            // The inherited lists are compared first; the exact class check then keeps a plain
            // ValidationProblem with the same lists from equaling this subtype.
            if (!super.equals(obj))
                return false;
            if (getClass() != obj.getClass())
                return false;
            final Rfc7807ValidationProblem other = (Rfc7807ValidationProblem) obj;
            if (status != other.status)
                return false;
            // Null-safe comparison: two null titles count as equal.
            if (title == null) {
                if (other.title != null)
                    return false;
            }
            else if (!title.equals(other.title))
                return false;
            if (titleMessageCode == null) {
                if (other.titleMessageCode != null)
                    return false;
            }
            else if (!titleMessageCode.equals(other.titleMessageCode))
                return false;
            if (type == null) {
                if (other.type != null)
                    return false;
            }
            else if (!type.equals(other.type))
                return false;
            return true;
        }

        @Override
        public String toString() {
            // Lists are read through inherited getters because they live in the superclass.
            return "ValidationProblem [type=" + type + ", status=" + status + ", title=" + title + ", titleMessageCode=" + titleMessageCode
                    + ", globalErrors=" + this.getGlobalErrors() + ", fieldErrors=" + this.getFieldErrors() + "]";
        }

    }
}
