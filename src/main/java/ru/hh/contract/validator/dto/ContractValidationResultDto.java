/*
 * Holds the outcome of checking one consumer expectation against a producer's schema: the
 * converted messages, both service names, and the expected request and response that were checked.
 * The constructor fixes everything except the two versions, which stay null until the setters are
 * called.
 */
package ru.hh.contract.validator.dto;

import com.atlassian.oai.validator.report.ValidationReport;

import java.util.List;
import java.util.stream.Collectors;

import ru.hh.test.contract.model.ExpectedRequest;
import ru.hh.test.contract.model.ExpectedResponse;

public class ContractValidationResultDto {
  private final List<ValidationMessage> messages;
  private final String consumerName;
  private final String producerName;
  private String consumerVersion;
  private String producerVersion;
  private final ExpectedRequest request;
  private final ExpectedResponse response;

  /**
   * The argument order is producer name then consumer name, the reverse of the field order, so
   * swapped arguments would silently swap the two names.
   */
  public ContractValidationResultDto(List<ValidationReport.Message> messages, String producerName, String consumerName, ExpectedRequest request, ExpectedResponse response) {
    // Each library message is converted once into a ValidationMessage; an empty list means no
    // messages, and hasErrors then returns false.
    this.messages = messages.stream().map(ValidationMessage::from).collect(Collectors.toList());
    this.producerName = producerName;
    this.consumerName = consumerName;
    this.request = request;
    this.response = response;
  }

  public List<ValidationMessage> getMessages() {
    return messages;
  }

  public String getConsumerName() {
    return consumerName;
  }

  public String getProducerName() {
    return producerName;
  }

  /**
   * Only ERROR level counts, so a result holding just warnings or infos still passes.
   */
  public boolean hasErrors() {
    return getMessages().stream().anyMatch(m -> m.getLevel() == ValidationReport.Level.ERROR);
  }

  public ExpectedRequest getRequest() { return request; }

  public ExpectedResponse getResponse() { return response; }

  public String getConsumerVersion() { return consumerVersion; }

  public void setConsumerVersion(String consumerVersion) { this.consumerVersion = consumerVersion; }

  public String getProducerVersion() { return producerVersion; }

  public void setProducerVersion(String producerVersion) { this.producerVersion = producerVersion; }
}
