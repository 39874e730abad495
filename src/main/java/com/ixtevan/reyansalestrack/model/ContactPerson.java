/*
 * Holds one contact person of a company as plain strings, with fields named like the API's keys.
 * company_id ties the contact to its company. It has a setter but no getter, so only code in this
 * package can read it, through the field.
 */
package com.ixtevan.reyansalestrack.model;

public class ContactPerson {
    String id;
    String company_id;

    /**
     * The name, designation, email and phone that the inquiry form fills in when a known contact
     * is chosen.
     */
    String inq_contact_person;
    String inq_designation;
    String inq_email;
    String inq_phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getInq_contact_person() {
        return inq_contact_person;
    }

    public void setInq_contact_person(String inq_contact_person) {
        this.inq_contact_person = inq_contact_person;
    }

    public String getInq_designation() {
        return inq_designation;
    }

    public void setInq_designation(String inq_designation) {
        this.inq_designation = inq_designation;
    }

    public String getInq_email() {
        return inq_email;
    }

    public void setInq_email(String inq_email) {
        this.inq_email = inq_email;
    }

    public String getInq_phone() {
        return inq_phone;
    }

    public void setInq_phone(String inq_phone) {
        this.inq_phone = inq_phone;
    }
}
