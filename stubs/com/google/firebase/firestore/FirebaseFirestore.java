// Stand-in for Cloud Firestore, which no registry serves: an in-memory database for the default FirebaseApp. It stores the
// documents that the app writes (objects mapped through their getters, as Firestore does), runs its queries and answers
// through Play services tasks. It starts empty, or with the documents of the JSON file that the system property
// "firestore.documents" names: {"collection": {"documentId": {fields}}}, where {"_seconds": s, "_nanoseconds": n} is a Timestamp.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import com.google.firebase.Timestamp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final FirebaseApp app;
    /** The documents by their path, "collection/id", in the order of their ids. */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
        String file = System.getProperty("firestore.documents");
        if (file != null) {
            load(file);
        }
    }

    /** The database of the default FirebaseApp; a new app (after FirebaseApp.delete()) gets a new one. */
    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    private void load(String file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject collections = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> collection : collections.entrySet()) {
                for (Map.Entry<String, JsonElement> document : collection.getValue().getAsJsonObject().entrySet()) {
                    documents.put(collection.getKey() + "/" + document.getKey(), (Map<String, Object>) fromJson(document.getValue()));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("the Firestore stand-in can't read its documents from " + file, e);
        }
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(fromJson(element));
            }
            return list;
        }
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("_seconds")) {
                return new Timestamp(object.get("_seconds").getAsLong(), object.has("_nanoseconds") ? object.get("_nanoseconds").getAsInt() : 0);
            }
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }
        return primitive.getAsString();
    }

    /** A value as Firestore stores it: whole numbers as Long, dates as Timestamp, objects as maps of their getters. */
    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Iterable) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Iterable<?>) value) {
                list.add(encode(element));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Firestore throws IllegalArgumentException for a map whose keys are not strings,
                // while this stub turns each key into a string.
                map.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return map;
        }
        // Only public getters are read here, not public fields, and annotations such as @Exclude
        // and @PropertyName are ignored, while Firestore's class mapping honors them.
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || getter.getParameterTypes().length > 0
                    || Modifier.isStatic(getter.getModifiers()) || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            char[] property = name.substring(prefix).toCharArray();
            for (int i = 0; i < property.length && Character.isUpperCase(property[i]); i++) {
                property[i] = Character.toLowerCase(property[i]);
            }
            try {
                map.put(new String(property), encode(getter.invoke(value)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("can't map " + name + " of " + value.getClass().getName(), e);
            }
        }
        // An object with no getters becomes an empty map here, where Firestore throws
        // IllegalArgumentException for a class with no properties to serialize.
        return map;
    }

    /** A copy of a stored value, so that the caller can't change what is stored. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(copy(element));
            }
            return list;
        }
        return value;
    }

    /** Writes fields over a stored document, resolving array unions and removals against what is stored. */
    static void write(Map<String, Object> document, Map<String, Object> fields) {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            // Only top-level FieldValues are resolved here, so one inside a nested map stays a
            // FieldValue object, whereas Firestore resolves it there too.
            if (value instanceof FieldValue) {
                FieldValue change = (FieldValue) value;
                Object old = document.get(field.getKey());
                List<Object> list = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                for (Object element : change.elements) {
                    if (!change.union) {
                        list.removeAll(Collections.singleton(element));
                    } else if (!list.contains(element)) {
                        list.add(element);
                    }
                }
                value = list;
            }
            document.put(field.getKey(), value);
        }
    }

    /** Firestore's order of values: null, booleans, numbers, timestamps, strings, then the rest. */
    static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) {
            return rank;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Timestamp) {
            return ((Timestamp) a).compareTo((Timestamp) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        // Arrays and maps are ordered by their string forms here, unlike Firestore, which compares
        // arrays element by element and maps entry by entry.
        return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof Timestamp) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
