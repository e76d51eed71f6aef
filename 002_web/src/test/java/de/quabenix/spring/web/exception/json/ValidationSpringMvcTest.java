/*
 * Checks that a plain Bean Validation validator and the validator from the WebConfig context
 * report the same raw message template for the same Size violation. Both tests share one helper,
 * so the Spring validator is expected to keep the "{...}" template unchanged; only the message
 * text is interpolated from the configured message source.
 */
package de.quabenix.spring.web.exception.json;

import de.quabenix.spring.web.demoapp.DemoController;
import de.quabenix.spring.web.demoapp.WebConfig;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.assertj.core.api.Assertions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit.jupiter.SpringExtension;
import org.springframework.test.context.web.WebAppConfiguration;

@ExtendWith(SpringExtension.class)
@ContextConfiguration(classes = WebConfig.class)
@WebAppConfiguration
public class ValidationSpringMvcTest {

    /**
     * Resolved from the context as a javax.validation.Validator, not as Spring's Validator
     * interface.
     */
    @Autowired
    private Validator validator;

    @Test
    public void testPlain() {
        // A default factory built without Spring, as the baseline to compare against.
        testValidation(Validation.buildDefaultValidatorFactory().getValidator());
    }

    @Test
    public void testSpring() {
        testValidation(this.validator);
    }

    private void testValidation(Validator validator) {

        // The 13-character text must produce exactly one violation, which has to be the Size
        // constraint.
        DemoController.Demo demo = new DemoController.Demo("too long text");
        Set<ConstraintViolation<DemoController.Demo>> violations = validator.validate(demo);
        Assertions.assertThat(violations).hasSize(1);
        ConstraintViolation<DemoController.Demo> violation = violations.iterator().next();
        // The template keeps its braces because resolving it through messages or
        // ValidationMessages affects only getMessage, not getMessageTemplate.
        Assertions.assertThat(violation.getMessageTemplate()).isEqualTo("{javax.validation.constraints.Size.message}");
    }
}
