/*
 * REST endpoints that echo a JSON body back or reject it by hand. The first three methods run only
 * after @Valid passes, so an invalid body ends as MethodArgumentNotValidException before they are
 * called. The last two build a BindingResult themselves and throw it inside
 * ManualBindingResultException, whose ManualBindingResultError interface lets
 * JsonValidationExceptionControllerAdvice answer it like a validation failure.
 */
package de.quabenix.spring.web.demoapp;

import de.quabenix.spring.web.exception.json.ManualBindingResultError;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import com.fasterxml.jackson.annotation.JsonUnwrapped;

/**
 * Endpoints that show how invalid JSON requests are answered.
 */
@RestController
public class DemoController {

    @PostMapping("/demo")
    public Demo demo(@Valid @RequestBody final Demo demo) {
        return demo;
    }

    @PostMapping("/jsonUnwrapp")
    public DemoJsonUnwrapp jsonUnwrapp(@Valid @RequestBody final DemoJsonUnwrapp demoJsonUnwrapp) {
        return demoJsonUnwrapp;
    }

    @PostMapping("/notEmpty")
    public DemoNotEmpty notEmpty(@Valid @RequestBody final DemoNotEmpty demoNotEmpty) {
        return demoNotEmpty;
    }

    /**
     * A business rule that the validation does not know: the server rejects every text.
     */
    @PostMapping("/manualBindingResultError")
    public Demo manualBindingResultError(@Valid @RequestBody final Demo demo) {
        final BindingResult bindingResult = new BeanPropertyBindingResult(demo, "demo");
        // Runs after @Valid has passed, so the text is valid by its constraints; Spring builds the
        // field's codes from this code, e.g. manualBindingError.doesNotLikeTheText.demo.text
        // first.
        bindingResult.rejectValue("text", "manualBindingError.doesNotLikeTheText");
        throw new ManualBindingResultException(bindingResult);
    }

    /**
     * A field error with a default message but no code.
     */
    @PostMapping("/fieldErrorWithoutKey")
    public Demo fieldErrorWithoutKey(@Valid @RequestBody final Demo demo) {
        final BindingResult bindingResult = new BeanPropertyBindingResult(demo, "demo");
        // With a null code Spring derives codes from object name, field and type alone and ends
        // with an empty one, which the response factory reports as a code without key.
        bindingResult.rejectValue("text", null, "because there is no message key in some cases");
        throw new ManualBindingResultException(bindingResult);
    }

    public static class Demo {
        @NotNull
        @Size(min = 5, max = 10)
        private String text;

        /**
         * Lets Jackson create the body and then call setText.
         */
        public Demo() {
        }

        public Demo(final String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(final String text) {
            this.text = text;
        }
    }

    public static class DemoJsonUnwrapp {
        @Valid
        @JsonUnwrapped
        private Demo demo;

        public Demo getDemo() {
            return demo;
        }

        public void setDemo(final Demo demo) {
            this.demo = demo;
        }
    }

    /**
     * No getter and no setter: Spring knows no type of the field, so no type code is among its error codes.
     */
    public static class DemoNotEmpty {
        @NotEmpty
        public List<String> strings;
    }

    public static class ManualBindingResultException extends RuntimeException implements ManualBindingResultError {
        /**
         * transient keeps the BindingResult out of Java serialization of the exception.
         */
        private final transient BindingResult bindingResult;

        public ManualBindingResultException(final BindingResult bindingResult) {
            // The exception message is the BindingResult's text, so its errors also show when the
            // exception is logged.
            super(bindingResult.toString());
            this.bindingResult = bindingResult;
        }

        @Override
        public BindingResult getBindingResult() {
            return bindingResult;
        }
    }
}
