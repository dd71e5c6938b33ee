package com.draviren.smarttime.model;

/**
 * The HRM server's answer to a clock event, with the names of the employee it was for.
 */
public class Employee extends ServerResponse {
    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
