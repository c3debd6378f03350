/*
 * Walks a JSON value depth-first and records a delimiter-joined path for each field that carries a
 * value, giving the consumer's side of the required-field comparison. Paths are plain strings
 * added in the order the fields are visited.
 */
package ru.hh.contract.validator.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Collects paths of all non-null leaf fields from JsonNode.
 */
public class JsonNodeRequiredFieldsParser implements RequiredFieldsParser {
  private final JsonNode input;
  private String fieldDelimiter = DEFAULT_FIELD_DELIMITER;

  public JsonNodeRequiredFieldsParser(JsonNode input) {
    this.input = input;
  }

  @Override
  public List<String> parseRequiredFields() {
    List<String> consumerRequiredFields = new ArrayList<>();
    // The root has no path of its own, so a root that is a scalar or array yields a single empty
    // path.
    getResponseRequiredFields("", input, consumerRequiredFields);
    return consumerRequiredFields;
  }

  @Override
  public void setFieldDelimiter(String delimiter) {
    fieldDelimiter = delimiter;
  }

  /**
   * A Java null is skipped here; a JSON null arrives as a node and is dropped by the isNull check
   * below.
   */
  private void getResponseRequiredFields(String prefix, @Nullable JsonNode currentNode, List<String> requiredFields) {
    if (currentNode == null) {
      return;
    }
    // Objects add only their children's paths, never their own, so an empty object adds nothing;
    // for {"a":{"b":1,"c":null},"d":[1]} the result is ["a/b", "d"].
    if (currentNode.isObject()) {
      currentNode.fields().forEachRemaining(entry ->
          getResponseRequiredFields(getPath(prefix, entry.getKey(), fieldDelimiter), entry.getValue(), requiredFields)
      );
    } else if (currentNode.isArray() || !currentNode.isNull()) {
      // An array counts as one leaf at its own path and its elements are not descended into, so
      // fields inside array items are never collected.
      requiredFields.add(prefix);
    }
  }

  private static String getPath(String previousPath, String currentNode, String delimiter) {
    // isBlank, not isEmpty, so a whitespace-only prefix is also treated as the root.
    return previousPath.isBlank() ? currentNode : previousPath + delimiter + currentNode;
  }
}
