package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The Country-code.json asset: {"countries": [{"name": ..., "alpha_2": ...}, ...]}.
 */
public class CountryList {

    private ArrayList<Country> countries;

    public ArrayList<Country> getCountries() {
        return countries;
    }
}
