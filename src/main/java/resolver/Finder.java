package resolver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Walks an object's fields by reflection to reach the object of a given class it holds. */
public class Finder {
    public final Object instance;

    private Finder(Object instance) {
        this.instance = instance;
    }

    /** The class of that name, or null when it is not on the class path. */
    public static Class forName(String name) {
        if (name == null || name.isEmpty()) return null;
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Finder of(Object instance) {
        return new Finder(instance);
    }

    /** Steps into the field of that name when the object has one; otherwise stays on the object. */
    public Finder withSource(String fieldName) {
        if (instance == null || fieldName == null || fieldName.isEmpty()) return this;
        for (Field f : fields(instance.getClass())) {
            if (f.getName().equals(fieldName)) {
                Object value = read(f, instance);
                return value != null ? new Finder(value) : this;
            }
        }
        return this;
    }

    /** The object itself when it is a {@code cls}, else the first field holding a {@code cls}; null if none. */
    public Finder find(Class cls) {
        if (instance == null || cls == null) return null;
        if (cls.isInstance(instance)) return this;
        for (Field f : fields(instance.getClass())) {
            Object value = read(f, instance);
            if (cls.isInstance(value)) return new Finder(value);
        }
        return null;
    }

    /** The instance fields of a class and its superclasses (up to, not including, Object). */
    public static java.util.List<Field> fields(Class cls) {
        java.util.List<Field> list = new java.util.ArrayList<>();
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) list.add(f);
            }
        }
        return list;
    }

    public static Object read(Field f, Object from) {
        try {
            f.setAccessible(true);
            return f.get(from);
        } catch (Throwable e) {
            return null;
        }
    }
}
