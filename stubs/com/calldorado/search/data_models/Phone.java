// Stand-in for the Calldorado SDK's phone entry of a search result item.
package com.calldorado.search.data_models;

public class Phone {

    private String number;

    public Phone(String number) {
        this.number = number;
    }

    public String getNumber() { return number; }

    public void setNumber(String number) { this.number = number; }
}
