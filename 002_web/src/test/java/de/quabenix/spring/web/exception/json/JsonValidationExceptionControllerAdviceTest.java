/*
 * Sends a body that is not valid JSON through MockMvc with the advice installed. It checks that
 * the resulting HttpMessageNotReadableException keeps Spring's default handling: a 400 with no
 * body.
 */
package de.quabenix.spring.web.exception.json;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import de.quabenix.spring.web.demoapp.DemoController;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

public class JsonValidationExceptionControllerAdviceTest {

    @Test
    public void testOtherExceptionKeepsSpringsHandling() throws Exception {
        // The standalone setup registers only DemoController and this advice; the
        // StaticMessageSource starts empty.
        final MvcResult result = MockMvcBuilders.standaloneSetup(new DemoController())
                .setControllerAdvice(new JsonValidationExceptionControllerAdvice<>(
                        new DefaultValidationErrorResponseContentFactory(new StaticMessageSource(), new SimpleFieldPathResolver())))
                .build()
                .perform(MockMvcRequestBuilders.post("/demo").contentType(MediaType.APPLICATION_JSON).content("{not json"))
                .andExpect(status().isBadRequest())
                .andReturn();

        assertThat(result.getResolvedException()).isInstanceOf(HttpMessageNotReadableException.class);
        // An empty body shows the advice wrote no error content of its own for this exception
        // type.
        assertThat(result.getResponse().getContentAsString()).isEmpty();
    }
}
