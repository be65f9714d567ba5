/* Stand-in for Stripe's CustomerSession: asks the provider for an ephemeral key and keeps it; the customer has no source unless a test set one (PaymentSession.setTestCard). */
package com.stripe.android;

import com.stripe.android.model.Customer;
import com.stripe.android.model.CustomerSource;

public class CustomerSession {

    static final String API_VERSION = "2017-06-05";

    private static CustomerSession instance;

    private String ephemeralKeyJson;

    public interface CustomerRetrievalListener {
        void onCustomerRetrieved(Customer customer);

        void onError(int httpCode, String errorMessage);
    }

    private CustomerSession() {
    }

    /** Starts the session and, as Stripe does, asks the provider for a key right away. */
    public static void initCustomerSession(EphemeralKeyProvider provider) {
        final CustomerSession session = new CustomerSession();
        instance = session;
        provider.createEphemeralKey(API_VERSION, new EphemeralKeyUpdateListener() {
            @Override
            public void onKeyUpdate(String rawKey) {
                session.ephemeralKeyJson = rawKey;
            }
        });
    }

    public static CustomerSession getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CustomerSession.initCustomerSession was not called");
        }
        return instance;
    }

    /** Answers at once with the customer: its default source is the test card, or null. */
    public void retrieveCurrentCustomer(CustomerRetrievalListener listener) {
        String id = PaymentSession.testSourceId;
        listener.onCustomerRetrieved(new Customer(id,
                id == null ? null : new CustomerSource(PaymentSession.testCard)));
    }
}
