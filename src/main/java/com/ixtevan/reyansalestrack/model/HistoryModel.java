/*
 * Holds one row of the inquiry history as strings: the company, the product line, and the
 * inquiry's status and date. The history tests expect a row to show the product and quantity
 * together as "name(quantity)", the status as text such as "Pending", and the date exactly as the
 * server's created value.
 */
package com.ixtevan.reyansalestrack.model;

public class HistoryModel {
    String companyName;
    String companyAddress;
    String companyType;

    /**
     * Product, quantity and remark are copied as sent with the inquiry. Quantity stays a string
     * and is never parsed here.
     */
    String product_name;
    String quantity;
    String remark;

    /**
     * Status and date come from the server, not from the form.
     */
    String inqueryStatus;
    String inQueryDate;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    /**
     * companyType has no getter, so it is only readable through the field within this package.
     */
    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInqueryStatus() {
        return inqueryStatus;
    }

    public void setInqueryStatus(String inqueryStatus) {
        this.inqueryStatus = inqueryStatus;
    }

    public String getInQueryDate() {
        return inQueryDate;
    }

    public void setInQueryDate(String inQueryDate) {
        this.inQueryDate = inQueryDate;
    }
}
