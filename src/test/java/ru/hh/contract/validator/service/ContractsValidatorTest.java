/*
 * Exercises ContractsValidator against one OpenAPI document with three GET paths. The vacancy path
 * has a nested required employer, and the two employer paths differ in media type and in whether a
 * default response exists. A helper builds expectations with status 200 and one Content-Type
 * header, or with no response when the content type is null. The tests cover matching expectations
 * to schemas by producer name, request-only checks, the minimalRequired check for fields the
 * consumer uses but the producer does not require, non-JSON and empty bodies, and calling the
 * factory-built validator directly.
 */
package ru.hh.contract.validator.service;

import com.atlassian.oai.validator.OpenApiInteractionValidator;
import com.atlassian.oai.validator.model.Request;
import com.atlassian.oai.validator.model.SimpleResponse;
import com.atlassian.oai.validator.report.ValidationReport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ru.hh.contract.validator.dto.ContractValidationResultDto;
import ru.hh.contract.validator.dto.ValidationMessage;
import ru.hh.contract.validator.validation.OpenApiInteractionValidatorFactory;
import ru.hh.contract.validator.validation.ValidationContextProvider;
import ru.hh.test.contract.model.Expectation;
import ru.hh.test.contract.model.Expectations;
import ru.hh.test.contract.model.ExpectedRequest;
import ru.hh.test.contract.model.ExpectedResponse;

public class ContractsValidatorTest {
  /**
   * This inline YAML flow mapping is reused by two responses. Only title is required, so a
   * consumer body that also uses site gets reported under minimalRequired.
   */
  private static final String EMPLOYER = "{type: object, required: [title], properties: {title: {type: string}, site: {type: string}}}";
  private static final String SCHEMA = String.join("\n",
      "openapi: 3.0.1",
      "info: {title: vacancies, version: '1'}",
      "paths:",
      "  /vacancies/{id}:",
      "    get:",
      "      parameters:",
      "        - {name: id, in: path, required: true, schema: {type: integer}}",
      "      responses:",
      "        default:",
      "          description: vacancy",
      "          content:",
      "            application/json:",
      "              schema:",
      "                type: object",
      "                required: [id, employer]",
      "                properties:",
      "                  id: {type: integer}",
      "                  name: {type: string}",
      "                  employer:",
      "                    type: object",
      "                    required: [title]",
      "                    properties:",
      "                      title: {type: string}",
      "  /employer:",
      "    get:",
      "      responses:",
      "        '200': {description: employer, content: {'*/*': {schema: " + EMPLOYER + "}}}",
      "  /employer/card:",
      "    get:",
      "      responses:",
      "        '200': {description: employer, content: {application/json: {schema: " + EMPLOYER + "}}}",
      "        default: {description: error, content: {application/json: {schema: {type: object, required: [code]}}}}");
  /**
   * This is the fixed prefix of the minimalRequired message. Tests append the properties part to
   * compare the exact text.
   */
  private static final String MINIMAL_REQUIRED = "Consumer has missing required properties while minimal required setting is enabled";

  /**
   * JUnit creates a new test instance per method by default, so each test gets fresh instances of
   * these fields. validator is built once per test from SCHEMA.
   */
  private final ValidationContextProvider contextProvider = new ValidationContextProvider();
  private final OpenApiInteractionValidatorFactory factory = new OpenApiInteractionValidatorFactory(contextProvider);
  private final ContractsValidator contractsValidator = new ContractsValidator(contextProvider, factory);
  private final OpenApiInteractionValidator validator = factory.createFromProducerSchema(SCHEMA);

  /**
   * A null contentType leaves expectedResponse null, so only the request is checked. Otherwise the
   * response has status 200, a single Content-Type header and the given body.
   */
  private static Expectation expectation(String producer, String path, String contentType, String body, boolean minimalRequired) {
    ExpectedRequest request = new ExpectedRequest();
    request.setMethod("GET");
    request.setPath(path);
    Expectation expectation = new Expectation();
    expectation.setProducerName(producer);
    expectation.setExpectedRequest(request);
    expectation.setMinimalRequired(minimalRequired);
    if (contentType != null) {
      ExpectedResponse response = new ExpectedResponse();
      response.setStatus(200);
      response.setHeaders(Map.of("Content-Type", List.of(contentType)));
      response.setResponseBody(body);
      expectation.setExpectedResponse(response);
    }
    return expectation;
  }

  private ContractValidationResultDto validateResponse(String contentType, String body, boolean minimalRequired) {
    // The producer vacancies, the path /vacancies/1 and the consumer search are fixed.
    return contractsValidator.validate(validator, expectation("vacancies", "/vacancies/1", contentType, body, minimalRequired), "search");
  }

  /**
   * The version string passed here is echoed in each result as consumerVersion.
   */
  private static ExpectationsData expectationsData(String version, Expectation... expectations) {
    Expectations data = new Expectations();
    data.setExpectations(List.of(expectations));
    return new ExpectationsData(data, version);
  }

  @Test
  public void validateContractsGivesOneResultPerExpectationWithSchema() {
    String body = "{\"id\": 1, \"employer\": {\"title\": \"hh\"}}";
    // There are four expectations across two consumers. Only three name vacancies, the one
    // producer with a schema, so the resumes expectation gives no result. /vacancies/x fails
    // because id must be an integer. The search body passes even with minimalRequired on, because
    // it uses only required fields.
    List<ContractValidationResultDto> results = contractsValidator.validateContracts(
        Map.of("vacancies", new SchemaData(SCHEMA, "p1")),
        Map.of(
            "search", expectationsData("s1",
                expectation("vacancies", "/vacancies/1", "application/json", body, true),
                expectation("resumes", "/resumes/1", null, null, false)),
            "mobile", expectationsData("m1",
                expectation("vacancies", "/vacancies/2", null, null, false),
                expectation("vacancies", "/vacancies/x", null, null, false)))
    );

    assertEquals(3, results.size());
    for (ContractValidationResultDto result : results) {
      assertEquals("vacancies", result.getProducerName());
      assertEquals("p1", result.getProducerVersion());
      // The versions come from the data objects: p1 for the producer, and s1 or m1 depending on
      // the consumer.
      assertEquals(result.getConsumerName().equals("search") ? "s1" : "m1", result.getConsumerVersion());
      // hasErrors is true exactly for the non-integer path.
      assertEquals(result.getRequest().getPath().equals("/vacancies/x"), result.hasErrors());
    }
  }

  @Test
  public void requestBreakingSchemaIsErrorAndWithoutResponseOnlyRequestIsChecked() {
    // abc breaks the integer id parameter. With no response recorded, every message comes from
    // request validation, even though minimalRequired is on.
    ContractValidationResultDto result = contractsValidator.validate(
        validator, expectation("vacancies", "/vacancies/abc", null, null, true), "search");

    assertTrue(result.hasErrors());
    assertTrue(result.getMessages().stream().allMatch(m -> m.getKey().startsWith("validation.request")));
    assertEquals(ValidationReport.Level.ERROR, result.getMessages().get(0).getLevel());
  }

  @Test
  public void minimalRequiredReportsFieldsProducerDoesNotRequire() {
    // name is a declared property but not in the required list. With minimalRequired on, its use
    // gives a single ERROR listing [name]. id, employer and employer.title are required, so they
    // are not listed.
    String body = "{\"id\": 1, \"name\": \"dev\", \"employer\": {\"title\": \"hh\"}}";

    List<ValidationMessage> messages = validateResponse("application/json", body, true).getMessages();
    assertEquals(1, messages.size());
    assertEquals(ValidationReport.Level.ERROR, messages.get(0).getLevel());
    assertEquals(MINIMAL_REQUIRED + ", properties: ([name])", messages.get(0).getMessage());

    // Without the flag, the same body is valid.
    assertFalse(validateResponse("application/json", body, false).hasErrors());
  }

  @Test
  public void minimalRequiredReadsResponseMatchedByStatusAndContentType() {
    // Both paths return the employer schema, where site is optional. Getting [site] rather than
    // [title, site] for /employer/card shows the 200 response was matched and not the default,
    // whose schema requires only code.
    for (String path : List.of("/employer", "/employer/card")) {
      Expectation expectation = expectation("employers", path, "application/json", "{\"title\": \"hh\", \"site\": \"hh.ru\"}", true);

      List<ValidationMessage> messages = contractsValidator.validate(validator, expectation, "search").getMessages();
      assertEquals(1, messages.size());
      assertEquals(MINIMAL_REQUIRED + ", properties: ([site])", messages.get(0).getMessage());
    }
  }

  @Test
  public void minimalRequiredSkipsNonJsonResponse() {
    // A text/plain body is not checked for required fields, so no minimalRequired message appears,
    // whatever the schema check reports.
    ContractValidationResultDto result = validateResponse("text/plain", "name", true);

    assertTrue(result.getMessages().stream().noneMatch(m -> m.getMessage().startsWith(MINIMAL_REQUIRED)));
  }

  @Test
  public void minimalRequiredAfterValidationWithoutContextThrows() {
    // Even after a ContractsValidator call has run, calling the shared validator directly throws.
    // The context it needs is therefore not left over for later direct calls.
    validateResponse("application/json", "{\"id\": 1}", true);
    var response = SimpleResponse.Builder.ok().withContentType("application/json").withBody("{\"id\": 1}").build();

    RuntimeException e = assertThrows(RuntimeException.class, () -> validator.validateResponse("/vacancies/1", Request.Method.GET, response));
    assertEquals("Validation context was not provided", e.getMessage());
  }

  @Test
  public void nullNestedObjectIsIgnoredButMissingTopLevelFieldIsError() {
    // employer is required but given as null. This yields messages, but each one is at IGNORE
    // level.
    List<ValidationMessage> nullEmployer = validateResponse("application/json", "{\"id\": 1, \"employer\": null}", false).getMessages();
    assertFalse(nullEmployer.isEmpty());
    assertTrue(nullEmployer.stream().allMatch(m -> m.getLevel() == ValidationReport.Level.IGNORE));

    // A missing top-level required field, here id, is still an error.
    ContractValidationResultDto missingId = validateResponse("application/json", "{\"name\": \"dev\", \"employer\": {\"title\": \"hh\"}}", false);
    assertTrue(missingId.hasErrors());
  }

  @Test
  public void emptyExpectedResponseIsNoError() {
    // A JSON content type with a null body gives no error, even with minimalRequired on.
    ContractValidationResultDto result = validateResponse("application/json", null, true);

    assertFalse(result.hasErrors());
  }
}
