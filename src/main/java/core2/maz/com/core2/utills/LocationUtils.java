/*
 * Maps two-letter country codes to two-letter continent codes and hands back the matching
 * Constant.Continent name. A single static HashMap is the shared state:
 * getContinentFromCountryCode fills it on first use through fillCountryMapData, and every later
 * call reads the same filled map. Callers may also call fillCountryMapData early to load the table
 * ahead of time, because a second fill returns without doing anything. Lookups match the code
 * exactly as given, so "us" finds nothing while "US" finds "NA". A code that is absent, or null,
 * gives back null and not an exception.
 */
package core2.maz.com.core2.utills;

import core2.maz.com.core2.constants.Constant;

import java.util.HashMap;

public class LocationUtils {

    /**
     * Static table of country code to continent code, shared by every caller and never cleared
     * here, so it is built at most once per loaded class unless it is set to null. Keys and values
     * are both two-letter codes but belong to separate sets: the key "NA" (Namibia) maps to "AF",
     * while "NA" as a value means the continent written as NA. The map is built once, and each
     * lookup then costs one hash access.
     */
    private static HashMap<String, String> countryMap = new HashMap<>();



    /**
     * Looks the code up in the table and hands the stored continent code to Continent.valueOf,
     * then returns that constant's toString(). For example, "BR" yields "SA", valueOf("SA") finds
     * that constant, and its toString() is returned; "ZZ" is not a key, so the method returns
     * null. Enum.valueOf throws IllegalArgumentException when no constant has exactly that name,
     * so every value placed in the table must match a Continent constant. The values used here are
     * EU, AS, NA, AF, AN, SA and OC.
     */
    public static String getContinentFromCountryCode(String countryCode) {

        // The table fills lazily on the first lookup, so callers need no setup step. A null field
        // is also covered here, and fillCountryMapData then creates a fresh map.
        if (countryMap == null || countryMap.size() == 0) {
            fillCountryMapData();
        }
        // A null countryCode is allowed: HashMap.get(null) returns null here because no null key
        // is ever stored, so the method falls through to return null. The map is read twice, once
        // to test and once to convert.
        if(countryMap.get(countryCode) != null)
            return Constant.Continent.valueOf(countryMap.get(countryCode)).toString();
        // Reached for any code missing from the table, including lowercase, three-letter or empty
        // input. Callers must handle null.
        return null;
    }

    /**
     * Fills the static table with every known code, and only when the table is empty or missing.
     * The early return makes repeat calls cheap no-ops, so it can be called both eagerly and from
     * getContinentFromCountryCode. If the map already holds even one entry, nothing is added, so a
     * table that is only partly filled stays that way.
     */
    public static void fillCountryMapData() {

        if (countryMap != null && countryMap.size() > 0) return;
        // Replaces a null field so the put calls below always have a map to write into.
        if (countryMap == null) countryMap = new HashMap<>();

        // Entries run in alphabetical key order with each key once. Adding a key twice would make
        // the later put overwrite the earlier one silently, so check the order when inserting.
        countryMap.put("AD", "EU"); // Andorra
        countryMap.put("AE", "AS"); // United Arab Emirates
        countryMap.put("AF", "AS"); // Afghanistan
        countryMap.put("AG", "NA"); // Antigua and Barbuda
        countryMap.put("AI", "NA"); // Anguilla
        countryMap.put("AL", "EU"); // Albania
        countryMap.put("AM", "AS"); // Armenia
        countryMap.put("AN", "NA"); // Netherlands Antilles
        countryMap.put("AO", "AF"); // Angola
        // Not every key is a single country: region and grouping codes such as this one are stored
        // too, so a lookup on them gives a continent as well.
        countryMap.put("AP", "AS"); // Asia/Pacific Region
        // Antarctic territories use AN, so Continent must define that constant or valueOf throws
        // for these keys.
        countryMap.put("AQ", "AN"); // Antarctica
        countryMap.put("AR", "SA"); // Argentina
        countryMap.put("AS", "OC"); // American Samoa
        countryMap.put("AT", "EU"); // Austria
        countryMap.put("AU", "OC"); // Australia
        countryMap.put("AW", "NA"); // Aruba
        countryMap.put("AX", "EU"); // Aland Islands
        countryMap.put("AZ", "AS"); // Azerbaijan
        countryMap.put("BA", "EU"); // Bosnia and Herzegovina
        countryMap.put("BB", "NA"); // Barbados
        countryMap.put("BD", "AS"); // Bangladesh
        countryMap.put("BE", "EU"); // Belgium
        countryMap.put("BF", "AF"); // Burkina Faso
        countryMap.put("BG", "EU"); // Bulgaria
        countryMap.put("BH", "AS"); // Bahrain
        countryMap.put("BI", "AF"); // Burundi
        countryMap.put("BJ", "AF"); // Benin
        countryMap.put("BL", "NA"); // Saint Barthelemy
        countryMap.put("BM", "NA"); // Bermuda
        countryMap.put("BN", "AS"); // Brunei Darussalam
        countryMap.put("BO", "SA"); // Bolivia
        countryMap.put("BR", "SA"); // Brazil
        countryMap.put("BS", "NA"); // Bahamas
        countryMap.put("BT", "AS"); // Bhutan
        countryMap.put("BV", "AN"); // Bouvet
        countryMap.put("BW", "AF"); // Botswana
        countryMap.put("BY", "EU"); // Republic of Belarus
        countryMap.put("BZ", "NA"); // Belize
        countryMap.put("CA", "NA"); // Canada
        countryMap.put("CC", "AS"); // Cocos Keeling Islands
        countryMap.put("CD", "AF"); // Congo The Democratic Republic of the Congo
        countryMap.put("CF", "AF"); // Central African Republic
        countryMap.put("CG", "AF"); // Congo
        countryMap.put("CH", "EU"); // Switzerland
        countryMap.put("CI", "AF"); // Cote D'Ivoire (Ivory Coast)
        countryMap.put("CK", "OC"); // Cook Islands
        countryMap.put("CL", "SA"); // Chile
        countryMap.put("CM", "AF"); // Cameroon
        countryMap.put("CN", "AS"); // China
        countryMap.put("CO", "SA"); // Colombia
        countryMap.put("CR", "NA"); // Costa Rica
        countryMap.put("CU", "NA"); // Cuba
        countryMap.put("CV", "AF"); // Cape Verde
        countryMap.put("CX", "AS"); // Christmas Island
        // Entries that span two continents get one fixed value. Changing the value here changes
        // every later lookup for that code, and it is the only place the assignment is made.
        countryMap.put("CY", "AS"); // Cyprus
        countryMap.put("CZ", "EU"); // Czech Republic
        countryMap.put("DE", "EU"); // Germany
        countryMap.put("DJ", "AF"); // Djibouti
        countryMap.put("DK", "EU"); // Denmark
        countryMap.put("DM", "NA"); // Dominica
        countryMap.put("DO", "NA"); // Dominican Republic
        countryMap.put("DZ", "AF"); // Algeria
        countryMap.put("EC", "SA"); // Ecuador
        countryMap.put("EE", "EU"); // Estonia
        countryMap.put("EG", "AF"); // Egypt
        countryMap.put("EH", "AF"); // Western Sahara
        countryMap.put("ER", "AF"); // Eritrea
        countryMap.put("ES", "EU"); // Spain
        countryMap.put("ET", "AF"); // Ethiopia
        // A union code is stored as a key and maps to itself. The key "EU" and the continent value
        // EU are the same text but are used in different roles.
        countryMap.put("EU", "EU"); // European Union
        countryMap.put("FI", "EU"); // Finland
        countryMap.put("FJ", "OC"); // Fiji
        countryMap.put("FK", "SA"); // Falkland Islands (Malvinas)
        countryMap.put("FM", "OC"); // Federated States of Micronesia
        countryMap.put("FO", "EU"); // Faroe Islands
        countryMap.put("FR", "EU"); // France
        // A second key for one country can live alongside the main one, and both give the same
        // continent.
        countryMap.put("FX", "EU"); // France, Metropolitan
        countryMap.put("GA", "AF"); // Gabon
        countryMap.put("GB", "EU"); // United Kingdom
        countryMap.put("GD", "NA"); // Grenada
        countryMap.put("GE", "AS"); // Georgia
        countryMap.put("GF", "SA"); // French Guiana
        countryMap.put("GG", "EU"); // Guernsey
        countryMap.put("GH", "AF"); // Ghana
        countryMap.put("GI", "EU"); // Gibraltar
        countryMap.put("GL", "NA"); // Greenland
        countryMap.put("GM", "AF"); // Gambia
        countryMap.put("GN", "AF"); // Guinea
        countryMap.put("GP", "NA"); // Guadeloupe
        countryMap.put("GQ", "AF"); // Equatorial Guinea
        countryMap.put("GR", "EU"); // Greece
        countryMap.put("GS", "AN"); // South Georgia and the South Sandwich Islands
        countryMap.put("GT", "NA"); // Guatemala
        countryMap.put("GU", "OC"); // Guam
        countryMap.put("GW", "AF"); // Guinea-Bissau
        countryMap.put("GY", "SA"); // Guyana
        countryMap.put("HK", "AS"); // Hong Kong
        countryMap.put("HM", "AN"); // Heard and McDonald Islands
        countryMap.put("HN", "NA"); // Honduras
        countryMap.put("HR", "EU"); // Croatia
        countryMap.put("HT", "NA"); // Haiti
        countryMap.put("HU", "EU"); // Hungary
        countryMap.put("ID", "AS"); // Indonesia
        countryMap.put("IE", "EU"); // Ireland
        countryMap.put("IL", "AS"); // Israel
        countryMap.put("IM", "EU"); // Isle of Man
        countryMap.put("IN", "AS"); // India
        countryMap.put("IO", "AS"); // British Indian Ocean Territory
        countryMap.put("IQ", "AS"); // Iraq
        countryMap.put("IR", "AS"); // Islamic Republic of Iran
        countryMap.put("IS", "EU"); // Iceland
        countryMap.put("IT", "EU"); // Italy
        countryMap.put("JE", "EU"); // Jersey
        countryMap.put("JM", "NA"); // Jamaica
        countryMap.put("JO", "AS"); // Jordan
        countryMap.put("JP", "AS"); // Japan
        countryMap.put("KE", "AF"); // Kenya
        countryMap.put("KG", "AS"); // Kyrgyzstan
        countryMap.put("KH", "AS"); // Cambodia
        countryMap.put("KI", "OC"); // Kiribati
        countryMap.put("KM", "AF"); // Comoros
        countryMap.put("KN", "NA"); // Saint Kitts and Nevis
        countryMap.put("KP", "AS"); // Democratic People's Republic of Korea
        countryMap.put("KR", "AS"); // Republic of Korea
        countryMap.put("KW", "AS"); // Kuwait
        countryMap.put("KY", "NA"); // Cayman Islands
        countryMap.put("KZ", "AS"); // Kazakhstan
        countryMap.put("LA", "AS"); // Lao People's Democratic Republic
        countryMap.put("LB", "AS"); // Lebanon
        countryMap.put("LC", "NA"); // Saint Lucia
        countryMap.put("LI", "EU"); // Liechtenstein
        countryMap.put("LK", "AS"); // Sri Lanka
        countryMap.put("LR", "AF"); // Liberia
        countryMap.put("LS", "AF"); // Lesotho
        countryMap.put("LT", "EU"); // Lithuania
        countryMap.put("LU", "EU"); // Luxembourg
        countryMap.put("LV", "EU"); // Latvia
        countryMap.put("LY", "AF"); // Libyan Arab Jamahiriya
        countryMap.put("MA", "AF"); // Morocco
        countryMap.put("MC", "EU"); // Monaco
        countryMap.put("MD", "EU"); // Moldova
        countryMap.put("ME", "EU"); // Montenegro
        countryMap.put("MF", "NA"); // Saint Martin
        countryMap.put("MG", "AF"); // Madagascar
        countryMap.put("MH", "OC"); // Marshall Islands
        countryMap.put("MK", "EU"); // Macedonia
        countryMap.put("ML", "AF"); // Mali
        countryMap.put("MM", "AS"); // Myanmar
        countryMap.put("MN", "AS"); // Mongolia
        countryMap.put("MO", "AS"); // Macau
        countryMap.put("MP", "OC"); // Northern Mariana Islands
        countryMap.put("MQ", "NA"); // Martinique
        countryMap.put("MR", "AF"); // Mauritania
        countryMap.put("MS", "NA"); // Montserrat
        countryMap.put("MT", "EU"); // Malta
        countryMap.put("MU", "AF"); // Mauritius
        countryMap.put("MV", "AS"); // Maldives
        countryMap.put("MW", "AF"); // Malawi
        countryMap.put("MX", "NA"); // Mexico
        countryMap.put("MY", "AS"); // Malaysia
        countryMap.put("MZ", "AF"); // Mozambique
        // Here a key shares its text with a continent value. Looking up "NA" gives "AF", not the
        // continent code NA, because keys are only ever matched against the left column.
        countryMap.put("NA", "AF"); // Namibia
        countryMap.put("NC", "OC"); // New Caledonia
        countryMap.put("NE", "AF"); // Niger
        countryMap.put("NF", "OC"); // Norfolk Island
        countryMap.put("NG", "AF"); // Nigeria
        countryMap.put("NI", "NA"); // Nicaragua
        countryMap.put("NL", "EU"); // Netherlands
        countryMap.put("NO", "EU"); // Norway
        countryMap.put("NP", "AS"); // Nepal
        countryMap.put("NR", "OC"); // Nauru
        countryMap.put("NU", "OC"); // Niue
        countryMap.put("NZ", "OC"); // New Zealand
        countryMap.put("OM", "AS"); // Oman
        countryMap.put("PA", "NA"); // Panama
        countryMap.put("PE", "SA"); // Peru
        countryMap.put("PF", "OC"); // French Polynesia
        countryMap.put("PG", "OC"); // Papua New Guinea
        countryMap.put("PH", "AS"); // Philippines
        countryMap.put("PK", "AS"); // Pakistan
        countryMap.put("PL", "EU"); // Poland
        countryMap.put("PM", "NA"); // Saint Pierre and Miquelon
        countryMap.put("PN", "OC"); // Pitcairn Islands
        countryMap.put("PR", "NA"); // Puerto Rico
        countryMap.put("PS", "AS"); // Palestinian Territory
        countryMap.put("PT", "EU"); // Portugal
        countryMap.put("PW", "OC"); // Palau
        countryMap.put("PY", "SA"); // Paraguay
        countryMap.put("QA", "AS"); // Qatar
        countryMap.put("RE", "AF"); // Reunion
        countryMap.put("RO", "EU"); // Romania
        countryMap.put("RS", "EU"); // Serbia
        // Each code maps to exactly one continent even for large countries. Callers that need more
        // than one continent per country cannot get that from this table.
        countryMap.put("RU", "EU"); // Russian Federation
        countryMap.put("RW", "AF"); // Rwanda
        countryMap.put("SA", "AS"); // Saudi Arabia
        countryMap.put("SB", "OC"); // Solomon Islands
        countryMap.put("SC", "AF"); // Seychelles
        countryMap.put("SD", "AF"); // Sudan
        countryMap.put("SE", "EU"); // Sweden
        countryMap.put("SG", "AS"); // Singapore
        countryMap.put("SH", "AF"); // Saint Helena (Ascencion and Tristan da Cunha)
        countryMap.put("SI", "EU"); // Slovenia
        countryMap.put("SJ", "EU"); // Svalbard and Jan Mayen
        countryMap.put("SK", "EU"); // Slovakia
        countryMap.put("SL", "AF"); // Sierra Leone
        countryMap.put("SM", "EU"); // San Marino
        countryMap.put("SN", "AF"); // Senegal
        countryMap.put("SO", "AF"); // Somalia
        countryMap.put("SR", "SA"); // Suriname
        countryMap.put("ST", "AF"); // Sao Tome and Principe
        countryMap.put("SV", "NA"); // El Salvador
        countryMap.put("SY", "AS"); // Syrian Arab Republic
        countryMap.put("SZ", "AF"); // Swaziland
        countryMap.put("TC", "NA"); // Turks and Caicos Islands
        countryMap.put("TD", "AF"); // Chad
        countryMap.put("TF", "AN"); // French Southern Territories
        countryMap.put("TG", "AF"); // Togo
        countryMap.put("TH", "AS"); // Thailand
        countryMap.put("TJ", "AS"); // Tajikistan
        countryMap.put("TK", "OC"); // Tokelau
        countryMap.put("TL", "AS"); // East Timor
        countryMap.put("TM", "AS"); // Turkmenistan
        countryMap.put("TN", "AF"); // Tunisia
        countryMap.put("TO", "OC"); // Tonga
        countryMap.put("TR", "EU"); // Turkey
        countryMap.put("TT", "NA"); // Trinidad and Tobago
        countryMap.put("TV", "OC"); // Tuvalu
        countryMap.put("TW", "AS"); // Taiwan
        countryMap.put("TZ", "AF"); // Tanzania
        countryMap.put("UA", "EU"); // Ukraine
        countryMap.put("UG", "AF"); // Uganda
        countryMap.put("UM", "OC"); // United States Minor Outlying Islands
        countryMap.put("US", "NA"); // United States
        countryMap.put("UY", "SA"); // Uruguay
        countryMap.put("UZ", "AS"); // Uzbekistan
        countryMap.put("VA", "EU"); // Holy See (Vatican City State)
        countryMap.put("VC", "NA"); // Saint Vincent and the Grenadines
        countryMap.put("VE", "SA"); // Venezuela
        countryMap.put("VG", "NA"); // British Virgin Islands
        countryMap.put("VI", "NA"); // US Virgin Islands
        countryMap.put("VN", "AS"); // Viet Nam
        countryMap.put("VU", "OC"); // Vanuatu
        countryMap.put("WF", "OC"); // Wallis and Futuna
        countryMap.put("WS", "OC"); // Samoa
        countryMap.put("YE", "AS"); // Yemen
        countryMap.put("YT", "AF"); // Mayotte
        countryMap.put("ZA", "AF"); // South Africa
        countryMap.put("ZM", "AF"); // Zambia
        // New codes go in before this closing brace. The empty-table guard at the top means
        // entries added after the first fill appear only in a newly loaded class or after the
        // field is reset to null.
        countryMap.put("ZW", "AF"); // Zimbabwe

    }




}
