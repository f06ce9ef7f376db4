// Stand-in for the Calldorado SDK's search result item: a found person or business with its name
// and phone entries.
package com.calldorado.search.data_models;

import java.util.ArrayList;
import java.util.List;

public class Item {

    private final String name;
    private final List<Phone> phones = new ArrayList<>();

    public Item(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public List<Phone> getPhones() { return phones; }

    public boolean hasPhones() { return !phones.isEmpty(); }
}
