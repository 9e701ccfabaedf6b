// Stands in for Firebase's internal CustomClassMapper (not served by any registry): converts
// between the JSON the server holds, the values Firebase hands out (String, Long for whole
// numbers, Double, Boolean, Map, List) and the app's classes (public setters and fields, keys
// matched without regard to case: "view_type" -> setView_type, "native" -> setNative).
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CustomClassMapper {

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static Integer asInt(String s) {
        try {
            return s.matches("-?[0-9]+") ? Integer.valueOf(s) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** JSON -> the plain value Firebase gives: String, Long, Double, Boolean, Map, List or null. */
    static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                Object v = fromJson(en.getValue());
                if (v != null) map.put(en.getKey(), v);
            }
            return map.isEmpty() ? null : map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(fromJson(item));
            return list.isEmpty() ? null : list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        BigDecimal d = p.getAsBigDecimal();
        try {
            return d.longValueExact();
        } catch (ArithmeticException notWhole) {
            return d.doubleValue();
        }
    }

    /** An app value (String, number, Boolean, Map, List, array, plain object) -> JSON. */
    static JsonElement toJson(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof String) return new JsonPrimitive((String) o);
        if (o instanceof Number) return new JsonPrimitive((Number) o);
        if (o instanceof Boolean) return new JsonPrimitive((Boolean) o);
        if (o instanceof Character) return new JsonPrimitive(o.toString());
        if (o instanceof Enum) return new JsonPrimitive(((Enum<?>) o).name());
        if (o instanceof Map) {
            JsonObject obj = new JsonObject();
            // Keys of any type are written with String.valueOf. Firebase's mapper accepts only
            // maps with String keys and throws DatabaseException for any other key type.
            for (Map.Entry<?, ?> en : ((Map<?, ?>) o).entrySet()) {
                if (en.getValue() != null) obj.add(String.valueOf(en.getKey()), toJson(en.getValue()));
            }
            return obj;
        }
        // An Object[] becomes a JSON array here, whereas Firebase's mapper refuses to serialize
        // arrays and asks for Lists. A primitive array such as int[] fails this test and falls
        // through to the getter scan below, which finds nothing to write and gives an empty
        // object.
        if (o instanceof Collection || o instanceof Object[]) {
            JsonArray arr = new JsonArray();
            for (Object item : o instanceof Collection ? (Collection<?>) o : java.util.Arrays.asList((Object[]) o)) {
                arr.add(toJson(item));
            }
            return arr;
        }
        // a plain object: its public getters and public fields
        JsonObject obj = new JsonObject();
        try {
            // Annotations such as @Exclude and @PropertyName are not consulted here or in toBean,
            // whereas Firebase's mapper honours them.
            for (Method m : o.getClass().getMethods()) {
                String n = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || m.getDeclaringClass() == Object.class) continue;
                String prop = n.startsWith("get") && n.length() > 3 ? n.substring(3)
                        : n.startsWith("is") && n.length() > 2 ? n.substring(2) : null;
                if (prop == null) continue;
                Object v = m.invoke(o);
                if (v != null) obj.add(propertyName(prop), toJson(v));
            }
            for (Field f : o.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                Object v = f.get(o);
                if (v != null) obj.add(f.getName(), toJson(v));
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize object: " + e);
        }
        return obj;
    }

    /** "FirstName" -> "firstName", "URL" -> "url", "View_type" -> "view_type" (Firebase's rule). */
    private static String propertyName(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** A plain value (from fromJson) -> an instance of the given type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> out = new ArrayList<>();
                // A Map value is accepted for a List type and its values are taken in key order.
                // Firebase's mapper expects a List here and throws DatabaseException for a Map.
                for (Object item : childValues(value)) out.add(convert(item, args[0]));
                return out;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!(value instanceof Map)) throw fail(value, raw);
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<String, Object> en : ((Map<String, Object>) value).entrySet()) {
                    out.put(en.getKey(), convert(en.getValue(), args[1]));
                }
                return out;
            }
            type = raw;
        }
        if (!(type instanceof Class)) return value;
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return value;
        if (c == String.class) {
            if (value instanceof String) return value;
            throw fail(value, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (value instanceof Boolean) return value;
            throw fail(value, c);
        }
        if (Number.class.isAssignableFrom(c) || (c.isPrimitive() && c != char.class)) {
            if (!(value instanceof Number)) throw fail(value, c);
            Number n = (Number) value;
            if (c == Long.class || c == long.class) return n.longValue();
            // A Long outside the int range wraps silently here: 3000000000 gives -1294967296.
            // Firebase's mapper throws a DatabaseException about the 32-bit integer range instead.
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            if (c == Short.class || c == short.class) return n.shortValue();
            if (c == Byte.class || c == byte.class) return n.byteValue();
            return n;
        }
        if (c.isEnum()) {
            if (value instanceof String) return Enum.valueOf((Class<Enum>) c, (String) value);
            throw fail(value, c);
        }
        if (c.isInstance(value)) return value; // Map, List
        if (!(value instanceof Map)) throw fail(value, c);
        return toBean((Map<String, Object>) value, c);
    }

    private static Object toBean(Map<String, Object> map, Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            for (Method m : c.getMethods()) {
                if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterCount() == 1
                        && !Modifier.isStatic(m.getModifiers())) {
                    setters.put(m.getName().substring(3).toLowerCase(), m);
                }
            }
            Map<String, Field> fields = new HashMap<>();
            for (Field f : c.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) fields.put(f.getName().toLowerCase(), f);
            }
            for (Map.Entry<String, Object> en : map.entrySet()) {
                String key = en.getKey().toLowerCase();
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, convert(en.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (fields.containsKey(key)) {
                    Field f = fields.get(key);
                    f.set(bean, convert(en.getValue(), f.getGenericType()));
                }
                // like Firebase, a key with no setter or field is skipped
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object to " + c.getName() + ": " + e);
        }
    }

    /** The children of a Map (in key order) or a List (by index, skipping holes). */
    static Collection<Object> childValues(Object value) {
        List<Object> out = new ArrayList<>();
        if (value instanceof Map) {
            out.addAll(((Map<?, ?>) value).values());
        } else if (value instanceof List) {
            for (Object o : (List<?>) value) if (o != null) out.add(o);
        }
        return out;
    }

    private static DatabaseException fail(Object value, Class<?> c) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + c.getSimpleName());
    }
}
