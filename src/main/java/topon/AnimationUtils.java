package topon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Further networks (by firm id) whose ad objects are looked for among {@link #classes}; none by default. */
public class AnimationUtils {
    public static volatile Map<Integer, String> networkIds = new HashMap<>();
    public static volatile List<Class> classes = new ArrayList<>();
}
