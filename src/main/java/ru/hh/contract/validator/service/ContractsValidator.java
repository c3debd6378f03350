/*
 * Checks every consumer's recorded expectations against the OpenAPI schemas of the producers they
 * call. validateContracts builds one interaction validator per producer schema, then for each
 * expectation finds the producer's validator by name, validates, and stamps both versions onto the
 * result. validate turns the expectation into library request and response objects, validates the
 * request, then the response if one is expected, and merges both reports. While validate runs, the
 * expectation is published through the context provider for code that reads it during validation,
 * and it is cleared afterwards.
 */
package ru.hh.contract.validator.service;

import com.atlassian.oai.validator.OpenApiInteractionValidator;
import com.atlassian.oai.validator.model.Request;
import com.atlassian.oai.validator.model.Response;
import com.atlassian.oai.validator.model.SimpleRequest;
import com.atlassian.oai.validator.model.SimpleResponse;
import com.atlassian.oai.validator.report.ValidationReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.hh.contract.validator.dto.ContractValidationResultDto;
import ru.hh.contract.validator.validation.OpenApiInteractionValidatorFactory;
import ru.hh.contract.validator.validation.ValidationContextProvider;
import ru.hh.test.contract.model.Expectation;
import ru.hh.test.contract.model.ExpectedRequest;
import ru.hh.test.contract.model.ExpectedResponse;

public class ContractsValidator {

  private static final Logger logger = LoggerFactory.getLogger(ContractsValidator.class);

  private final ValidationContextProvider validationContextProvider;
  private final OpenApiInteractionValidatorFactory openApiInteractionValidatorFactory;

  public ContractsValidator(ValidationContextProvider validationContextProvider,
                            OpenApiInteractionValidatorFactory openApiInteractionValidatorFactory) {
    this.validationContextProvider = validationContextProvider;
    this.openApiInteractionValidatorFactory = openApiInteractionValidatorFactory;
  }

  public List<ContractValidationResultDto> validateContracts(Map<String, SchemaData> serviceNameToSchema,
                                                             Map<String, ExpectationsData> serviceNameToExpectations) {
    // Built once per producer and reused for every expectation that names it, including
    // expectations from different consumers.
    Map<String, OpenApiInteractionValidator> producerNameToSchemaValidator = serviceNameToSchema.entrySet().stream().collect(
        Collectors.toMap(Map.Entry::getKey, e -> openApiInteractionValidatorFactory.createFromProducerSchema(e.getValue().getSchema()))
    );
    List<ContractValidationResultDto> contractValidationResults = new ArrayList<>();

    serviceNameToExpectations.forEach((consumerName, expectationsData) -> {
      for (Expectation expectation : expectationsData.getExpectations().getExpectations()) {
        String producerName = expectation.getProducerName();
        // Lookup is by exact producer name; with no schema the expectation produces no result at
        // all, only a warning, rather than a failed result.
        OpenApiInteractionValidator openApiValidator = producerNameToSchemaValidator.get(producerName);
        logger.info("Expectation from consumer={} to producer={}", consumerName, producerName);
        if (openApiValidator != null) {
          ContractValidationResultDto validationResult = validate(openApiValidator, expectation, consumerName);
          validationResult.setConsumerVersion(expectationsData.getConsumerVersion());
          // Cannot be null here, since a validator exists only for names that are keys of
          // serviceNameToSchema; the version itself may still be null.
          validationResult.setProducerVersion(serviceNameToSchema.get(producerName).getProducerVersion());
          contractValidationResults.add(validationResult);
        } else {
          logger.warn("No schema for producer {}", producerName);
        }
      }
    });

    return contractValidationResults;
  }

  /**
   * Public and usable on its own; the returned messages come from the request report alone, or
   * from the request and response reports merged when a response is expected.
   */
  public ContractValidationResultDto validate(OpenApiInteractionValidator validator,
                                              Expectation consumerExpectation,
                                              String consumerName) {
    try {
      // Set before any validator call so code reading the provider sees this expectation; the
      // finally block calls clear even when validation throws.
      validationContextProvider.withContext(consumerExpectation);

      Request requestToValidate = buildRequestForValidation(consumerExpectation);
      Response responseToValidate = buildResponseForValidation(consumerExpectation);
      ValidationReport requestReport = validator.validateRequest(requestToValidate);
      // No expected response means only the request is checked, and the result's response field
      // holds null.
      if (responseToValidate == null) {
        return new ContractValidationResultDto(
            requestReport.getMessages(),
            consumerExpectation.getProducerName(),
            consumerName,
            consumerExpectation.getExpectedRequest(),
            consumerExpectation.getExpectedResponse()
        );
      }
      // The library locates the operation for response validation from the request's path and
      // method, not from the response itself.
      ValidationReport responseReport = validator.validateResponse(
          requestToValidate.getPath(),
          requestToValidate.getMethod(),
          responseToValidate
      );
      return new ContractValidationResultDto(
          requestReport.merge(responseReport).getMessages(),
          consumerExpectation.getProducerName(),
          consumerName,
          consumerExpectation.getExpectedRequest(),
          consumerExpectation.getExpectedResponse()
      );
    } finally {
      // Runs on every exit path, including both returns and any exception.
      validationContextProvider.clear();
    }
  }

  /**
   * Method and path go into the builder; the body, query parameters and headers are copied as
   * given, and the two maps must be non-null because they are iterated without a check.
   */
  private Request buildRequestForValidation(Expectation consumerExpectation) {
    ExpectedRequest expectedRequest = consumerExpectation.getExpectedRequest();
    SimpleRequest.Builder requestBuilder = new SimpleRequest.Builder(expectedRequest.getMethod(), expectedRequest.getPath());
    requestBuilder.withBody(expectedRequest.getBody());
    expectedRequest.getQueryParams().forEach(requestBuilder::withQueryParam);
    expectedRequest.getHeaders().forEach(requestBuilder::withHeader);
    return requestBuilder.build();
  }

  private Response buildResponseForValidation(Expectation consumerExpectation) {
    ExpectedResponse expectedResponse = consumerExpectation.getExpectedResponse();
    // Returning null here is what sends validate down the request-only branch.
    if (expectedResponse == null) {
      return null;
    }
    SimpleResponse.Builder responseBuilder = new SimpleResponse.Builder(expectedResponse.getStatus());
    // Response headers are optional and skipped when null.
    if (expectedResponse.getHeaders() != null) {
      expectedResponse.getHeaders().forEach(responseBuilder::withHeader);
    }
    // The body is cast to String, so a body object of any other type fails here with a
    // ClassCastException.
    responseBuilder.withBody((String) expectedResponse.getResponseBody());
    return responseBuilder.build();
  }
}
