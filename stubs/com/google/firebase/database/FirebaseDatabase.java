// Stand-in for Firebase Realtime Database's FirebaseDatabase. It plays the server that all users
// share: one in-memory tree for the app's process, and the listeners registered on it.
package com.google.firebase.database;

import android.app.AppGlobals;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The tree holds only maps (TreeMap in key order), Strings, Longs, Doubles and Booleans; lists are
 * stored as maps keyed "0", "1", ... and empty maps are dropped. A write copies the maps along its
 * path, so a stored node never changes and listeners compare old and new nodes with equals().
 */
public class FirebaseDatabase {

    /**
     * Keys order as on the server: integer keys first by value, then the others as strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer intA = asInt(a);
            Integer intB = asInt(b);
            if (intA != null && intB != null) {
                return intA.compareTo(intB);
            }
            if (intA != null || intB != null) {
                return intA != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase sInstance;
    private static Application sApplication;

    /**
     * Objects go in and out through their fields; listener and reference fields (GroupModel's) stay
     * out of the tree.
     */
    final Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Class<?> type = f.getDeclaredClass();
            return ValueEventListener.class.isAssignableFrom(type) || ChildEventListener.class.isAssignableFrom(type)
                    || Query.class.isAssignableFrom(type);
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private Object mRoot;
    private final List<Registration> mRegistrations = new ArrayList<>();

    /**
     * One database for the app's process: a new Application (a new process; under Robolectric, each
     * test) starts with an empty tree and no listeners.
     */
    public static synchronized FirebaseDatabase getInstance() {
        Application application = AppGlobals.getInitialApplication();
        if (sInstance == null || sApplication != application) {
            sInstance = new FirebaseDatabase();
            sApplication = application;
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /**
     * Stores value (an object, map, list, string, number or null) at path and tells every listener
     * whose data it changed.
     */
    synchronized void write(String path, Object value) {
        // Keys and paths are not checked, while the real client throws DatabaseException for ones
        // containing '.', '#', '$', '[' or ']'.
        mRoot = put(mRoot, path.isEmpty() ? new String[0] : path.split("/"), 0, toTree(mGson.toJsonTree(value)));
        for (Registration registration : new ArrayList<>(mRegistrations)) {
            String other = registration.mQuery.mPath;
            if ((other + "/").startsWith(path + "/") || (path + "/").startsWith(other + "/") || path.isEmpty() || other.isEmpty()) {
                registration.update(view(registration.mQuery));
            }
        }
    }

    /**
     * onCancelled is never called here since no access rules are enforced, while the real client
     * cancels a listener that loses read permission.
     */
    synchronized void addListener(Query query, Object listener) {
        Registration registration = new Registration(query, listener);
        mRegistrations.add(registration);
        registration.update(view(query));
    }

    synchronized void addSingleListener(final Query query, final ValueEventListener listener) {
        final Object value = view(query);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(query.getRef(), value));
            }
        });
    }

    /**
     * Removes the listener from every registration at path; events not yet delivered are dropped.
     */
    synchronized void removeListener(String path, Object listener) {
        for (Registration registration : new ArrayList<>(mRegistrations)) {
            if (registration.mListener == listener && registration.mQuery.mPath.equals(path)) {
                registration.mActive = false;
                mRegistrations.remove(registration);
            }
        }
    }

    /**
     * The node the query sees: the node at its path, or, with ordering, a range or a limit, its
     * matching children in query order (null when none).
     */
    synchronized Object view(Query query) {
        Object node = child(mRoot, query.mPath);
        if (query.mOrderBy == null && query.mStartAt == null && query.mEndAt == null && query.mLimit == 0) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        final String orderBy = query.mOrderBy;
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int result = compareValues(child(a.getValue(), orderBy), child(b.getValue(), orderBy));
                    return result != 0 ? result : KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            Object sortValue = orderBy != null ? child(entry.getValue(), orderBy) : entry.getKey();
            if ((query.mStartAt == null || compareValues(sortValue, query.mStartAt) >= 0)
                    && (query.mEndAt == null || compareValues(sortValue, query.mEndAt) <= 0)
                    && (query.mLimit == 0 || result.size() < query.mLimit)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * The node at path (segments split by "/") under node, or null.
     */
    static Object child(Object node, String path) {
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    /**
     * A plain copy of a node as the app reads it: maps as HashMaps, maps keyed 0..n as Lists.
     */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        boolean isList = true;
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = asInt(key);
            isList &= index != null && index >= 0;
            max = isList ? Math.max(max, index) : max;
        }
        if (isList && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int index = 0; index <= max; index++) {
                list.add(toJava(map.get(String.valueOf(index))));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), toJava(entry.getValue()));
        }
        return result;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Object put(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = put(copy.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            copy.remove(segments[index]);
        } else {
            copy.put(segments[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * Turns Gson's tree into the stored form. Whole numbers become Longs, others Doubles.
     */
    private static Object toTree(JsonElement element) {
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isString()) {
                return primitive.getAsString();
            }
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (element.isJsonArray()) {
            for (int index = 0; index < element.getAsJsonArray().size(); index++) {
                Object child = toTree(element.getAsJsonArray().get(index));
                if (child != null) {
                    map.put(String.valueOf(index), child);
                }
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * Server order of child values: null, booleans, numbers, strings, then maps.
     */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /**
     * One value or child listener on a query, with the node it last reported.
     */
    private static class Registration {

        private final Query mQuery;
        private final Object mListener;
        /**
         * Nothing reported yet, so even a null node is reported first.
         */
        private Object mLast = this;
        private boolean mActive = true;

        Registration(Query query, Object listener) {
            mQuery = query;
            mListener = listener;
        }

        /**
         * Queues the events that take the listener from the last reported node to value.
         */
        void update(Object value) {
            final DatabaseReference ref = mQuery.getRef();
            if (mListener instanceof ValueEventListener) {
                if (!Objects.equals(mLast, value)) {
                    final DataSnapshot snapshot = new DataSnapshot(ref, value);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActive) {
                                ((ValueEventListener) mListener).onDataChange(snapshot);
                            }
                        }
                    });
                }
            } else {
                // onChildMoved is never raised, while the real client reports a move when a
                // child's position in the query order changes.
                Map<String, Object> before = mLast instanceof Map ? (Map<String, Object>) mLast : new HashMap<String, Object>();
                Map<String, Object> after = value instanceof Map ? (Map<String, Object>) value : new HashMap<String, Object>();
                for (Map.Entry<String, Object> entry : before.entrySet()) {
                    if (!after.containsKey(entry.getKey())) {
                        queueChildEvent(0, new DataSnapshot(ref.child(entry.getKey()), entry.getValue()), null);
                    }
                }
                String previous = null;
                for (Map.Entry<String, Object> entry : after.entrySet()) {
                    DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                    if (!before.containsKey(entry.getKey())) {
                        queueChildEvent(1, snapshot, previous);
                    } else if (!Objects.equals(before.get(entry.getKey()), entry.getValue())) {
                        queueChildEvent(2, snapshot, previous);
                    }
                    previous = entry.getKey();
                }
            }
            mLast = value;
        }

        /**
         * kind: 0 removed, 1 added, 2 changed.
         */
        private void queueChildEvent(final int kind, final DataSnapshot snapshot, final String previous) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mActive) {
                        return;
                    }
                    ChildEventListener listener = (ChildEventListener) mListener;
                    if (kind == 0) {
                        listener.onChildRemoved(snapshot);
                    } else if (kind == 1) {
                        listener.onChildAdded(snapshot, previous);
                    } else {
                        listener.onChildChanged(snapshot, previous);
                    }
                }
            });
        }
    }
}
