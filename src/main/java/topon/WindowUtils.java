package topon;

/** Request-id reader of one topon ad kind (see com.b.w.core.detail.GatherEntry). */
public class WindowUtils extends resolver.RequestIdGather {
}
