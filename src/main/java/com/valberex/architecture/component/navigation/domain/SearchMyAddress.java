package com.valberex.architecture.component.navigation.domain;

/**
 * An entry of the address search history, with how often it was picked. It is stored as JSON.
 */
public class SearchMyAddress extends MyAddress {

    /**
     * A new entry counts its first pick.
     */
    private int searchCount = 1;

    public SearchMyAddress(MyAddress myAddress) {
        super(myAddress.getAddress(), myAddress.getPosition());
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }
}
