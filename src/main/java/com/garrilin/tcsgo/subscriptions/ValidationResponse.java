/*
 * Callback pair: processFinish receives a PinDialog validation result; error receives a message.
 */
package com.garrilin.tcsgo.subscriptions;

public interface ValidationResponse {
    void processFinish(PinDialog.ValidationResult output);
    void error(String output);
}
