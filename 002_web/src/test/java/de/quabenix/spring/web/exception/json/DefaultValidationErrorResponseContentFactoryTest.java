/*
 * Unit tests of DefaultValidationErrorResponseContentFactory that build BindingResults directly,
 * without MVC: one by running Bean Validation on a too-short Demo, the others by rejecting by
 * hand. They check the exposure switches, the fallback to the default message when no code
 * resolves, and how a code without key is reported. The StaticMessageSource holds only what a test
 * adds, so most codes stay unresolved.
 */
package de.quabenix.spring.web.exception.json;

import static org.assertj.core.api.Assertions.assertThat;

import de.quabenix.spring.web.demoapp.DemoController;
import de.quabenix.spring.web.exception.json.DefaultValidationErrorResponseContentFactory.ExposeType;
import de.quabenix.spring.web.exception.json.DefaultValidationErrorResponseContentFactory.ValidationProblem;

import java.util.Arrays;
import java.util.Locale;

import javax.validation.Validation;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;
import org.springframework.validation.beanvalidation.SpringValidatorAdapter;

public class DefaultValidationErrorResponseContentFactoryTest {

    private final StaticMessageSource messageSource = new StaticMessageSource();

    private DefaultValidationErrorResponseContentFactory factory(final boolean useDefaultMessageWhenNotResolvable,
            final boolean respectDefaultMessageWithoutKey, final ExposeType expose) {
        // One ExposeType drives all three exposure switches.
        return new DefaultValidationErrorResponseContentFactory(this.messageSource, new SimpleFieldPathResolver(),
                useDefaultMessageWhenNotResolvable, respectDefaultMessageWithoutKey, expose, expose, expose);
    }

    /** A demo whose text is too short for its Size constraint. */
    private BindingResult sizeViolation() {
        // "abc" has 3 characters, under the size minimum of 5, so validation adds exactly one
        // field error on text.
        final BindingResult bindingResult = new BeanPropertyBindingResult(new DemoController.Demo("abc"), "demo");
        new SpringValidatorAdapter(Validation.buildDefaultValidatorFactory().getValidator())
                .validate(bindingResult.getTarget(), bindingResult);
        return bindingResult;
    }

    @Test
    public void testExposeType() {
        final FieldErrorDto shown = factory(true, true, ExposeType.ALWAYS)
                .buildFieldErrorResponse(Locale.ENGLISH, sizeViolation()).get(0);
        assertThat(shown.getInvalidValue()).isEqualTo("abc");
        // @Size's max then min, with the field name resolvable dropped.
        assertThat(shown.getArguments()).containsExactly(10, 5);
        assertThat(shown.getMessageParameters()).extracting(ErrorDto.MessageParameter::getKey).containsExactly("max", "min");

        final FieldErrorDto hidden = factory(true, true, ExposeType.NEVER)
                .buildFieldErrorResponse(Locale.ENGLISH, sizeViolation()).get(0);
        assertThat(hidden.getInvalidValue()).isNull();
        assertThat(hidden.getArguments()).isNull();
        assertThat(hidden.getMessageParameters()).isNull();
        // The codes do not depend on the exposure switches.
        assertThat(hidden.getMessageCodes()).isEqualTo(shown.getMessageCodes());
    }

    @Test
    public void testUseDefaultMessageWhenNotResolvable() {
        // Only the German message exists, and the requests below use Locale.GERMAN.
        this.messageSource.addMessage("known", Locale.GERMAN, "bekannt");
        final BindingResult bindingResult = new BeanPropertyBindingResult(new DemoController.Demo("abcdef"), "demo");
        // Spring's codes for this global error are known.demo then known, so its messages are null
        // then "bekannt".
        bindingResult.reject("known", "known default");
        bindingResult.reject("unknown", "unknown default");

        final ValidationProblem used = factory(true, true, ExposeType.ALWAYS)
                .buildValidationErrorResponseContent(Locale.GERMAN, bindingResult);
        // The first error resolves its keyed code; the second resolves none and falls back to its
        // own default message.
        assertThat(used.getGlobalErrors()).extracting(ErrorDto::getDefaultMessage).containsExactly("bekannt", "unknown default");
        assertThat(used.getGlobalErrors().get(0).getMessages()).containsExactly(null, "bekannt");
        assertThat(used.getFieldErrors()).isEmpty();

        final ValidationProblem notUsed = factory(false, true, ExposeType.ALWAYS)
                .buildValidationErrorResponseContent(Locale.GERMAN, bindingResult);
        // With the fallback off, the unresolved error's default message stays null.
        assertThat(notUsed.getGlobalErrors()).extracting(ErrorDto::getDefaultMessage).containsExactly("bekannt", null);
    }

    @Test
    public void testRespectDefaultMessageWithoutKey() {
        final BindingResult bindingResult = new BeanPropertyBindingResult(new DemoController.Demo("abcdef"), "demo");
        // A null code makes Spring's codes end with an empty one, listed as null.
        bindingResult.rejectValue("text", null, "no key");

        final FieldErrorDto respected = factory(true, true, ExposeType.ALWAYS)
                .buildFieldErrorResponse(Locale.ENGLISH, bindingResult).get(0);
        assertThat(respected.getMessageCodes()).isEqualTo(Arrays.asList("demo.text", "text", "java.lang.String", null));
        // Only the code without key takes the default message; the keyed codes stay unresolved.
        assertThat(respected.getMessages()).isEqualTo(Arrays.asList(null, null, null, "no key"));

        final FieldErrorDto ignored = factory(true, false, ExposeType.ALWAYS)
                .buildFieldErrorResponse(Locale.ENGLISH, bindingResult).get(0);
        // With the switch off, the keyless code's message is null too.
        assertThat(ignored.getMessages()).isEqualTo(Arrays.asList(null, null, null, null));
    }
}
