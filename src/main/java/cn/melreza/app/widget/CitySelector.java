package cn.melreza.app.widget;

/**
 * The city last picked in the insured-place picker.
 */
public class CitySelector {
    private static String selectedCity;

    public static void setSelectedCity(String city) {
        selectedCity = city;
    }

    public static String getSelectedCity() {
        return selectedCity;
    }
}
