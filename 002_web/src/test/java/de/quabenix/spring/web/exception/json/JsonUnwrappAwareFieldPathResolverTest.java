/*
 * Checks that the resolver turns a Java property path on a class into the JSON name Jackson writes
 * when @JsonUnwrapped fields flatten nested objects.
 */
package de.quabenix.spring.web.exception.json;

import static org.assertj.core.api.Assertions.assertThat;

import de.quabenix.spring.web.demoapp.DemoController;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.annotation.JsonUnwrapped;

public class JsonUnwrappAwareFieldPathResolverTest {

    static class Outer {
        @JsonUnwrapped(prefix = "a_")
        Middle middle;
    }

    static class Middle {
        @JsonUnwrapped(suffix = "_z")
        DemoController.Demo demo;

        List<DemoController.Demo> demos;
    }

    @Test
    public void testPrefixAndSuffixOfNestedUnwrappedFields() {
        final JsonUnwrappAwareFieldPathResolver resolver = new JsonUnwrappAwareFieldPathResolver();

        // Outer.middle adds the prefix a_ and Middle.demo adds the suffix _z, so text becomes
        // a_text_z.
        assertThat(resolver.resolvePath("middle.demo.text", Outer.class)).isEqualTo("a_text_z");
        // demos is not unwrapped, so only the outer prefix applies and the rest of the path stays.
        assertThat(resolver.resolvePath("middle.demos[0].text", Outer.class)).isEqualTo("a_demos[0].text");
        assertThat(resolver.resolvePath("unknown.text", Outer.class)).isEqualTo("unknown.text");
    }
}
