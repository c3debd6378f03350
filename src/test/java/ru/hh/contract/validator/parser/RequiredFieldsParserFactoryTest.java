/*
 * Tests that the factory picks a parser by input type. A Jackson JSON tree and a Swagger schema
 * each get a parser, and any other type throws NoParserImplementationFoundException.
 */
package ru.hh.contract.validator.parser;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.models.media.ObjectSchema;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.media.StringSchema;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class RequiredFieldsParserFactoryTest {
  private final RequiredFieldsParserFactory factory = new RequiredFieldsParserFactory();

  @Test
  public void jsonNodeGivesNonNullLeavesAndArrays() throws Exception {
    var node = new ObjectMapper().readTree("{\"a\": {\"b\": 1, \"c\": null, \"e\": {}}, \"d\": [{\"f\": 1}]}");

    // a/b is the only non-null leaf under a, because c is null and e is an empty object. d is an
    // array and is listed whole, without its element field f. The default delimiter is a slash.
    assertEquals(List.of("a/b", "d"), factory.getParser(node).parseRequiredFields());
  }

  @Test
  public void schemaGivesRequiredFieldsAtEveryLevelWithDelimiter() {
    Schema<?> employer = new ObjectSchema().addProperty("title", new StringSchema()).addRequiredItem("title");
    Schema<?> root = new ObjectSchema().addProperty("employer", employer).addProperty("name", new StringSchema())
        .addRequiredItem("employer");
    RequiredFieldsParser parser = factory.getParser(root);
    parser.setFieldDelimiter(".");

    // name is optional, so it is omitted. employer is required at the root and title is required
    // inside it, so the path is joined with the custom dot.
    assertEquals(List.of("employer", "employer.title"), parser.parseRequiredFields());
  }

  @Test
  public void otherTypeHasNoParser() {
    assertThrows(NoParserImplementationFoundException.class, () -> factory.getParser("text"));
  }
}
