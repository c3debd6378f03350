/*
 * Picks a required-fields parser from the runtime type of its argument: Jackson trees go to the
 * JSON parser, OpenAPI schemas to the schema parser, and anything else fails.
 */
package ru.hh.contract.validator.parser;

import com.fasterxml.jackson.databind.JsonNode;

import io.swagger.v3.oas.models.media.Schema;

public class RequiredFieldsParserFactory {

  public RequiredFieldsParser getParser(Object objectToParse) throws NoParserImplementationFoundException {
    if (objectToParse instanceof JsonNode) {
      return new JsonNodeRequiredFieldsParser((JsonNode) objectToParse);
    } else if (objectToParse instanceof Schema) {
      return new SchemaRequiredFieldsParser((Schema<?>) objectToParse);
    } else {
      // A null argument matches neither check and fails here with a NullPointerException from
      // getClass, not this exception.
      throw new NoParserImplementationFoundException(objectToParse.getClass().getName());
    }
  }
}
