package kuaishou;

/** Ad-detail gatherer of one kuaishou ad kind (see com.b.w.core.detail.GatherEntry). */
public class AdEntry extends resolver.FieldGather {
}
