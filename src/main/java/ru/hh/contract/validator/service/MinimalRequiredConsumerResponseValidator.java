package ru.hh.contract.validator.service;

import com.atlassian.oai.validator.interaction.response.CustomResponseValidator;
import com.atlassian.oai.validator.model.ApiOperation;
import com.atlassian.oai.validator.model.Response;
import com.atlassian.oai.validator.report.ValidationReport;
import com.atlassian.oai.validator.util.ContentTypeUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import io.swagger.v3.oas.models.media.Content;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.responses.ApiResponses;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.hh.contract.validator.parser.NoParserImplementationFoundException;
import ru.hh.contract.validator.parser.RequiredFieldsParserFactory;
import ru.hh.contract.validator.validation.ValidationContext;
import ru.hh.contract.validator.validation.ValidationContextProvider;

/**
 * A custom validator which checks that consumer has no required properties which are not required in producer's schema.
 * <p>
 * Current implementation returns a single error message with all missing required properties inside its content.
 * Messages are obtained by subtracting producer's required properties from consumer's required properties.
 * <p>
 * Current implementation supports only <code>application/json</code> content type.
 */
public class MinimalRequiredConsumerResponseValidator implements CustomResponseValidator {

  /**
   * The %s receives the list of missing paths in its toString form.
   */
  private static final String ERROR_MESSAGE_PATTERN =
      "Consumer has missing required properties while minimal required setting is enabled, properties: (%s)";
  private static final String ERROR_KEY = "validation.response.body.schema.required";
  private static final Logger LOGGER = LoggerFactory.getLogger(MinimalRequiredConsumerResponseValidator.class);
  /**
   * Returned whenever the check finds nothing or is skipped.
   */
  private static final ValidationReport EMPTY_REPORT = ValidationReport.empty();

  private final RequiredFieldsParserFactory factory = new RequiredFieldsParserFactory();
  private final ValidationContextProvider validationContextProvider;

  public MinimalRequiredConsumerResponseValidator(ValidationContextProvider validationContextProvider) {
    this.validationContextProvider = validationContextProvider;
  }

  @Override
  public ValidationReport validate(@Nonnull Response response, @Nonnull ApiOperation apiOperation) {
    // Runs only for expectations that enable minimal required mode.
    if (!isValidationNeeded()) {
      return EMPTY_REPORT;
    }
    try {
      // Non-JSON responses end up in the catch below and produce an empty report instead of
      // failing.
      ensureHasImplementationForContentType(response);
      String responseContentType = response.getContentType().orElse(null);
      JsonNode jsonResponseBody = getJsonResponseBody(response);
      Schema<?> rootSchema = getRootSchema(apiOperation, response.getStatus(), responseContentType);
      // Consumer fields are every non-null leaf of the expected body; producer fields are those
      // the schema marks required.
      List<String> consumerRequiredFields = factory.getParser(jsonResponseBody).parseRequiredFields();
      List<String> producerRequiredFields = factory.getParser(rootSchema).parseRequiredFields();
      List<String> diff = new ArrayList<>(consumerRequiredFields);
      // What remains are fields the consumer relies on but the producer does not require. For
      // consumer a, b and producer a, the diff is b.
      diff.removeAll(producerRequiredFields);
      if (diff.isEmpty()) {
        return EMPTY_REPORT;
      }
      List<ValidationReport.Message> messages = List.of(
          ValidationReport.Message
              .create(ERROR_KEY, String.format(ERROR_MESSAGE_PATTERN, diff))
              .build()
      );
      return ValidationReport.from(messages);
    } catch (NoParserImplementationFoundException | ValidatorIsNotImplementedException e) {
      LOGGER.warn(String.format("validation was skipped, reason: %s", e.getMessage()), e);
      return EMPTY_REPORT;
    }
  }

  private boolean isValidationNeeded() {
    ValidationContext validationContext = validationContextProvider.get();
    if (validationContext == null) {
      // A missing context is treated as misuse and fails the whole validation rather than
      // skipping.
      throw new RuntimeException("Validation context was not provided");
    }
    return validationContext.getExpectation().isMinimalRequired();
  }

  private JsonNode getJsonResponseBody(Response response) {
    // A body that cannot be read as JSON fails validation with ValidatorException; no body gives
    // a null node, which holds no fields.
    return response.getResponseBody().map(body -> {
      try {
        return body.toJsonNode();
      } catch (IOException e) {
        throw new ValidatorException("couldn't convert response body during validation", e);
      }
    }).orElse(NullNode.getInstance());
  }

  /**
   * Uses the response the validator matched: the one for the status, then for its range such as
   * 2XX, then the default one; and in it the most specific content type matching the response's,
   * a range such as application/* included. Without a matching content type the check is skipped.
   */
  private Schema<?> getRootSchema(ApiOperation apiOperation, int status, String contentType) {
    ApiResponses responses = apiOperation.getOperation().getResponses();
    Content content = responses.getOrDefault(String.valueOf(status), responses.getOrDefault(status / 100 + "XX", responses.getDefault()))
        .getContent();
    return content.get(ContentTypeUtils.findMostSpecificMatch(contentType, content.keySet())
            .orElseThrow(() -> new ValidatorIsNotImplementedException(contentType)))
        .getSchema();
  }

  private void ensureHasImplementationForContentType(Response response) throws ValidatorIsNotImplementedException {
    String contentType = response.getContentType().orElse(null);
    if (!"application/json".equals(contentType)) {
      throw new ValidatorIsNotImplementedException(contentType);
    }
  }
}
