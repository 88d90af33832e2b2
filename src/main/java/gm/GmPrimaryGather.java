package gm;

/** Ad-detail gatherer of one gm ad kind (see com.b.w.core.detail.GatherEntry). */
public class GmPrimaryGather extends resolver.FieldGather {
}
