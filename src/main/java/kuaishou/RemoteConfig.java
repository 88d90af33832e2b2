package kuaishou;

/** Request-id reader of one kuaishou ad kind (see com.b.w.core.detail.GatherEntry). */
public class RemoteConfig extends resolver.RequestIdGather {
}
