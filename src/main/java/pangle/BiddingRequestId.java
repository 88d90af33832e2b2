package pangle;

/** Request-id reader of one pangle ad kind (see com.b.w.core.detail.GatherEntry). */
public class BiddingRequestId extends resolver.RequestIdGather {
}
