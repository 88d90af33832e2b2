package tencent;

/** Ad-detail gatherer of one tencent ad kind (see com.b.w.core.detail.GatherEntry). */
public class AdViewModel extends resolver.FieldGather {
}
