// Stand-in for the licensing library's customer record.
package dev.entities;

public class Customer {
    private String name;
    private String email;
    private String company;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
