package tencent;

/** Request-id reader of one tencent ad kind (see com.b.w.core.detail.GatherEntry). */
public class LiteAdRequestId extends resolver.RequestIdGather {
}
