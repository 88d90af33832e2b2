package topon;

/** Request-id reader of one topon ad kind (see com.b.w.core.detail.GatherEntry). */
public class AdViewModel extends resolver.RequestIdGather {
}
