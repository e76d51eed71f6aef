/*
 * Posts JSON bodies to the demo endpoints through MockMvc and checks the RFC 7807 style body that
 * the validation advice returns. Each test sends one invalid payload and expects a 400 status with
 * exactly one field error and no global errors. The tests cover a size violation, a null
 * violation, an unwrapped property, an empty collection, an error added by hand to the binding
 * result, and a field error with no message key. Expected title values come from the same factory
 * bean the context builds, so the tests do not depend on the title text itself.
 */
package de.quabenix.spring.web.exception.json;

import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.emptyOrNullString;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import de.quabenix.spring.web.demoapp.MvcRestDocumentationSetup;
import de.quabenix.spring.web.demoapp.WebConfig;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.restdocs.RestDocumentationContextProvider;
import org.springframework.restdocs.RestDocumentationExtension;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit.jupiter.SpringExtension;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.result.MockMvcResultHandlers;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * RestDocumentationExtension supplies the context provider parameter for setUp, and
 * SpringExtension loads WebConfig and injects the web context and beans.
 */
@ExtendWith({RestDocumentationExtension.class, SpringExtension.class})
@ContextConfiguration(classes = WebConfig.class)
@WebAppConfiguration
public class Rfc7807ValidationErrorResponseSpringMvcTest {

    // A new MockMvc is built before every test, so tests do not share request state.
    private MockMvc mockMvc;

    // The same bean that the controller advice uses, read here for the expected title and title
    // message code.
    @Autowired
    private Rfc7807ValidationErrorResponseContentFactory rfc7807Factory;

    @BeforeEach
    public void setUp(WebApplicationContext webAppContext, RestDocumentationContextProvider restDocumentationContextProvider) {
        // The REST Docs setup is applied as a MockMvc configurer, so requests can also be
        // documented.
        this.mockMvc =
              MockMvcBuilders.webAppContextSetup(webAppContext)
                             .apply(new MvcRestDocumentationSetup(restDocumentationContextProvider))
                             .build();

    }

    @Test
    public void testValidationFailureSize() throws Exception {
        // Writing single quotes and replacing them avoids escaping the JSON quotes in Java; the
        // 16-character text exceeds the maximum of 10 checked below.
        String content = "{'text':'text is too long'}".replace("'", "\"");

        // The message codes run from the most specific (constraint, object name, field) to the
        // bare constraint name, followed by the constraint's message key; the expected parameters
        // are max 10 then min 5, matching the default message.
        mockMvc.perform(
              MockMvcRequestBuilders
                    .post("/demo")
                    .accept(MediaType.APPLICATION_JSON)
                    .contentType(MediaType.APPLICATION_JSON)
                    .content(content))
              .andExpect(status().isBadRequest()) //400
              .andExpect(jsonPath("$.status", is(400)))
              .andExpect(jsonPath("$.title", is(rfc7807Factory.getTitleDefaultMessage())))
              .andExpect(jsonPath("$.titleMessageCode", is(rfc7807Factory.getTitleMessageCode())))
              .andExpect(jsonPath("$.globalErrors", empty()))
              .andExpect(jsonPath("$.fieldErrors", hasSize(1)))
              .andExpect(jsonPath("$.fieldErrors[0].field", is("text")))
              .andExpect(jsonPath("$.fieldErrors[0].messageCodes",
                    is(Arrays.asList("Size.demo.text", "Size.text", "Size.java.lang.String", "Size", "javax.validation.constraints.Size.message"))
                    ))
              .andExpect(jsonPath("$.fieldErrors[0].messageParameters[0].key", is("max")))
              .andExpect(jsonPath("$.fieldErrors[0].messageParameters[0].value", is(10)))
              .andExpect(jsonPath("$.fieldErrors[0].messageParameters[1].key", is("min")))
              .andExpect(jsonPath("$.fieldErrors[0].messageParameters[1].value", is(5)))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessage", is("size must be between 5 and 10")))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessageCode", is("javax.validation.constraints.Size.message")))
              .andExpect(jsonPath("$.fieldErrors[0].bindingFailure", is(false)))
        ;
    }

    @Test
    public void testValidationFailureNotNull() throws Exception {
        // An explicit JSON null leaves the field null, which triggers NotNull; the check on
        // arguments expects that constraint to carry no parameters.
        String content = "{'text':null}".replace("'", "\"");

        mockMvc.perform(
              MockMvcRequestBuilders
                    .post("/demo")
                    .accept(MediaType.APPLICATION_JSON)
                    .contentType(MediaType.APPLICATION_JSON)
                    .content(content))
              .andExpect(status().isBadRequest()) //400
              .andExpect(jsonPath("$.status", is(400)))
              .andExpect(jsonPath("$.title", is(rfc7807Factory.getTitleDefaultMessage())))
              .andExpect(jsonPath("$.titleMessageCode", is(rfc7807Factory.getTitleMessageCode())))
              .andExpect(jsonPath("$.globalErrors", empty()))
              .andExpect(jsonPath("$.fieldErrors", hasSize(1)))
              .andExpect(jsonPath("$.fieldErrors[0].field", is("text")))
              .andExpect(jsonPath("$.fieldErrors[0].messageCodes",
                    is(Arrays.asList("NotNull.demo.text", "NotNull.text", "NotNull.java.lang.String", "NotNull", "javax.validation.constraints.NotNull.message"))
                    ))
              .andExpect(jsonPath("$.fieldErrors[0].arguments.*", hasSize(0)))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessage", is("must not be null")))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessageCode", is("javax.validation.constraints.NotNull.message")))
              .andExpect(jsonPath("$.fieldErrors[0].bindingFailure", is(false)))
        ;
    }

    /**
     * Test that the field path reported for an unwrapped JSON property is the unwrapped field name.
     *
     * @see JsonUnwrappAwareFieldPathResolver
     */
    @Test
    public void testValidationUnwrapp() throws Exception {
        // The payload matches the /demo case, but /jsonUnwrapp declares the property inside an
        // unwrapped object, so the expected path "text" shows that the resolver removed the
        // nesting.
        String content = "{'text':null}".replace("'", "\"");

        mockMvc.perform(
              MockMvcRequestBuilders
                    .post("/jsonUnwrapp")
                    .accept(MediaType.APPLICATION_JSON)
                    .contentType(MediaType.APPLICATION_JSON)
                    .content(content))
              .andExpect(status().isBadRequest()) //400
              .andExpect(jsonPath("$.status", is(400)))
              .andExpect(jsonPath("$.title", is(rfc7807Factory.getTitleDefaultMessage())))
              .andExpect(jsonPath("$.titleMessageCode", is(rfc7807Factory.getTitleMessageCode())))
              .andExpect(jsonPath("$.globalErrors", empty()))
              .andExpect(jsonPath("$.fieldErrors", hasSize(1)))
              .andExpect(jsonPath("$.fieldErrors[0].field", is("text")))
        ;
    }

    @Test
    public void testValidationNotEmpty() throws Exception {
        // An empty JSON array passes binding but fails NotEmpty; unlike the String cases, the
        // expected codes contain no entry for the field type.
        String content = "{'strings':[]}".replace("'", "\"");

        mockMvc.perform(
              MockMvcRequestBuilders
                    .post("/notEmpty")
                    .accept(MediaType.APPLICATION_JSON)
                    .contentType(MediaType.APPLICATION_JSON)
                    .content(content))
              .andExpect(status().isBadRequest()) //400
              .andExpect(jsonPath("$.status", is(400)))
              .andExpect(jsonPath("$.title", is(rfc7807Factory.getTitleDefaultMessage())))
              .andExpect(jsonPath("$.titleMessageCode", is(rfc7807Factory.getTitleMessageCode())))
              .andExpect(jsonPath("$.globalErrors", empty()))
              .andExpect(jsonPath("$.fieldErrors", hasSize(1)))
              .andExpect(jsonPath("$.fieldErrors[0].field", is("strings")))
              .andExpect(jsonPath("$.fieldErrors[0].messageCodes",
                    is(Arrays.asList("NotEmpty.demoNotEmpty.strings", "NotEmpty.strings", "NotEmpty", "javax.validation.constraints.NotEmpty.message"))
                    ))
              // a strange object array with three times null, except for the last one
              .andExpect(jsonPath("$.fieldErrors[0].messages",
                    is(Arrays.asList(null, null, null, "must not be empty"))
                    ))
              .andExpect(jsonPath("$.fieldErrors[0].arguments.*", hasSize(0)))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessage", is("must not be empty")))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessageCode", is("javax.validation.constraints.NotEmpty.message")))
        ;
    }

    @Test
    public void testManualBindingResultError() throws Exception {
        // The text passes the declared constraints, so the single error comes from the controller
        // adding it to the binding result, with codes built from the custom error code and no
        // trailing message key.
        String content = "{'text':'test-123'}".replace("'", "\"");

        mockMvc.perform(
              MockMvcRequestBuilders
                    .post("/manualBindingResultError")
                    .accept(MediaType.APPLICATION_JSON)
                    .contentType(MediaType.APPLICATION_JSON)
                    .content(content))
              .andExpect(status().isBadRequest()) //400
              .andExpect(jsonPath("$.status", is(400)))
              .andExpect(jsonPath("$.title", is(rfc7807Factory.getTitleDefaultMessage())))
              .andExpect(jsonPath("$.titleMessageCode", is(rfc7807Factory.getTitleMessageCode())))
              .andExpect(jsonPath("$.globalErrors", empty()))
              .andExpect(jsonPath("$.fieldErrors", hasSize(1)))
              .andExpect(jsonPath("$.fieldErrors[0].field", is("text")))
              .andExpect(jsonPath("$.fieldErrors[0].messageCodes",
                    is(Arrays.asList(
                          "manualBindingError.doesNotLikeTheText.demo.text",
                          "manualBindingError.doesNotLikeTheText.text",
                          "manualBindingError.doesNotLikeTheText.java.lang.String",
                          "manualBindingError.doesNotLikeTheText"))
                    ))
              // a strange object array with three times null, except for the last one
              .andExpect(jsonPath("$.fieldErrors[0].messages",
                    is(Arrays.asList(null, null, null, "The server does not like the entered text"))
                    ))
              .andExpect(jsonPath("$.fieldErrors[0].arguments.*", hasSize(0)))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessage", is("The server does not like the entered text")))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessageCode", is("manualBindingError.doesNotLikeTheText")))
        ;
    }

    @Test
    public void testFieldErrorWithoutKey() throws Exception {
        // Here the error has no code, so the codes are built from the object name, field and type
        // alone, the last entry is null, and only the default message gives readable text.
        String content = "{'text':'test-123'}".replace("'", "\"");

        // The printed request and response help when this case fails, because the null code
        // entries are easy to misread.
        mockMvc.perform(
              MockMvcRequestBuilders
                    .post("/fieldErrorWithoutKey")
                    .accept(MediaType.APPLICATION_JSON)
                    .contentType(MediaType.APPLICATION_JSON)
                    .content(content))
              .andDo(MockMvcResultHandlers.print())
              .andExpect(status().isBadRequest()) //400
              .andExpect(jsonPath("$.status", is(400)))
              .andExpect(jsonPath("$.title", is(rfc7807Factory.getTitleDefaultMessage())))
              .andExpect(jsonPath("$.titleMessageCode", is(rfc7807Factory.getTitleMessageCode())))
              .andExpect(jsonPath("$.globalErrors", empty()))
              .andExpect(jsonPath("$.fieldErrors", hasSize(1)))
              .andExpect(jsonPath("$.fieldErrors[0].field", is("text")))
              .andExpect(jsonPath("$.fieldErrors[0].messageCodes",
                    is(Arrays.asList(
                          "demo.text",
                          "text",
                          "java.lang.String",
                          null))
                    ))
              // a strange object array with three times null, except for the last one
              .andExpect(jsonPath("$.fieldErrors[0].messages",
                    is(Arrays.asList(
                          null, null, null, "because there is no message key in some cases"))
                    ))
              .andExpect(jsonPath("$.fieldErrors[0].arguments.*", hasSize(0)))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessage", is("because there is no message key in some cases")))
              .andExpect(jsonPath("$.fieldErrors[0].defaultMessageCode", emptyOrNullString()))
        ;
    }
}
