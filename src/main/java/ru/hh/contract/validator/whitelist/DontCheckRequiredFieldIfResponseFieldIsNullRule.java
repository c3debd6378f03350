package ru.hh.contract.validator.whitelist;

import com.atlassian.oai.validator.model.ApiOperation;
import com.atlassian.oai.validator.model.Body;
import com.atlassian.oai.validator.model.Request;
import com.atlassian.oai.validator.model.Response;
import com.atlassian.oai.validator.report.ValidationReport;
import com.atlassian.oai.validator.util.ContentTypeUtils;
import com.atlassian.oai.validator.util.HttpParsingUtils;
import com.atlassian.oai.validator.whitelist.rule.WhitelistRule;
import com.fasterxml.jackson.databind.JsonNode;

import io.swagger.v3.oas.models.media.MediaType;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.responses.ApiResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.hh.contract.validator.parser.RequiredFieldsParserFactory;

/*
 *  If response body will contain null field which is required in consumerSchema then no error will be raised
 */
public class DontCheckRequiredFieldIfResponseFieldIsNullRule implements WhitelistRule {
  private static final Logger LOGGER = LoggerFactory.getLogger(DontCheckRequiredFieldIfResponseFieldIsNullRule.class);
  private final RequiredFieldsParserFactory parserFactory;

  public DontCheckRequiredFieldIfResponseFieldIsNullRule() {
    parserFactory = new RequiredFieldsParserFactory();
  }

  /**
   * Returns true to suppress the message; any failure while deciding, including parse errors,
   * leaves the message reported.
   */
  @Override
  public boolean matches(ValidationReport.Message message, @Nullable ApiOperation apiOperation, @Nullable Request request,
                         @Nullable Response response) {
    try {
      // Checked first so that bodiless responses and unrelated messages never reach parsing.
      ensureRuleIsApplicable(message, response);
      JsonNode node = getJsonNodeFromResponse(response);
      Schema<?> schema = getSchema(message, response);
      List<String> producerRequiredFields = parserFactory.getParser(schema).parseRequiredFields();
      // The consumer's required fields come from the actual response body, the producer's from the
      // schema.
      List<String> consumerRequiredFields = parserFactory.getParser(node).parseRequiredFields();
      List<String> diff = new ArrayList<>(producerRequiredFields);
      diff.removeAll(consumerRequiredFields);
      // Suppresses only if the response lacks a field the producer schema requires, e.g.
      // producer [id, name] minus consumer [id] leaves [name], and the flagged node is null or
      // absent.
      return !diff.isEmpty() && checkForJsonContent(node, message);
    } catch (RuleIsNotApplicableException e) {
      LOGGER.debug(e.getMessage());
    } catch (IOException e) {
      LOGGER.warn("couldn't parse response body", e);
    } catch (RuntimeException e) {
      LOGGER.warn("error has been occurred during applying whitelist rule", e);
    }
    return false;
  }

  // We suppress error only if producer response json-node contains no required field

  // E.g message is "Object has missing required properties (\"data\")" and instance is "#/data/pagination"
  // But content of "data.pagination" should be checked and if it is exists, we must raise an error
  private boolean checkForJsonContent(JsonNode jsonNode, ValidationReport.Message message) {
    ValidationReport.MessageContext.Pointers pointers =
      message.getContext().flatMap(ValidationReport.MessageContext::getPointers).orElse(null);
    // Without pointers the flagged location is unknown, so the error is kept.
    if (pointers == null) {
      return false;
    }
    JsonNode currentNode = getJsonNodeByNestedPath(jsonNode, pointers.getInstance());
    // Missing paths yield a missing node rather than null, so absent and explicit-null fields are
    // both treated as empty.
    return currentNode.isNull() || currentNode.isMissingNode();
  }

  private JsonNode getJsonNodeByNestedPath(JsonNode jsonNode, String path) {
    // A pointer like "/data/pagination" splits into "", "data", "pagination"; the empty leading
    // part is skipped. Array indices are looked up as object field names.
    String[] splitPath = path.split("/");
    JsonNode targetNode = jsonNode;
    for (String pathPart : splitPath) {
      if (pathPart.isEmpty()) {
        continue;
      }
      targetNode = targetNode.path(pathPart);
    }
    return targetNode;
  }

  private JsonNode getJsonNodeFromResponse(Response response) throws IOException, RuntimeException {
    Body body = response.getResponseBody().orElse(null);
    if (body == null) {
      throw new RuntimeException("response body is null");
    }
    if (ContentTypeUtils.isJsonContentType(response)) {
      return body.toJsonNode();
    }
    if (ContentTypeUtils.isFormDataContentType(response)) {
      return HttpParsingUtils.parseUrlEncodedFormDataBodyAsJsonNode(body.toString(StandardCharsets.UTF_8));
    }
    // Only JSON and url-encoded form bodies can be compared; other types abort the rule.
    throw new RuntimeException(String.format("unexpected content type: %s", response.getContentType().orElse(null)));
  }

  private Schema<?> getSchema(ValidationReport.Message message, Response response) throws RuntimeException {
    ApiResponse apiResponse =
      message.getContext().flatMap(ValidationReport.MessageContext::getApiResponseDefinition).orElse(null);
    if (apiResponse == null) {
      throw new RuntimeException("couldn't extract api response from message context");
    }
    String contentType = response.getContentType().orElse(null);
    if (contentType == null) {
      throw new RuntimeException("couldn't extract content type from response");
    }
    // Uses the exact response content type as key, so a type with extra parameters may find no
    // entry and throw, which keeps the error.
    return apiResponse.getContent().get(contentType).getSchema();
  }

  private void ensureRuleIsApplicable(ValidationReport.Message message, Response response) throws RuleIsNotApplicableException {
    if (response == null || response.getResponseBody().isEmpty()) {
      throw new RuleIsNotApplicableException();
    }
    // it is shame too, but when dealing with response validation,
    // the only way to identify that response doesn't contain field that declared as required is to compare messages in report
    if (!message.getMessage().contains("Instance type (null) does not match any allowed primitive type")
        && !message.getMessage().contains("Object has missing required properties")) {
      throw new RuleIsNotApplicableException();
    }
  }
}
