/*
 * Stand-in for the Localytics SDK's Customer and its Builder (com.localytics.android, not served
 * by any registry).
 */
package com.localytics.android;

public class Customer {

    public final String customerId, firstName, lastName, emailAddress;

    private Customer(Builder builder) {
        customerId = builder.customerId;
        firstName = builder.firstName;
        lastName = builder.lastName;
        emailAddress = builder.emailAddress;
    }

    @Override
    public String toString() {
        // Localytics.record prints each Customer it is given through this method, so recorded
        // logins and registrations show all four fields, with unset ones as "null".
        return "Customer{" + customerId + ", " + firstName + ", " + lastName + ", " + emailAddress + "}";
    }

    public static class Builder {
        private String customerId, firstName, lastName, emailAddress;

        public Builder setCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public Customer build() {
            return new Customer(this);
        }
    }
}
