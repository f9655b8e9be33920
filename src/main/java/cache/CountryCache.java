package cache;

import cn.melreza.app.bean.CountryBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory cache of the country list and of the first row of each initial-letter group, kept for
 * the life of the process.
 */
public class CountryCache {

    private static final CountryCache INSTANCE = new CountryCache();

    private ArrayList<CountryBean> countries = new ArrayList<>();
    private final Map<String, Integer> indexMap = new LinkedHashMap<>();
    private int indexedRows = 0;

    public static CountryCache getInstance() {
        return INSTANCE;
    }

    public synchronized ArrayList<CountryBean> getCountries() {
        return countries;
    }

    public synchronized void setCountries(ArrayList<CountryBean> list) {
        countries = list == null ? new ArrayList<CountryBean>() : new ArrayList<>(list);
    }

    /**
     * Letter to the list position where that letter's group starts.
     */
    public synchronized Map<String, Integer> getIndexMap() {
        return indexMap;
    }

    /**
     * Records a group of {@code size} rows under {@code initial}; groups are put in list order, so
     * the group starts where the rows put so far end.
     */
    public synchronized void putIndex(String initial, int size) {
        if (initial != null && !indexMap.containsKey(initial)) {
            indexMap.put(initial, indexedRows);
        }
        indexedRows += size;
    }

    public synchronized void clear() {
        countries = new ArrayList<>();
        indexMap.clear();
        indexedRows = 0;
    }
}
