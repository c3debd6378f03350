/*
 * Reads a producer's OpenAPI schema text and a consumer's expectations JSON from files, validates
 * the expectations against the schema, and prints each result with its messages. The arguments are
 * positional: producer name, schema path, consumer name, expectations path. If fewer than four are
 * given, indexing args throws ArrayIndexOutOfBoundsException.
 */
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import ru.hh.contract.validator.dto.ContractValidationResultDto;
import ru.hh.contract.validator.dto.ValidationMessage;
import ru.hh.contract.validator.service.ContractsValidator;
import ru.hh.contract.validator.service.ExpectationsData;
import ru.hh.contract.validator.service.SchemaData;
import ru.hh.contract.validator.validation.OpenApiInteractionValidatorFactory;
import ru.hh.contract.validator.validation.ValidationContextProvider;
import ru.hh.test.contract.model.Expectations;

/**
 * Checks one consumer's expectations against one producer's OpenAPI schema and prints the results.
 * Arguments: producer name, schema file, consumer name, expectations JSON file.
 */
public class ValidateContracts {
  public static void main(String[] args) throws Exception {
    String schema = Files.readString(Path.of(args[1]));
    Expectations expectations = new ObjectMapper().readValue(new File(args[3]), Expectations.class);

    ValidationContextProvider contextProvider = new ValidationContextProvider();
    // One provider instance is passed to both the validator and the factory, so they share the
    // same context source.
    ContractsValidator validator = new ContractsValidator(contextProvider, new OpenApiInteractionValidatorFactory(contextProvider));
    // Each map holds one entry and both versions are fixed at 1.0. As the validateContracts test
    // shows, expectations that name a producer other than args[0] give no result.
    var results = validator.validateContracts(
        Map.of(args[0], new SchemaData(schema, "1.0")),
        Map.of(args[2], new ExpectationsData(expectations, "1.0"))
    );

    for (ContractValidationResultDto result : results) {
      System.out.printf("%s -> %s %s: hasErrors=%s%n",
          result.getConsumerName(), result.getProducerName(), result.getRequest().getPath(), result.hasErrors());
      // Each message is printed indented under its result line, as level, key and text.
      for (ValidationMessage message : result.getMessages()) {
        System.out.printf("  %s %s: %s%n", message.getLevel(), message.getKey(), message.getMessage());
      }
    }
  }
}
