/*
 * Holds one company record as plain strings, with one getter and one setter per field and no
 * checks, so every field stays null until it is set.
 */
package com.ixtevan.reyansalestrack.model;

public class Company {
    /**
     * The id is kept as a String, not a number.
     */
    String id;

    String company_address;
    String company_group;

    String inq_company_name;
    String inq_industry_type;

    /**
     * Both dates are raw strings that are neither parsed nor format-checked.
     */
    String create_date;
    String update_date;

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getCompany_group() {
        return company_group;
    }

    public void setCompany_group(String company_group) {
        this.company_group = company_group;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInq_company_name() {
        return inq_company_name;
    }

    public void setInq_company_name(String inq_company_name) {
        this.inq_company_name = inq_company_name;
    }

    public String getInq_industry_type() {
        return inq_industry_type;
    }

    public void setInq_industry_type(String inq_industry_type) {
        this.inq_industry_type = inq_industry_type;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
}
