package resolver;

import com.b.w.core.detail.IAdsDetailGather;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Gathers an ad object's plain details: every text, number and flag field it holds, by field name. */
public class FieldGather implements IAdsDetailGather {
    public static final FieldGather instance = new FieldGather();

    @Override
    public Map gather(Object ad) {
        Map<String, Object> result = new HashMap<>();
        if (ad == null) return result;
        for (Field f : Finder.fields(ad.getClass())) {
            Object value = Finder.read(f, ad);
            if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                result.put(f.getName(), value instanceof CharSequence ? value.toString() : value);
            }
        }
        return result;
    }
}
