package resolver;

import java.lang.reflect.Field;
import java.util.Locale;

/** Reads the request id an ad object carries (a text field named like "request id"), or null. */
public class RequestIdGather {
    public String gather(Object ad) {
        if (ad == null) return null;
        for (Field f : Finder.fields(ad.getClass())) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (name.contains("reqid") || name.contains("requestid")) {
                Object value = Finder.read(f, ad);
                if (value instanceof CharSequence) return value.toString();
            }
        }
        return null;
    }
}
