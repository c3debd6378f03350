/*
 * Collects the producer's required-field paths from an OpenAPI schema, in the same path format as
 * the JSON parser, so the two lists can be compared entry by entry. At each schema its required
 * names are added under the current path, then every declared property is recursed into with its
 * name appended.
 */
package ru.hh.contract.validator.parser;

import io.swagger.v3.oas.models.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SchemaRequiredFieldsParser implements RequiredFieldsParser {
  private String fieldDelimiter = DEFAULT_FIELD_DELIMITER;
  private final Schema<?> input;

  public SchemaRequiredFieldsParser(Schema<?> input) {
    this.input = input;
  }

  @Override
  public List<String> parseRequiredFields() {
    List<String> requiredFields = new ArrayList<>();
    getSchemaRequiredFieldsRecursive("", input, requiredFields);
    return requiredFields;
  }

  @Override
  public void setFieldDelimiter(String delimiter) {
    this.fieldDelimiter = delimiter;
  }

  @SuppressWarnings({"rawtypes"})
  private void getSchemaRequiredFieldsRecursive(String path, Schema<?> schema, List<String> requiredFields) {
    // A null required list or property map is skipped; a required name is listed even when no
    // matching property is declared.
    List<String> currentNodeRequired = schema.getRequired();
    Map<String, Schema> properties = schema.getProperties();

    if (currentNodeRequired != null) {
      // For required [a] with property a requiring [b] and property c requiring nothing, the
      // result is ["a", "a/b"]; c is absent.
      requiredFields.addAll(
          currentNodeRequired.stream()
            .map(r -> getPath(path, r, fieldDelimiter))
            .collect(Collectors.toList())
      );
    }

    // Only named properties are followed, so array items and other nested schemas are not visited
    // and their required fields are not collected.
    if (properties != null) {
      properties.forEach(
          (nestedFieldName, nestedSchema) -> getSchemaRequiredFieldsRecursive(getPath(path, nestedFieldName, fieldDelimiter), nestedSchema, requiredFields)
      );
    }
  }

  private static String getPath(String previousPath, String currentNode, String delimiter) {
    return previousPath.isBlank() ? currentNode : previousPath + delimiter + currentNode;
  }
}
