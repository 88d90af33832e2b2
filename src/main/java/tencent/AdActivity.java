package tencent;

/** Ad-detail gatherer of one tencent ad kind (see com.b.w.core.detail.GatherEntry). */
public class AdActivity extends resolver.FieldGather {
}
