// Stands in for Firebase's com.google.firebase.database.DataSnapshot (not served by any
// registry): the value read at one path, as Firebase gives it (String, Long for whole numbers,
// Double, Boolean, Map, List; null when absent).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T t = (T) CustomClassMapper.convert(value, valueType);
        return t;
    }

    public DataSnapshot child(String path) {
        DataSnapshot s = this;
        // Segments are not checked for '.', '#', '$', '[' or ']' here, unlike
        // DatabaseReference.child and Firebase's DataSnapshot.child, which throw DatabaseException
        // for them.
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            s = new DataSnapshot(seg, childValue(s.value, seg));
        }
        return s;
    }

    private static Object childValue(Object value, String key) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).get(key);
        }
        if (value instanceof List && key.matches("[0-9]+")) {
            List<?> list = (List<?>) value;
            int i = Integer.parseInt(key);
            return i < list.size() ? list.get(i) : null;
        }
        return null;
    }

    public boolean hasChildren() {
        return !CustomClassMapper.childValues(value).isEmpty();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> en : ((Map<?, ?>) value).entrySet()) {
                out.add(new DataSnapshot(String.valueOf(en.getKey()), en.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) out.add(new DataSnapshot(String.valueOf(i), list.get(i)));
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
